/*
 * Gives three ways to start a live session: start now, create a prediction, or open "my live".
 * "Start now" fetches the user's existing foretell. If one exists, a card with its name, time and
 * cover slides in, offering to start that one (startLive, then the practise page) or to create a
 * new one; with no foretell or on error, the screen goes straight to creating a prediction and
 * closes. predictionShown is shared by the click handler and the back key so the card can be
 * dismissed without leaving. liveId and publishUrl are filled only when a foretell is bound, and
 * startLive's success reads them.
 */
package com.talletia.zgtclive.wdm_live_start.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.sdk.bridge.LiveSdkHelper;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.StartLiveMyForetell;
import com.talletia.zgtclive.wdm_live_start.presenter.LiveStartPresenter;

/**
 * @Description 直播开启选择框
 */

public class OpenLiveTransitionActivity extends BaseNActivity implements View.OnClickListener {

    private Context context;

    private LinearLayout selectLayout;
    private LinearLayout liveLayout;
    private LinearLayout predictionLayout;
    private LinearLayout myLiveLayout;
    private ImageView closeSelectIcon;
    private LinearLayout havePredictionLayout;
    private RelativeLayout cardRoot;
    private ImageView cardImage;
    private TextView liveNameText;
    private TextView liveTimeText;
    private TextView startNewText;
    private TextView startThisText;

    /**
     * Caller tag read from the intent extra "form"; it decides whether "my live" returns a result
     * or opens the page directly.
     */
    private String from;

    private int screenWidth;
    /**
     * 6 dp converted to pixels, used to round the top corners of the cover image.
     */
    private int cornerRadius;

    private LiveStartPresenter presenter;
    private ProgressHelper loadingDialog;

    private boolean predictionShown;
    private int liveId;
    private String publishUrl;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        this.context = this;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        cornerRadius = DensityUtil.dp2px(context, 6);

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("form");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_live_transition;
    }

    @Override
    public void initViews() {
        presenter = new LiveStartPresenter();
        loadingDialog = new ProgressHelper(context);

        selectLayout = findViewById(R.id.ll_start_select);
        liveLayout = findViewById(R.id.ll_start_live);
        predictionLayout = findViewById(R.id.ll_start_prediction);
        myLiveLayout = findViewById(R.id.ll_my_live);
        closeSelectIcon = findViewById(R.id.iv_close_select);
        havePredictionLayout = findViewById(R.id.ll_start_have_prediction);
        cardRoot = findViewById(R.id.rl_c);
        cardImage = findViewById(R.id.iv_card);
        liveNameText = findViewById(R.id.tv_live_name);
        liveTimeText = findViewById(R.id.tv_live_time);
        startNewText = findViewById(R.id.tv_start_new);
        startThisText = findViewById(R.id.tv_start_this);

        // Starts with only the selection panel visible; the foretell card is GONE until a foretell
        // is found.
        selectLayout.setVisibility(View.VISIBLE);
        havePredictionLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        liveLayout.setOnClickListener(this);
        predictionLayout.setOnClickListener(this);
        myLiveLayout.setOnClickListener(this);
        closeSelectIcon.setOnClickListener(this);
        havePredictionLayout.setOnClickListener(this);
        startNewText.setOnClickListener(this);
        startThisText.setOnClickListener(this);

        presenter.setForetellCallback(new LiveStartPresenter.ForetellCallback() {
            @Override
            public void onSuccess(StartLiveMyForetell.DataBean bean) {
                dismissLoading();
                if (bean != null) {
                    // Slides the card in from the right edge (x = screenWidth) to 0 over 250 ms,
                    // then fills it.
                    CommonUtils.animateTranslationShow(havePredictionLayout,250,screenWidth,0);
                    predictionShown = true;
                    bindForetell(bean);
                } else {
                    // With no foretell there is no card to show, so the screen opens prediction
                    // creation and removes itself.
                    LiveNavigator.openCreatePrediction(context, 0,false);
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                LiveNavigator.openCreatePrediction(context, 0,false);
                finish();
            }
        });

        presenter.setStartCallback(new LiveStartPresenter.LiveStopCallback() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                // Uses the liveId and publishUrl set by bindForetell, which only the "start this"
                // button on a bound card can lead to.
                LiveNavigator.openPractisePage(context,liveId,1,publishUrl,false);
                finish();
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 绑定我的预告
     */
    private void bindForetell(StartLiveMyForetell.DataBean bean) {
        // A missing name is shown as blank text.
        String name = bean.getName();
        if (TextUtils.isEmpty(name)) {name="";}
        liveNameText.setText(name);

        // Whitespace is stripped from the scheduled time before display.
        String liveTime = CommonUtils.removeWhitespace(bean.getPre_time());
        liveTimeText.setText(liveTime);

        String cover_url = bean.getCover_url();
        ImageLoader.loadCornerImage(context, cardImage,  cover_url, cornerRadius
                , RdCTransformation.CornerType.TOP, cardImage.getWidth(), R.drawable.zhanwei_juxing);

        // Saves the id and joined publish URL plus parameters so a later "start this" tap can
        // start and open this foretell.
        liveId = bean.getId();
        publishUrl = bean.getPublish_url() + bean.getPublish_para();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as reported by isRapidClickA(500), are ignored so a request or
        // navigation is not fired twice.
        if (!CommonUtils.isRapidClickA(500)) {
            int viewId = v.getId();
            if (viewId == R.id.ll_start_live) {
                if (presenter != null) {
                    showLoading("数据加载中...");
                    presenter.loadMyForetell();
                }
            } else if (viewId == R.id.ll_start_prediction) {
                LiveNavigator.openCreatePrediction(context,0,true);
                finish();
            } else if (viewId == R.id.ll_my_live) {
                // When opened from "MineLive", returns result 321 and lets the caller handle it
                // instead of opening "my live" a second time.
                if (CommonUtils.isSameString(from,"MineLive")) {
                    finishWithResult(321);
                } else {
                    LiveSdkHelper.openMyLive(context);
                    finish();
                }
            } else if (viewId == R.id.iv_close_select) {
                // Code 0 sets no result, so the caller gets the default result.
                finishWithResult(0);
            } else if (viewId == R.id.ll_start_have_prediction) {
                // Tapping the card background slides it back out to the right over 150 ms and
                // returns to the selection.
                CommonUtils.animateTranslationHide(havePredictionLayout,150,0,screenWidth);
                predictionShown = false;
            } else if (viewId == R.id.tv_start_new) {
                LiveNavigator.openCreatePrediction(context,0, false);
                CommonUtils.animateTranslationHide(havePredictionLayout,150,0,screenWidth);
                predictionShown = false;
                finish();
            } else if (viewId == R.id.tv_start_this) {
                if (presenter != null) {
                    // The loading dialog is dismissed by the start callback on both success and
                    // error.
                    loadingDialog.show("直播开启中...");
                    presenter.startLive(String.valueOf(liveId));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the card is shown, back only slides it out over 300 ms and consumes the key;
        // otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && predictionShown) {
            CommonUtils.animateTranslationHide(havePredictionLayout,300,0,screenWidth);
            predictionShown = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only positive codes call setResult. Pending start and foretell requests are cancelled, and
     * the presenter is set to null, so later clicks skip their presenter branches before the
     * screen closes.
     */
    private void finishWithResult(int code) {
        if (code > 0) {
            setResult(code);
        }
        if (presenter != null) {
            presenter.cancelStartLiveRequests();
            presenter.cancelForetellRequests();
        }
        presenter = null;
        finish();
    }
}
