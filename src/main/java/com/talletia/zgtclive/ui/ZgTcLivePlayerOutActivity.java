/*
 * Hosts a portrait live-room player that decides from server data whether the viewer may enter and
 * which layout to show. After the permission check it fetches the current user's profile when
 * logged in, then room info, retrying failed requests through a Handler while liveActive is true.
 * Room info either redirects to a trailer page, opens a pay or signup dialog, or picks a root and
 * live type that builds a ZgTcLiveRootLayout and starts playback through ZgTcLiveRootManager.
 * Dialog results, a successful signup and a matching activity result all lead back to reloading
 * room info, so the gate is checked again.
 */
package com.talletia.zgtclive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.live.sdk.bridge.LiveSdkHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.SoftKeyboardHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvolor.base.BaseNetModel;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.manager.LiveDataManager;
import com.talletia.zgtclive.manager.LoadingDialogManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.models.WDMLiveUserInfoModel;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.views.ZgTcLiveEnterLayout;
import com.talletia.zgtclive.views.ZgTcLiveOverToBackLayout;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

import java.lang.ref.WeakReference;

public class ZgTcLivePlayerOutActivity extends ZgTcBaseActivity {

    private ZgTcLiveOverToBackLayout overToBackLayout;
    private TXCloudVideoView videoView;
    private int liveId;
    private ZgTcLiveEnterLayout enterLayout;
    private Context context;
    private FrameLayout rootFrame;
    private int fromType;
    private ZgTcLiveRootLayout rootLayout;
    private LoadingDialogManager dialog;
    private boolean liveActive;
    private boolean requesting;
    private int rootType;
    private int liveType;
    /**
     * Room data, rootType and liveType are kept here only when entry is deferred behind the
     * over-to-back layout, so its click listener can enter later with the same values.
     */
    private WDMLiveRoomInfoModel roomInfo;
    /**
     * Every message this handler receives is forwarded to ZgTcLiveRootManager once showLiveLayout
     * has bound it; the activity also uses it to post retry runnables, and several paths clear or
     * null it to stop pending retries.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    private Gson gson = new Gson();

    @Override
    public void initData() {
        context = this;
        Intent intent = getIntent();
        // Missing extras default to 0. The id is stored in LiveDataManager before onPermissionChecked
        // issues any request.
        liveId = intent.getIntExtra("zg_tc_livepage_id_key",0);
        fromType = intent.getIntExtra("zg_tc_livepage_type_key",0);
        LiveDataManager.getInstance().setLiveId(liveId);
        LogUtil.log("tag","intent fromKey:"+fromType + "  liveId:"+liveId);
    }

    @Override
    public void initView() {
        // Views are built in code: the white root frame holds the video view, the over-to-back
        // layout and the enter layout, in that order, which fixes their drawing order.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootFrame = new FrameLayout(context);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootFrame.setLayoutParams(rootParams);
        rootFrame.setBackgroundColor(Color.WHITE);
        setContentView(rootFrame);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoView = new TXCloudVideoView(context);
        // The video view starts at zero size and is handed to each root layout built in
        // showLiveLayout.
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(0, 0);
        videoView.setLayoutParams(videoParams);
        rootFrame.addView(videoView);

        overToBackLayout = new ZgTcLiveOverToBackLayout(context);
        FrameLayout.LayoutParams overToParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        overToBackLayout.setLayoutParams(overToParams);
        rootFrame.addView(overToBackLayout);
        overToBackLayout.hide();
        enterLayout = new ZgTcLiveEnterLayout(context);
        FrameLayout.LayoutParams enterParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        enterLayout.setLayoutParams(enterParams);
        rootFrame.addView(enterLayout);

        if(overToBackLayout.contentLayout!=null){
            overToBackLayout.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that the helper reports as too rapid (500 is passed as its interval)
                    // is ignored, so one tap cannot build two root layouts.
                    if(CommonUtils.isRapidClickA(500)){
                        return;
                    }
                    overToBackLayout.hide();
                    LogUtil.log("tag","initView  dealClose");
                    // Enters with the values saved by loadRoomInfo; roomInfo is passed to the
                    // manager after the layout is bound, as in the direct-entry path.
                    showLiveLayout(rootType,liveType);
                    ZgTcLiveRootManager.getInstance().handleRoomInfo(roomInfo,false);
                }
            });
        }
        dialog = new LoadingDialogManager(context);
        dialog.setCallback(new LoadingDialogManager.Callback() {
            @Override
            public void onResult(String result) {
                // Results other than the listed labels are ignored, leaving the dialog's own
                // behaviour to decide what remains on screen.
                switch (result){
                    case "one":
                    case "确定":
                        bookLive();
                        break;
                    case "two":
                    case "开通会员":
                        LiveSdkHelper.openVip(context);
                        break;
                    case "充值":
                        LiveSdkHelper.openRecharge(context);
                        break;
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the dialog leaves the activity rather than letting the viewer stay
                // without entering.
                closeAndFinish();
            }
        });
    }

    private void bookLive() {
        // The requesting flag stops a second tap from sending a duplicate signup while one is in
        // flight; both listeners reset it.
        if(!requesting){
            requesting = true;
            LiveDataManager.getInstance().setAppointment("",liveId+"", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    requesting = false;
                    if(s != null){
                        LogUtil.print("msgmsg","s=====" +s);
                        BaseNetModel model = null;
                        try {
                            model = gson.fromJson(s,BaseNetModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if(model!=null){
                            // A ret of 0 reloads room info at once, so the server's updated signup
                            // state decides entry; 35 shows the recharge dialog and keeps the
                            // activity open; any other code shows the server message and closes.
                            if(model.getRet()==0){
                                //成功
                                scheduleRoomReload(1);
                            }else if(model.getRet()==35){
                                //无余额，请充值
                                showInsufficientBalance();
                            }else{
                                Toast.makeText(context,"购买失败！"+(!TextUtils.isEmpty(model.getMessage()) ? "\n"+model.getMessage() : ""),Toast.LENGTH_SHORT).show();
                                closeAndFinish();
                            }
                        }else{
                            // An unparsable reply only shows a toast; the activity stays open with
                            // no retry scheduled.
                            Toast.makeText(context,"购买失败！\n数据请求失败！无应答~",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtil.log("tag","预约报名 结果出错:"+volleyError.getMessage());
                    requesting = false;
                    Toast.makeText(context,"购买失败！\n数据请求错误！服务器通信翻车啦~",Toast.LENGTH_SHORT).show();
                    closeAndFinish();
                }
            });
        }
    }

    @Override
    public void onPermissionChecked() {
        // liveActive must be set before any request, since scheduleRoomReload and
        // scheduleUserReload drop retries while it is false.
        liveActive = true;
        // Logged-in users load their profile first; loadUserInfo then chains into loadRoomInfo, so
        // room info always follows in either branch.
        if(LiveDataManager.getInstance().isLoggedIn()){
            loadUserInfo();
        }else{
            loadRoomInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void showLiveLayout(int type,int liveType) {
        // A new root layout is created on each call and receives the shared enter layout and video
        // view.
        rootLayout = new ZgTcLiveRootLayout(context,type,enterLayout,videoView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        // Index 1 places the root layout just above the video view and below the over-to-back and
        // enter layouts, which FrameLayout draws on top of it.
        rootFrame.addView(rootLayout,1);
        // The handler is bound before playback starts so messages from the manager reach it
        // through ActivityHandler.
        ZgTcLiveRootManager.getInstance().bindRootLayout(handler,rootLayout);
        ZgTcLiveRootManager.getInstance().startPlayingWithContext(liveType,"",this);
        SoftKeyboardHelper softKeyboardHelper = new SoftKeyboardHelper(rootLayout);
        softKeyboardHelper.setListener(new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onKeyboardHide() {
                // Hiding the keyboard also closes the root layout's edit dialog; a keyboard being
                // shown needs no action.
                rootLayout.hideEditDialog();
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {

            }
        });
    }

    private void loadUserInfo(){
        if(enterLayout!=null){
            // Clearing the enter layout's text removes any earlier error shown by a failed
            // attempt.
            enterLayout.setTvInfo("");
        }
        LiveDataManager.getInstance().updateCurrentUserInfo(new Response.Listener<WDMLiveUserInfoModel>() {
            @Override
            public void onResponse(WDMLiveUserInfoModel user) {
                // A ret other than 0 or missing data skips the profile update but still goes on to
                // load room info.
                if(user!=null&&user.getRet()==0){
                    WDMLiveUserInfoModel.DataBean data = user.getData();
                    if(data!=null){
                        LiveUserPrefs.setUserHeading(data.getHead_image());
                        String name = data.getUser_name();
                        // An empty user name is stored as a fixed placeholder instead; the point
                        // value is always stored as "0", whatever the server sent.
                        LiveUserPrefs.setUserName(TextUtils.isEmpty(name)?"匿名用户":name);
                        LiveUserPrefs.setUserDescription(""+data.getDescription());
                        LiveUserPrefs.setUserFansNum(""+data.getFans_num());
                        LiveUserPrefs.setUserGrade(""+data.getGrade());
                        LiveUserPrefs.setUserPoint("0");
                        LiveUserPrefs.setUserCoin((int) data.getCoin());
                    }
                }
                scheduleRoomReload(1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(volleyError != null){
                    LogUtil.log("msgmsg",volleyError.getMessage());
                }
                if(enterLayout!=null){
                    enterLayout.setTvInfo("error");
                }
                // A failed profile request retries itself after one second rather than falling
                // through to room info.
                scheduleUserReload();
            }
        });
    }

    private void loadRoomInfo(){
        if(enterLayout!=null){
            enterLayout.setTvInfo("");
        }
        LiveDataManager.getInstance().fetchLiveRoomInfo(new Response.Listener<WDMLiveRoomInfoModel>() {
            @Override
            public void onResponse(WDMLiveRoomInfoModel model) {
                try {
                    if(model!=null){
                        if(model.getRet()==0){
                            LogUtil.print("OUT 以获取到房间数据了");
                            // A reply arriving after the back key cleared liveActive is logged and
                            // ignored.
                            if(liveActive){
                                WDMLiveRoomInfoModel.DataBean data = model.getData();
                                int is_appointment = data.getIs_appointment();
                                int vip_price = (int) data.getVip_price();
                                int price = (int) data.getPrice();
                                String url = model.getData().getPlay_url();
                                ZgTcLiveRootManager.getInstance().setPlayUrl(url);
                                int type = model.getData().getType();
                                int status = model.getData().getStatus();
                                // Status 0 sends the viewer to the trailer page for this liveId
                                // and finishes this activity.
                                if(status == 0){
                                    //预告
                                    LiveNavigator.openTrailer(context,liveId);
                                    finishLive();
                                }else{
                                    LogUtil.log("tag","outAct is_appointment:"+is_appointment+"  price:"+price+" fromKEY:"+fromType);
                                    // Only rooms the user has not signed up for are gated. With 2
                                    // VIP passes left and vip_price 30, the dialog opens; with 0
                                    // passes and price 50, or price -1, it opens too. With passes
                                    // left but vip_price 0, or no passes and price 0, the user
                                    // enters directly.
                                    if(is_appointment == 0){
                                        int vipRemainderCount = LiveUserPrefs.getVipSurplus();
                                        LogUtil.log("tag","vipSurplus:"+vipRemainderCount);
                                        if(vipRemainderCount>0){//有会员卡
                                            if(vip_price>0){
                                                showPayDialog(price, vip_price,vipRemainderCount);
                                                return;
                                            }
                                        }else{//会员卡用完了
                                            if(price>0){//购买门票入场
                                                showPayDialog(price, vip_price,vipRemainderCount);
                                                return;
                                            }else if(price==-1){
                                                //会员票购买
                                                showPayDialog(price, vip_price,vipRemainderCount);
                                                return;
                                            }
                                        }
                                    }
                                    // Status 1 gives liveType 1 and status 2 gives liveType 2;
                                    // type 0 chooses the even rootType. For example, status 2 with
                                    // type 5 gives rootType 3 and liveType 2. Any other status
                                    // keeps both at 0.
                                    int rootType = 0;
                                    int liveType = 0;

                                    if(status==1){
                                        if(type==0){
                                            rootType = 0;
                                            liveType = 1;
                                        }else{
                                            rootType = 1;
                                            liveType = 1;
                                        }
                                    }else if(status==2){
                                        if(type==0){
                                            rootType = 2;
                                            liveType = 2;
                                        }else{
                                            rootType = 3;
                                            liveType = 2;
                                        }
                                    }else{//status是别的情况,暂不做处理
                                    }
                                    try{
                                        // Opened with fromType 1 for a liveType 2 room, the viewer
                                        // first sees the over-to-back layout, and entry waits for
                                        // its click listener.
                                        if(fromType==1&&liveType==2){
                                            ZgTcLivePlayerOutActivity.this.rootType = rootType;
                                            ZgTcLivePlayerOutActivity.this.liveType = liveType;
                                            ZgTcLivePlayerOutActivity.this.roomInfo = model;
                                            if(enterLayout!=null){
                                                enterLayout.hide();
                                            }
                                            if(overToBackLayout!=null){
                                                overToBackLayout.show();
                                            }
                                        }else {
                                            LogUtil.log("tag","startLive  fromKey:"+fromType+"  liveType:"+liveType);
                                            showLiveLayout(rootType,liveType);
                                            ZgTcLiveRootManager.getInstance().handleRoomInfo(model,false);
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                LogUtil.print("OUT 直播间已结束不再处理后续操作");
                            }
                        }else{
                            // A non-zero ret shows the server message, or a fixed fallback,
                            // through the application context, then closes the activity.
                            String msg = model.getMessage();
                            if(!TextUtils.isEmpty(msg)){
                                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, msg+"");
                            }else {
                                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "获取房间信息失败,请重新进入房间");
                            }
                            ZgTcLiveRootManager.getInstance().handleBackKey(false);
                            closeAndFinish();
                        }

                    }else{
                        // A null model, or any exception thrown while handling the reply, retries
                        // the room request after one second.
                        scheduleRoomReload(2);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    scheduleRoomReload(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(volleyError != null){
                    LogUtil.log("msgmsg",volleyError.getMessage());
                }
                if(enterLayout!=null){
                    enterLayout.setTvInfo("error");
                }
                scheduleRoomReload(2);
            }
        });
    }

    /**
     * The dialog text depends on the same cases that loadRoomInfo checked: a VIP-priced confirm
     * when passes remain, otherwise a ticket-or-membership choice for a positive price, or a
     * members-only notice when price is -1. Other combinations show nothing.
     */
    private void showPayDialog(int price, int vip_price,int VipRemainderCount) {
        if(dialog!=null){
            if(VipRemainderCount>0){
                if(vip_price>0){
                    dialog.showDialog("支付"+vip_price+"金币，立即报名",null,null,"确定","取消",false);
                }
            }else{
                if(price>0){
                    if(vip_price>0){
                        dialog.showDialog("报名活动","购买门票 （"+price+"金币）","开通会员 （"+vip_price+"金币购买门票）",null,"取消",false);
                    }else{
                        dialog.showDialog("报名活动","购买门票 （"+price+"金币）","开通会员 （会员报名免费）",null,"取消",false);
                    }
                }else if(price==-1){
                    dialog.showDialog("此直播仅会员可看",null,null,"开通会员","我知道了",false);
                }
            }
        }
    }

    public void showInsufficientBalance(){
        String content = "余额不足，请充值";
        if(dialog!=null){
            // The only button is the recharge label, which onResult routes to the recharge page.
            dialog.showDialog(content,null,null,"充值",null,false);
        }
    }

    /**
     * A type of 1 posts the reload at once and 2 delays it by 1000 ms; other values schedule
     * nothing. Either way, nothing is posted once liveActive is false.
     */
    private void scheduleRoomReload(int type){
        if(liveActive){
            if(type==1){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("tag","toReStartLive  type == 1");
                        loadRoomInfo();
                    }
                });
            }else if(type==2){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("tag","toReStartLive  type == 2");
                        loadRoomInfo();
                    }
                },1000);
            }

        }else{
            LogUtil.print("OUT 直播间已结束,不再重复请求房间数据");
        }
    }

    private void scheduleUserReload(){
        if(liveActive){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadUserInfo();
                }
            },1000);
        }else{
            LogUtil.print("OUT 直播间已结束,不再重复请求用户数据");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ZgTcLiveRootManager.getInstance().resumeControllers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause the root layout is released before the controllers are paused; onResume only
        // resumes controllers.
        ZgTcLiveRootManager.getInstance().releaseRootLayout();
        ZgTcLiveRootManager.getInstance().pauseControllers();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void finishLive(){
        // Pending retries are removed before finishing, so a queued reload cannot start after the
        // trailer page opens; the handler stays usable here.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    public void closeAndFinish(){
        // The activity finishes only while the handler is still set, and the handler is nulled so
        // later scheduling paths see it gone.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(rootLayout!=null){
                // After entry, the root manager decides how the back key is handled and what it
                // returns.
                return ZgTcLiveRootManager.getInstance().handleBackKey(true);
            }else{//还没来得及进入直播间
                // Before entry, pressing back stops future retries, drops pending runnables and
                // cancels the room, user and signup requests by tag; the event then falls through
                // to the default back handling.
                liveActive = false;
                LogUtil.print("OUT 未进入直播间就结束了");
                if(handler!=null){
                    handler.removeCallbacksAndMessages(null);
                }
                handler = null;
                RequestManager.getInstance().getRequestQueue().cancelAll("live_room_info");
                RequestManager.getInstance().getRequestQueue().cancelAll("updateCurUserInfo");
                RequestManager.getInstance().getRequestQueue().cancelAll("set_appointmentTag");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // The manager is torn down first; the handler's pending work is then cleared and the
        // dialog dismissed before the framework's own onDestroy.
        ZgTcLiveRootManager.getInstance().onDestroy();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private static class ActivityHandler extends Handler {
        /**
         * The weak activity reference is stored but handleMessage forwards through the manager's
         * singleton instead.
         */
        WeakReference<ZgTcLivePlayerOutActivity> activityRef;

        ActivityHandler(ZgTcLivePlayerOutActivity activity) {
            activityRef = new WeakReference<ZgTcLivePlayerOutActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ZgTcLiveRootManager.getInstance().handleMessage(msg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK reloads room info, and only while liveActive is
        // true.
        if(requestCode==101&&resultCode== Activity.RESULT_OK){
            scheduleRoomReload(1);
        }
    }
}
