/*
 * Shows the membership screen with remaining member days, a list of purchasable goods and a
 * clickable service agreement, and runs the purchase flow. Each onStart fetches remaining days and
 * goods through VipManager. Choosing a goods item and a pay method in PayDialog requests an order.
 * PaymentManager then pays it, and OrderStatusManager checks the order status. While the status
 * reads as paying, a background HandlerThread re-queries a bounded number of times. Once paid,
 * remaining days are refetched and the UI redrawn, and the screen may finish with RESULT_OK.
 * Fields such as orderNo, selectedGoodsId, price and payType carry state between these callbacks.
 */
package com.talvalio.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.PayDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.manager_common.PaymentManager;
import com.talvalio.mine.adapter.MemberPrivilegeAdapter;
import com.talvalio.mine.adapter.VipGoodsAdapter;
import com.talvalio.mine.presenter.OrderStatusManager;
import com.talvalio.mine.presenter.VipManager;
import com.melvolor.models.LibOrderStatus;
import com.melvolor.models.LibRecharge;
import com.melvolor.models.LibVIPGoods;
import com.melvolor.models.VipSurplusModel;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.List;

/**
 * Purpose:会员中心
 */
public class MemberCenterActivity extends BaseNActivity implements View.OnClickListener {

    /**
     * Source tag passed to IntentLauncher when opening the gift and agreement pages.
     */
    private static final String FROM = "memberCenter";

    private Context context;
    private WebView webView;
    private LinearLayout renewLayout;

    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView iconView;
    private TextView nameText;
    private ImageView nameTagView;
    private TextView idText;
    private LinearLayout memberInfoLayout;
    private TextView surplusDayText;
    private RecyclerView memberPriRecycler;
    private RecyclerView vipListRecycler;
    private TextView memberPriText;
    private TextView memberCpText;
    private VipGoodsAdapter vipAdapter;
    private MemberPrivilegeAdapter memberPriAdapter;
    private PayDialog payDialog;
    private VipManager goodsPresenter;
    private PaymentManager payHelper;
    private OrderStatusManager orderStatusPresenter;
    /**
     * Pay method recorded by PayDialog: 1 from onWechatClick, 0 from onAlipayClick; handed to
     * PaymentManager.pay.
     */
    private int payType;
    /**
     * Order number from the last purchase reply; used both for paying and for every status query.
     */
    private String orderNo;
    /**
     * Goods to buy; preset to the first listed item when goods load and overwritten by onBuyClick.
     */
    private int selectedGoodsId;
    /**
     * Price of the selected goods, converted to hundredths when paying.
     */
    private float price;
    /**
     * Read from the launching intent; when true, leaving by back or the title icon, or a confirmed
     * purchase, sets RESULT_OK.
     */
    private boolean isNeedClose;

    private String pageTitle;
    /**
     * Target of the gift page opened from the web overlay; a gift link does nothing while this is
     * empty.
     */
    private String giftUrl;
    /**
     * Agreement page URL, taken from the goods reply.
     */
    private String cpUrl;
    private String recommendCode;
    private LinearLayout memberPriLayout;
    private LinearLayout rootLayout;
    private LinearLayout titleContainer;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ProgressHelper progressHelper;
    /**
     * Auto-close after a purchase happens only while this is empty.
     */
    private String pendingCode;
    /**
     * True once an order status reply arrives in the current start cycle; reset in onStart so a
     * plain remaining-days refresh never closes the screen.
     */
    private boolean orderQueried;

    /**
     * Background thread whose looper runs statusCallback for the status re-queries.
     */
    private HandlerThread statusThread;
    private Handler statusHandler;
    /**
     * Count of re-query messages handled for the current order; reset to 0 on each pay success.
     */
    private int loopCount;

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            isNeedClose = intent.getBooleanExtra("isNeedClose", false);
            recommendCode = intent.getStringExtra("recommendCode");
        }
    }

    /**
     * Creates the polling thread and handler; initViews calls this so statusHandler exists before
     * any status reply can post to it.
     */
    public void onLoadStart() {
        statusThread = new HandlerThread("VipOrderStatus");
        statusThread.start();
        statusHandler = new Handler(statusThread.getLooper(), statusCallback);
    }

    @Override
    public void finish() {
        // Drops pending re-query messages so no status query fires while the screen is closing;
        // the thread itself is quit in onDestroy.
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null); // 移除所有消息
        }
        super.finish();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        // Presenters, helpers and payDialog are created here, and initListeners registers
        // callbacks on them, so it must run after this method.
        goodsPresenter = new VipManager();

        payHelper = new PaymentManager();
        payHelper.init(this);

        orderStatusPresenter = new OrderStatusManager();
        progressHelper = new ProgressHelper(this);

        onLoadStart();

        rootLayout = (LinearLayout) findViewById(com.layout.mine.R.id.activity_member_center);
        titleContainer = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        iconView = (ImageView) findViewById(com.layout.book.R.id.iv_icon);
        nameText = (TextView) findViewById(com.layout.live.R.id.tv_name);
        nameTagView = (ImageView) findViewById(com.layout.mine.R.id.iv_name_tag);
        idText = (TextView) findViewById(com.layout.mine.R.id.tv_id);
        memberInfoLayout = (LinearLayout) findViewById(com.layout.mine.R.id.ll_member_info);
        surplusDayText = (TextView) findViewById(com.layout.mine.R.id.tv_surplus_day);
        renewLayout = (LinearLayout) findViewById(com.layout.mine.R.id.ll_renew);

        memberPriRecycler = (RecyclerView) findViewById(com.layout.mine.R.id.rv_member_pri);
        memberPriLayout = (LinearLayout) findViewById(com.layout.mine.R.id.ll_member_pri);
        memberPriLayout.setVisibility(View.VISIBLE);

        vipListRecycler = (RecyclerView) findViewById(com.layout.mine.R.id.rv_vip_list);
        memberPriText = (TextView) findViewById(com.layout.mine.R.id.tv_member_pri);
        memberCpText = (TextView) findViewById(com.layout.mine.R.id.tv_member_cp);

        webView = (WebView) findViewById(com.layout.mine.R.id.web_act);
        // The web overlay starts hidden; link handling and the back key hide it again.
        webView.setVisibility(View.GONE);

        // This must run before setTitleBar, because it sets pageTitle, which is passed there
        // as the title text.
        refreshMemberState();
        renewLayout.setVisibility(View.GONE); // 隐藏续费

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleText, pageTitle, rightText, null, rightIcon, 0,
                statusBarView, ScreenSize.statusBarHeight);

        // Returning false stops the list from scrolling on its own; the privilege list below is
        // set up the same way.
        vipListRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // 纵向不可滑动
                return false;
            }
        });
        vipAdapter = new VipGoodsAdapter(context);
        vipListRecycler.setAdapter(vipAdapter);

        memberPriRecycler.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // 纵向不可滑动
                return false;
            }
        });
        memberPriAdapter = new MemberPrivilegeAdapter(context);
        memberPriRecycler.setAdapter(memberPriAdapter);

        payDialog = new PayDialog(context);

        // 基本信息
        String name;
        // Students see their nickname and other roles their name; the id line is the role-specific
        // prefix followed by the account.
        if (UserRoleHelper.isStudent()) {
            name = UserPrefs.getInstance().getNickName();
        } else {
            name = UserPrefs.getInstance().getName();
        }
        nameText.setText(name);
        idText.setText(UserRoleHelper.getIdPrefix() + UserPrefs.getInstance().getUserAccount());

        initCpAgreement();
        // Turns a missing extra into an empty string, so recommendCode is not null after this
        // point.
        if (TextUtils.isEmpty(recommendCode)) {
            recommendCode = "";
        }

        initWebView();
    }

    private void initWebView() {
        // A transparent background with zero alpha lets the activity show through wherever the
        // page draws nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);// 设置支持文件IO
        // LOAD_NO_CACHE sends every load to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 操作缓存
        settings.setJavaScriptEnabled(true);//设置支持js
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//Android 5.0 以上默认不支持Mixed Content
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Always returns true, so the WebView never navigates by itself. A close_alert URL
            // hides the overlay. A gift URL opens the gift page only when giftUrl is set;
            // otherwise nothing happens and the overlay stays. Any other URL is loaded into the
            // same view. The close check comes first, so a URL containing both words just hides
            // the overlay.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("tag", "url action:" + url);
                if (url.contains("close_alert")) {
                    webView.setVisibility(View.GONE);
                } else if (url.contains("gift")) {
                    if (!TextUtils.isEmpty(giftUrl)) {
                        IntentLauncher.openRecommendAct(context, FROM, 0, "圣诞专属礼", giftUrl);
                        webView.setVisibility(View.GONE);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // 在其中添加WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            // Dismisses the progress helper only when the page reports 100 percent; lower values
            // leave it showing.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressHelper.dismiss();
                }
            }
        });
    }

    /**
     * Builds the agreement line as plain start text followed by the agreement text, with the whole
     * agreement part clickable.
     */
    private void initCpAgreement() {
        String cpStart = getString(com.layout.book.R.string.charge_cp_start);
        final String cp = getString(com.layout.book.R.string.member_cp);
        SpannableString spanStr = new SpannableString(cp);

        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens only for a non-rapid click and after cpUrl has arrived with the goods
                // reply; before that, a tap does nothing.
                if (!CommonUtils.isRapidClickA(500)
                        && !TextUtils.isEmpty(cpUrl)) {
                    IntentLauncher.openShowWeb(context, FROM, 0, "会员服务协议", cpUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link without an underline in opaque blue 0xff4A90E2.
                ds.setUnderlineText(false);
                ds.setColor(0xff4A90E2);
            }
        }, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for taps to reach the span's onClick; the fully transparent
        // highlight hides the press highlight.
        memberCpText.setMovementMethod(LinkMovementMethod.getInstance());
        memberCpText.setHighlightColor(0x00000000);

        memberCpText.setText(cpStart);
        memberCpText.append(spanStr);
    }

    /**
     * Reads remaining days from UserPrefs and switches the screen between member and non-member
     * modes; it also sets pageTitle, so it must run before anything that reads it.
     */
    private void refreshMemberState() {
        int day = UserPrefs.getInstance().getVipSurplus();
        boolean isVip = false;
        // For example, day = 3 shows the member info with 3 in the days-left text and hides the
        // goods list; day = 0 or less hides the info and shows the goods list.
        if (day > 0) { // 续费
            isVip = true;
            pageTitle = "悦音会员";
            memberInfoLayout.setVisibility(View.VISIBLE);
            surplusDayText.setText("还有" + day + "天到期");

            vipListRecycler.setVisibility(View.GONE);
        } else {
            pageTitle = "会员中心";
            memberInfoLayout.setVisibility(View.GONE);
            vipListRecycler.setVisibility(View.VISIBLE);
        }
        // The selected state on the name and its tag is true only for members.
        nameText.setSelected(isVip);
        nameTagView.setSelected(isVip);
    }

    // 轮询订单支付状态
    Handler.Callback statusCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the VipOrderStatus thread. Each message 1 increments loopCount and
            // re-queries while it is below 5, so messages one to four each send a query. The fifth
            // gives up, dismisses the progress and shows a failure toast. With the query from
            // onPaySuccess, that makes at most five queries per order.
            int what = msg.what;
            if (what == 1) {
                loopCount++;
                LogUtil.log("tag", "loopCount:" + loopCount);
                if (loopCount < 5) {
                    orderStatusPresenter.queryOrderStatus(orderNo);
                } else {
                    orderStatusPresenter.dismissProgress();
                    ToastUtil.show("订单状态查询失败，请稍等一段时间后重新查看或联系客服！");
                }
            }
            // Returning false lets the Handler's own handleMessage also run, which does nothing
            // for a plain Handler.
            return false;
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        renewLayout.setOnClickListener(this);

        goodsPresenter.setGoodsCallback(new VipManager.VipGoodsCallback() {
            @Override
            public void onGoodsLoaded(LibVIPGoods.DataBean data) {
                // Either goods reply hides the loading view shown in onStart.
                MemberCenterActivity.this.dismissLoading();
                if (data != null) {
                    List<LibVIPGoods.DataBean.CDataBean> c_data = data.getC_data();
                    vipAdapter.setData(c_data);
                    cpUrl = data.getCp_url();

                    // Preselects the first item so the renew row's dialog has a goods id and price
                    // even without a buy click; an empty list keeps the earlier selection.
                    if (c_data != null && c_data.size() > 0) {
                        selectedGoodsId = c_data.get(0).getId();
                        price = c_data.get(0).getPrice();
                    }
                } else {
                    vipAdapter.setData((List<LibVIPGoods.DataBean.CDataBean>) null);
                }
            }

            @Override
            public void onGoodsError(String errorMsg) {
                MemberCenterActivity.this.dismissLoading();
                vipAdapter.setData((List<LibVIPGoods.DataBean.CDataBean>) null);
                ToastUtil.show(errorMsg);
            }
        });

        goodsPresenter.setRechargeCallback(new VipManager.RechargeCallback() {
            @Override
            public void onRechargeLoaded(LibRecharge.DataBean data) {
                if (data != null) {
                    orderNo = data.getOrder_no();
                }
                // The price goes to pay in hundredths, so 19.9 becomes 1990; rounding absorbs the
                // float error in the product.
                payHelper.pay(orderNo, Math.round(price * 100), payType);
            }

            @Override
            public void onRechargeError(String errorMsg) {
                // A failed order request hides the payment progress that the pay button showed and
                // reports the message.
                payHelper.hideProgress();
                ToastUtil.show(errorMsg);
            }
        });

        goodsPresenter.setSurplusCallback(new VipManager.VipSurplusCallback() {
            @Override
            public void onSurplusLoaded(VipSurplusModel.DataBean data) {
                // Serves both the onStart refresh and the post-payment refresh, so it clears both
                // the loading view and the order status progress.
                MemberCenterActivity.this.dismissLoading();
                if (orderStatusPresenter != null) {
                    orderStatusPresenter.dismissProgress();
                }
                if (data != null) {
                    int vipSurplus = data.getSurplus();
                    // The new remaining days are stored in both preference stores before the
                    // screen is redrawn from them.
                    UserPrefs.getInstance().setVipSurplus(vipSurplus);
                    LiveUserPrefs.setVipSurplus(vipSurplus);
                    refreshMemberState();

                    // Closes with RESULT_OK only after a status reply in this start cycle, when
                    // the caller set isNeedClose and pendingCode is empty; finish is posted
                    // through runOnUiThread.
                    if (orderQueried && isNeedClose) {
                        if (TextUtils.isEmpty(pendingCode)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onSurplusError(String errorMsg) {
                MemberCenterActivity.this.dismissLoading();
                if (orderStatusPresenter != null) {
                    orderStatusPresenter.dismissProgress();
                }
            }
        });

        vipAdapter.setOnBuyClickListener(new VipGoodsAdapter.OnBuyClickListener() {
            @Override
            public void onBuyClick(LibVIPGoods.DataBean.CDataBean data) {
                // Records the tapped item before showing the dialog, because the pay buttons read
                // selectedGoodsId and price.
                if (!CommonUtils.isRapidClickA(500)) {
                    selectedGoodsId = data.getId();
                    price = data.getPrice();
                    if (payDialog != null) {
                        payDialog.showDialog();
                    }
                }
            }
        });

        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onWechatClick() {
                // Each pay button shows progress, records its method and requests an order for the
                // selected goods; onRechargeLoaded then starts payment with that method.
                payHelper.showProgress();
                payType = 1;
                goodsPresenter.purchaseGoods(String.valueOf(selectedGoodsId));
                payDialog.dismiss();
            }

            @Override
            public void onAlipayClick() {
                payHelper.showProgress();
                payType = 0;
                goodsPresenter.purchaseGoods(String.valueOf(selectedGoodsId));
                payDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });

        payHelper.setPayCallback(new PaymentManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                // A successful payment starts status checking with loopCount reset, so each new
                // order gets the full retry count.
                payHelper.hideProgress();
                orderStatusPresenter.showProgress(context, "订单状态查询中...", false);
                loopCount = 0;
                orderStatusPresenter.queryOrderStatus(orderNo);
            }

            // Failure, cancel and finish only hide the progress; no status query follows them.
            @Override
            public void onPayFailure(String errorMsg) {
                payHelper.hideProgress();
            }

            @Override
            public void onPayCancel() {
                payHelper.hideProgress();
            }

            @Override
            public void onPayFinished() {
                payHelper.hideProgress();
            }
        });

        orderStatusPresenter.setOrderStatusCallback(new OrderStatusManager.OrderStatusCallback() {
            @Override
            public void onStatusLoaded(LibOrderStatus.DataBean data) {
                if (data != null) {
                    // pay_status 1 refetches remaining days, leading to onSurplusLoaded and
                    // possibly closing; 2 schedules a re-query; any other value ends polling with
                    // a toast.
                    int payStatus = data.getPay_status();
                    orderQueried = true;
                    if (payStatus == 1) { // 已支付
                        // 刷新剩余天数
                        goodsPresenter.fetchVipSurplus();
                    } else if (payStatus == 2) { // 支付中
                        // The first re-query is sent at once and later ones one second after each
                        // reply, since loopCount is still 0 only before the first message is
                        // handled.
                        if (loopCount == 0) {
                            statusHandler.sendEmptyMessage(1);
                        } else {
                            statusHandler.sendEmptyMessageDelayed(1, 1 * 1000);
                        }
                    } else { // 未支付
                        orderStatusPresenter.dismissProgress();
                        ToastUtil.show("订单支付未完成！");
                    }
                }
            }

            @Override
            public void onStatusError(String errorMsg) {
                // Puts the error text on a second line only when there is one, then ends polling
                // without a retry.
                ToastUtil.show("获取订单支付状态失败" + (!TextUtils.isEmpty(errorMsg) ? "\n" + errorMsg : ""));
                if (orderStatusPresenter != null) {
                    orderStatusPresenter.dismissProgress();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading stays until the goods or remaining-days callback dismisses it; both are fetched
        // on every start, so returning to the screen refreshes it.
        showLoading("数据加载中...", false);

        // Reset here so only a status reply received after this start can trigger the auto-close
        // in onSurplusLoaded.
        orderQueried = false;
        goodsPresenter.fetchVipSurplus();
        goodsPresenter.fetchVipGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is paired: it starts on resume and ends on pause.
        UmengAnalytics.onPageStart("membership_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("membership_page");
    }

    @Override
    public void onClick(View view) {
        // The title icon always finishes and adds RESULT_OK only with isNeedClose; the renew row
        // reopens the pay dialog for the current selection. Both ignore clicks that
        // isRapidClickA(500) reports as rapid.
        switch (view.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    if (isNeedClose) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case com.layout.mine.R.id.ll_renew:
                if (!CommonUtils.isRapidClickA(500)
                        && payDialog != null) {
                    payDialog.showDialog();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return com.layout.mine.R.layout.activity_member_center;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides a visible web overlay and consumes the key. Otherwise, with
        // isNeedClose, it finishes with RESULT_OK; without it, the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.isShown()) {
                webView.setVisibility(View.GONE);
                return true;
            } else {
                if (isNeedClose) {
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped and its thread quit before super.onDestroy, so no queued query runs
        // after the screen is gone.
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages(null);
        }
        if (statusThread != null) {
            statusThread.quit();
        }
        super.onDestroy();
        // The remaining helpers are released after super; payDialog is set to null so the later
        // null checks skip it.
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
        if (goodsPresenter != null) {
            goodsPresenter.cancelVipGoodsRequest();
        }

        if (payHelper != null) {
            payHelper.release();
        }
        if (orderStatusPresenter != null) {
            orderStatusPresenter.dismissProgress();
        }

        pendingCode = "";
        giftUrl = "";
        releaseWebView();
    }

    /**
     * Removes child views before destroy; the null check covers a destroy that comes before
     * initViews ran.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
