/*
 * Runs a coin wallet screen that shows the user's coin balance and the coin packages on sale, lets
 * the user pick a package and a payment type, and drives a recharge through to a refreshed
 * balance. Each onStart reloads packages and balance through CoinPresenter, and the loading view
 * is hidden only after both report back. A purchase goes from CoinPresenter.recharge to an order
 * number, then to PaymentManager.pay, then to OrderStatusManager.queryPayStatus. A pending status
 * is queried again from a background HandlerThread, up to five queries in all. Once payment is
 * confirmed the balance is reloaded, and the screen closes with RESULT_OK if the intent asked for
 * that.
 */
package com.talvalio.mine.activity.jinbi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.NoScrollGridView;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.manager_common.PaymentManager;
import com.talvalio.mine.adapter.CoinGoodsAdapter;
import com.talvalio.mine.presenter.CoinPresenter;
import com.talvalio.mine.presenter.OrderStatusManager;
import com.talvalio.mine.presenter.WithdrawalManager;
import com.layout.mine.R;
import com.melvolor.models.LastUseCardModel;
import com.melvolor.models.LibCoinGoods;
import com.melvolor.models.LibOrderStatus;
import com.melvolor.models.LibRecharge;
import com.melvolor.models.LibUserCoin;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.List;

public class CoinPurseActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;
    /**
     * Set from the "isNeedClose" extra. When true, the back key and the back icon finish with
     * RESULT_OK, and a balance reload after a payment status answer also closes the screen.
     */
    private boolean needCloseOnBack;
    //页面内数据初始化完毕
    private boolean userCoinLoaded;
    /**
     * Both flags are cleared in onStart and set by their success or error callbacks;
     * checkDataReady dismisses loading only when both are true.
     */
    private boolean goodsLoaded;

    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;

    private TextView coinNumText;
    private NoScrollGridView chargeGridView;

    private RelativeLayout weixinLayout;
    private ImageView weixinTagIcon;
    private View paymentLine;
    private RelativeLayout zhifubaoLayout;
    private ImageView zhifubaoTagIcon;

    private TextView payButton;
    private LinearLayout withdrawalsLayout;

    private TextView chargeCpText;

    private PaymentManager payManager;
    //充值过程相关
    private CoinPresenter coinPresenter;
    /**
     * Id and price of the package picked in the grid. An id of 0 keeps the pay button disabled,
     * and onDestroy resets the id to 0.
     */
    private int selectedGoodsId;
    private float selectedPrice;
    private CoinGoodsAdapter goodsAdapter;
    //已选支付类型,默认为未选择
    private final int payNone = 1;
    private final int payWeixin = 2;
    private final int payZhifubaoTagIcon = 3;
    /**
     * Holds payNone, payWeixin or payZhifubaoTagIcon. It is changed only through selectPayType, so
     * the tag icons and the pay button follow it.
     */
    private int payType;

    //已成功通过支付请求获取过支付状态
    private boolean payStatusReceived;
    private OrderStatusManager orderStatusManager;
    /**
     * Order number from the last recharge answer, reused by every status query, including the
     * retries from handlerCallback.
     */
    private String orderNo;

    //提去
    private WithdrawalManager cardManager;
    private LastUseCardModel.DataBean lastUseCard;

    private String cpUrl;

    //Thread
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Counts status retries; onPaySuccess resets it to 0 before the first query.
     */
    private int loopCount;
    /**
     * Runs on handlerThread for message 1: it bumps loopCount and queries again while the count is
     * below 5, otherwise it closes the progress and shows a toast. Trace with the status always
     * pending: onPaySuccess queries at count 0, retries at counts 1 to 4 make five queries in all,
     * and the message that raises the count to 5 stops the loop.
     */
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                loopCount++;
                LogUtil.debug("tag", "loopCount:" + loopCount);
                if (loopCount < 5) {
                    //再次发起查询
                    orderStatusManager.queryPayStatus(orderNo);
                } else {
                    orderStatusManager.dismissProgress();
                    ToastUtil.showMessage("订单状态查询失败，请稍等一段时间后重新查看或联系客服！");
                }
            }
            return false;
        }
    };

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            needCloseOnBack = intent.getBooleanExtra("isNeedClose", false);
        }
    }

    /**
     * Called from initViews, so handler exists before onStatusLoaded can post to it; onDestroy
     * quits the thread.
     */
    public void onLoadStart() {
        handlerThread = new HandlerThread("VipOrderStatus");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), handlerCallback);
    }

    @Override
    public void finish() {
        // Drops queued retries so no status query is sent after the screen starts closing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finish();
    }

    @Override
    public void initViews() {
        coinPresenter = new CoinPresenter();
        payManager = new PaymentManager();
        payManager.init(this);
        orderStatusManager = new OrderStatusManager();
        cardManager = new WithdrawalManager();

        onLoadStart();

        rootLayout = (LinearLayout) findViewById(R.id.activity_coin_purse);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        coinNumText = (TextView) findViewById(R.id.tv_coin_num);
        chargeGridView = (NoScrollGridView) findViewById(R.id.gv_charge_list);

        weixinLayout = (RelativeLayout) findViewById(R.id.rl_pay_weixin);
        weixinTagIcon = (ImageView) findViewById(R.id.iv_pay_weixin_tag);
        paymentLine = findViewById(R.id.v_payment_line);
        zhifubaoLayout = (RelativeLayout) findViewById(R.id.rl_pay_zhifubao);
        zhifubaoTagIcon = (ImageView) findViewById(R.id.iv_pay_zhifubao_tag);

        payButton = (TextView) findViewById(R.id.tv_to_pay);
        withdrawalsLayout = (LinearLayout) findViewById(R.id.ll_withdrawals);

        chargeCpText = (TextView) findViewById(R.id.tv_charge_cp);

        // The weixin row and its divider line start hidden.
        weixinLayout.setVisibility(View.GONE);
        paymentLine.setVisibility(View.GONE);
        if (UserRoleHelper.isStudent()) {
            withdrawalsLayout.setVisibility(View.GONE);
        } else {
            withdrawalsLayout.setVisibility(View.GONE);
        }

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou,
                titleText, "我的金币",
                rightText, "明细", rightIcon, 0,
                statusBarView, ScreenSize.statusBarHeight);
        goodsAdapter = new CoinGoodsAdapter(this);
        chargeGridView.setAdapter(goodsAdapter);

        //默认未选择支付方式
        selectPayType(payNone);
        initChargeText();
    }

    /**
     * Builds the agreement line: the plain start text, followed by the second string made
     * clickable over its whole length. A tap opens cpUrl in a web page only after the goods answer
     * has set it; before that, taps do nothing. LinkMovementMethod delivers taps to the
     * ClickableSpan, and the transparent highlight removes the colour flash on tap.
     */
    private void initChargeText() {
        String startText = getString(com.layout.book.R.string.charge_cp_start);
        String cpText = getString(com.layout.book.R.string.charge_cp);
        SpannableString sp = new SpannableString(cpText);
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!CommonUtils.isRapidClickA(500) && !TextUtils.isEmpty(cpUrl)) {
                    IntentLauncher.openShowWeb(context, "coinpurse", 0,
                            "用户充值协议", cpUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(0xff4a90e2);
            }
        }, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        chargeCpText.setMovementMethod(LinkMovementMethod.getInstance());
        chargeCpText.setHighlightColor(Color.TRANSPARENT);
        chargeCpText.setText(startText);
        chargeCpText.append(sp);
    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        zhifubaoLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        withdrawalsLayout.setOnClickListener(this);

        // Every outcome marks goodsLoaded. Null data or an empty list clears the grid, and cpUrl
        // is taken only from non-null data.
        coinPresenter.setGoodsCallback(new CoinPresenter.GoodsCallback() {
            @Override
            public void onGoodsData(LibCoinGoods.DataBean data) {
                goodsLoaded = true;
                if (data != null) {
                    List<LibCoinGoods.DataBean.CDataBean> cData = data.getC_data();
                    if (cData != null && cData.size() > 0) {
                        goodsAdapter.setGoods(cData);
                    } else {
                        goodsAdapter.setGoods(null);
                    }
                    cpUrl = data.getCp_url();
                } else {
                    goodsAdapter.setGoods(null);
                }
                checkDataReady();
            }

            @Override
            public void onGoodsError(String errorMsg) {
                ToastUtil.showMessage(errorMsg);
                goodsLoaded = true;
                goodsAdapter.setGoods(null);
                checkDataReady();
            }
        });
        coinPresenter.setUserCoinCallback(new CoinPresenter.UserCoinCallback() {
            @Override
            public void onUserCoinData(LibUserCoin.DataBean userCoin) {
                // Both the success and error paths close the status progress, because a confirmed
                // payment ends with this balance reload.
                if (orderStatusManager != null) {
                    orderStatusManager.dismissProgress();
                }
                userCoinLoaded = true;
                if (userCoin != null) {
                    int balance = userCoin.getCount();
                    // A negative count is shown and stored as 0; the value goes to the label and
                    // to both preference stores.
                    if(balance < 0){
                        balance = 0;
                    }
                    coinNumText.setText(String.valueOf(balance));
                    UserPrefs.getInstance().setCoin(balance);
                    LiveUserPrefs.setUserCoin(balance);
                } else {
                    coinNumText.setText("0");
                }
                checkDataReady();
                // After a status answer, if the caller asked for the screen to close, this reload
                // finishes it with RESULT_OK on the UI thread.
                if (payStatusReceived && needCloseOnBack) {
                    CoinPurseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CoinPurseActivity.this.setResult(Activity.RESULT_OK);
                            CoinPurseActivity.this.finish();
                        }
                    });
                }
            }

            @Override
            public void onUserCoinError(String errorMsg) {
                if (orderStatusManager != null) {
                    orderStatusManager.dismissProgress();
                }
                userCoinLoaded = true;
                ToastUtil.showMessage(errorMsg);
                coinNumText.setText("0");
                checkDataReady();
            }
        });
        coinPresenter.setRechargeCallback(new CoinPresenter.RechargeCallback() {
            @Override
            public void onRechargeData(LibRecharge.DataBean data) {
                if (data != null) {
                    // payType 2 (payWeixin) is passed as type 1 and any other choice as 0. A null
                    // answer only hides the pay progress.
                    int type = payType == 2 ? 1 : 0;
                    // Yuan to cents, rounded to the nearest cent; e.g. 6.0 gives 600.
                    int price_in_cents = Math.round(selectedPrice * 100);
                    orderNo = data.getOrder_no();
                    payManager.pay(orderNo, price_in_cents, type);
                } else {
                    payManager.hideProgress();
                }
            }

            @Override
            public void onRechargeError(String errorMsg) {
                payManager.hideProgress();
                ToastUtil.showMessage(errorMsg);
            }
        });
        goodsAdapter.setOnGoodsSelectListener(new CoinGoodsAdapter.GoodsSelectListener() {
            @Override
            public void onGoodsSelected(LibCoinGoods.DataBean.CDataBean goods) {
                // Picking a package records its id and price; the price is used later when the
                // recharge answer arrives.
                selectedGoodsId = goods.getId();
                selectedPrice = goods.getPrice();
                //已选中的商品决定了按钮的状态
                updateConfirmButton();
            }
        });
        payManager.setPayCallback(new PaymentManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                // A reported success is checked against the server: the retry count restarts at 0
                // and the order status is queried.
                payManager.hideProgress();
                orderStatusManager.showProgress(context, "数据刷新中...", false);
                loopCount = 0;
                orderStatusManager.queryPayStatus(orderNo);
            }

            // Failure, cancel and finish only hide the pay progress; no status query is made.
            @Override
            public void onPayFailure(String errorMsg) {
                payManager.hideProgress();
            }

            @Override
            public void onPayCancel() {
                payManager.hideProgress();
            }

            @Override
            public void onPayFinished() {
                payManager.hideProgress();
            }
        });
        orderStatusManager.setPayStatusCallback(new OrderStatusManager.PayStatusCallback() {
            @Override
            public void onStatusLoaded(LibOrderStatus.DataBean data) {
                if (data != null) {
                    // Status 1 reloads the balance, and that reload closes the progress. Status 2
                    // posts a retry to handler, at once when loopCount is 0 and after 1000 ms
                    // after that. Any other value closes the progress with a toast.
                    int status = data.getPay_status();
                    payStatusReceived = true;

                    if (status == 1) {
                        //支付成功，表明充值成功，查询用户最新金币数量
                        coinPresenter.loadUserCoin();
                    } else if (status == 2) {
                        //支付中，需要通过handler去循环查询订单状态
                        if (loopCount == 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } else {
                        orderStatusManager.dismissProgress();
                        ToastUtil.showMessage("订单支付未完成！");
                    }
                }
            }

            @Override
            public void onStatusError(String errorMsg) {
                // The server message, when present, is added on a new line.
                ToastUtil.showMessage("获取订单支付状态失败" + (!TextUtils.isEmpty(errorMsg) ? "\n" + errorMsg : ""));
                if (orderStatusManager != null) {
                    orderStatusManager.dismissProgress();
                }
            }
        });
        cardManager.setLastUseCardCallback(new WithdrawalManager.LastUseCardCallback() {
            @Override
            public void onLastUseCardLoaded(LastUseCardModel.DataBean card) {
                // Decides which withdrawal screen opens: with a card, the withdraw screen gets it;
                // without one, the add-card screen opens. An error clears it.
                lastUseCard = card;
            }

            @Override
            public void onLastUseCardError(String errorMsg) {
                lastUseCard = null;
            }
        });
    }

    /**
     * 确认按钮本是否可用
     */
    private void updateConfirmButton() {
        //选择了商品及支付方式才可用
        if (payType != payNone && selectedGoodsId > 0) {
            // Enabled only when a payment type other than payNone and a package id above 0 are
            // both set.
            payButton.setEnabled(true);
        } else {
            payButton.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so coming back from another screen reloads
        // packages and balance. The flags are reset before the loads so checkDataReady waits for
        // both new answers. The last used card is fetched only for non-student users.
        showLoading("数据加载中...");
        goodsLoaded = false;
        userCoinLoaded = false;
        payStatusReceived = false;
        coinPresenter.loadCoinGoods();
        coinPresenter.loadUserCoin();
        if (!UserRoleHelper.isStudent()) {
            cardManager.fetchLastUseCard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing for mycoin_page starts here and ends in onPause.
        UmengAnalytics.onPageStart("mycoin_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("mycoin_page");
    }

    /**
     * Logs both flags, then on the UI thread dismisses loading once both are true; whichever
     * callback arrives first leaves loading shown.
     */
    private void checkDataReady() {
        LogUtil.debug("tag", "用户金币及金币商品数据获取：" + goodsLoaded + "  " + userCoinLoaded);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (goodsLoaded && userCoinLoaded) {
                    dismissLoading();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With needCloseOnBack, the back key sets RESULT_OK, closes the screen, and returns true
        // so the default key handling doesn't run.
        if (keyCode == KeyEvent.KEYCODE_BACK && needCloseOnBack) {
            this.setResult(Activity.RESULT_OK);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    // The back icon matches the back key: it sets RESULT_OK only when
                    // needCloseOnBack, and otherwise just finishes.
                    if (needCloseOnBack) {
                        this.setResult(Activity.RESULT_OK);
                        this.finish();
                    } else {
                        this.finish();
                    }
                }

                break;
            case R.id.ll_withdrawals:
                if (!CommonUtils.isRapidClickA(500)) {
                    // A user type equal to the given string gets only the in-development dialog.
                    // Other users go to withdrawal, with the last used card when one was loaded.
                    if (CommonUtils.isSameString("校区负责人", UserPrefs.getInstance().getUserType())) {
                        showUnderDevelopmentDialog();
                    } else {
                        if (lastUseCard != null) {
                            IntentLauncher.openTiXian(context, "coinPurse", 0, lastUseCard);
                        } else {
                            IntentLauncher.openTiXianAdd(context, "coinPurse", 0);
                        }
                    }
                }
                break;
            case R.id.rl_pay_weixin:
                selectPayType(payWeixin);
                break;
            case R.id.rl_pay_zhifubao:
                selectPayType(payZhifubaoTagIcon);
                break;
            case com.layout.book.R.id.tv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openTransactionRecord(this, "coinpurse", 0);
                }
                break;
            case R.id.tv_to_pay:
                if (!CommonUtils.isRapidClickA(500)) {
                    // The pay button is enabled only after a package and a payment type are
                    // picked. The progress shown here stays up until the recharge or payment
                    // callbacks hide it.
                    payManager.showProgress();
                    coinPresenter.recharge(String.valueOf(selectedGoodsId));
                }
                break;
        }
    }

    /**
     * 弹出开发中提示
     */
    private void showUnderDevelopmentDialog() {
        ThreeButtonDialog dialog = new ThreeButtonDialog(this);
        dialog.setTitle("提示");
        dialog.setContent("正在紧张开发中,请持续关注！");
        dialog.setCancelText("我知道了");
        dialog.showDialog();
    }

    /**
     * Marks the tag icon for weixin or zhifubao, or neither for payNone, then recomputes the pay
     * button. A value outside the three constants still changes payType but leaves the icons as
     * they were.
     */
    private void selectPayType(int type) {
        payType = type;
        switch (type) {
            case payNone:
                weixinTagIcon.setSelected(false);
                zhifubaoTagIcon.setSelected(false);
                break;
            case payWeixin:
                weixinTagIcon.setSelected(true);
                zhifubaoTagIcon.setSelected(false);
                break;
            case payZhifubaoTagIcon:
                weixinTagIcon.setSelected(false);
                zhifubaoTagIcon.setSelected(true);
                break;
        }
        //选中状态变化，修改按钮状态
        updateConfirmButton();
    }

    @Override
    protected void onDestroy() {
        // Cancels queued retries before quitting the thread so no status query runs afterwards. It
        // then resets the selection, calls the presenter's three report methods, releases the
        // payment manager and closes any status progress.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }

        //退出activity时重置支付类型
        selectPayType(payNone);
        //退出后，清空被选中的商品id
        selectedGoodsId = 0;
        if (coinPresenter != null) {
            coinPresenter.reportGetCoinGoods();
            coinPresenter.reportGetUserCoin();
            coinPresenter.reportCoinRecharge();
        }
        if (payManager != null) {
            payManager.release();
        }
        if (orderStatusManager != null) {
            orderStatusManager.dismissProgress();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coin_purse;
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Nothing is loaded here; the loads run in onStart so they repeat each time the screen is
     * shown.
     */
    @Override
    public void initData() {}

}
