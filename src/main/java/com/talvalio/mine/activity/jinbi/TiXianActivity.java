/*
 * Runs the coin withdrawal screen: the user picks a bank card, enters an amount and submits it
 * through WithdrawalManager. initParams reads the last-used card from the intent, and initViews
 * binds the views, creates the manager and fills the card row. initListeners registers click
 * handlers, text watchers and manager callbacks, so it relies on the manager already existing from
 * initViews. initData starts the description and balance requests, whose callbacks fill in hints,
 * fees, the minimum amount and the two link URLs. The confirm button's enabled state comes only
 * from updateConfirmState, which combines cardId, the typed amount and minWithdraw and is rerun
 * whenever any of them changes.
 */
package com.talvalio.mine.activity.jinbi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.melvolor.models.BindCardListModel;
import com.melvolor.models.CardOfBankModel;
import com.melvolor.models.LastUseCardModel;
import com.melvolor.models.UserCanWithdrawalsModel;
import com.melvolor.models.WithdrawalsDescModel;

/**
 * 提现
 */
public class TiXianActivity extends BaseNActivity implements View.OnClickListener {
    private RelativeLayout successLayout; //提现成功布局
    private RelativeLayout historyCardLayout; //银行卡显示布局
    private LinearLayout addCardLayout; //添加卡布局
    private LinearLayout tixianInfoLayout; //提现信息布局
    private LinearLayout activityRoot; //根布局
    private LinearLayout titleRoot; //头布局
    private View statusBarView; //状态栏
    private RelativeLayout layoutTitle; //标题栏
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText; //标题

    private EditText cardHolderInput; //持卡人
    private ImageView remarkIcon; //备注图标
    private EditText cardNumInput; //银行卡号
    private TextView bankNameText; //银行卡开户行
    private ImageView cardIcon; //银行卡图标
    private TextView cardNameText; //银行卡名称
    private TextView cardEndNumText; //银行卡后四位
    private EditText coinInput; //输入金币数量
    private TextView feeText; //手续费
    private TextView confirmButton; //确认提现
    private TextView descText; //提现描述
    private TextView successAmountText; //提现成功金额
    private TextView arriveText; //提现时间
    private TextView consultText; //咨询与帮助
    private ImageView clearCardNumIcon; //清除
    private TextView freeFeeText; //手续费
    private TextView wpText; //协议
    //持卡人说明对话框
    private ThreeButtonDialog cardholderDialog;

    private Context context;
    private String agreementUrl; //协议地址
    private String consultUrl; //咨询与帮助地址
    private WithdrawalManager withdrawPresenter;

    /**
     * Card passed in under the "tiXianData" extra; it stays null when the extra is absent, in
     * which case cardId remains 0 and withdrawal stays disabled until a card is picked from the
     * list.
     */
    private LastUseCardModel.DataBean cardData;
    /**
     * Only written in onCardBound, just before that callback requests the withdrawal.
     */
    private String amount;

    /**
     * Card number with the grouping spaces removed, captured when the number field loses focus and
     * sent for bank lookup.
     */
    private String cardNum;
    private View bankDivider;
    /**
     * Id of the card the withdrawal goes to, set from cardData or from the card list result; while
     * it is 0 or negative, updateConfirmState keeps the button disabled.
     */
    private int cardId;
    /**
     * Minimum withdrawal from the balance response; it is 0 until that arrives, so before then any
     * positive amount passes the minimum check.
     */
    private int minWithdraw;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ti_xian;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        if (null != intent) {
            // The cast needs the extra to hold a LastUseCardModel.DataBean; a missing extra yields
            // null, which fillCardInfo tolerates.
            cardData = (LastUseCardModel.DataBean) intent.getSerializableExtra("tiXianData");
        }
    }

    @Override
    public void initViews() {
        // Created here because initListeners registers its callbacks on this instance and initData
        // starts its requests.
        withdrawPresenter = new WithdrawalManager();

        activityRoot = (LinearLayout) findViewById(R.id.activity_ti_xian);
        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = (View) findViewById(com.layout.book.R.id.v_statusbar);
        layoutTitle = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        tixianInfoLayout = (LinearLayout) findViewById(R.id.ll_tixian_info);
        addCardLayout = (LinearLayout) findViewById(R.id.ll_add_card_info);
        cardHolderInput = (EditText) findViewById(R.id.et_cardholder);
        remarkIcon = (ImageView) findViewById(R.id.iv_beizhu);
        cardNumInput = (EditText) findViewById(R.id.et_cardnum);
        bankNameText = (TextView) findViewById(R.id.tv_cardbank);
        bankDivider = (View) findViewById(R.id.v_cardbank);
        historyCardLayout = (RelativeLayout) findViewById(R.id.ll_his_card);
        cardIcon = (ImageView) findViewById(R.id.iv_card_icon);
        cardNameText = (TextView) findViewById(R.id.tv_card_name);
        cardEndNumText = (TextView) findViewById(R.id.tv_card_endnum);
        coinInput = (EditText) findViewById(R.id.et_out_coin);
        feeText = (TextView) findViewById(R.id.tv_fee);
        confirmButton = (TextView) findViewById(R.id.tv_to_sure);
        descText = (TextView) findViewById(R.id.tv_tixian_desc);
        successLayout = (RelativeLayout) findViewById(R.id.ll_tixian_ok);
        successAmountText = (TextView) findViewById(R.id.tv_tixian_oknum);
        arriveText = (TextView) findViewById(R.id.tv_arrive_ok);
        consultText = (TextView) findViewById(R.id.tv_consulthelp);
        clearCardNumIcon = (ImageView) findViewById(R.id.iv_cear_cardnum);
        freeFeeText = (TextView) findViewById(R.id.tv_free_ok);
        wpText = (TextView) findViewById(R.id.tv_tixian_wp);

        // 持卡人EditText的点击功能
        cardHolderInput.setInputType(InputType.TYPE_NULL); //置为只读，不弹出软键盘
        //清除按钮是否显示
        clearCardNumIcon.setVisibility(View.INVISIBLE);
        //头布局样式
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.iv_back_n, titleText, "提现",
                rightText, "完成", rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
        //是否已申请
        setApplied(false);
        //持卡人名称
        String name = UserPrefs.getInstance().getName();
        // The holder name comes from stored user preferences and cannot be edited, since the
        // field's input type was set to none above.
        cardHolderInput.setText(name);
        //是否显示添加卡布局
        setCardAddMode(false);
        //填充银行卡信息
        fillCardInfo();

        // Sets up the two clickable link texts; their targets stay empty until the description
        // response arrives.
        initLinkTexts();
        //改变提交按钮颜色
        updateConfirmState();

    }

    private void initLinkTexts() {
        //点击事件文字设置
        SpannableString spannableString = new SpannableString("咨询与帮助");
        // The span covers the whole "咨询与帮助" text, so tapping anywhere on it opens the help page.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 防重复点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // consultUrl is only set in onDescLoaded, so taps before that response, or after a
                // failed one, do nothing.
                if (TextUtils.isEmpty(consultUrl)) return;
                //跳转Web页面
                IntentLauncher.openShowWeb(context, "tixian", 0, "咨询与帮助", consultUrl);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(0xFF4A90E2);
            }
        };
        //设置文本内容，设置ClickableSpan为SPAN_EXCLUSIVE_EXCLUSIVE模式
        int spanLen = spannableString.length();
        spannableString.setSpan(clickableSpan, 0, spanLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置效果
        consultText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from showing a coloured pressed
        // background.
        consultText.setHighlightColor(Color.TRANSPARENT);
        consultText.setText(spannableString);

        //提现协议
        String startString = getString(com.layout.book.R.string.tixian_wp_start);
        String linkString = getString(com.layout.book.R.string.tixian_wp);
        SpannableString wpSpan = new SpannableString(linkString);

        ClickableSpan tixianLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 防重复点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Like the help link, this does nothing until onDescLoaded has supplied
                // agreementUrl.
                if (TextUtils.isEmpty(agreementUrl)) return;
                //跳转Web页面
                IntentLauncher.openShowWeb(context, "tixian", 0, "提现协议", agreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Unlike the help link, the agreement link is drawn without an underline.
                ds.setUnderlineText(false);
                ds.setColor(0xFF4A90E2);
            }
        };
        wpSpan.setSpan(tixianLink, 0, wpSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置效果
        wpText.setMovementMethod(LinkMovementMethod.getInstance());
        wpText.setHighlightColor(Color.TRANSPARENT);
        wpText.setText(startString);
        // Appending keeps the span, so only the agreement name is clickable, not the leading text.
        wpText.append(wpSpan);

    }

    /**
     * 填充银行卡信息
     */
    private void fillCardInfo(){
        // Null when the screen was opened without a card; the card row then keeps its layout
        // defaults.
        if(null != cardData){
            String bank = cardData.getBank();
            cardNameText.setText(bank);
            String cardEndFour = cardData.getCard_four_end();
            cardEndNumText.setText(cardEndFour);

            // This id is what submission sends and what updateConfirmState checks.
            cardId = cardData.getCard_id();
        }
    }

    @Override
    public void initListeners() {
        // Every registered view is routed to the single onClick switch below.
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        remarkIcon.setOnClickListener(this);
        clearCardNumIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        consultText.setOnClickListener(this);
        historyCardLayout.setOnClickListener(this);

        //提现金额输入监听
        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //改变提交按钮状态
                updateConfirmState();
            }
        });

        //银行卡号输入监听
        cardNumInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //银行卡号每四位加空格分隔
                if (s == null) {
                    return;
                }

                // 是否在中间位置（非末尾）输入
                boolean isInMiddle = ((start + count) < s.length()) ? true : false;
                // 输入后的长度恰好是5的倍数，就是刚输入了分割空格，一并清除空格后重新加入空格
                boolean isFillGap = (!isInMiddle && (s.length() > 0) && (s.length() % 5 == 0)) ? true : false;
                // Example of a fill-gap case: typing the fifth digit at the end gives "12345"
                // (length 5), which is rebuilt as "1234 5". Deleting the last digit of "1234 5"
                // leaves "1234 " (length 5), which is rebuilt as "1234", so the trailing space
                // disappears.
                if (isInMiddle || isFillGap) {
                    // 去除空格
                    String charWithoutSpace = s.toString().replace(" ", "");
                    StringBuilder sb = new StringBuilder();
                    int currentIndex = 0;
                    // Takes four characters per pass and only a shorter remainder on the last
                    // pass; a space is written before every group except the first.
                    while (currentIndex < charWithoutSpace.length()) {
                        // 每四位加入一个间隙字符
                        if (currentIndex > 0) {
                            sb.append(" ");
                        }
                        if ((currentIndex + 4) <= charWithoutSpace.length()) {
                            sb.append(charWithoutSpace.substring(currentIndex, currentIndex + 4));
                        } else {
                            sb.append(charWithoutSpace.substring(currentIndex, charWithoutSpace.length()));
                        }
                        currentIndex = currentIndex + 4;
                    }
                    // setText re-enters this watcher with start 0 and count equal to the new
                    // length. That makes isInMiddle false, and the formatted length is never a
                    // multiple of 5, so the nested call changes nothing and the recursion stops.
                    cardNumInput.setText(sb);

                    // 在中间位置输入且一次最多输入一个字符时，处理光标位置；否则光标移到末尾
                    if (isInMiddle && (count <= 1)) {
                        // 一些光标位置的处理
                        if (isInMiddle) {
                            // For a deletion, start - before + 1 is the intended position. If it
                            // lands on a multiple of 5 (a space slot), the cursor steps back
                            // before the space. Example: deleting the "5" of "1234 5678" (start 5,
                            // before 1) gives a target of 5, so the cursor goes to 4, just after
                            // "1234".
                            if (count == 0) {
                                int targetIndex = start - before + 1;
                                if (targetIndex % 5 == 0) {
                                    cardNumInput.setSelection((start - before) <= 0 ? 0 : (start - before));
                                } else {
                                    cardNumInput.setSelection(targetIndex > sb.length() ? sb.length() : targetIndex);
                                }
                            } else {// 添加字符
                                // For an insertion ending on a space slot, the cursor skips past
                                // the space. Example: typing "9" at index 4 of "1234 5678" gives
                                // "1234 9567 8"; (4 + 1) % 5 == 0, so the cursor goes to 6, right
                                // after the "9".
                                if (((start - before + count) % 5) == 0) {
                                    int targetIndex = (start + count - before) + 1;
                                    cardNumInput.setSelection(targetIndex >= sb.length() ? sb.length() : targetIndex);
                                } else {
                                    // Otherwise the cursor goes just after the inserted character.
                                    // Example: typing "9" at index 2 of "1234 5678" gives "1293
                                    // 4567 8" with the cursor at 3.
                                    cardNumInput.setSelection(start + count - before);
                                }
                            }
                        }
                    } else {
                        cardNumInput.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //改变清除按钮和提交申请按钮
                if (s.length() > 0) {
                    // The clear icon shows whenever the field has any text, including spaces left
                    // after regrouping.
                    clearCardNumIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCardNumIcon.setVisibility(View.INVISIBLE);
                }
                updateConfirmState();
            }
        });
        //银行卡号焦点监听
        cardNumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    // Spaces are stripped so the lookup receives only the digits.
                    cardNum = cardNumInput.getText().toString().replace(" ", "");
                    if (null != withdrawPresenter) {
                        withdrawPresenter.checkBankCard(cardNum);
                    }
                }
            }
        });

        //银行卡回调监听，获取银行信息
        withdrawPresenter.setBankCardCallback(new WithdrawalManager.BankCardCallback() {
            @Override
            public void onCardCheckError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }

            @Override
            public void onBankOfCardLoaded(CardOfBankModel.DataBean data) {
                if (null != data) {
                    String name = data.getName();
                    // A lookup that succeeds with an empty name shows the same "未知" text as a
                    // failed lookup.
                    if(TextUtils.isEmpty(name)){
                        name = "未知";
                    }
                    bankNameText.setText(name);
                }
            }

            @Override
            public void onBankOfCardError() {
                bankNameText.setText("未知");
            }
        });
        //提现信息描述回调
        withdrawPresenter.setWithdrawalCallback(new WithdrawalManager.WithdrawalCallback() {
            @Override
            public void onCardBound(int cardIds) {
                //请求申请提现
                amount = coinInput.getText().toString();
                withdrawPresenter.requestWithdrawal(String.valueOf(cardIds), amount);
            }

            @Override
            public void onBindCardError(String message) {
                // Each failure and success path dismisses the progress dialog that onClick shows
                // before submitting.
                withdrawPresenter.dismissProgress();
                ToastUtil.show("提交申请失败，请稍后重试！");
            }

            @Override
            public void onWithdrawalSuccess() {
                withdrawPresenter.dismissProgress();
                ToastUtil.show("提交申请成功！");
                //显示申请成功
                String coin = coinInput.getText().toString();
                successAmountText.setText("您已申请提现"+coin+"元");
                // Switches to the success view, where the back arrow is hidden and the "完成" text
                // is the way to leave the screen.
                setApplied(true);
            }

            @Override
            public void onWithdrawalError(String message) {
                withdrawPresenter.dismissProgress();
                if(!TextUtils.isEmpty(message)){
                    ToastUtil.show(message);
                }
            }

            @Override
            public void onBalanceLoaded(UserCanWithdrawalsModel.DataBean bean) {
                if(null != bean) {
                    //允许提现金额
                    int cash = bean.getCash();
                    //显示金币（用户余额和可提现）
                    coinInput.setHint("金币余额" + UserPrefs.getInstance().getCoin() +
                            " 可提现金额" + cash + "元");
                    //显示手续费
                    int poundage = bean.getPoundage();
                    feeText.setText("提现手续费" + poundage + "元");
                    freeFeeText.setText("本次服务将收取手续费" + poundage + "元");

                    //最小提现金额
                    minWithdraw = bean.getMin_withdrawals_money();
                    updateConfirmState();
                }else{
                    // Without balance data, the hint falls back to a plain prompt; the fee texts
                    // and the minimum stay unchanged.
                    coinInput.setHint("请输入提现金额");
                }
            }

            @Override
            public void onBalanceError() {
                coinInput.setHint("请输入提现金额");
            }

            @Override
            public void onDescLoaded(WithdrawalsDescModel.DataBean model) {
                if(null != model){
                    //显示提现描述
                    String one = model.getOne();
                    String two = model.getTwo();
                    // The newline is only added after a non-empty first part, so an empty first
                    // part does not leave a blank first line.
                    if(!TextUtils.isEmpty(one)){
                        one += "\n";
                    }
                    descText.setText(one+two);

                    //到账时间
                    int three = model.getThree();
                    confirmButton.setText(three+"个工作日到账，确认提现");
                    arriveText.setText("将于"+three+"个工作日内到账，请注意查收");

                    //咨询与帮助地址
                    consultUrl = model.getUrl();
                    //提现协议地址
                    agreementUrl = model.getWp_url();
                }
            }

            // On failure, the links stay inactive and the button keeps its layout text.
            @Override
            public void onDescError() {

            }
        });
    }

    @Override
    public void initData() {
        //请求提现描述
        withdrawPresenter.fetchWithdrawalsDesc();
        //请求用户当前可提现余额
        withdrawPresenter.fetchWithdrawableBalance();
    }

    /**
     * 设置是否是已申请界面
     */
    public void setApplied(boolean isApplied) {
        // true shows the success panel and title; false restores the form with the back arrow.
        if (isApplied) {
            tixianInfoLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.INVISIBLE);
            rightText.setVisibility(View.VISIBLE);
            titleText.setText("提现完成");
        } else {
            tixianInfoLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            leftIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.INVISIBLE);
            titleText.setText("提现");

        }
    }

    /**
     * 是否是银行卡添加模式
     */
    public void setCardAddMode(boolean isAdd){
        // Toggles between the add-card form and the saved-card row; the shown code only calls it
        // with false.
        if(isAdd){
            addCardLayout.setVisibility(View.VISIBLE);
            historyCardLayout.setVisibility(View.GONE);
        }else{
            addCardLayout.setVisibility(View.GONE);
            historyCardLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 视图点击事件
     */
    @Override
    public void onClick(View view) {
        // The title-bar ids come from a different resource class than the screen's own ids.
        switch (view.getId()) {
            case com.layout.book.R.id.iv_left:
            case com.layout.book.R.id.tv_right:
                // 防重复点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Both the back arrow and "完成" close the screen.
                finish();
                break;
            case R.id.iv_beizhu://显示持卡人说明
                showCardholderDialog();
                break;
            case R.id.ll_his_card:
                // 防重复点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Request code 123 is matched in onActivityResult; the current cardId is passed to
                // the card list.
                IntentLauncher.openBankCardList(context, "tixian", 123, cardId);
                break;
            case R.id.iv_cear_cardnum:
                if (cardNumInput != null) {
                    // Clearing fires the number watcher, which hides the clear icon and
                    // re-evaluates the button.
                    cardNumInput.setText("");
                }
                break;
            case R.id.tv_to_sure:
                // 防重复点击
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                if(null != withdrawPresenter) {
                    // The progress dialog is dismissed by the success or error callbacks of the
                    // withdrawal request.
                    withdrawPresenter.showProgress(context, "提交申请中，请稍候...");
                    String coin = coinInput.getText().toString();
                    // Sends the cardId field and the raw amount text; this runs only while
                    // updateConfirmState has left the button enabled.
                    withdrawPresenter.requestWithdrawal(String.valueOf(cardId), coin);
                }
                break;
        }
    }

    /**
     * 根据银行卡和提现金额更新确认按钮状态
     */
    private void updateConfirmState() {
        String coin = coinInput.getText().toString();
        // No card (id 0 or less) or an empty amount always disables the button, whatever the
        // minimum is.
        if(cardId <= 0 || TextUtils.isEmpty(coin)){
            confirmButton.setEnabled(false);
            return;
        }
        //判断最小提现金额
        int coinNum = CommonUtils.parseIntegerSafe(coin);
        // Both bounds must pass. Example: with minWithdraw 10, "5" disables the button and "10"
        // enables it. With minWithdraw still 0, "0" is rejected by the coinNum <= 0 check.
        if(coinNum < minWithdraw || coinNum <= 0){
            confirmButton.setEnabled(false);
        }else{
            confirmButton.setEnabled(true);
        }
    }

    /**
     * 显示持卡人说明对话框
     */
    public void showCardholderDialog() {
        // A new dialog is built on every tap; the field keeps the latest one so that onDestroy can
        // dismiss it.
        cardholderDialog = new ThreeButtonDialog(this);
        cardholderDialog.setCancelable(true);
        cardholderDialog.setTitle("持卡人说明");
        cardholderDialog.setContent(getResources().getString(com.layout.book.R.string.cardholder_explanation));
        cardholderDialog.setCancelText("知道了");
        cardholderDialog.setSureText(null);
        cardholderDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a still-open dialog from outliving the activity's window.
        if(cardholderDialog != null) {
            cardholderDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when opening the card list. Result 321 carries the chosen
        // card in "backData", and result 110 closes this screen as well.
        if(requestCode == 123){
            if(resultCode == 321) {//银行卡列表返回
                if(null != data){
                    BindCardListModel.DataBean backData = (BindCardListModel.DataBean) data.getSerializableExtra("backData");
                    if(null != backData){
                        String bank = backData.getBank();
                        cardNameText.setText(bank);
                        // The card-list model names its field getCard_end_four, unlike
                        // getCard_four_end on the model read in fillCardInfo.
                        String cardEndFour = backData.getCard_end_four();
                        cardEndNumText.setText(cardEndFour);

                        // Replaces the card used for the next withdrawal. The confirm button state
                        // is recomputed here.
                        cardId = backData.getId();
                        updateConfirmState();
                    }
                }
            }else if(resultCode == 110){
                finish();
            }
        }
    }
}
