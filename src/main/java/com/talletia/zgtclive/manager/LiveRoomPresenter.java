/*
 * Runs the steps of entering a live room for a view that implements LiveRoomView. loadRoomInfo
 * fetches the room and chooses the trailer, a pay dialog, the replay or the main page, storing
 * role and room state in the ZgTcLiveRootManager singleton. loadUserInfo copies the current user
 * into LiveUserPrefs, and reserveAppointment books the room. Pay and recharge dialogs come from
 * one LoadingDialogManager whose button labels are matched in the constructor's callback, which
 * books or opens the VIP or recharge pages. Results reach the view only while it is non-null, so
 * release, which clears it and cancels the tagged requests, silences late responses.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.live.sdk.bridge.LiveSdkHelper;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melvolor.base.BaseNetModel;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.models.WDMLiveUserInfoModel;
import com.talletia.zgtclive.request.LiveUserPrefs;

/**
 * 进入房间 遵照 MVP 模式 来实现
 */
public class LiveRoomPresenter {

    /**
     * Only the value 1 matters: with it, a room whose role works out to 2 opens the replay page
     * instead of the main page.
     */
    private int fromKey;

    private Gson gson;

    private LoadingDialogManager dialogHelper;

    public LiveRoomView view;

    /**
     * Checked when room data arrives; false makes loadRoomInfo report failure -2 instead of
     * opening any page.
     */
    private boolean liveActive;
    /**
     * Set while a booking request is in flight so repeated button presses send only one request;
     * both the success and error listeners clear it.
     */
    private boolean appointmentPending;


    public LiveRoomPresenter(Context context) {
        gson = new Gson();
        dialogHelper = new LoadingDialogManager(context);
        // The callback receives a button's label text; any label not listed in the switch is
        // ignored.
        dialogHelper.setCallback(new LoadingDialogManager.Callback() {
            @Override
            public void onCancel() {
                if(view!=null){
                    // Cancelling the dialog reaches the view as a room close with status 0.
                    view.onRoomClosed(0,"",null);
                }
            }

            @Override
            public void onResult(String result) {
                switch (result){
                    // 确定 and one both book the appointment, 开通会员 and two open the VIP page, and 充值
                    // opens recharge; these are the labels showPayDialog and showRechargeDialog
                    // pass to the dialog.
                    case "确定":
                        reserveAppointment();
                        break;
                    case "开通会员":
                        LiveSdkHelper.openVip(context);
                        break;
                    case "充值":
                        LiveSdkHelper.openRecharge(context);
                        break;
                    case "one":
                        reserveAppointment();
                        break;
                    case "two":
                        LiveSdkHelper.openVip(context);
                        break;

                }
            }
        });
    }

    public void setView(LiveRoomView view) {
        this.view = view;
    }

    /**
     * Clearing the view first turns any in-flight callback into a no-op. cancelAll drops the
     * queued requests carrying each tag, and nulling dialogHelper makes later dialog calls do
     * nothing.
     */
    public void release() {
        setView(null);
        RequestManager.getInstance().getRequestQueue().cancelAll("live_room_info");
        RequestManager.getInstance().getRequestQueue().cancelAll("updateCurUserInfo");
        RequestManager.getInstance().getRequestQueue().cancelAll("set_appointmentTag");
        if (dialogHelper != null) {
            dialogHelper.dismiss();
            dialogHelper = null;
        }
    }

    public void setLiveActive(boolean liveActive) {
        this.liveActive = liveActive;
    }

    public boolean getLiveActive() {
        return this.liveActive;
    }


    public void setFromKey(int value) {
        this.fromKey = value;
    }

    /*
     * 获取直播间信息
     */
    public void loadRoomInfo() {

        // The view is told before the request is queued, so it can show progress; failures arrive
        // later through onRoomFailed.
        if (view != null) {
            view.onEnterRoomStart();
        }
        LiveDataManager.getInstance().fetchLiveRoomInfo(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleRoomInfo((WDMLiveRoomInfoModel) o);
            }

            private void handleRoomInfo(WDMLiveRoomInfoModel model) {

                // Any exception in the checks below is caught and reported as failure -4. The
                // block that saves state has its own catch, which only prints the trace.
                try {
                    if (model != null) {
                        if (model.getRet() == 0) {
                            LogUtil.info("OUT 以获取到房间数据了");
                            // A room that became inactive before the response arrived reports -2
                            // and stops here.
                            if (!liveActive) {
                                LogUtil.info("OUT 直播间已结束不再处理后续操作");
                                if (view != null) {
                                    view.onRoomFailed(-2, "OUT 直播间已结束不再处理后续操作", false);
                                }
                                return;
                            }
                            WDMLiveRoomInfoModel.DataBean bean = model.getData();
                            int is_appointment = bean.getIs_appointment();//预约状态
                            int vipPrice = (int) bean.getVip_price();
                            int price = (int) bean.getPrice();
                            String playUrl = model.getData().getPlay_url();
                            // The play address is stored before any status check, so it is saved
                            // even when the trailer page or a pay dialog follows.
                            ZgTcLiveRootManager.getInstance().setPlayUrl(playUrl);
                            int liveType = model.getData().getType();
                            int status = model.getData().getStatus();
                            LogUtil.debug("tag", "" + liveType + "  liveType:0");

                            // Status 0 opens the trailer page with code 15 and skips both payment
                            // and role handling.
                            if (status == 0) {
                                if (view != null) {
                                    view.onShowPage(15, "toTrailerPage", null);
                                }
                                return;
                            }
                            LogUtil.error("tag", "outAct is_appointment:" + is_appointment + "  price:" + price + " fromKEY:" + fromKey);
                            //需要购买的判断
                            if (is_appointment == 0) {//没有预约
                                // Only a room not yet booked is gated. Example: a non-member
                                // (vipSurplus 0) with price 30 gets the pay dialog and returns. A
                                // member whose vipPrice is 0 passes straight through, and so does
                                // a non-member with price 0.
                                int vipSurplus = LiveUserPrefs.getVipSurplus();
                                LogUtil.error("tag", "vipSurplus:" + vipSurplus);
                                if (vipSurplus > 0) {//会员对象
                                    if (vipPrice > 0) {//有会员价
                                        showPayDialog(price, vipPrice, vipSurplus);
                                        return;
                                    }
                                } else {//不是会员
                                    if (price > 0) {//弹出购买弹窗
                                        showPayDialog(price, vipPrice, vipSurplus);
                                        return;
                                    } else if (price == -1) {//-1:会员可看
                                        showPayDialog(price, vipPrice, vipSurplus);
                                        return;
                                    }
                                }
                            }

                            // Status 1 gives role 1, with busy state 0 for live type 0 and 1
                            // otherwise. Status 2 gives role 2 with busy state 2 or 3. Any other
                            // status leaves both at 0.
                            int busyState=0;
                            int curRole=0;
                            switch (status) {
                                case 1://直播状态
                                    if (liveType == 0) {
                                        busyState = 0;
                                        curRole = 1;
                                    } else {
                                        busyState = 1;
                                        curRole = 1;
                                    }
                                    break;
                                case 2:
                                    if (liveType != 0) {
                                        busyState = 3;
                                        curRole = 2;
                                    } else {
                                        busyState = 2;
                                        curRole = 2;
                                    }
                                    break;
                            }
                            //保存基本信息
                            try {
                                ZgTcLiveRootManager.getInstance().lastBusyState = busyState;
                                ZgTcLiveRootManager.getInstance().userRole = curRole;

                                ZgTcLiveRootManager.getInstance().setLiveType(model.getData().getLive_type());
                                // liveState holds the identity field, which decides below whether
                                // the user is the broadcaster.
                                ZgTcLiveRootManager.getInstance().liveState = model.getData().getIdentity();
                                ZgTcLiveRootManager.getInstance().liveStartTime = model.getData().getTime();

                                String pushUrl = model.getData().getPush_url();
                                ZgTcLiveRootManager.getInstance().setRoomInfo(model);
                                // Arriving with fromKey 1 at a room in role 2 shows the replay
                                // layout with code 16.
                                if (fromKey == 1 && curRole == 2) {
                                    //展示回顾
                                    if (view != null) {
                                        view.onShowPage(16, "toShowOverToBackLayout", null);
                                    }
                                } else {
                                    LogUtil.error("tag", "startLive  fromKey:" + fromKey + "  liveType:" + curRole);
                                    if (view != null) {
                                        // Status 1 with identity 1 marks the user as the
                                        // broadcaster: userRole is overwritten with 3 and the push
                                        // address goes to the view under "pushUrl". Otherwise the
                                        // main page opens with no bundle.
                                        if (status == 1 && ZgTcLiveRootManager.getInstance().liveState == 1) {//主播正在直播
                                            ZgTcLiveRootManager.getInstance().userRole = 3;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("pushUrl", pushUrl);
                                            view.onShowPage(17, "toShowMain", bundle);
                                        } else {
                                            view.onShowPage(17, "toShowMain", null);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // A non-zero ret reports -3 with the server message, or with an empty
                            // string when there is none.
                            String error = model.getMessage();
                            error = TextUtils.isEmpty(error) ? "" : error;
                            if (view != null) {
                                view.onRoomFailed(-3, error, true);
                            }
                        }
                    } else {
                        if (view != null) {
                            view.onRoomFailed(-4, "获取房间数据为空", false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (view != null) {
                        view.onRoomFailed(-4, "", false);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    LogUtil.error("", volleyError.getMessage());
                }
                // Network failure is reported as -5, after the error message is logged when
                // present.
                if (view != null) {
                    view.onRoomFailed(-5, "", false);
                }
            }
        });
    }


    /*
     * 获取用户信息
     */
    public void loadUserInfo() {
        if (view != null) {
            view.onUserInfoStart();
        }
        LiveDataManager.getInstance().updateCurrentUserInfo(new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleUserInfo((WDMLiveUserInfoModel) o);
            }

            private void handleUserInfo(WDMLiveUserInfoModel model) {

                // Prefs change only for ret 0 with data present. When they do, point is reset to
                // "0" and coin is stored after a cast to int.
                if (model != null) {
                    if (model.getRet() == 0) {
                        WDMLiveUserInfoModel.DataBean userBean = model.getData();
                        if (userBean != null) {
                            LiveUserPrefs.setUserHeading(userBean.getHead_image());
                            String userName = userBean.getUser_name();
                            userName = TextUtils.isEmpty(userName) ? "" : userName;
                            LiveUserPrefs.setUserName(userName);
                            LiveUserPrefs.setUserDescription(userBean.getDescription() + "");
                            LiveUserPrefs.setUserFansNum(userBean.getFans_num() + "");
                            LiveUserPrefs.setUserGrade(userBean.getGrade() + "");
                            LiveUserPrefs.setUserPoint("0");

                            LiveUserPrefs.setUserCoin((int) userBean.getCoin());
                        }
                    }
                }
                // onMessage(0, "") is sent for every response, including a null model or a
                // non-zero ret, so the view cannot tell those apart from success here.
                if (view != null) {
                    view.onMessage(0, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError != null) {
                    LogUtil.error("", volleyError.getMessage());
                }
                if (view != null) {
                    view.onUserInfoFailed(-2, "", false);
                }
            }
        });

    }

    /**
     * 预约
     */
    private void reserveAppointment() {
        if (appointmentPending) {
            return;
        }
        appointmentPending = true;
        if (view != null) {
            view.onReserveStart();
        }
        // The first argument is an empty string and the second is LiveDataManager's live id as
        // text.
        LiveDataManager.getInstance().setAppointment("", "" + LiveDataManager.getInstance().getLiveId(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            private void handleResponse(String s) {
                // Cleared first so a new booking can start whatever the outcome, including a null
                // body, which reports nothing to the view.
                appointmentPending = false;

                if (s != null) {

                    LogUtil.info("", "" + s);
                    BaseNetModel netModel = null;
                    try {
                        // A body Gson cannot parse leaves netModel null and is reported as -3.
                        netModel = gson.fromJson(s, BaseNetModel.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (netModel != null) {
                        if (netModel.getRet() == 0) {
                            if (view != null) {
                                // Success reports a booking count of 1.
                                view.onReserveSuccess("", 1);
                            }
                        } else {
                            // ret 35 opens the recharge dialog instead of reporting a failure to
                            // the view.
                            if (netModel.getRet() == 35) {
                                showRechargeDialog();
                            } else {
                                if (view != null) {
                                    String error = "" + netModel.getMessage();
                                    view.onReserveFailed(-2, error, true);
                                }
                            }
                        }
                    } else {
                        if (view != null) {
                            view.onReserveFailed(-3, "", true);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtil.error("tag", "预约报名 结果出错:" + volleyError.getMessage());
                appointmentPending = false;
                if (view != null) {
                    view.onReserveFailed(-3, "", true);
                }
            }
        });
    }


    /**
     * Repeats the caller's gate to choose the dialog content. Example: a non-member with price 30
     * and vipPrice 20 sees both prices, while vipPrice 0 instead offers membership with free
     * booking. The 开通会员 label matches a case in the constructor's switch, but 我知道了 does not.
     */
    private void showPayDialog(int price, int vipPrice, int vipSurplus) {
        if (dialogHelper != null) {

            if (vipSurplus > 0) {//会员对象
                if (vipPrice > 0) {//有会员价
                    // A member with a VIP price sees only that price.
                    dialogHelper.showDialog(vipPrice + "", null, null, "", "", false);
                }
            } else {//不是会员
                if (price > 0) {//弹出购买弹窗
                    if (vipPrice > 0) {
                        dialogHelper.showDialog("", price + "", vipPrice + "", null, "", false);
                    } else {
                        dialogHelper.showDialog("", price + "", "开通会员 （会员报名免费）", null, "", false);
                    }
                } else if (price == -1) {//-1:会员可看
                    dialogHelper.showDialog("此直播仅会员可看", null, null, "开通会员", "我知道了", false);
                }
            }
        }
    }

    /**
     * Its 充值 label is the one the constructor's callback maps to the recharge page.
     */
    public void showRechargeDialog() {
        if (dialogHelper != null) {
            dialogHelper.showDialog("余额不足，请充值", null, null, "充值", null, false);
        }
    }

    /**
     * Failures carry negative status codes. Room loading uses -2 for an inactive room, -3 for a
     * server error, -4 for empty data or an exception, and -5 for a network error. Booking uses -2
     * for a server error and -3 for an unreadable reply or a network error. User info uses -2 for
     * a network error.
     */
    public interface LiveRoomView {
        void onEnterRoomStart();

        void onRoomFailed(int status, String msg, boolean error);

        void onUserInfoStart();

        void onUserInfoFailed(int status, String msg, boolean error);

        void onShowPage(int status, String message, Bundle bundle);

        void onReserveSuccess(String message, int bookCount);

        void onReserveFailed(int status, String message, boolean error);

        void onReserveStart();

        void onMessage(int status, String message);

        void onRoomClosed(int status, String message, Bundle data);
    }

}
