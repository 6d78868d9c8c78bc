/*
 * Shows a full-screen dialog describing one user, fetched from the server, with up to two action
 * buttons. Whether the buttons appear, and what they say, depends on the shared live state and on
 * the fetched flags. showDialog shows and sizes the window, then calls loadUserInfo. The response
 * flows through bindData into isAssist, assistSum, isBlack, liveUserId and userId, which
 * updateButtons reads to set labels and visibility. onCreate sets an initial button layout from
 * ZgTcLiveRootManager's liveState before data arrives, and button clicks dismiss and dispatch an
 * event carrying the button's label and the bound user's id.
 */
package com.talletia.zgtclive.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.JPLivePraStuModel;
import com.talletia.zgtclive.models.JPLivePreUserModel;
import com.talletia.zgtclive.request.LiveApi;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.HashMap;
import java.util.Map;

public class AddTutorDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Read only by onKeyDown; it defaults to false, so the back key does not close the dialog
     * until setCancelable(true) is called.
     */
    private boolean cancelable = false;

    private RelativeLayout rootLayout;
    private LinearLayout llUserName;
    private TextView tvUserName;
    private ImageView ivUserGender;
    private LinearLayout llSchoolId;
    private TextView tvSchoolIdTag;
    private TextView tvSchoolId;
    private LinearLayout llSchoolName;
    private TextView tvSchoolNameTag;
    private TextView tvSchoolName;
    private LinearLayout llGiftNum;
    private TextView tvGiftNumTag;
    private TextView tvGiftNum;
    private ImageView ivGiftNum;
    private LinearLayout llBtmBtn;
    private TextView tvBtmLeft;
    private TextView tvBtmRight;
    /**
     * Used only to take the initial userId; the displayed content comes from the server response
     * instead.
     */
    private JPLivePraStuModel.DataBean model;
    /**
     * Sent as user_id in loadUserInfo, replaced by the response's id in bindData, then compared
     * with the mic user and liveUserId in updateButtons.
     */
    private String userId;
    private Context context;
    private ImageView ivHead;
    private View vBtmBtn;
    private LinearLayout rlLoading;

    private int isAssist;//是否是助教   1：是  0：不是
    private int assistSum;//助教个数
    private int isBlack;//是否是 黑名单  1 是
    private String liveUserId;

    /**
     * Cached in onCreate; the layout listener compares screenWidth and screenHeight against fresh
     * values to detect a size change, and updateWindowSize and updateRootSize read these fields.
     */
    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;
    private int dialogHeight;
    private int statusBarHeight;
    /**
     * Last successfully bound response; onClick reads its user id, and while it is null, events
     * are sent with an empty bundle.
     */
    private JPLivePreUserModel.DataBean dataBean;

    /**
     * Takes userId from the model only when the model is non-null; otherwise userId stays null.
     */
    public AddTutorDialog2(Context context, JPLivePraStuModel.DataBean model) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.model = model;
        if (model != null) {
            userId = model.getUser_id();
        }
    }

    public AddTutorDialog2(Context context, String userId) {
        super(context, R.style.MyDialogbg);
        this.context = context;
        this.userId = userId;
    }

    /**
     * 去除状态栏
     */
    private void setFullScreen() {
        // Below KitKat nothing changes, so the status bar stays visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        Window window = getWindow();
        if (window != null) {
            // Called from onCreate before the content view is set; gives the window a panel type
            // and hides the status bar.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.dialog_live_add_tutor);
        // Cached here because show() runs onCreate first, so the updateWindowSize call in
        // showDialog already has the dialog dimensions.
        screenWidth = ScreenUtils2.getScreenWidth(context);
        screenHeight = ScreenUtils2.getScreenHeight(context);
        dialogWidth = ScreenUtils2.getDialogWidth(context);
        dialogHeight = ScreenUtils2.getDialogHeight(context);
        statusBarHeight = ScreenUtils2.getStatusBarHeight(context);
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        llUserName = (LinearLayout) findViewById(R.id.ll_user_name);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        ivUserGender = (ImageView) findViewById(R.id.iv_user_g);
        llSchoolId = (LinearLayout) findViewById(R.id.ll_school_id);
        tvSchoolIdTag = (TextView) findViewById(R.id.tv_school_id_tag);
        tvSchoolId = (TextView) findViewById(R.id.tv_school_id);
        llSchoolName = (LinearLayout) findViewById(R.id.ll_school_name);
        tvSchoolNameTag = (TextView) findViewById(R.id.tv_school_name_tag);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        llGiftNum = (LinearLayout) findViewById(R.id.ll_gift_num);
        tvGiftNumTag = (TextView) findViewById(R.id.tv_ll_gift_num_tag);
        tvGiftNum = (TextView) findViewById(R.id.tv_gift_num);
        ivGiftNum = (ImageView) findViewById(R.id.iv_gift_num);
        llBtmBtn = (LinearLayout) findViewById(R.id.ll_btm_btn);
        tvBtmLeft = (TextView) findViewById(R.id.tv_btm_left);
        tvBtmRight = (TextView) findViewById(R.id.tv_btm_right);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        vBtmBtn = findViewById(R.id.v_btm_btn);
        rlLoading = (LinearLayout) findViewById(R.id.rl_loading);
        // The spinner starts hidden; loadUserInfo shows it and both network callbacks hide it
        // again.
        rlLoading.setVisibility(View.GONE);
        // Initial layout before data arrives: liveState 1 shows both buttons, 2 shows only the
        // right one, and any other value hides the whole row. The divider stays INVISIBLE, still
        // taking space, until updateButtons runs.
        if (ZgTcLiveRootManager.getInstance().liveState == 1) {
            llBtmBtn.setVisibility(View.VISIBLE);
            vBtmBtn.setVisibility(View.INVISIBLE);
            tvBtmLeft.setVisibility(View.VISIBLE);
            tvBtmRight.setVisibility(View.VISIBLE);
        } else if (ZgTcLiveRootManager.getInstance().liveState == 2) {
            llBtmBtn.setVisibility(View.VISIBLE);
            vBtmBtn.setVisibility(View.INVISIBLE);
            tvBtmLeft.setVisibility(View.GONE);
            tvBtmRight.setVisibility(View.VISIBLE);
        } else {
            llBtmBtn.setVisibility(View.GONE);
            vBtmBtn.setVisibility(View.INVISIBLE);
        }
        // A background tap dismisses (see onClick); the two buttons have their own listeners, so
        // taps on them are consumed there.
        rootLayout.setOnClickListener(this);
        tvBtmLeft.setOnClickListener(this);
        tvBtmRight.setOnClickListener(this);

        // re-apply window and root sizes when the screen size changes
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int screenWidth_new = ScreenUtils2.getScreenWidth(context);
                int screenHeight_new = ScreenUtils2.getScreenHeight(context);
                int dialogWidth_new = ScreenUtils2.getDialogWidth(context);
                int dialogHeigght_new = ScreenUtils2.getDialogHeight(context);
                // Only a change in screen width or height triggers resizing; relayouts at the same
                // screen size do nothing.
                if (screenWidth != screenWidth_new || screenHeight != screenHeight_new) {
                    screenWidth = screenWidth_new;
                    screenHeight = screenHeight_new;
                    dialogWidth = dialogWidth_new;
                    dialogHeight = dialogHeigght_new;
                    // Posted rather than applied directly, so the new layout params are set after
                    // the current layout pass instead of from inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateWindowSize();
                            updateRootSize();
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes the root fill the cached screen size, while updateWindowSize gives the window the
     * dialog size; the two are re-run together after a size change.
     */
    private void updateRootSize() {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Dialog's default back handling, so back
        // closes the dialog only when cancelable is true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismissDialog();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dismissDialog() {
        dismiss();
    }

    public void showDialog() {
        // show() runs onCreate on first display, which binds the views and caches the dialog size;
        // updateWindowSize must follow it to override the window's size. Exceptions are printed,
        // and loadUserInfo runs afterward either way.
        try {
            show();
            updateWindowSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadUserInfo();
    }

    private void updateWindowSize() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        Window window = getWindow();
        if (window != null) {
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Needs rlLoading, which onCreate binds, so call it only after the dialog has been shown.
     */
    public void loadUserInfo() {
        rlLoading.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // The request carries the token from LiveUserPrefs, the room's player id as live_user_id,
        // the viewed user's id, and the live id turned into a string by concatenation.
        params.put("token", LiveUserPrefs.getTokenZgtc());
        params.put("live_user_id", ZgTcLiveRootManager.getInstance().getRoomData().getPlayer_id());
        params.put("user_id", userId);
        params.put("live_id", "" + LiveDataManager.getInstance().getLiveId());
        LiveApi.getPreUserInfo(params, new Response.Listener<JPLivePreUserModel>() {
            @Override
            public void onResponse(JPLivePreUserModel response) {
                handleUserInfo(response);
            }

            public void handleUserInfo(JPLivePreUserModel response) {
                rlLoading.setVisibility(View.GONE);
                // Code 0 is the only success; any other code toasts the server's message, and a
                // null response toasts a fixed failure text. After a failure the buttons keep the
                // layout set in onCreate.
                if (response != null) {
                    if (response.getCode() == 0) {
                        JPLivePreUserModel.DataBean dataBean = response.getData();
                        bindData(dataBean);
                    } else {
                        ToastUtil.show("" + response.getMessage());
                    }
                } else {
                    ToastUtil.show("获取信息失败 数据为空");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only hides the spinner and shows a toast; no retry is made.
                rlLoading.setVisibility(View.GONE);
                ToastUtil.show("获取信息失败");
            }
        });
    }

    public void bindData(JPLivePreUserModel.DataBean dataBean) {
        // A null dataBean changes nothing, leaving the labels empty and the buttons as onCreate
        // set them.
        if (dataBean != null) {
            // These fields must be set before updateButtons, which reads them at the end of this
            // method.
            isAssist = dataBean.getIs_assist();
            assistSum = dataBean.getAssistSum();
            // Replaces the id passed to the constructor with the server's value, so later
            // comparisons use the response's id.
            userId = dataBean.getUser_id();
            isBlack = dataBean.getIs_black();
            liveUserId = dataBean.getLive_user_id();
            String count_price = dataBean.getCount_price();
            tvGiftNum.setText(count_price);
            tvUserName.setText(dataBean.getNick_name());
            String head_image = dataBean.getHead_image();
            // The 55dp dimension is converted to pixels, truncated to an int, and passed as the
            // requested image size.
            int dimenNum = (int) context.getResources().getDimension(R.dimen.dimen_55dp);
            ImageLoader.loadImageWithSize(context, ivHead, head_image, dimenNum, R.drawable.dialog_add_tutor_tag);
            // Gender 0 picks one icon; every other value, including unexpected ones, picks the
            // other.
            if (dataBean.getGender() == 0) {
                ivUserGender.setImageResource(R.drawable.jplive_pra_nan);
            } else {
                ivUserGender.setImageResource(R.drawable.jplive_pra_nv);
            }
            String school_name = dataBean.getSchool_name();
            tvSchoolName.setText(school_name);
            String user_account = dataBean.getUser_account();
            tvSchoolId.setText(user_account);
            // Kept for onClick, which reads the user id from it when a button is pressed.
            this.dataBean = dataBean;
            updateButtons();
        }
    }

    /**
     * In liveState 1, when assistSum is exactly 3, the left button is forced visible and lists the
     * assistants. Otherwise it toggles assistant status and is hidden when userId equals
     * getMicUserId().
     */
    public void updateButtons() {
        // isBlack 1 gives the remove-from-blacklist label; any other value gives the
        // add-to-blacklist label.
        if (isBlack == 1) {
            tvBtmRight.setText("移出黑名单");
        } else {
            tvBtmRight.setText("移入黑名单");
        }
        // With exactly three assistants, the left button becomes the assistant-list action. In
        // liveState 1 it is shown even when the viewed user is on the mic, unlike in the branch
        // below.
        if (assistSum == 3) {
            if (ZgTcLiveRootManager.getInstance().liveState == 1) {
                tvBtmLeft.setVisibility(View.VISIBLE);
            }
            tvBtmLeft.setText("查看助教列表");
        } else {
            // In liveState 1 the left button is hidden when the viewed user is the current mic
            // user. In liveState 2 its visibility is not touched here, so it stays GONE from
            // onCreate.
            if (ZgTcLiveRootManager.getInstance().liveState == 1) {
                String micUserId = ZgTcLiveRootManager.getInstance().getMicUserId();
                LogUtil.log("tag", "micUserId:" + micUserId + "  userId:" + userId);
                if (CommonUtils.isSameString(micUserId, userId)) {
                    tvBtmLeft.setVisibility(View.GONE);
                } else {
                    tvBtmLeft.setVisibility(View.VISIBLE);
                }
            }
            // isAssist 1 gives the remove-assistant label; any other value gives the
            // set-as-assistant label.
            if (isAssist == 1) {
                tvBtmLeft.setText("移除助教");
            } else {
                tvBtmLeft.setText("设为助教");
            }
        }

        // In liveState 2, the row and divider are hidden when the viewed user is an assistant or
        // is the live user. For example, isAssist 0 with userId "7" and liveUserId "7" hides the
        // row, while userId "8" shows it with only the right button.
        if (ZgTcLiveRootManager.getInstance().liveState == 2) {
            if (isAssist == 1 || CommonUtils.isSameString(userId, liveUserId)) {
                llBtmBtn.setVisibility(View.GONE);
                vBtmBtn.setVisibility(View.GONE);
            } else {
                llBtmBtn.setVisibility(View.VISIBLE);
                vBtmBtn.setVisibility(View.VISIBLE);
            }
        } else if (ZgTcLiveRootManager.getInstance().liveState == 1) {
            // In liveState 1 only the divider is revealed, since onCreate already showed the row.
            // Other liveState values leave the row hidden.
            vBtmBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Only stores the flag, which affects only onKeyDown here; a background tap dismisses
        // regardless.
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(View v) {
        // Any click that CommonUtils.isRapidClickA(500) reports as rapid is ignored, background
        // taps included.
        if (!CommonUtils.isRapidClickA(500)) {
            int id = v.getId();
            if (id == R.id.tv_btm_left) {
                // Dismisses before dispatching. The event tag is the button's current label, as
                // set by updateButtons, so receivers tell actions apart by that text. The bundle
                // holds user_id only once data has been bound.
                dismissDialog();
                String tag = tvBtmLeft.getText().toString();
                Bundle bundle = new Bundle();
                if (dataBean != null){
                    bundle.putString("user_id", dataBean.getUser_id());
                }
                EventDispatcher.getInstance().dispatch(4109, tag, bundle);
            } else if (id == R.id.tv_btm_right) {
                dismissDialog();
                String black = tvBtmRight.getText().toString();
                Bundle black_bundle = new Bundle();
                if (dataBean != null){
                    black_bundle.putString("user_id", dataBean.getUser_id());
                }
                EventDispatcher.getInstance().dispatch(4109, black, black_bundle);
            } else if (id == R.id.ll_root) {
                dismissDialog();
            }
        }
    }
}
