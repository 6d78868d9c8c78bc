/*
 * Shows the blacklist screen: initViews looks up the title bar and list views, sets up the title
 * bar with a back arrow and title text, and attaches a vertical RecyclerView driven by
 * BlackListAdapter. initListeners wires only the back icon, so it needs the views that initViews
 * assigns first; a click on that icon closes the screen.
 */
package com.talvalio.setting.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.talvalio.setting.adapter.BlackListAdapter;
import com.galmemex.sdmarimba.R;

/**
 * <pre>
 *     desc   : 黑名单管理界面
 * </pre>
 */
public class BlackListManagerActivity extends BaseNActivity implements View.OnClickListener {


    /**
     * View references below stay null until initViews assigns them from
     * activity_black_list_manager.
     */
    private LinearLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private RecyclerView recyclerView;

    private BlackListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_list_manager;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_black_list_manager);
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);

        // Only the left icon and the title get content here; the right-side text and icon are
        // passed null and 0, and the status bar view is given ScreenSize.statusBarHeight.
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou, titleText, "黑名单管理", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);

        // A LinearLayoutManager with its default orientation lays rows out vertically, one per
        // adapter item.
        recyclerView.setLayoutManager(new LinearLayoutManager(BlackListManagerActivity.this));
        adapter = new BlackListAdapter(BlackListManagerActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // Finishes only when CommonUtils.isRapidClickA(500) returns false, so a click it
                // reports as too close to an earlier one does nothing.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
        }
    }
}
