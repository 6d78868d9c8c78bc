/*
 * Shows the live list screen. initViews builds the title bar and a RecyclerView backed by
 * LiveListAdapter, then appends a ZgTcLiveMag view, which initData asks to load the home live list
 * and the system notice. On every onResume the add icon is hidden and checkAuthorRoom posts the
 * stored token on a worker thread. If the reply parses with ret 0 and non-null data, the icon is
 * shown again on the UI thread. Tapping that icon opens the push page with the raw JSON kept in
 * roomResponse, and the loading flag stops a second check from starting while one is running.
 */
package com.talvalio.live;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.live.adapter.LiveListAdapter;
import com.google.gson.Gson;
import com.layout.live.R;
import com.live.sdk.bridge.LiveSdkHelper;
import com.talletia.zgtclive.config.UrlBuilder;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.ZgTcAuthorLiveModel;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.views.ZgTcLiveMag;

import java.util.HashMap;
import java.util.Map;

public class LiveListActivity extends BaseNActivity implements View.OnClickListener{

    /**
     * Root container that receives the ZgTcLiveMag view as its last child, below the title bar and
     * the list.
     */
    private LinearLayout liveListRoot;

    private ZgTcLiveMag liveMag;
    private LinearLayout titleRootLayout;
    private View statusBar;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private Gson gson = new Gson();
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveListAdapter adapter;
    /**
     * These three are written by the worker thread in checkAuthorRoom, and roomResponse is read
     * again on the main thread when the right icon is tapped.
     */
    String userId = "";
    String roomResponse = "";
    String errorMessage = "";
    /**
     * Set when a room check starts and cleared in its finally block, so a resume while a check is
     * running skips starting another.
     */
    private boolean loading;

    @Override
    public void initViews() {
        liveListRoot = findViewById(R.id.activity_live_list);
        titleRootLayout = findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = findViewById(com.layout.book.R.id.iv_left);
        leftText = findViewById(com.layout.book.R.id.tv_left);
        rightIcon = findViewById(com.layout.book.R.id.iv_right);
        rightText = findViewById(com.layout.book.R.id.tv_right);
        titleText = findViewById(com.layout.book.R.id.tv_title);


        refreshLayout = findViewById(R.id.rrl_live_list);
        recyclerView = findViewById(R.id.rv_live_list);
        // Pull-to-refresh is turned off, so this screen never refreshes its list by pull; the list
        // content is loaded through liveMag in initData.
        refreshLayout.setPullRefreshEnable(false);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "直播", rightText, null, rightIcon, com.layout.book.R.drawable.tianjia,
                statusBar, ScreenSize.statusBarHeight);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveListAdapter(this);
        recyclerView.setAdapter(adapter);

        // initData calls methods on liveMag, so initViews must have created it before initData
        // runs.
        liveMag = new ZgTcLiveMag(this);
        liveListRoot.addView(liveMag);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void initParams() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_list;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData() {
        liveMag.getHomeLiveList();
        liveMag.getSysLiveNotice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            case com.layout.book.R.id.iv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    // roomResponse is "" until a check returns, and onResume clears it each time,
                    // so the push page gets either the latest raw room JSON or an empty string.
                    LiveNavigator.openPushPage(this, "", roomResponse);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("live_page");
        // Clearing the response and hiding the icon before each check keeps room data from an
        // earlier visit from being reused; the icon reappears only if this check finds room data.
        roomResponse = "";
        rightIcon.setVisibility(View.GONE);
        checkAuthorRoom();

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("live_page");
    }

    // Loads the author's live room in the background and shows the right icon when room data exists.
    private void checkAuthorRoom() {
        // If an earlier check is still running, this call returns at once and that check alone
        // decides the icon.
        if (loading) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Credentials are read on the worker thread; if either is empty no request is
                    // sent and the icon stays hidden.
                    userId = LiveUserPrefs.getUserId();
                    token = LiveUserPrefs.getTokenZgtc();
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                        String url = UrlBuilder.buildApiUrl("app_live_get_player_room");
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);

                        // The future serves as both the success and the error listener.
                        // future.get() blocks until one of them fires, so it must stay off the main
                        // thread, where Volley delivers results. An error is thrown from get()
                        // into the catch below and leaves roomResponse as "".
                        RequestFuture<String> future = RequestFuture.newFuture();
                        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {

                            @Override
                            protected Map<String, String> getParams() {
                                return params;
                            }
                        };
                        RequestManager.getInstance().addRequest(request);
                        roomResponse = future.get();
                        LogUtil.log("TAG",roomResponse);
                        // A null model leads to the "log in again" message; ret 0 with non-null
                        // data is the only path that shows the icon, and every other outcome just
                        // stores errorMessage, which is only logged.
                        ZgTcAuthorLiveModel model = gson.fromJson(roomResponse, ZgTcAuthorLiveModel.class);
                        if (null != model) {
                            if (model.getRet() == 0) {
                                if (null != model.getData()) {
                                    // The view change is posted through titleBarLayout because
                                    // views may only be touched on the UI thread.
                                    titleBarLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            rightIcon.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    errorMessage = "数据错误,正在修复";
                                }

                            } else {
                                errorMessage = model.getMessage();
                            }
                        } else {
                            errorMessage = "未获得主播开播信息,请重新登录";
                        }
                        LogUtil.log("测试:" + errorMessage);
                        // The SDK gets the user id and token after any reply that reached this
                        // point, whatever its ret was; an exception from the request or parsing
                        // skips this call.
                        LiveSdkHelper.setUserInfo(userId, token);
                    } else {
                        titleBarLayout.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The flag is cleared even after an exception, so the next onResume can start
                    // a new check.
                    loading = false;
                }
            }
        }).start();
    }

    /**
     * Filled by checkAuthorRoom and sent as the "token" POST parameter.
     */
    private String token = "";
}
