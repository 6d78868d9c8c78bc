/*
 * Runs a one-to-one chat screen: it loads the message history from ConversationRepository, pages
 * older messages in when the list is scrolled to the top, sends text and images, and adds incoming
 * live messages as they arrive. Messages the user sends are added to the list straight away as
 * pending entries. Each carries a send key, and the repository or ImageUploader later returns that
 * key so the adapter can mark that entry sent or failed. The shared messages list, the
 * loadingOlder flag and lastSendKey hold the screen's state between these callbacks. initListeners
 * sets the repository callbacks that the requests made in initData report to, so initListeners
 * should run first.
 */
package com.talvalio.conversation;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PermissionUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.KeyboardHeightAdjuster;
import com.dorlelor.views.view_common.PopupMenuManager;
import com.dorlelor.views.view_dialog.ReportConfirmDialog;
import com.dorlelor.views.view_dialog.SingleSelectDialog;
import com.talvalio.conversation.adapter.ChatDetailAdapter;
import com.talvalio.conversation.callback.ChatCallback;
import com.talvalio.conversation.repository.ConversationRepository;
import com.talvalio.conversation.repository.ImageUploader;
import com.talvalio.conversation.view.ChatInput;
import com.talvalio.conversation.view.ChatUserInfoDialog;
import com.talvalio.services.ChatPicSaveService;
import com.talvalio.IntentLauncher;
import com.live.sdk.bridge.LiveMessageListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.ChatDetailList;
import com.melvolor.models.SendChatMsg;
import com.melvolor.models.ServerOnlineStatus;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.ZgTcLiveMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseNActivity implements View.OnClickListener, ChatCallback {

    /**
     * Set in initParams. initViews and the listeners use it, so initParams has to run before them.
     */
    private Activity activity;
    private int screenHeight;
    private int screenWidth;
    private RelativeLayout rootLayout;
    private LinearLayout titleLayout;
    private View statusBarView;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;
    private RelativeLayout contentLayout;
    private ChatInput chatInput;
    private RecyclerView chatList;
    private LinearLayoutManager layoutManager;
    private ChatDetailAdapter adapter;
    /**
     * Request code for the camera permission request; onRequestPermissionsResult only acts on this
     * value.
     */
    private final int cameraRequestCode = 110;
    /**
     * Replaced by the intent extra in initParams, so it can become null if the extra is missing.
     * It is both the peer id sent to the repository and the only sender whose live messages are
     * accepted on the server side.
     */
    private String chatUserId = "";
    private String chatUserName = "";
    private SingleSelectDialog imageDialog;
    /**
     * Oldest message first: index 0 gives the cursor for loading older pages, and new messages are
     * appended at the end.
     */
    private List<ChatDetailList.DataBean> messages = new ArrayList<>();
    /**
     * Size of the list just before the last page was prepended; zero means that page was the first
     * one.
     */
    private int previousCount = 0;
    /**
     * Set while a request for older messages is in flight so repeated idle-at-top scroll events do
     * not start a second request; both load callbacks reset it.
     */
    private boolean loadingOlder = false;
    /**
     * Last send key handed out; nextSendKey keeps new keys above it so no two pending messages
     * share a key.
     */
    private long lastSendKey = 0;
    /**
     * Raw screen coordinates of the latest touch, used to place the long-press menu where the
     * finger is.
     */
    private int touchRawX;
    private int touchRawY;
    /**
     * Items of the menu currently shown; the menu's click listener reads the chosen item back from
     * this field.
     */
    private String[] menuItems;
    private ImageUploader imageHelper;
    private ConversationRepository chatPresenter;
    private MessageReceiver receiver;
    private TextView serverStatusView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        activity = this;
        // Cached so the layout-change listener can tell whether the screen size has really
        // changed.
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        screenHeight = ScreenUtils2.getScreenHeight(activity);
        Intent intent = getIntent();
        if (intent != null) {
            chatUserId = intent.getStringExtra("chatWithUserId");
            chatUserName = intent.getStringExtra("chatWithUserName");
        }

        // Empties the list left over from a previous initialisation so the history is not shown
        // twice.
        if (messages != null && messages.size() > 0) {
            messages.clear();
        }
    }

    @Override
    public void initViews() {
        // Every helper below is built from activity, which initParams has already set.
        KeyboardHeightAdjuster.attach(this);
        receiver = new MessageReceiver();
        chatPresenter = new ConversationRepository();
        imageHelper = new ImageUploader();
        imageHelper.init(activity);
        // ImageUploader reports upload success or failure back through onImageUploaded and
        // onImageUploadFailed, using the send key passed to upload.
        imageHelper.setCallback(this);

        rootLayout = findViewById(R.id.rl_chat_root);
        contentLayout = findViewById(R.id.rl_root_c);
        titleLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);
        titleIcon = findViewById(com.layout.book.R.id.iv_title);
        chatInput = findViewById(R.id.ci_input);
        chatInput.setChatView(this);
        serverStatusView = findViewById(R.id.tv_server_status);
        // Hidden until the online-status callback reports that the service side is offline.
        serverStatusView.setVisibility(View.GONE);

        chatList = findViewById(R.id.rv_chat);

        UserRoleHelper.setTitleBar(leftText,
                null,
                leftIcon,
                com.layout.book.R.drawable.iv_back_n,
                titleText,
                chatUserName,
                rightText,
                null,
                rightIcon,
                0,
                statusBarView,
                ScreenSize.statusBarHeight);
        // Only a server-side account gets the right-hand title action, which onClick turns into
        // the peer's info dialog; other accounts keep it invisible so it takes space but cannot be
        // tapped.
        if (UserPrefs.getInstance().isUserServerSp()) {
            rightText.setText("用户信息");
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }

        layoutManager = new LinearLayoutManager(activity);
        chatList.setLayoutManager(layoutManager);
        adapter = new ChatDetailAdapter(activity);
        // The list size does not change with its content, so RecyclerView can skip remeasuring
        // itself when items change.
        chatList.setHasFixedSize(true);
        chatList.setAdapter(adapter);

        adjustContentPadding();
    }

    /**
     * Resizes the content area to the last known screen size; initViews calls it once and the
     * layout-change listener calls it again after a resize.
     */
    private void adjustContentPadding() {
        CommonUtils.setRelativeSize(contentLayout,
                screenWidth,
                screenHeight);
    }

    @Override
    public void initListeners() {

        // Layout changes happen often, for example when the keyboard opens, but the content is
        // only resized when the screen size itself differs from the cached values.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int newScreenWidth = ScreenUtils2.getScreenWidth(activity);
                int newScreenHeight = ScreenUtils2.getScreenHeight(activity);
                if (screenHeight == newScreenHeight && screenWidth == newScreenWidth) {
                    return;
                }
                screenWidth = newScreenWidth;
                screenHeight = newScreenHeight;
                // Posted so the resize runs after the current layout pass has finished and does
                // not change views from inside the layout callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adjustContentPadding();
                    }
                });
            }
        });

        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // onScrolled records the first visible position, and onScrollStateChanged reads it once
        // scrolling stops.
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int firstVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scrolled to the top: load older messages
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition == 0) {
                    if (!loadingOlder && messages != null && messages.size() > 0) {
                        String created_at = messages.get(0).getCreated_at();
                        loadingOlder = true;
                        chatPresenter.loadChatDetail(chatUserId, created_at);
                    }
                }
                PopupMenuManager.ShowingMenu menuItem = PopupMenuManager.getInstance(activity).getCurrentMenu();
                if (menuItem != null) {
                    boolean showing = menuItem.isShowing();
                    // A long-press menu left open when a drag starts is dismissed so it does not
                    // float over rows that have moved.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && showing) {
                        PopupMenuManager.getInstance(activity).dismiss(menuItem.getPopup());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                firstVisiblePosition = manager.findFirstVisibleItemPosition();
            }
        });

        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any finger-down on the list collapses the keyboard or extra panel; returning
                // false lets RecyclerView still scroll and deliver item clicks.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    chatInput.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });


        // Serves both the first load from initData and later older-page loads. Both paths clear
        // loadingOlder and the loading indicator so paging can be tried again after a failure.
        chatPresenter.setChatDetailCallback(new ConversationRepository.ChatDetailCallback() {
            @Override
            public void onChatDetailLoaded(List<ChatDetailList.DataBean> dataBeans) {
                loadingOlder = false;
                dismissLoading();
                prependMessages(dataBeans);
            }

            @Override
            public void onChatDetailFailed(String failMsg) {
                loadingOlder = false;
                dismissLoading();
                LogUtil.print("failMsg:" + failMsg);
            }
        });

        chatPresenter.setSendCallback(new ConversationRepository.SendMessageCallback() {
            @Override
            public void onMessageSent(String sendTime, SendChatMsg.DataBean dataBean) {
                LogUtil.debug("tag", "sendSuccess sendTime:" + sendTime);
                adapter.updateSendStatus(sendTime, true, dataBean);
                chatList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onSendFailed(String failMsg, String sendTime) {
                LogUtil.debug("tag", "sendFail sendTime:" + sendTime);
                adapter.updateSendStatus(sendTime, false, null);
            }
        });

        adapter.setOnItemClickListener(new ChatDetailAdapter.ItemActionListener() {

            @Override
            public void onItemLongClick(View view, int position, ChatDetailList.DataBean dataBean) {
                showMessageMenu(view, position, dataBean);
            }

            @Override
            public void onItemClick(ChatDetailList.DataBean dataBean) {
                // Content type "1" marks an image message whose content is its address, so tapping
                // it opens the image viewer; taps on other types do nothing.
                if (CommonUtils.isSameString("1", dataBean.getContent_type())) {
                    IntentLauncher.openShowImageView(activity, "ChatAct", 0, dataBean.getContent());
                }
            }
        });

        // The live manager is shared, so this listener replaces any earlier one and onDestroy
        // clears it when the screen ends.
        ZgTcLiveRootManager.getInstance().setMessageListener(new LiveMessageListener() {
            @Override
            public void onMessage(ZgTcLiveMessage message) {
                onLiveMessage(message);
            }
        });

        chatPresenter.setOnlineStatusCallback(new ConversationRepository.OnlineStatusCallback() {
            @Override
            public void onStatusLoaded(ServerOnlineStatus.DataBean data) {
                // An is_online value other than 1 shows the banner with the server's notice, or a
                // fixed default text when the notice is empty. A null result or a failed request
                // hides the banner.
                if (data != null) {
                    int isOnline = data.getIs_online();
                    String message = data.getNotice();
                    if (isOnline != 1) {
                        serverStatusView.setVisibility(View.VISIBLE);
                        CommonUtils.setDynamicText(TextUtils.isEmpty(message) ? "当前客服不在线" : message,
                                serverStatusView,
                                screenWidth,
                                14);
                    } else {
                        serverStatusView.setVisibility(View.GONE);
                    }
                } else {
                    LogUtil.debug("tag", "客服状态检查失败");
                    serverStatusView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStatusFailed(String failMsg) {
                LogUtil.debug("tag", "客服状态检查失败 failMsg：" + failMsg);
                serverStatusView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns a live message into a list entry. A server-side account only accepts messages from
     * chatUserId and sets answer_id to 0. Other accounts only accept senders whose grade is "100",
     * and store the sender's id in answer_id.
     */
    private void onLiveMessage(ZgTcLiveMessage message) {
        ZgTcLiveMessage.ContentBean contentBean = message.getContent();
        String msg = contentBean.getMsg();
        String contentType = contentBean.getCid();
        ZgTcLiveMessage.UserBean userBean = message.getUser();
        String userId = userBean.getUid();
        String userName = userBean.getName();
        String headImg = userBean.getPortrait();
        String grade = userBean.getGrade();
        long time = message.getTime();

        boolean isUserSp = UserPrefs.getInstance().isUserServerSp();
        String spUserId = UserPrefs.getInstance().getUserId();
        ChatDetailList.DataBean chatMsg = new ChatDetailList.DataBean();
        if (isUserSp) {
            if (!CommonUtils.isSameString(chatUserId, userId)) {
                return;
            }
            chatMsg.setAnswer_id(0);
        } else {
            if (!CommonUtils.isSameString("100", grade)) {
                return;
            }
            // A reply arriving while the offline banner is showing starts a new status check, so
            // the banner can go away.
            if (serverStatusView.getVisibility() == View.VISIBLE) {
                chatPresenter.loadOnlineStatus();
            }
            chatMsg.setAnswer_id(CommonUtils.parseIntegerSafe(userId));
        }
        chatMsg.setContent(msg);
        chatMsg.setUser_name(userName);
        chatMsg.setHead_image(headImg);
        chatMsg.setUser_id(CommonUtils.parseIntegerSafe(userId));
        chatMsg.setContent_type(contentType);
        // The live message time becomes created_at, so an entry added here can later serve as the
        // paging cursor if it ends up at index 0.
        chatMsg.setCreated_at(String.valueOf(time));
        // The adapter shares the messages list, so addMessage also adds it there.
        adapter.addMessage(chatMsg);
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded for every touch before children handle it, so the coordinates are current when
        // a long press opens the menu.
        touchRawX = (int) ev.getRawX();
        touchRawY = (int) ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a one-item menu from the content type: "0" (text) offers copy and "1" (image) offers
     * save. Any other type gets no menu.
     */
    private void showMessageMenu(View view, int position, ChatDetailList.DataBean dataBean) {
        String title = "";
        String contentType = dataBean.getContent_type();
        if (CommonUtils.isSameString("0", contentType)) {
            title = "复制";
        } else if (CommonUtils.isSameString("1", contentType)) {
            title = "保存";
        }
        menuItems = new String[]{title};
        if (TextUtils.isEmpty(title)) {
            return;
        }

        PopupMenuManager.getInstance(activity).menuHelper.anchor(view, position)
                .items(menuItems)
                .location(touchRawX, touchRawY)
                .setOnItemClickListener(new PopupMenuManager.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(View view, int position, int which) {
                        // which is checked against menuItems because the field can be replaced by
                        // a later long press before this click arrives.
                        if (menuItems != null && menuItems.length > which) {
                            String content = menuItems[which];
                            if (CommonUtils.isSameString(content, "保存")) {
                                savePicture(dataBean.getContent());
                            } else if (CommonUtils.isSameString(content, "复制")) {
                                CommonUtils.copyToClipboard(activity, "chat", dataBean.getContent());
                            }
                        }
                    }
                }).show();
    }

    /**
     * If the save service already has an instance, the URL is queued on it and a tip is shown.
     * Otherwise the service is started with the URL as an extra. The result comes back through the
     * MessageReceiver broadcast in both cases.
     */
    private void savePicture(String url) {
        if (ChatPicSaveService.getInstance() != null) {
            ToastUtil.showTip("下载线程已开启");
            ChatPicSaveService.getInstance().enqueue(url);
        } else {
            Intent intent = new Intent(activity, ChatPicSaveService.class);
            intent.putExtra("picUrl", url);
            activity.startService(intent);
        }
    }

    /**
     * Inserts an older page in front of the list. If the list already had messages, the view is
     * kept on the message that was first before: with 20 messages and 10 older ones arriving, that
     * message moves to index 10, so the view scrolls to position 10 with no offset. On the first
     * load it scrolls to the last item instead.
     */
    private void prependMessages(List<ChatDetailList.DataBean> beans) {
        if (beans != null && beans.size() > 0) {
            previousCount = messages.size();
            // When the list is empty the beans.size() - 1 value goes unused, because previousCount
            // is 0 and the bottom branch below is taken.
            int currentScrollViewPosition = messages.size() > 0 ? beans.size() : beans.size() - 1;
            messages.addAll(0, beans);
            adapter.setDataList(messages);
            if (messages.size() > 0) {
                if (previousCount > 0) {
                    layoutManager.scrollToPositionWithOffset(currentScrollViewPosition, 0);
                } else {
                    chatList.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void initData() {
        // Only non-server accounts see the service's online banner, so only they check its status.
        if (!UserPrefs.getInstance().isUserServerSp()) {
            chatPresenter.loadOnlineStatus();
        }
        showLoading("数据获取中...");
        // The first page uses the current time in seconds as its cursor, so it asks for the newest
        // messages.
        chatPresenter.loadChatDetail(chatUserId, currentTimestamp());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConfigManager.getInstance().getConfig().getPicSaveAction());
        // Registered on every resume and unregistered on every pause, so the receiver is never
        // registered twice and only delivers save results while the screen is in the foreground.
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activity.unregisterReceiver(receiver);
    }

    /**
     * The time in whole seconds, used as the first-page cursor and as the base of the send key.
     * For example, 1700000000123 ms gives "1700000000".
     */
    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Gives the current second unless that is not above the last key, in which case it gives the
     * last key plus one. Two sends in second 1700000000 get 1700000000 and then 1700000001. Keys
     * therefore always increase and can run ahead of the clock.
     */
    private String nextSendKey() {
        long key = Math.max(Long.parseLong(currentTimestamp()), lastSendKey + 1);
        lastSendKey = key;
        return String.valueOf(key);
    }

    @Override
    public void onSendClick() {
        String text = chatInput.getText().toString();
        boolean isUserSp = UserPrefs.getInstance().isUserServerSp();
        String spUserId = UserPrefs.getInstance().getUserId();
        ChatDetailList.DataBean chatMsg = new ChatDetailList.DataBean();
        // A server-side account stores its own id in answer_id; other accounts store 0. user_id
        // always holds the peer's id.
        if (isUserSp) {
            chatMsg.setAnswer_id(CommonUtils.parseIntegerSafe(spUserId));
        } else {
            chatMsg.setAnswer_id(0);
        }
        chatMsg.setContent(text);
        chatMsg.setUser_name(UserPrefs.getInstance().getNickName());
        chatMsg.setHead_image(UserPrefs.getInstance().getHeadImg());
        chatMsg.setUser_id(CommonUtils.parseIntegerSafe(chatUserId));
        chatMsg.setContent_type("0");
        String sendTime = nextSendKey();
        // The key is stored in updated_at, and this is where adapter.updateSendStatus looks for
        // it.
        chatMsg.setUpdated_at(sendTime);
        chatMsg.setOwnSendStatus(1);
        messages.add(chatMsg);
        adapter.setDataList(messages);
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);

        LogUtil.info("tag", "sendTime:" + sendTime);
        chatPresenter.sendChatMessage(chatUserId, text, "0", sendTime);
        chatInput.clearInput();
    }

    @Override
    public void onImagePicked(String imagePath) {
        boolean isUserSp = UserPrefs.getInstance().isUserServerSp();
        String spUserId = UserPrefs.getInstance().getUserId();
        ChatDetailList.DataBean chatMsg = new ChatDetailList.DataBean();
        if (isUserSp) {
            chatMsg.setAnswer_id(CommonUtils.parseIntegerSafe(spUserId));
        } else {
            chatMsg.setAnswer_id(0);
        }
        chatMsg.setContent(imagePath);
        chatMsg.setUser_name(UserPrefs.getInstance().getNickName());
        chatMsg.setHead_image(UserPrefs.getInstance().getHeadImg());
        chatMsg.setUser_id(CommonUtils.parseIntegerSafe(chatUserId));
        chatMsg.setContent_type("1");
        String sendTime = nextSendKey();
        chatMsg.setUpdated_at(sendTime);
        chatMsg.setOwnSendStatus(1);
        messages.add(chatMsg);
        adapter.setDataList(messages);
        chatList.scrollToPosition(adapter.getItemCount() - 1);
        imageHelper.upload(imagePath, sendTime);
        LogUtil.info("tag", "sendTime:" + sendTime);
    }

    @Override
    public void onImageUploaded(String imageUrl, String localId) {
        // localId is the send key from onImagePicked, so the send callback later updates the same
        // pending entry.
        chatPresenter.sendChatMessage(chatUserId, imageUrl, "1", localId);
    }

    @Override
    public void onImageUploadFailed(String localId) {
        adapter.updateSendStatus(localId, false, null);
    }

    @Override
    public void onAddClick() {
        // Any earlier dialog is dismissed and dropped first so only one picker dialog is open at a
        // time.
        if (imageDialog != null) {
            if (imageDialog.isShowing()) {
                imageDialog.dismiss();
            }
            imageDialog = null;
        }
        imageDialog = new SingleSelectDialog(activity, new String[]{"选择本地图片", "拍照"}, new String[]{"取消"});
        imageDialog.setSelectListener(new SingleSelectDialog.OnSelectListener() {
            @Override
            public void onItemClick(String clickString) {
                if (CommonUtils.isSameString(clickString, "拍照")) {
                    // Without camera permission the request is made with cameraRequestCode; the
                    // photo is then taken in onRequestPermissionsResult if the user allows it.
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                        imageHelper.takePhoto();
                    } else {
                        PermissionUtils.requestPermission(activity,
                                Manifest.permission.CAMERA,
                                cameraRequestCode);
                    }
                } else if (CommonUtils.isSameString(clickString, "选择本地图片")) {
                    imageHelper.pickImage();
                }
            }

            @Override
            public void onTitleClick() {

            }

        });
        imageDialog.showSafely();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            // Only the camera was requested, so the first result decides. If it is refused, a
            // dialog offers to open the app's permission settings, and cancelling it does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageHelper.takePhoto();
            } else {
                ReportConfirmDialog dialog = new ReportConfirmDialog(activity,
                        "申请权限",
                        "拍照需要使用摄像头，请在设置页面点击同意调用摄像头权限！");
                dialog.setListener(new ReportConfirmDialog.ConfirmListener() {
                    @Override
                    public void onSure() {
                        PermissionUtils.openPermissionSettings(activity);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.showDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on without checking the request code, so ImageUploader sees both
        // the gallery and the camera results.
        imageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks that isRapidClickA(500) marks as rapid are ignored, so a double tap cannot finish
        // the screen twice or open two info dialogs.
        if (!CommonUtils.isRapidClickA(500)) {
            int id = v.getId();
            if (id == com.layout.book.R.id.iv_left) {
                goBack();
            } else if (id == com.layout.book.R.id.tv_right) {
                new ChatUserInfoDialog(activity, chatUserId).showDialog();
            }
        }
    }

    private void goBack() {
        finish();
    }

    /**
     * Receives the save service's result broadcast and shows a success or failure toast. A
     * broadcast without the saveStatus extra counts as a failure.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast is shown from the UI thread, and any exception while reading the intent is
            // caught and printed so it cannot crash the screen.
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (intent == null) return;
                        String action = intent.getAction();

                        boolean saveStatus = intent.getBooleanExtra("saveStatus", false);
                        if (CommonUtils.isSameString(action, ConfigManager.getInstance().getConfig().getPicSaveAction())) {
                            if (saveStatus) {
                                ToastUtil.show("保存成功");
                            } else {
                                ToastUtil.show("保存失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the live listener on the shared manager so incoming messages no longer reach this
        // finished activity.
        ZgTcLiveRootManager.getInstance().clearMessageListener();
    }
}
