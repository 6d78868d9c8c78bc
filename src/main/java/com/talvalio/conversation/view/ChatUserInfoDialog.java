/*
 * Shows a dialog that loads a user's tag record for the given id and renders it as labelled lines
 * of text. The constructor caches screen and dialog sizes. onCreate wires the views and listeners,
 * shows the loading panel and starts the load; the repository callback then hides the panel and
 * either fills the text or shows a toast. A layout listener on the root compares the current
 * screen size with the cached values and resizes the window and root when it changes. Back-key and
 * root taps dismiss only while the cancelable flag is set, but the sure button always dismisses.
 */
package com.talvalio.conversation.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.MyScrollView;
import com.talvalio.conversation.repository.ConversationRepository;
import com.layout.book.R;
import com.melvolor.models.UserFindTagInfo;

public class ChatUserInfoDialog extends Dialog implements View.OnClickListener {
    private boolean cancelable = true;
    private SureListener sureListener;
    private DismissListener dismissListener;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView contentText;
    private TextView sureText;
    private MyScrollView scrollView;
    private TextView titleText;
    private LinearLayout loadingLayout;
    private String dataId;
    private ConversationRepository presenter;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;
    private int dialogHeight;
    private int statusBarHeight;


    /**
     * Sizes are read once here so the layout listener has a baseline to compare against;
     * showDialog applies the cached dialog size to the window.
     */
    public ChatUserInfoDialog(Context context, String dataId) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.dataId = dataId;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        dialogWidth = ScreenUtils2.getDialogWidth(context);
        dialogHeight = ScreenUtils2.getDialogHeight(context);
        statusBarHeight = ScreenUtils2.getStatusBarHeight(context);
    }

    /**
     * On API 19 and up, makes the window an application panel and sets the fullscreen flag, which
     * hides the status bar while the dialog is shown; older versions keep the theme's window
     * settings.
     */
    private void initWindow() {
        //Android4.4以前不做窗口设置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        Window window = getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initWindow();
        setContentView(com.galmemex.sdmarimba.R.layout.dialog_chat_user_info);
        presenter = new ConversationRepository();
        rootLayout = (RelativeLayout) findViewById(com.layout.live.R.id.ll_root);
        contentLayout = (LinearLayout) findViewById(R.id.ll_c);
        titleText = (TextView) findViewById(R.id.tv_title);
        scrollView = (MyScrollView) findViewById(R.id.sv_c);
        contentText = (TextView) findViewById(R.id.tv_c_one);
        sureText = (TextView) findViewById(R.id.tv_sure);
        loadingLayout = (LinearLayout) findViewById(R.id.rl_loading);
        // The content column is 79 percent of the stored screen width, truncated, so a width of
        // 1080 gives 853.
        int layoutWidth = (int) (ScreenSize.width * 0.79);
        CommonUtils.setRelativeSize(contentLayout, layoutWidth, -1);
        bindListeners();
        loadingLayout.setVisibility(View.VISIBLE);
        // bindListeners has already registered the tag callback, so the reply to this request has
        // a receiver that hides the loading panel.
        presenter.loadUserTags(dataId);
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        // The content text gets a listener, but onClick has no branch for its id, so tapping it
        // does nothing.
        contentText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        //屏幕尺寸变化时重新调整窗口和根布局的大小
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int screenWidthCurrent = ScreenUtils2.getScreenWidth(context);
                int screenHeightCurrent = ScreenUtils2.getScreenHeight(context);
                int dialogWidthCurrent = ScreenUtils2.getDialogWidth(context);
                int dialogHeightCurrent = ScreenUtils2.getDialogHeight(context);
                // Only a change in screen width or height triggers work, and layout passes at the
                // same size return without touching the window. Rotating from 1080x1920 to
                // 1920x1080 counts as a change, and the dialog size is refreshed with it.
                if (screenWidth != screenWidthCurrent || screenHeight != screenHeightCurrent) {
                    screenWidth = screenWidthCurrent;
                    screenHeight = screenHeightCurrent;
                    dialogWidth = dialogWidthCurrent;
                    dialogHeight = dialogHeightCurrent;
                    // Posting defers the resize until the current layout pass ends, instead of
                    // changing layout params from inside the layout callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateWindowSize();
                            resizeRoot();
                        }
                    });
                }
            }
        });
        presenter.setUserTagCallback(new ConversationRepository.UserTagCallback() {
            @Override
            public void onTagsLoaded(UserFindTagInfo.DataBean userTagInfo) {
                loadingLayout.setVisibility(View.GONE);
                showUserInfo(userTagInfo);
            }

            @Override
            public void onTagsFailed(String msg) {
                // Both outcomes hide the loading panel; a failure leaves the text untouched and
                // toasts the repository's message.
                loadingLayout.setVisibility(View.GONE);
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * A null record is ignored and the previous text stays. Otherwise this builds four labelled
     * lines (nickname, account, user id, phone) followed by the free content; a null string field
     * appears as the word null, as StringBuilder.append prints it.
     */
    private void showUserInfo(UserFindTagInfo.DataBean userTagInfo) {
        if (userTagInfo != null) {
            String userName = userTagInfo.getUser_name();
            String account = userTagInfo.getAccount();
            int userId = userTagInfo.getUser_id();
            String phone = userTagInfo.getPhone();
            String content = userTagInfo.getContent();
            StringBuilder builder = new StringBuilder();
            builder.append("昵称：").append(userName).append("\n").append("Account：").append(account).append("\n")
                    .append("User_ID：").append(userId).append("\n").append("手机号：").append(phone).append("\n")
                    .append(content);
            if (contentText != null) {
                contentText.setText(builder);
            }
        }
    }


    /**
     * Stretches the root to the cached screen size so that the tap-to-dismiss area covers the new
     * screen after a size change.
     */
    private void resizeRoot() {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        //根布局使用当前屏幕宽高
        params.width = screenWidth;
        params.height = screenHeight;
        rootLayout.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses only when cancelable and returns false in both cases; every other key
        // goes to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) dismissDialog();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dismiss listener, if set, is notified after dismiss() with the type string
     * "dialogDismiss".
     */
    public void dismissDialog() {
        this.dismiss();
        if (dismissListener != null) dismissListener.onDismiss("dialogDismiss");
    }

    /**
     * 显示dialog的方法
     */
    public void showDialog() {
        // show() runs first, and the cached size is written to the window attributes afterwards;
        // an exception from either step is printed and swallowed.
        try {
            this.show();
            updateWindowSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWindowSize() {
        WindowManager.LayoutParams mWindowParams = getWindow().getAttributes();
        mWindowParams.width = dialogWidth;
        mWindowParams.height = dialogHeight;
        Window win = getWindow();
        if (win != null) win.setAttributes(mWindowParams);
    }

    @Override
    public void setCancelable(boolean flag) {
        // Records the flag that onKeyDown and onClick check before dismissing.
        this.cancelable = flag;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.layout.live.R.id.ll_root) {
            if (cancelable) dismissDialog();
        } else if (id == R.id.tv_sure) {
            // Sure notifies its listener, if any, and then dismisses whatever the cancelable flag
            // says.
            if (sureListener != null) sureListener.onSure();
            dismissDialog();
        }
    }

    public interface SureListener {
        void onSure();
    }

    public interface DismissListener {
        void onDismiss(String type);
    }
}
