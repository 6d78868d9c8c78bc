/*
 * Shows the live list screen by adding a LiveListNew view into a container under a status-bar
 * spacer, and shows the open-live button only for users whose anchor check reports status 1. The
 * anchor check runs again in every onStart, so the button can appear or hide whenever the screen
 * comes back into view. Back closes the screen, and open-live goes to the start-live transition
 * with the source tag "LiveListNew". Page timing for "live_page" starts in onResume and ends in
 * onPause, so the two calls always pair up.
 */
package com.talletia.zgtclive.wdm_live_start.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.ScreenUtils2;
import com.melvolor.models.UserIsAnchor;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;
import com.talletia.zgtclive.wdm_live_start.view.LiveListNew;

/**
 * @Description 新版直播列表
 */

public class LiveListNewActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    private RelativeLayout rootLayout;
    private LinearLayout listRoot;
    private View statusBarView;
    private ImageView backButton;
    private LiveListNew liveListView;
    private ImageView openLiveButton;
    private LiveStartPresenter presenter;
    private int screenWidth;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        this.context = this;
        screenWidth = ScreenUtils2.getScreenWidth(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_list_new;
    }

    @Override
    public void initViews() {
        presenter = new LiveStartPresenter();
        rootLayout = findViewById(R.id.activity_live_list_new);
        listRoot = findViewById(R.id.ll_list_root);
        statusBarView = findViewById(R.id.v_status_bar);
        backButton = findViewById(R.id.iv_list_back);
        openLiveButton = findViewById(R.id.iv_list_open_live);
        // Hidden by default so the button stays hidden until the anchor check explicitly reports
        // status 1; the check can fail or return nothing.
        openLiveButton.setVisibility(View.INVISIBLE);

        // Gives the spacer the status bar height from ScreenSize so the list content starts below
        // the system status bar.
        CommonUtils.setLinearSize(statusBarView,-1,ScreenSize.statusBarHeight);

        // The list view is built in code rather than in the layout and attached to ll_list_root.
        liveListView = new LiveListNew(this);
        listRoot.addView(liveListView);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        openLiveButton.setOnClickListener(this);
        // Needs the presenter created in initViews; if this ran before initViews, the presenter
        // would be null.
        presenter.setAnchorCallback(new LiveStartPresenter.AnchorCallback() {
            @Override
            public void onSuccess(UserIsAnchor.DataBean bean) {
                // A null bean leaves the button's current visibility untouched, while onError
                // always hides it.
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        openLiveButton.setVisibility(View.VISIBLE);
                    } else {
                        openLiveButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onError(String error) {
                openLiveButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards are needed because onStart can run before the views and presenter exist; each
        // visible start re-queries anchor status and stops the list's loading state.
        if (presenter != null) {
            presenter.checkUserIsAnchor();
        }
        if (liveListView != null) {
            liveListView.stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks for which isRapidClickA(500) reports true are dropped, so a double tap cannot
        // open the transition screen twice.
        if (!CommonUtils.isRapidClickA(500)) {
            int viewId = v.getId();
            if (viewId == R.id.iv_list_back) {
                this.finish();
            } else if (viewId == R.id.iv_list_open_live) {
                LiveNavigator.openLiveTransition(context, 0, "LiveListNew");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart("live_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("live_page");
    }

}
