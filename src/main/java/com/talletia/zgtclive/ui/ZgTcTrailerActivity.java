/*
 * Shows the preview page for an upcoming live session and lets the user book or cancel a reminder
 * for it. initData reads the live id and a share flag from the Intent. initView puts a
 * JPLiveTrailerLayout inside a LinearLayout. Each onStart requests the preview data and hands it
 * to that layout. Remind clicks go to login when the user is logged out, and otherwise to
 * handleRemindToggle, which cancels or sets the appointment through LiveDataManager and updates
 * the layout from the parsed reply. Three boolean flags keep at most one load, one cancel and one
 * booking in flight at a time.
 */
package com.talletia.zgtclive.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.live.sdk.bridge.LiveSdkHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvolor.base.BaseNetModel;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.models.WDMLiveAppointmentModel;
import com.talletia.zgtclive.request.LiveApi;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.views.JPLiveTrailerLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 预告界面.
 */

public class ZgTcTrailerActivity extends ZgTcBaseActivity {

    private JPLiveTrailerLayout trailerLayout;
    /**
     * Set in initData and used by initView to build the dialog and the views, so initData must run
     * first.
     */
    private Activity activity;
    private ProgressHelper loadingDialog;
    private LinearLayout container;
    /**
     * True while the preview request is outstanding. It is cleared on both success and error, so a
     * later onStart can request again.
     */
    private boolean requesting;
    /**
     * Each of these two flags guards its own request in handleRemindToggle and is cleared in both
     * the response callback and the error callback.
     */
    private boolean remindSubmitting;
    private boolean cancelSubmitting;
    /**
     * Comes from the Intent and is 0 when the extra is absent. Every request sends it as decimal
     * text, for example 0 becomes "0".
     */
    private int liveId;
    /**
     * Passed unchanged to setDataToView with each loaded result.
     */
    private boolean createShare;


    /**
     * Shared parser for the raw string replies of the cancel and booking calls.
     */
    private Gson gson = new Gson();

    @Override
    public void initView() {
        loadingDialog = new ProgressHelper(activity);
        container = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(container, params);
        trailerLayout = new JPLiveTrailerLayout(activity);
        container.addView(trailerLayout);
    }

    @Override
    public void initListener() {
        trailerLayout.setOnBtnClickListener(new JPLiveTrailerLayout.OnBtnClickListener() {
            @Override
            public void onBackClick() {
                // Taps that CommonUtils.isRapidClickA(500) flags do nothing. Only the other taps
                // finish the activity.
                if (!CommonUtils.isRapidClickA(500)) {
                    finish();
                }
            }

            @Override
            public void onRemindClick(boolean isRemind) {
                LogUtil.log("tag", "traileractivity remind:" + isRemind);
                // A logged-out user is sent to login and no toggle is attempted. The user has to
                // tap again afterwards, since the click is not kept.
                if (!LiveDataManager.getInstance().isLoggedIn()) {
                    LiveSdkHelper.login(activity);
                } else {
                    handleRemindToggle(isRemind);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Sets the window flags in initData, before initView installs the content view. It uses
        // only getWindow, so it does not need activity yet.
        setStatusBarTransparent();
        activity = this;

        Intent intent = getIntent();
        // A null Intent leaves liveId at 0 and createShare false.
        if (intent != null) {
            liveId = intent.getIntExtra("zg_tc_preparation_live_id", 0);
            createShare = intent.getBooleanExtra("zg_tc_live_createShare", false);
        }
    }

    /**
     * 设置沉浸式状态栏（透明）
     */
    private void setStatusBarTransparent() {
        // Below KITKAT nothing changes. API 19 and 20 get a translucent status bar. From LOLLIPOP
        // on, content is laid out under a fully transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //21表示5.0
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                //19表示4.4
                //透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so returning from another activity reloads
        // the preview.
        loadTrailerData();
    }

    /**
     * 加载直播预告数据
     */
    private void loadTrailerData() {
        // A call made while a request is pending is dropped, not queued.
        if(!requesting) {
            loadingDialog.show("数据加载中...");
            requesting = true;
            Map<String, String> params = new HashMap<>();
            params.put("token", LiveUserPrefs.getTokenZgtc());
            params.put("live_id", liveId + "");
            LogUtil.log("tag", "获取直播预告数据");
            LiveApi.getAppointment("trailer", params,
                    new Response.Listener<WDMLiveAppointmentModel>() {
                        @Override
                        public void onResponse(WDMLiveAppointmentModel response) {
                            loadingDialog.dismiss();
                            requesting = false;
                            LogUtil.log("tag", "获取直播预告数据成功:" + response.getRet());
                            // Only ret 0 updates the view. Any other ret closes the dialog and
                            // leaves the layout as it was.
                            if (response.getRet() == 0) {
                                LogUtil.log("tag", "获取直播预告数据成功");
                                WDMLiveAppointmentModel.DataBean data = response.getData();
                                trailerLayout.setDataToView(data, createShare);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error only clears the flag and the dialog. The layout keeps
                            // whatever it showed before.
                            loadingDialog.dismiss();
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * 处理报名按钮点击
     * @param isRemind
     */
    private void handleRemindToggle(boolean isRemind) {
        LogUtil.log("tag", "处理报名按钮点击 isRemind:" + isRemind);
        // isRemind is the state before the click. True means a reminder exists and is cancelled,
        // and false means one is booked.
        if (isRemind) {//取消提醒
            // A click while the same request is still pending is ignored.
            if (!cancelSubmitting) {
                cancelSubmitting = true;
                LiveDataManager.getInstance().cancelAppointment("", liveId + "", new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        cancelSubmitting = false;
                        // The raw listener delivers an Object, which is cast to the reply text and
                        // then parsed with gson. A null reply changes nothing but the flag.
                        final String result = (String)response;
                        if (result != null) {
                            BaseNetModel zgtcBaseModel = gson.fromJson(result, BaseNetModel.class);
                            LogUtil.log("tag", "取消预约 结果zgtcBaseModel:" + zgtcBaseModel.toString());
                            if (zgtcBaseModel.getRet() == 0) {//取消提醒成功
                                // The first argument follows the state after the call. A cancel
                                // that succeeds passes false, and a cancel that fails or hits a
                                // network error passes true.
                                trailerLayout.setRemindStatus(false, true, true);
                            } else {//取消提醒失败
                                trailerLayout.setRemindStatus(true, false, false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelSubmitting = false;
                        trailerLayout.setRemindStatus(true, false, false);
                    }
                });
            }
        } else {//预约报名
            if (!remindSubmitting) {
                remindSubmitting = true;
                LiveDataManager.getInstance().setAppointment("", liveId+"", new Response.Listener() {
                    @Override
                    public void onResponse(final Object response) {
                        remindSubmitting = false;
                        final String result = (String)response;
                        if (result != null) {
                            BaseNetModel zgtcBaseModel = null;
                            // Unlike the cancel path, a parse error is caught here and leaves the
                            // model null, which then takes the same failure branch.
                            try {
                                zgtcBaseModel = gson.fromJson(result, BaseNetModel.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                            LogUtil.log("tag", "预约报名 结果zgtcBaseModel:" + zgtcBaseModel);
                            if (zgtcBaseModel == null) {
                                trailerLayout.setRemindStatus(false, false, false);
                            } else if (zgtcBaseModel.getRet() == 0) {//设置提醒成功
                                trailerLayout.setRemindStatus(true, true, true);
                                // Clears the first-remind preference after the first successful
                                // booking. Later successes leave it false.
                                if (LiveUserPrefs.getFirstRemind()) {
                                    LiveUserPrefs.setFirstRemind(false);
                                }
                                trailerLayout.showSignUpSuccess();
                            } else if (zgtcBaseModel.getRet() == 35) {
                                trailerLayout.showInsufficientBalance();
                            } else {//设置提醒失败
                                trailerLayout.setRemindStatus(false, false, false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.log("tag", "预约报名 结果出错:" + error.getMessage());
                        remindSubmitting = false;
                        // A network error resets the status with false in all three arguments, the
                        // same as a failed reply.
                        trailerLayout.setRemindStatus(false, false, false);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // trailerLayout is still null if initView never ran, so this check lets the activity be
        // destroyed early without calling through null.
        if (trailerLayout != null) {
            trailerLayout.dismissDialog();
        }
        super.onDestroy();
    }
}
