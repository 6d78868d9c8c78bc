/*
 * Runs the withdrawal form. The user types a card number and an amount, and the card's bank name
 * is looked up when the number field loses focus. Submitting binds the card and then requests the
 * withdrawal through WithdrawalManager. initViews creates the manager and views, initListeners
 * registers the text, focus and manager callbacks, and initData starts the description and balance
 * requests, so that order must hold. The fields cardNumber, channelId and minWithdrawMoney are
 * written by these callbacks and read by updateSubmitButton and onClick. After a successful
 * request, setSubmitState(true) swaps the form for a completion panel, and leaving the screen then
 * returns result 111.
 */
package com.talvalio.mine.activity.jinbi;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.mine.presenter.WithdrawalManager;
import com.layout.mine.R;
import com.melvolor.models.CardOfBankModel;
import com.melvolor.models.UserCanWithdrawalsModel;
import com.melvolor.models.WithdrawalsDescModel;

/**
 * 用于提现申请的页面
 */

public class TiXianAddActivity extends BaseNActivity implements View.OnClickListener {
    /**
     * Set to the activity itself in initParams; it is the Context passed for opening web pages and
     * for the progress dialog.
     */
    private Context context;
    private ThreeButtonDialog explanationDialog;
    /**
     * True only after onWithdrawalSuccess; onKeyDown reads it to decide whether back returns
     * result 111.
     */
    private boolean isSubmitted;
    private WithdrawalManager presenter;
    /**
     * Stays 0 until onBalanceLoaded sets it, so until then updateSubmitButton only requires a
     * positive amount.
     */
    private int minWithdrawMoney;//最小提现额度

    /**
     * Both URLs stay null until onDescLoaded fills them, and the matching link spans ignore taps
     * while they are empty.
     */
    private String helpUrl;//咨询与帮助url链接
    private String protocolUrl;//提现服务协议url链接

    private LinearLayout rootLayout;
    private LinearLayout titleRootLayout;
    private View statusBar;
    private RelativeLayout titleBar;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;
    /**
     * Form panel; setSubmitState hides it and shows llTixianOk once a withdrawal succeeds.
     */
    private LinearLayout tixianInfoLayout;
    /**
     * Only one of addCardInfoLayout and llHisCard is visible at a time, as chosen by
     * setAddCardVisible.
     */
    private LinearLayout addCardInfoLayout;
    private EditText cardHolderEdit;
    private ImageView remarkIcon;
    private EditText cardNumEdit;
    private TextView tvCardBank;
    private View vCardBank;
    private RelativeLayout llHisCard;
    private ImageView ivCardIcon;
    private TextView tvCardName;
    private TextView tvCardEndNum;
    private EditText etOutCoin;
    private TextView tvFee;
    private TextView tvToSure;
    private TextView tvTixianDesc;
    private RelativeLayout llTixianOk;
    private TextView tvTixianOkNum;
    private TextView tvArriveOk;
    private TextView tvConsultHelp;
    private ImageView ivClearCardNum;
    private TextView tvFreeOk;
    private TextView tvTixianWp;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ti_xian_add;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
    }

    @Override
    public void initViews() {
        // Must exist before initListeners registers callbacks on it and before initData sends
        // requests through it.
        presenter = new WithdrawalManager();

        rootLayout = (LinearLayout) findViewById(R.id.activity_ti_xian_add);
        // Title bar views come from the shared com.layout.book resources rather than this module's
        // R.
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBar = (View) findViewById(com.layout.book.R.id.v_statusbar);
        titleBar = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleView = (TextView) findViewById(com.layout.book.R.id.tv_title);
        tixianInfoLayout = (LinearLayout) findViewById(R.id.ll_tixian_info);
        addCardInfoLayout = (LinearLayout) findViewById(R.id.ll_add_card_info);
        cardHolderEdit = (EditText) findViewById(R.id.et_cardholder);
        remarkIcon = (ImageView) findViewById(R.id.iv_beizhu);
        cardNumEdit = (EditText) findViewById(R.id.et_cardnum);
        tvCardBank = (TextView) findViewById(R.id.tv_cardbank);
        vCardBank = (View) findViewById(R.id.v_cardbank);
        llHisCard = (RelativeLayout) findViewById(R.id.ll_his_card);
        ivCardIcon = (ImageView) findViewById(R.id.iv_card_icon);
        tvCardName = (TextView) findViewById(R.id.tv_card_name);
        tvCardEndNum = (TextView) findViewById(R.id.tv_card_endnum);
        etOutCoin = (EditText) findViewById(R.id.et_out_coin);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvToSure = (TextView) findViewById(R.id.tv_to_sure);
        tvTixianDesc = (TextView) findViewById(R.id.tv_tixian_desc);
        llTixianOk = (RelativeLayout) findViewById(R.id.ll_tixian_ok);
        tvTixianOkNum = (TextView) findViewById(R.id.tv_tixian_oknum);
        tvArriveOk = (TextView) findViewById(R.id.tv_arrive_ok);
        tvConsultHelp = (TextView) findViewById(R.id.tv_consulthelp);
        ivClearCardNum = (ImageView) findViewById(R.id.iv_cear_cardnum);
        tvFreeOk = (TextView) findViewById(R.id.tv_free_ok);
        tvTixianWp = (TextView) findViewById(R.id.tv_tixian_wp);

        // TYPE_NULL keeps the keyboard from editing the holder name, which is filled from the
        // stored user name below.
        cardHolderEdit.setInputType(InputType.TYPE_NULL);
        //因为默认的时候没有输入任何的内容
        ivClearCardNum.setVisibility(View.INVISIBLE);

        // Back icon on the left, title "提现", and a "完成" text on the right that setSubmitState
        // keeps invisible until submission.
        UserRoleHelper.setTitleBar(
                leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n,
                titleView, "提现",
                rightText, "完成", rightIcon, 0,
                statusBar, ScreenSize.statusBarHeight);

        // Starts in the form state, which also shows the back icon and hides the "完成" text.
        setSubmitState(false);

        //首先设置用户的真实姓名
        cardHolderEdit.setText(UserPrefs.getInstance().getName());
        //进来默认是添加银行卡
        setAddCardVisible(true);

        //初始化咨询与帮助和提现服务协议的链接
        initAgreementSpans();
        // With no card number and no amount yet, this disables the submit button from the start.
        updateSubmitButton();
    }

    private void initAgreementSpans() {
        //咨询与帮助
        SpannableString spannableString = new SpannableString("咨询与帮助");
        // Opens the help page in the in-app web view, titled "咨询与帮助".
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Taps flagged by isRapidClickA(500) are ignored, and nothing opens until
                // onDescLoaded has supplied helpUrl.
                if (!CommonUtils.isRapidClickA(500) && !TextUtils.isEmpty(helpUrl)) {
                    //跳转至咨询与帮助的页面
                    IntentLauncher.openShowWeb(context, "tixian", 0, "咨询与帮助", helpUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Default link styling is applied first, and then the underline and the fixed blue
                // colour override it.
                super.updateDrawState(ds);
                //设置下划线和颜色
                ds.setUnderlineText(true);
                ds.setColor(0xff4a90e2);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to its ClickableSpan, and the transparent
        // highlight keeps the tapped text from being shaded.
        tvConsultHelp.setMovementMethod(LinkMovementMethod.getInstance());
        tvConsultHelp.setHighlightColor(Color.TRANSPARENT);
        tvConsultHelp.setText(spannableString);


        //提现服务协议
        String startStr = getString(com.layout.book.R.string.tixian_wp_start);
        String wpStr = getString(com.layout.book.R.string.tixian_wp);
        SpannableString spannableString2 = new SpannableString(wpStr);
        // Same rapid-tap and empty-URL checks as the help link, but for protocolUrl; unlike that
        // link it is drawn without an underline.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!CommonUtils.isRapidClickA(500) && !TextUtils.isEmpty(protocolUrl)) {
                    //跳转至提现协议的页面
                    IntentLauncher.openShowWeb(context, "tixian", 0, "提现协议", protocolUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置下划线和颜色
                ds.setUnderlineText(false);
                ds.setColor(0xff4a90e2);
            }
        };

        spannableString2.setSpan(clickableSpan2, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //自定义设置的字符串
        tvTixianWp.setMovementMethod(LinkMovementMethod.getInstance());
        tvTixianWp.setHighlightColor(Color.TRANSPARENT);
        // Only the appended wpStr part carries the span, so the leading startStr text is not
        // clickable.
        tvTixianWp.setText(startStr);
        //协议内容
        tvTixianWp.append(spannableString2);

    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        //点击打开持有人的说明
        remarkIcon.setOnClickListener(this);
        ivClearCardNum.setOnClickListener(this);
        tvToSure.setOnClickListener(this);
        tvConsultHelp.setOnClickListener(this);

        //进行提现金额的监听
        etOutCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //设置提交按钮的状态
                updateSubmitButton();

            }
        });
        //银行卡号的监听：每四位插入一个空格
        cardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null text leaves the field untouched.
                if (s == null) {
                    return;
                }
                //第一步 是否需要空格处理
                boolean bNeedSpace = start + count < s.length();
                // bNeedSpace is true when the edit did not reach the end of the text, as with a
                // middle insert or delete. bInputLately is true when the length is a multiple of
                // 5; for example, typing the fifth digit into "1234" gives length 5. Any other
                // edit, such as typing the second digit, is left as typed.
                boolean bInputLately = s.length() > 0 && s.length() % 5 == 0;
                if (!(bNeedSpace || bInputLately)) {
                    return;
                }
                //第二步 去掉已有的空格
                String str = s.toString().replace(" ", "");
                StringBuilder stringBuilder = new StringBuilder();
                //第三步 每四位插入一个空格
                for (int index = 0; index < str.length(); index += 4) {
                    if (index > 0) {
                        stringBuilder.append(" ");
                    }
                    if (index + 4 <= str.length()) {
                        stringBuilder.append(str.substring(index, index + 4));
                    } else {
                        stringBuilder.append(str.substring(index, str.length()));
                    }
                }
                //第四步 更新输入框
                cardNumEdit.setText(stringBuilder);
                //第五步 设置光标位置
                if (!bNeedSpace || count > 1) {
                    //如果字符串大于1了之后，可以直接将输入焦点放到末尾
                    cardNumEdit.setSelection(stringBuilder.length());
                } else {
                    if (bNeedSpace) {
                        if (count == 0) {
                            // 分隔符处理
                            int cursorPos = start - before + 1;
                            if (cursorPos % 5 == 0) {
                                cardNumEdit.setSelection(start - before > 0 ? start - before : 0);
                            } else {
                                cardNumEdit.setSelection(cursorPos > stringBuilder.length() ? stringBuilder.length() : cursorPos);
                            }

                        } else {
                            // 输入字符处理
                            if ((start - before + count) % 5 == 0) {
                                int cursorPos = start - before + count + 1;
                                cardNumEdit.setSelection(cursorPos >= stringBuilder.length() ? stringBuilder.length() : cursorPos);
                            } else {
                                cardNumEdit.setSelection(start - before + count);
                            }
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                //只要是有数据，这里的 图标需要显示出来，否则依旧隐藏
                if (s.length() > 0) {
                    ivClearCardNum.setVisibility(View.VISIBLE);
                } else {
                    ivClearCardNum.setVisibility(View.INVISIBLE);
                }
                // cardNumber always holds the number without spaces. A changed number clears
                // channelId, so the next submit binds the card again instead of reusing an earlier
                // binding.
                String number = s.toString().replace(" ", "");
                if (!number.equals(cardNumber)) {
                    channelId = 0;
                }
                cardNumber = number;
                //底部的数据需要更新一下
                updateSubmitButton();

            }
        });
        //为cardNumEdit是设置焦点的监听
        cardNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The bank name is looked up for the space-free number when the field loses
                // focus.
                if (!hasFocus) {
                    //获取到输入的卡号，尝试获取到银行卡的名称
                    cardNumber = cardNumEdit.getText().toString().replace(" ", "");
                    if (presenter != null) {
                        presenter.checkBankCard(cardNumber);
                    }
                }
            }
        });

        // Lookup results only change the tvCardBank label; they have no effect on whether submit
        // is enabled.
        presenter.setBankCardCallback(new WithdrawalManager.BankCardCallback() {
            @Override
            public void onCardCheckError(String errorMsg) {
                // Empty error messages are not shown.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onBankOfCardLoaded(CardOfBankModel.DataBean data) {
                // Null data leaves the previous label in place, and an empty name is shown as
                // "未知".
                if (data != null) {
                    //获取银行卡的名称
                    String bankName = data.getName();
                    if (TextUtils.isEmpty(bankName)) {
                        /**
                         * 错误的输入了银行卡号，或者获取服务器没有返回到正确的结果
                         */
                        bankName = "未知";
                    }
                    //将最新的银行名称进行更新
                    tvCardBank.setText(bankName);
                }
            }

            @Override
            public void onBankOfCardError() {
                // A failed lookup also shows "未知".
                tvCardBank.setText("未知");
            }
        });

        //进行申请的结果处理
        //该过程主要是：1. 绑定卡，2，进行提现请求
        presenter.setWithdrawalCallback(new WithdrawalManager.WithdrawalCallback() {
            @Override
            public void onCardBound(int channelId) {
                //获得了绑定卡的后台接口之后，需要进行申请的操作，这里的id为绑定卡返回的channelId
                TiXianAddActivity.this.channelId = channelId;
                // The amount is read when binding returns, so an edit made while binding was
                // pending is the amount that gets sent.
                amount = etOutCoin.getText().toString();
                presenter.requestWithdrawal(String.valueOf(channelId), amount);
            }

            @Override
            public void onWithdrawalError(String msg) {
                // Each failure path dismisses the progress shown in onClick, and the submit button
                // stays enabled for a retry.
                presenter.dismissProgress();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                } else {
                    ToastUtil.show("提交申请失败，请稍后重试！");
                }
            }

            @Override
            public void onWithdrawalSuccess() {
                presenter.dismissProgress();
                //提现申请成功之后的操作事宜
                ToastUtil.show("提交申请成功！");
                // The amount is shown exactly as typed in the completion text.
                String outCoin = etOutCoin.getText().toString();
                //获取到提现的额度，这里需要进行动态的设置。
                tvTixianOkNum.setText("您已申请提现" + outCoin + "元");
                //展示零钱提现申请完成后的界面提示
                setSubmitState(true);
            }

            @Override
            public void onBindCardError(String msg) {
                presenter.dismissProgress();
                //错误的提示
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }

            //额度加载完成之后，同时设置手续费的提示
            @Override
            public void onBalanceLoaded(UserCanWithdrawalsModel.DataBean dataBean) {
                // A null dataBean or onBalanceError only resets the hint and leaves
                // minWithdrawMoney unchanged.
                if (dataBean != null) {
                    //可提现的余额
                    int totalCanWithDrawals = dataBean.getCash();
                    // The hint combines the stored coin balance with the server's withdrawable
                    // cash.
                    etOutCoin.setHint("金币余额" + UserPrefs.getInstance().getCoin() + " 可提现金额" + totalCanWithDrawals + "元");
                    //获取到每一次需要收取的手续费
                    int onceFee = dataBean.getPoundage();
                    tvFee.setText("提现手续费" + onceFee + "元");
                    //给出提现申请成功后的提示信息
                    tvFreeOk.setText("本次服务将收取手续费" + onceFee + "元");
                    // updateSubmitButton is not called here, so the new minimum takes effect at
                    // the next text change in either field.
                    minWithdrawMoney = dataBean.getMin_withdrawals_money();
                } else {
                    etOutCoin.setHint("请输入提现金额");
                }
            }

            @Override
            public void onBalanceError() {
                etOutCoin.setHint("请输入提现金额");
            }

            @Override
            public void onDescLoaded(WithdrawalsDescModel.DataBean dataBean) {
                if (dataBean != null) {
                    //第一条描述
                    String firstDesc = dataBean.getOne();
                    //第二条文字性描述数据为：
                    String secondDesc = dataBean.getTwo();
                    // When firstDesc is empty, only secondDesc is shown, without a leading
                    // newline.
                    String tixianDesc = "";
                    if (!TextUtils.isEmpty(firstDesc)) {
                        tixianDesc += firstDesc + "\n";
                    }
                    tixianDesc += secondDesc;
                    //显示提现的流程描述
                    tvTixianDesc.setText(tixianDesc);
                    //显示到账的说明
                    int days = dataBean.getThree();
                    // The same day count fills both the submit button label and the completion
                    // message.
                    tvToSure.setText(days + "个工作日到账，确认提现");
                    //提现申请成功后的提示
                    tvArriveOk.setText("将于" + days + "个工作日内到账，请注意查收");
                    //咨询与帮助的url地址
                    helpUrl = dataBean.getUrl();
                    //提现协议url的页面
                    protocolUrl = dataBean.getWp_url();
                }
            }

            @Override
            public void onDescError() {

            }
        });
    }

    @Override
    public void initData() {
        // Both requests start together, and their callbacks fill separate labels, so they may
        // finish in either order.
        presenter.fetchWithdrawalsDesc();
        presenter.fetchWithdrawableBalance();
    }

    //提交之后的状态
    public void setSubmitState(boolean isSubmitted) {
        // onKeyDown reads this value.
        this.isSubmitted = isSubmitted;
        if (isSubmitted) {
            //对内部两个布局的展示进行一次设置
            tixianInfoLayout.setVisibility(View.GONE);
            llTixianOk.setVisibility(View.VISIBLE);

            // After submission the back icon is hidden, so the "完成" text or the back key are the
            // ways out, and both return 111.
            leftIcon.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.VISIBLE);
            titleView.setText("提现完成");
        } else {
            tixianInfoLayout.setVisibility(View.VISIBLE);
            llTixianOk.setVisibility(View.GONE);

            leftIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
            titleView.setText("提现");
        }
    }

    /**
     * 用于设置的是否展示银行卡设置的界面
     *
     * @param isVisible
     */
    public void setAddCardVisible(boolean isVisible) {
        // initViews passes true; false shows the llHisCard row in place of the entry fields.
        if (isVisible) {
            addCardInfoLayout.setVisibility(View.VISIBLE);
            llHisCard.setVisibility(View.GONE);

        } else {
            addCardInfoLayout.setVisibility(View.GONE);
            llHisCard.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_beizhu:
                showCardholderDialog();
                break;
            // Clearing the text hides the clear icon and empties cardNumber through
            // afterTextChanged.
            case R.id.iv_cear_cardnum:
                //清除输入的银行卡号
                if (cardNumEdit != null) {
                    // Clearing the text hides the clear icon and empties cardNumber through
                    // afterTextChanged.
                    cardNumEdit.setText("");
                }
                break;
            case com.layout.book.R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)) {
                    // Result 0 is not passed to setResult, so the caller receives the activity's
                    // default result.
                    finishWithResult(0);
                }
                break;
            case com.layout.book.R.id.tv_right:
                if (!CommonUtils.isRapidClickA(500)) {
                    finishWithResult(111);
                }
                break;
            case R.id.tv_to_sure:
                //提交最终的申请
                //这里需要的就是1. 先绑定一张卡，请求的内容：持卡人和银行卡号
                //2.返回成功的接口之中，拿到对应的id，然后直接调用提现的申请接口。
                if (!CommonUtils.isRapidClickA(500) && presenter != null) {
                    // The progress is shown before either path runs and is dismissed by
                    // onWithdrawalError, onWithdrawalSuccess or onBindCardError.
                    presenter.showProgress(context, "提交申请中，请稍候...");
                    // channelId > 0 means the current card number was bound earlier on this
                    // screen; that id is reused and cardNumber is not sent again.
                    if (channelId > 0) {
                        //已经绑定过卡，直接调用提交的接口
                        String outCoin = etOutCoin.getText().toString();
                        presenter.requestWithdrawal(String.valueOf(channelId), outCoin);
                    } else {
                        //从头开始调用接口流程，直接添加该卡之中
                        presenter.bindCard(cardNumber);
                    }
                }

                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press after a successful submission returns 111, just like the "完成" text
            // does.
            if (isSubmitted) {
                //如果已经提交了操作，返回提交的结果
                finishWithResult(111);
                return true;
            } else {
                //未提交或者提交失败了，依旧按照常规实现，
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将可以按的按钮进行相关处理
     */
    private void updateSubmitButton() {
        String outCoin = etOutCoin.getText().toString();
        //提现提交申请按钮可以点完的条件如下：
        //  1.银行卡号的情况
        //  2.提现金额不小于最小提现金额且大于0
        boolean canSubmit = true;
        // Both fields must be non-empty. For example, with a minimum of 100 the amount "50"
        // disables the button and "100" enables it. An amount that parses to 0 or less disables it
        // even while the minimum is still 0.
        if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(outCoin)) {
            //有银行卡
            int inCoinAmount = CommonUtils.parseIntegerSafe(outCoin);
            if (inCoinAmount < minWithdrawMoney || inCoinAmount <= 0) {
                //没有超出最小提现的额度之后，是不可以的
                canSubmit = false;
            }
        } else {
            canSubmit = false;
        }
        tvToSure.setEnabled(canSubmit);
    }


    public void showCardholderDialog() {
        // A new dialog is created on each tap, and the field keeps the latest one so onDestroy can
        // dismiss it.
        explanationDialog = new ThreeButtonDialog(this);
        explanationDialog.setCancelable(true);
        explanationDialog.setTitle("持卡人说明");

        explanationDialog.setContent(getResources().getString(com.layout.book.R.string.cardholder_explanation));
        explanationDialog.setCancelText("知道了");
        explanationDialog.setSureText(null);
        explanationDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (explanationDialog != null) {
            explanationDialog.dismiss();
        }
    }

    /**
     * 退出，并返回结果
     *
     * @param resultCode
     */
    private void finishWithResult(int resultCode) {
        // Only positive codes are passed to setResult.
        if (resultCode > 0) {
            setResult(resultCode);
        }
        finish();
    }

    /**
     * Updated whenever the card field text changes, with spaces removed; null until then.
     */
    private String cardNumber;//银行卡号
    /**
     * Written in onCardBound with the amount sent for the withdrawal.
     */
    private String amount;//提现金金额
    /**
     * Set by onCardBound and reset to 0 in afterTextChanged whenever the digits change.
     */
    private int channelId;//绑定卡之后返回的id，大于0时直接提交提现申请

}
