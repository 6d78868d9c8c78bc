/*
 * Shows a live-room transfer page with a title bar holding back and share icons, a cover image
 * whose height follows the screen width, text views for date, price, head count and sign-up, and a
 * WebView. Only the back icon has an action, which finishes the activity after the rapid-click
 * check. initParams must run before initViews, because the cover height is computed from the width
 * it stores. The WebView is torn down in onDestroy.
 */
package com.talvalio.live;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.layout.live.R;

/**
 * 直播间：转场页
 */
public class LiveTransferActivity extends BaseNActivity implements View.OnClickListener{

    private LinearLayout rootLayout;

    private LinearLayout titleRootLayout;
    private View statusBar;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private ImageView coverImage;
    private TextView dateText;
    private TextView priceText;
    private TextView personNumText;
    private TextView signUpText;
    private WebView webView;

    /**
     * Copied from ScreenSize.width in initParams; if initViews ran first it would still be 0 and
     * the cover would get zero height.
     */
    private int screenWidth;

    @Override
    public void initParams() {
        screenWidth = ScreenSize.width;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_transfer;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_live_transfer);

        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        coverImage  = (ImageView) findViewById(com.layout.book.R.id.iv_icon);
        webView = (WebView) findViewById(R.id.web);
        dateText = (TextView) findViewById(R.id.tv_date);
        priceText = (TextView) findViewById(R.id.tv_price);
        personNumText = (TextView) findViewById(R.id.tv_person_num);
        signUpText = (TextView) findViewById(R.id.tv_bm_c);

        // The cover height is 1.453 times the screen width, cut to an int; for example a width of
        // 1080 gives 1569.24, so the height is 1569.
        CommonUtils.setRelativeSize(coverImage, -1, (int) (1.453 * screenWidth));

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "标题", rightText, null, rightIcon, com.layout.book.R.drawable.fenxiang_xiao,
                statusBar, ScreenSize.statusBarHeight);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                // The same 500 rapid-click check as the other screens guards finish, so a quick
                // double tap does not trigger it twice.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a layout without the web id. Child views are removed before
        // destroy so that the WebView holds no children when it is released.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
