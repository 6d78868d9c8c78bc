/*
 * Coordinates one live-room screen. A single shared instance holds the bound root layout, the pull
 * player, the camera pusher, the IM manager and the current room data, and turns Message codes and
 * IM payloads into UI updates and LiveDataManager calls. The post helpers put Message objects on
 * MainThreadHandler, and handleMessage switches on what (and on arg1 for 10000), parses IM strings
 * with MessageParser and picks portrait or landscape child layouts from rootLayout.roomType. A
 * layout must be bound with bindRootLayout or setRootLayout before startLiveWithContext,
 * startPlayingWithContext, startPraiseLive, startPushLive or startPushPlayer; each of these calls
 * resetState before it builds controllers. handleRoomInfo stores the server's room data and joins
 * the IM group, and exitRoom or exitPage tear everything down and null the layout and room data.
 */
package com.talletia.zgtclive.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.google.gson.Gson;
import com.live.sdk.bridge.LiveSdkHelper;
import com.live.sdk.bridge.LiveMessageListener;
import com.talletia.zgtclive.adapter.MessageAdapter;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.WDMLiveRoomInfoModel;
import com.talletia.zgtclive.models.ZgTcLiveMessage;
import com.talletia.zgtclive.models.ZgTcLiveRedBagModel;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;
import com.talletia.zgtclive.request.LiveLog;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.services.ZgTcLiveHeartService;
import com.talletia.zgtclive.views.ZgTcLiveEndLayout;
import com.talletia.zgtclive.views.ZgTcLiveGiftListLayout;
import com.talletia.zgtclive.views.ZgTcLivePratiseRootLayout;
import com.talletia.zgtclive.views.ZgTcLiveRootLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * All room state lives in instance fields of one object, so starting a new room replaces the
 * previous layout, controllers and counters rather than running beside them.
 */
public class ZgTcLiveRootManager {

    /**
     * Built when the class is first loaded, so getInstance hands every caller this same object
     * without any lazy set-up.
     */
    private static ZgTcLiveRootManager INSTANCE = new ZgTcLiveRootManager();

    public static ZgTcLiveRootManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set to true only by the 10007 branch while in a room. exitRoom then skips endLive and
     * exitLiveRoom, and resetState clears it again at the next start.
     */
    private boolean loggedInElsewhere;

    /**
     * Chosen by each start method and handed to the player or pusher init. The IM error branches
     * also leave the info line untouched when it is 2. resetState returns it to 0 before the start
     * method stores the new value.
     */
    public int playerType;
    /**
     * Only setRoomInfo and getRoomInfo touch this; handleRoomInfo keeps the model's data in
     * roomData instead.
     */
    private WDMLiveRoomInfoModel roomInfo;
    private LivePlayerManager playerController;

    /**
     * A non-null rootLayout is one of the two conditions of isInRoom. The start methods and many
     * handleMessage branches call through it without a null check, so they depend on a layout
     * being bound. exitRoom and exitPage set it back to null.
     */
    private ZgTcLiveRootLayout rootLayout;
    private ZgTcLiveMessage.UserBean userBean;
    /**
     * Every message that updateChatList adds to the chat adapter is also appended here. resetState
     * and both exit methods empty it.
     */
    private ArrayList<ZgTcLiveMessage> chatMessages = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Wall-clock millis of the last in-room connection failure (10000 with arg1 10009). A value of
     * 0 means no failure is pending; the 10109 branch compares against it and then clears it.
     */
    private long lastConnectTime;

    private boolean initialized;

    /**
     * Read in two groupings. A value of 2 or 3 stops the 10007 branch from leaving the room. A
     * value of 0 or 2 sends updateQueuePosition to the portrait control bar, and every other value
     * to the landscape one.
     */
    public int lastBusyState = 0;
    /**
     * userRole 3 together with liveState 1 makes isLiveAnchor true. Role 3 also selects the
     * forced-exit path for type 7 messages and keeps exitRoom and exitPage from calling
     * exitLiveRoom. startPraisePlay passes it to the player init as the player type.
     */
    public int userRole = 0;
    /**
     * Starts at 3. Value 1 routes mic events to the pull path (startPraisePlay, stopPraisePlay)
     * and 3 to the push path (startAnchorPush, stopPushPlay). Type 15 sets 2, showAnchorOffline
     * sets 3, and both exit methods reset it to 0.
     */
    public int liveState = 3;
    /**
     * Lower bound used by isMessageInTime: a message whose time is below this value counts as
     * stale. At 0 any non-negative time passes.
     */
    public long liveStartTime = 0;
    /**
     * Set by the session start methods and cleared first thing in exitRoom and exitPage. The
     * 20200/20201, 10109 and 101200/101201 branches act only while it is true.
     */
    private boolean isStartLive;
    /**
     * Starts as an empty DataBean rather than null, so isInRoom depends on rootLayout alone until
     * an exit nulls this field. handleRoomInfo replaces it with the server data.
     */
    private WDMLiveRoomInfoModel.DataBean roomData = new WDMLiveRoomInfoModel.DataBean(); //房间信息
    /**
     * Obtained from ImManager.getInstance by initImManager or by the start methods. Most senders
     * check it for null and send nothing without it.
     */
    private ImManager imManager;
    public String liveId = "";

    /**
     * Set by setScrollStatus and cleared by resetState. While it is true, updateChatList updates
     * the new-comment tip instead of scrolling the list to its end.
     */
    public boolean isScrolling; //滚动状态

    /**
     * Receives only type 20 IM messages from handleMessage; clearMessageListener drops it.
     */
    private LiveMessageListener messageListener;
    /**
     * Written through setPushUrl, which startAnchorPush calls. exitPage passes it on to the
     * practise page when liveState is 1.
     */
    private String pushUrl;
    private String extraText;
    /**
     * Compared with 2 in the 20200 branch to decide whether the heartbeat service starts there.
     */
    private int status;

    /**
     * Holds either a LivePushManager created by startPushPlayer or a PushManager created by
     * startPushLive or startAnchorPush. The assignment shows that PushManager is assignable to
     * this type.
     */
    private LivePushManager pushPlayer;
    /**
     * Cleared to "" by resetState and checkMicStatus, and set from the mic info of a type 17
     * message.
     */
    private String micUserId;

    /**
     * Largest last-visible chat index reported by setScrollStatus during a scroll. It is
     * subtracted from the item count to get how many newer comments lie below the view. It is
     * reset to 0 when scrolling stops and by resetState.
     */
    private int touchPosition;
    /**
     * Null or empty means no small-view stream is running. startPraisePlay refuses to start while
     * this holds a URL.
     */
    private String smallViewPlayUrl;
    private boolean isSmallViewShown;
    /**
     * Kept non-null: it starts as "" and setMixStreamId turns null or empty input into "".
     */
    private String mixStreamId = "";
    private String playUrl;
    private int liveType;

    /**
     * Replaces the cached bean with one built from LiveUserPrefs. exitRoom and exitPage null the
     * cache.
     */
    public void loadUserBean() {
        userBean = LiveUserPrefs.buildUserBean();
    }

    /**
     * Rebuilds before returning, so the result reflects LiveUserPrefs at the moment of the call
     * rather than an earlier cached bean.
     */
    public ZgTcLiveMessage.UserBean getUserBean() {
        loadUserBean();
        return userBean;
    }

    public void setLoggedInElsewhere(boolean loggedInElsewhere) {
        this.loggedInElsewhere = loggedInElsewhere;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSmallViewPlayUrl() {
        return smallViewPlayUrl;
    }

    //播放地址
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getMixStreamId() {
        return mixStreamId;
    }

    public void setMixStreamId(String content) {
        // TextUtils.isEmpty is true for both null and "", so either input leaves getMixStreamId
        // returning "".
        if (TextUtils.isEmpty(content)) {
            mixStreamId = "";
        } else {
            mixStreamId = content;
        }
    }

    public boolean isSmallViewShown() {
        return isSmallViewShown;
    }

    public void setSmallViewShown(boolean smallViewShown) {
        isSmallViewShown = smallViewShown;
    }

    /**
     * Can return null once exitRoom or exitPage has run, until handleRoomInfo stores new data.
     */
    public WDMLiveRoomInfoModel.DataBean getRoomData() {
        return roomData;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Resumes player, layout and pusher, then refreshes the follow state for the current room's
     * player id.
     */
    public void resumeControllers() {
        if (playerController != null) {
            playerController.resume();
        }
        if (rootLayout != null) {
            rootLayout.resume();
        }
        if (pushPlayer != null) {
            pushPlayer.resume();
        }
        // roomData is nulled only by the exit methods, so a resume after leaving the room skips
        // the follow-state fetch.
        if (roomData != null) {
            String playerId = roomData.getPlayer_id();
            LiveDataManager.getInstance().fetchFollowState(playerId);
        }
    }

    /**
     * Releases the layout but keeps the reference, so isInRoom is not affected.
     */
    public void releaseRootLayout() {
        if (rootLayout != null) {
            rootLayout.release();
        }
    }

    /**
     * Pauses the same three controllers as resumeControllers, in the same order, without the
     * follow-state refresh.
     */
    public void pauseControllers() {
        if (playerController != null) {
            playerController.pause();
        }
        if (rootLayout != null) {
            rootLayout.pause();
        }
        if (pushPlayer != null) {
            pushPlayer.pause();
        }
    }

    public void onDestroy() {
        LogUtil.debug("ZgTcLiveRootManager", "ondestroy" + isStartLive);
    }

    /**
     * Like the other immediate post helpers, takes a pooled Message and passes it to
     * sendMessageDelayed with delay 0. It is therefore posted at once and goes through the same
     * stored-user-id check.
     */
    public void dispatchWhat(int what) {
        Message m = Message.obtain();
        m.what = what;
        sendMessageDelayed(m, 0);
    }

    public void sendMessageWithObj(int what, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.obj = obj;
        sendMessageDelayed(m, 0);
    }

    /**
     * Fills all four Message fields. Unlike sendDelayedMessage, it posts without the shouldSend
     * room check, even for room-bound codes.
     */
    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        Message m = Message.obtain();
        m.what = what;
        m.arg1 = arg1;
        m.arg2 = arg2;
        m.obj = obj;
        sendMessageDelayed(m, 0);
    }

    /**
     * The only helper that filters through shouldSend; a refused combination is logged and never
     * posted. Example: what 10000, arg1 10100, arg2 42 is posted only if a room is bound and the
     * current live id is 42.
     */
    public void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        if (shouldSend(what, arg1, arg2, obj)) {
            Message m = Message.obtain();
            m.what = what;
            m.arg1 = arg1;
            m.arg2 = arg2;
            m.obj = obj;
            sendMessageDelayed(m, delayMillis);
        } else {
            LogUtil.info("ZgTcLiveRootManager", "what=" + what + "arg1=" + arg1 + "不符合要求不再发送延时消息");
        }
    }

    public void sendMessageDelayed(Message m, long delayMillis) {
        // With no stored user id the message is not posted at all, so every helper above does
        // nothing before a user id is stored.
        if (TextUtils.isEmpty(LiveUserPrefs.getStoredUserId())) {
            return;
        }
        // A delay of 0 or less goes through sendMessage, so a negative delay behaves like an
        // immediate post.
        if (delayMillis > 0) {
            MainThreadHandler.getInstance().sendMessageDelayed(m, delayMillis);
        } else {
            MainThreadHandler.getInstance().sendMessage(m);
        }
    }

    //延时消息中与房间相关的，只在当前房间内发送
    private boolean shouldSend(int what, int arg1, int arg2, Object obj) {
        // Under what 10000, arg1 values 10100, 10101, 10001 and 3 must match the current room.
        // Values 10005 and 10004, all other arg1 values and every other what value end with true.
        if (what == 10000) {
            if (arg1 == 10100) {
                return checkRoomMatch(what, arg1, arg2);
            } else if (arg1 == 10101) {
                return checkRoomMatch(what, arg1, arg2);
            } else if (arg1 == 10005) {
                return true;
            } else if (arg1 == 10001) {
                return checkRoomMatch(what, arg1, arg2);
            } else if (arg1 == 10004) {
                return true;
            } else if (arg1 == 3) {
                return checkRoomMatch(what, arg1, arg2);
            }
        } else if (what == 20144) {
            return true;
        } else if (what == 20158) {
            return true;
        }
        return true;
    }

    /**
     * arg2 is read as the live id the message was scheduled for. With no bound room the result is
     * false before any id check. Otherwise arg2 must equal LiveDataManager's current live id, so
     * arg2 42 against a current id of 43 is dropped with a log line.
     */
    private boolean checkRoomMatch(int what, int arg1, int arg2) {
        if (!isInRoom()) {
            LogUtil.info("ZgTcLiveRootManager", "房间不存在，不再发送" + what + "_" + arg1 + "_" + arg2);
            return false;
        }
        if (arg2 != LiveDataManager.getInstance().getLiveId()) {
            LogUtil.info("ZgTcLiveRootManager", "房间不一致，不再发送" + what + "_" + arg1 + "_" + arg2);
            return false;
        }
        return true;
    }

    public void setMessageListener(LiveMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Fetches the IM manager reference on first use and calls startIM on every call, repeated
     * calls included.
     */
    public void initImManager() {
        if (imManager == null) {
            imManager = ImManager.getInstance();
        }
        imManager.startIM();
    }

    public void clearMessageListener() {
        this.messageListener = null;
    }

    public ZgTcLiveRootLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Any previously bound layout gets dealClose before the new one is stored. Passing the layout
     * that is already bound still closes it first. setRootLayout behaves the same way.
     */
    public void bindRootLayout(Handler handler, ZgTcLiveRootLayout rootLayout) {
        if (this.rootLayout != null) {
            LogUtil.debug("tag", "addHandler  dealClose");
            this.rootLayout.dealClose();
            this.rootLayout = null;
        }
        this.rootLayout = rootLayout;
    }

    public void setRootLayout(ZgTcLiveRootLayout rootLayout) {
        if (this.rootLayout != null) {
            LogUtil.debug("tag", "addHandler  dealClose");
            this.rootLayout.dealClose();
            this.rootLayout = null;
        }
        this.rootLayout = rootLayout;
    }

    public boolean isMessageInTime(ZgTcLiveMessage message) {
        // Accepts a message only if its live_id string equals the current live id in text form and
        // its time is at least liveStartTime. Example: current id 42 and liveStartTime 500 accept
        // live_id "42" with time 600, but log live_id "42" with time 400 or live_id "41" as stale.
        // Any exception leaves the result false.
        boolean flag = false;
        try {
            String roomId = "" + LiveDataManager.getInstance().getLiveId();
            long inLiveTime = message.getTime();
            if (CommonUtils.isSameString(message.getLive_id(), roomId) && inLiveTime >= liveStartTime) {
                flag = true;
            }
            if (!flag) {
                LogUtil.info("收到一个过时消息=" + message.toString() + " inLiveTime=" + liveStartTime + "live_id" + roomId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * A null message is ignored. The whole switch runs inside one try, so an exception in any
     * branch is printed and the remaining steps of that branch are skipped.
     */
    public void handleMessage(Message msg) {
        if (msg != null) {
            try {
                LogUtil.debug("ZgTcLiveRootManager", "处理消息" + msg.what + "arg1" + msg.arg1);

                switch (msg.what) {
                    // 10104 hides and 10105 shows the network tip, each only while a layout is
                    // bound.
                    case 10104: {
                        if (rootLayout != null) {
                            rootLayout.hideNetworkTip();
                        }
                        break;
                    }
                    case 10105: {
                        if (rootLayout != null) {
                            rootLayout.showNetworkTip();
                        }
                        break;
                    }

                    // Incoming IM payload as a String. After parsing, update starts true and each
                    // type branch decides whether the message also goes into the chat list. It
                    // stays true for types 2, 9 and 13, for type 1 outside roomType 2 and 3, and
                    // for type 3 when version is below 820.
                    case 20001: {
                        if (msg.obj != null && msg.obj instanceof String) {
                            ZgTcLiveMessage message = MessageParser.parseMessage((String) msg.obj);
                            LogUtil.debug("ZgTcLiveRootManager", "接收到的消息:" + message.toString());
                            if (message != null) {
                                // Types below 20 are dropped when no room is bound. Type 20 and
                                // above still reach the branches below.
                                if (message.getType() < 20 && !isInRoom()) {
                                    LogUtil.info("ZgTcLiveRootManager", "当前消息不在房间中 不再处理");
                                } else {
                                    LogUtil.info("ZgTcLiveRootManager", "当前消息需要处理");
                                    boolean update = true;
                                    // roomType 2 and 3 keep type 1 messages out of the chat list;
                                    // the other room types add them.
                                    if (message.getType() == 1) {
                                        if (rootLayout.roomType == 3 || rootLayout.roomType == 2) {
                                            update = false;
                                        }
                                    } else if (message.getType() == 7) {
                                        if (isMessageInTime(message)) {
                                            if (userRole == 3) {
                                                // With userRole 3, isLiveAnchor is true only when
                                                // liveState is 1, so the toast appears for every
                                                // other liveState.
                                                if (!isLiveAnchor()) {
                                                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "房间已经被导播关闭");
                                                }
                                                handleAnchorExit(true);
                                            } else {
                                                rootLayout.setShowLiveEnd(message.getContent().getGift());
                                                rootLayout.setHideLoading();
                                                handleAnchorExit(false);
                                            }
                                        }
                                        update = false;
                                    } else if (message.getType() == 8) {
                                        update = false;
                                    } else if (message.getType() == 3) {
                                        update = message.getVersion() < 820;
                                        int type = CommonUtils.parseIntegerSafe(message.getContent().getGift().getContinueSend());
                                        if (type == ZgTcLiveGiftListLayout.GIFT_SEND_NORMAL) {
                                            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                                rootLayout.portraitCmmtLayout.giftAnimTitleLayout.setDataToView(message);
                                            } else {
                                                rootLayout.landscapeCmmtLayout.giftTitleLayout.setDataToView(message);
                                            }
                                        } else if (type == ZgTcLiveGiftListLayout.GIFT_SEND_BIG) {
                                            rootLayout.giftAnimView.playGiftAnim(message, true);
                                        }
                                    } else if (message.getType() == 5) {
                                        if (isMessageInTime(message)) {
                                            updateUserNum(message.getContent().getMsg());
                                        }
                                        update = false;
                                    } else if (message.getType() == 4) {
                                        LogUtil.debug("ZgTcLiveRootManager", "love接收到");
                                        if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                            rootLayout.portraitCmmtLayout.casBtmControlLayout.periscopeLayout.addBubble();
                                        } else {
                                            rootLayout.landscapeCmmtLayout.bottomControlLayout.periscopeLayout.addBubble();
                                        }
                                        update = false;
                                    } else if (message.getType() == 6) {
                                        if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                            rootLayout.portraitCmmtLayout.userEnterLayout.setDataToView(message, 13000L);
                                        } else {
                                            rootLayout.landscapeCmmtLayout.userEnterLayout.setDataToView(message, 13000L);
                                        }
                                        update = false;
                                    } else if (message.getType() == 10) {
                                        String couponId = message.getContent().getMsg();
                                        if (!TextUtils.isEmpty(couponId)) {
                                            int showType = CommonUtils.parseIntegerSafe(couponId);
                                            if (roomData != null) {
                                                roomData.setIs_share(0);
                                            }
                                            if (rootLayout.roomType == 0) {
                                                rootLayout.portraitCmmtLayout.redBagLayout.setIsCoupon(false);
                                                rootLayout.portraitCmmtLayout.redBagLayout.setCountdown(showType, 0, 0);
                                            } else if (rootLayout.roomType == 1) {
                                                rootLayout.landscapeCmmtLayout.redBagLayout.setIsCoupon(false);
                                                rootLayout.landscapeCmmtLayout.redBagLayout.setCountdown(showType, 0, 0);
                                            }
                                        }
                                        update = false;
                                    } else if (message.getType() == 12) {
                                        String id = message.getContent().getCid();
                                        String couponId = message.getContent().getMsg();
                                        if (!TextUtils.isEmpty(couponId)) {
                                            if (rootLayout.roomType == 0) {
                                                rootLayout.portraitCmmtLayout.redBagLayout.setIsCoupon(true);
                                                rootLayout.portraitCmmtLayout.redBagLayout.setCouponData(id, couponId);
                                            } else if (rootLayout.roomType == 1) {
                                                rootLayout.landscapeCmmtLayout.redBagLayout.setIsCoupon(true);
                                                rootLayout.landscapeCmmtLayout.redBagLayout.setCouponData(id, couponId);
                                            }
                                        }
                                        update = false;
                                    } else if (message.getType() == 14) {
                                        if (isMessageInTime(message) && rootLayout instanceof ZgTcLivePratiseRootLayout) {
                                            ((ZgTcLivePratiseRootLayout) rootLayout).setStuList(message.getUser_list());
                                        }
                                        update = false;
                                    } else if (message.getType() == 15) {
                                        //变为助教
                                        if (isMessageInTime(message)) {
                                            // liveState becomes 2 before the practise layout swaps
                                            // its bottom bar and shows the assistant dialog. These
                                            // two calls cast the layout, so they need a
                                            // ZgTcLivePratiseRootLayout.
                                            liveState = 2;
                                            ((ZgTcLivePratiseRootLayout) rootLayout).setChangeLiveBtm();
                                            ((ZgTcLivePratiseRootLayout) rootLayout).showBecameAssistantDialog();
                                        }
                                        update = false;
                                    } else if (message.getType() == 16) {
                                        if (isMessageInTime(message)) {
                                            showAnchorOffline(true);
                                        }
                                        update = false;
                                    } else if (message.getType() == 19) {
                                        if (isMessageInTime(message)) {
                                            // The order map is keyed by the stored user id, and
                                            // its value is turned into a string for
                                            // updateQueuePosition. A null map or a missing key
                                            // leaves the position as it is.
                                            Map<?, ?> orderList = message.getOrder();
                                            String uid = LiveUserPrefs.getStoredUserId();
                                            // Example: a map holding 3 under the stored user id
                                            // gives updateQueuePosition("", "3"), which sets the
                                            // queue position to 3 without a toast.
                                            if (orderList != null && orderList.containsKey(uid)) {
                                                updateQueuePosition("", "" + orderList.get(uid));
                                            }
                                        }
                                        update = false;
                                    } else if (message.getType() == 17) {
                                        if (isMessageInTime(message)) {
                                            ZgTcLiveMessage.MicInfoBean info = message.getMicInfo();
                                            if (info != null) {
                                                // The mic user id is stored as micUserId. exitPage and
                                                // exitRoom later pass it to updateMicStatus.
                                                setMicUserId(info.getUser_id());
                                                // onMicInfo returns at once when a small view is
                                                // already shown, so a repeated type 17 does not
                                                // restart the stream, although micUserId is still
                                                // overwritten above.
                                                onMicInfo(info.getDevPlayUrl(), info.getDevPushUrl(), info.getMixStreamId(), info.getMasterPlayUrl());
                                            }
                                        }
                                        update = false;
                                    } else if (message.getType() == 18) {
                                        if (isMessageInTime(message)) {
                                            // checkMicStatus acts only while a small view is
                                            // shown, so a type 18 with none open changes nothing.
                                            checkMicStatus();
                                        }
                                        update = false;
                                    } else if (message.getType() == 20) {
                                        if (messageListener != null) {
                                            messageListener.onMessage(message);
                                        }
                                        update = false;
                                    } else if (message.getType() != 2 && message.getType() != 9 && message.getType() != 13) {
                                        update = false;
                                    }
                                    // refreshLove runs for every message that reaches this point
                                    // in a room, including those kept out of the chat list, so
                                    // locally counted likes are submitted as IM traffic arrives.
                                    if (isInRoom()) {
                                        if (update) {
                                            MessageAdapter adapter = null;
                                            RecyclerView recyclerView = null;
                                            // roomType 0 and 2 use the portrait comment layout and
                                            // any other value the landscape one. The same split
                                            // recurs throughout this class.
                                            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                                adapter = rootLayout.portraitCmmtLayout.getZgTcLiveCmmtAdapter();
                                                recyclerView = rootLayout.portraitCmmtLayout.getZgTcLiveRvCmmt();
                                            } else {
                                                adapter = rootLayout.landscapeCmmtLayout.getZgTcLiveCmmtAdapter();
                                                recyclerView = rootLayout.landscapeCmmtLayout.getZgTcLiveRvCmmt();
                                            }
                                            if (adapter != null) {
                                                //如果在房间中 才刷新
                                                updateChatList(adapter, message, recyclerView);
                                            }
                                        }
                                        refreshLove(false);
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // The same payload path for messages this client sends. update starts false,
                    // so only types 1, 2 and 13 reach the chat list, and type 3 only drives the
                    // gift title or the gift animation.
                    case 20002: {
                        if (msg.obj != null && msg.obj instanceof String) {
                            ZgTcLiveMessage message = MessageParser.parseMessage((String) msg.obj);
                            LogUtil.debug("ZgTcLiveRootManager", "发送的消息:" + message);
                            if (message != null) {
                                if (message.getType() < 20 && !isInRoom()) {
                                    LogUtil.info("ZgTcLiveRootManager", "当前要发送的消息不在房间中 不需要处理");
                                } else {
                                    boolean update = false;
                                    if (message.getType() == 1) {
                                        update = true;
                                    } else if (message.getType() == 3) {
                                        int type = CommonUtils.parseIntegerSafe(message.getContent().getGift().getContinueSend());
                                        if (type == ZgTcLiveGiftListLayout.GIFT_SEND_NORMAL) {
                                            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                                rootLayout.portraitCmmtLayout.giftAnimTitleLayout.setDataToView(message);
                                            } else {
                                                rootLayout.landscapeCmmtLayout.giftTitleLayout.setDataToView(message);
                                            }
                                        } else if (type == ZgTcLiveGiftListLayout.GIFT_SEND_BIG) {
                                            rootLayout.giftAnimView.playGiftAnim(message, true);
                                        }
                                    } else if (message.getType() == 2 || message.getType() != 5
                                            && message.getType() != 4 && message.getType() == 13) {
                                        // Because && binds tighter than ||, the condition above is
                                        // true for type 2 or type 13 only.
                                        update = true;
                                    }
                                    if (isInRoom() && update) {
                                        MessageAdapter adapter = null;
                                        RecyclerView recyclerView = null;
                                        if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                            adapter = rootLayout.portraitCmmtLayout.getZgTcLiveCmmtAdapter();
                                            recyclerView = rootLayout.portraitCmmtLayout.getZgTcLiveRvCmmt();
                                        } else {
                                            adapter = rootLayout.landscapeCmmtLayout.getZgTcLiveCmmtAdapter();
                                            recyclerView = rootLayout.landscapeCmmtLayout.getZgTcLiveRvCmmt();
                                        }
                                        if (adapter != null) {
                                            updateChatList(adapter, message, recyclerView);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // Calls the gift animation with a null message and false; this needs a bound
                    // layout.
                    case 20003: {
                        rootLayout.giftAnimView.playGiftAnim(null, false);
                        break;
                    }

                    // 20004 and 20133 take a ready ZgTcLiveMessage object rather than a String and
                    // show it in the gift title layout of the current orientation.
                    case 20004: {
                        if (msg != null && msg.obj != null && msg.obj instanceof ZgTcLiveMessage) {
                            ZgTcLiveMessage message = (ZgTcLiveMessage) msg.obj;
                            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                rootLayout.portraitCmmtLayout.giftAnimTitleLayout.setDataToView(message);
                            } else {
                                rootLayout.landscapeCmmtLayout.giftTitleLayout.setDataToView(message);
                            }
                        }
                        break;
                    }

                    case 20133: {
                        if (msg != null && msg.obj != null && msg.obj instanceof ZgTcLiveMessage) {
                            ZgTcLiveMessage message = (ZgTcLiveMessage) msg.obj;
                            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                rootLayout.portraitCmmtLayout.giftAnimTitleLayout.setDataToView(message);
                            } else {
                                rootLayout.landscapeCmmtLayout.giftTitleLayout.setDataToView(message);
                            }
                        }
                        break;
                    }

                    // A null or empty gift list from LiveDataManager is passed on as null, so the
                    // layout sees a single representation for no gifts.
                    case 20134: {
                        if (LiveDataManager.getInstance().gifts != null && LiveDataManager.getInstance().gifts.size() > 0) {
                            rootLayout.setGiftListData(LiveDataManager.getInstance().gifts);
                            break;
                        }
                        rootLayout.setGiftListData(null);
                        break;
                    }

                    // 20155, 4113 and 10000 with arg1 10001 all rejoin the IM group, each only
                    // when a room and an IM manager exist.
                    case 20155: {
                        if (isInRoom() && imManager != null) {
                            imManager.joinGroup();
                        }
                        break;
                    }

                    // Drops gift titles still waiting in the current orientation's title layout.
                    case 20156: {
                        if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                            rootLayout.portraitCmmtLayout.giftAnimTitleLayout.clearPendingMessages();
                        } else {
                            rootLayout.landscapeCmmtLayout.giftTitleLayout.clearPendingMessages();
                        }
                        break;
                    }
                    // Only roomType 0 and 2 hide the comment list; other room types ignore this
                    // code.
                    case 20157: {
                        if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                            rootLayout.portraitCmmtLayout.cmmtRecycler.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // swipeState 0 is one of the conditions updateChatList checks before it
                    // auto-scrolls, so this code resumes automatic scrolling of the chat.
                    case 20158: {
                        if (isInRoom()) {
                            rootLayout.swipeState = 0;
                            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                                rootLayout.portraitCmmtLayout.getZgTcLiveCmmtAdapter();
                                rootLayout.portraitCmmtLayout.getZgTcLiveRvCmmt();
                            } else {
                                rootLayout.landscapeCmmtLayout.getZgTcLiveCmmtAdapter();
                                rootLayout.landscapeCmmtLayout.getZgTcLiveRvCmmt();
                            }
                        }
                        break;
                    }
                    case 20159:
                    case 20160: {
                        break;
                    }
                    // obj must be the chat text. It is wrapped by MessageParser.buildChatMessage
                    // before sending, unlike sendTextMessage, which sends its string unchanged.
                    case 20161: {
                        String content = (String) msg.obj;
                        if (imManager != null && !TextUtils.isEmpty(content)) {
                            imManager.sendCustomMessage(MessageParser.buildChatMessage(content));
                        }
                        break;
                    }
                    // Reloads room info with false; 10000 with arg1 10006 does the same.
                    case 20162: {
                        LiveDataManager.getInstance().enterLiveRoom(false);
                        break;
                    }
                    // Refreshes the current user info with two null arguments, as
                    // startLiveWithContext does for a logged-in user.
                    case 20163: {
                        LiveDataManager.getInstance();
                        LiveDataManager.updateCurrentUserInfo(null, null);
                        break;
                    }

                    // The heartbeat service is started here only when status is 2 and liveState is 1;
                    // nothing sets status, so the anchor's heartbeat starts with its push (startPushLive).
                    case 20200: {
                        // Acts only while a session is started and liveState is 1 or 2, and
                        // fetches the student list before the heartbeat check.
                        if (isStartLive && (liveState == 1 || liveState == 2)) {
                            LiveDataManager.getInstance().fetchStudentList();
                            if (getStatus() == 2 && liveState == 1) {
                                LiveNavigator.startHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
                            }
                        }
                        // fall through
                    }
                    case 20201: {
                        // Reached directly or from 20200. It also needs a bound room, besides a
                        // started session and liveState 1 or 2.
                        if (isInRoom() && isStartLive && (liveState == 1 || liveState == 2)) {
                            LiveDataManager.getInstance().fetchStudentList();
                        }
                        break;
                    }

                    // Uses the pusher that startPushPlayer prepared. It starts the start layout's
                    // countdown and the push, then loads room info and joins the room through
                    // restartRoom.
                    case 3129: {
                        rootLayout.startLiveLayout.startCountdown();
                        pushPlayer.startPushStream();
                        restartRoom();
                        break;
                    }
                    // Starts the push without the countdown or room reload, and shows the views
                    // that startPushPlayer hid.
                    case 3132: {
                        pushPlayer.startPushStream();
                        rootLayout.setShowAllView();
                        break;
                    }
                    case 4113: {
                        if (isInRoom() && imManager != null) {
                            imManager.joinGroup();
                        }
                        break;
                    }

                    // Status codes travel in arg1. After the inner switch, arg1 10100 and 10101
                    // get more handling further down, whatever the inner switch did.
                    case 10000: {
                        int arg1 = msg.arg1;
                        switch (arg1) {
                            case 10001: {
                                if (isInRoom() && imManager != null) {
                                    imManager.joinGroup();
                                }
                                break;
                            }
                            case 10002:
                            case 10003: {
                                break;
                            }
                            case 10004: {
                                LogUtil.info("登录腾讯云通信失败");
                                // For arg2 6028 the text reports a login on another device: inside
                                // a room on the info line (unless playerType is 2), otherwise as a
                                // toast. No login is attempted in either case. Any other arg2 logs
                                // in again with the token in obj when it is a non-empty String.
                                if (msg.arg2 == 6028) {
                                    if (isInRoom()) {
                                        if (playerType != 2 && rootLayout != null && rootLayout.userLayout != null) {
                                            rootLayout.userLayout.showNetInfo("账号已在其他设备上登录,请重新登录");
                                        }
                                        break;
                                    }
                                    CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "账号已在其他设备上登录");
                                    break;
                                }
                                if (imManager != null) {
                                    LogUtil.info("ZgTcLiveRootManager", "收到token1");
                                    if (msg.obj != null) {
                                        String token = (String) msg.obj;
                                        if (!TextUtils.isEmpty(token)) {
                                            imManager.login(token);
                                            break;
                                        }
                                        LogUtil.debug("ZgTcLiveRootManager", "Error usertoken null");
                                    }
                                }
                                break;
                            }
                            case 10005: {
                                // Requests a new signature token from LiveDataManager, passing
                                // true.
                                LiveDataManager.getInstance().fetchSignatureToken(true);
                                break;
                            }
                            case 10006: {
                                LiveDataManager.getInstance().enterLiveRoom(false);
                                break;
                            }
                            case 10007: {
                                LogUtil.info("账号在其他地方登录");
                                // loggedInElsewhere is set before handleAnchorExit(true), so the
                                // exitRoom it reaches skips endLive and exitLiveRoom.
                                // lastBusyState 2 or 3 keeps the user in the room. The SDK logout
                                // below runs in every case, in a room or not.
                                if (isInRoom()) {
                                    setLoggedInElsewhere(true);
                                    if (lastBusyState != 2 && lastBusyState != 3) {
                                        if (rootLayout != null && rootLayout.userLayout != null) {
                                            rootLayout.userLayout.showNetInfo("账号在其他地方登录当前房间,请重新登录");
                                        }
                                        handleAnchorExit(true);
                                    }
                                }
                                LiveSdkHelper.logout(LiveNavigator.appContext);
                                break;
                            }
                            case 10008: {
                                LogUtil.info("账号签名已过期");
                                // Only shows the expiry text; nothing is retried here.
                                if (isInRoom() && playerType != 2 && rootLayout != null && rootLayout.userLayout != null) {
                                    rootLayout.userLayout.showNetInfo("账号签名已过期,请重新登录");
                                }
                                break;
                            }
                            case 10009: {
                                LogUtil.info("云通信连接失败");
                                // The failure time is recorded only inside a room with playerType
                                // other than 2, so the 10109 reload check runs only after such a
                                // failure. The info line is shown with empty text.
                                if (isInRoom() && playerType != 2) {
                                    if (rootLayout != null && rootLayout.userLayout != null) {
                                        rootLayout.userLayout.showNetInfo("");
                                    }
                                    lastConnectTime = System.currentTimeMillis();
                                }
                                break;
                            }
                            case 10010: {
                                if (isInRoom()) {
                                    // Shows the camera permission dialog only in a room. 10102
                                    // likewise clears the start layout tip only in a room, while
                                    // 10103 shows a poor-network toast anywhere.
                                    rootLayout.showCameraPermissionDialog();
                                }
                                break;
                            }
                            case 10102: {
                                if (isInRoom()) {
                                    rootLayout.startLiveLayout.clearTip();
                                }
                                break;
                            }
                            case 10103: {
                                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "你当前网络较差，请改善一下网络环境");
                                break;
                            }
                            case 10109: {
                                LogUtil.info("云通信连接完成" + lastConnectTime + "isstartlive" + isStartLive);
                                //断开后重连成功
                                if (isInRoom() && isStartLive) {
                                    if (rootLayout != null && rootLayout.userLayout != null) {
                                        rootLayout.userLayout.hideNetInfo();
                                    }
                                    // If the reconnect comes more than 120000 ms after the
                                    // recorded failure, the queue position is reset and room info
                                    // reloaded. Example: failure at 1,000,000 and reconnect at
                                    // 1,150,000 gives 150,000, so a reload happens.
                                    // lastConnectTime is then cleared, so only the first reconnect
                                    // after a failure is measured.
                                    if (lastConnectTime > 0) {
                                        long connectTime = System.currentTimeMillis();
                                        LogUtil.info("云通信连接完成" + lastConnectTime + "time=" + connectTime);
                                        if (connectTime - lastConnectTime > 120000L) {
                                            updateQueuePosition("", "0");
                                            LiveDataManager.getInstance().enterLiveRoom(true);
                                        }
                                        lastConnectTime = 0;
                                    }
                                }
                                break;
                            }
                            case 10110: {
                                LogUtil.info("腾讯云通信正在初始化");
                                // Shows a loading text on the info line while the IM SDK
                                // initialises, for playerType other than 2.
                                if (isInRoom() && playerType != 2 && rootLayout != null && rootLayout.userLayout != null) {
                                    rootLayout.userLayout.showNetInfo("网络君正在努力加载直播画面");
                                }
                                break;
                            }
                            case 101200: {
                                // 101200 and 101201 reload room info with false and true
                                // respectively, and only after a start method has set isStartLive.
                                if (isStartLive) {
                                    LiveDataManager.getInstance().enterLiveRoom(false);
                                }
                                break;
                            }
                            case 101201: {
                                if (isStartLive) {
                                    LiveDataManager.getInstance().enterLiveRoom(true);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        if (isInRoom()) {
                            // 10100 retries playback only when arg2 equals the current live id.
                            // 10101 restarts the push when a pusher exists.
                            if (msg.arg1 == 10100) {
                                if (msg.arg2 == LiveDataManager.getInstance().getLiveId()) {
                                    playerController.playWithRetry();
                                }
                            } else if (msg.arg1 == 10101 && pushPlayer != null) {
                                pushPlayer.startPushStream();
                            }
                        }
                        break;
                    }

                    case 20144: {
                        // The same token login as the non-6028 path of 10000 with arg1 10004, with
                        // a log line at each step.
                        LogUtil.info("ZgTcLiveRootManager", "收到token");
                        if (imManager != null) {
                            LogUtil.info("ZgTcLiveRootManager", "收到token1");
                            if (msg.obj != null) {
                                String token = (String) msg.obj;
                                LogUtil.info("ZgTcLiveRootManager", "收到token2");
                                if (!TextUtils.isEmpty(token)) {
                                    LogUtil.info("ZgTcLiveRootManager", "收到token3");
                                    imManager.login(token);
                                } else {
                                    LogUtil.debug("ZgTcLiveRootManager", "Error usertoken null");
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LivePlayerManager getPlayerController() {
        return playerController;
    }

    public LivePushManager getPushController() {
        return pushPlayer;
    }

    /**
     * Reads how many likes the periscope layout of the current orientation has gathered and
     * submits that count when it is positive. With sendIm true it also sends a like IM message
     * unless CommonUtils.isRapidClickA(1000) reports true. Exceptions, including a missing IM
     * manager on the send, are printed and swallowed.
     */
    public void refreshLove(boolean sendIm) {
        try {
            if (rootLayout != null) {
                int num = 0;
                if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                    num = rootLayout.portraitCmmtLayout.casBtmControlLayout.periscopeLayout.getAddNum();
                } else {
                    num = rootLayout.landscapeCmmtLayout.bottomControlLayout.periscopeLayout.getAddNum();
                }
                LogUtil.debug("msgmsg", "lovenum" + num);
                if (num > 0) {
                    LiveDataManager.getInstance().submitUserLove(num);
                }
                if (sendIm && !CommonUtils.isRapidClickA(1000)) {
                    imManager.sendCustomMessage(MessageParser.buildLikeMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendGiftMessage(ZgTcNewGiftListBean.DataBean giftInfo, int count, int sendGiftType) {
        // MessageParser.buildGiftMessage turns the gift, count and send type into one payload
        // string, which goes out as a custom IM message; without an IM manager nothing is sent.
        String message = MessageParser.buildGiftMessage(giftInfo, count, sendGiftType);
        if (imManager != null) {
            imManager.sendCustomMessage(message);
        }
    }

    public void sendTextMessage(String msg) {
        // Sends msg unchanged as the custom message payload. Null or empty text and a missing IM
        // manager both send nothing.
        if (imManager != null && !TextUtils.isEmpty(msg)) {
            imManager.sendCustomMessage(msg);
        }
    }

    public void startLiveWithContext(int playerType, String playUrl, Context context) {
        // Viewer start: clears the landscape and recording flags, resets shared state, builds the
        // player if needed and starts it in the layout's player view. A logged-in user then
        // refreshes user info, otherwise room info is loaded, and joinRoom(true) follows in both
        // cases. The live id is logged only for roomType 0 and 1.
        isStartLive = true;
        LiveConfig.isLandscape = false;
        LiveConfig.isRecording = false;
        resetState();
        this.playerType = playerType;
        if (rootLayout.roomType == 0 || rootLayout.roomType == 1) {
            LiveLog.logText("" + LiveDataManager.getInstance().getLiveId());
        }
        if (playerController == null) {
            playerController = new LivePlayerManager(context);
        }
        if (imManager == null) {
            imManager = ImManager.getInstance();
        }
        playerController.init(rootLayout.getmPlayerView(), playerType);
        playerController.start();

        LiveDataManager.getInstance();
        if (LiveDataManager.isLoggedIn()) {
            LiveDataManager.getInstance();
            LiveDataManager.updateCurrentUserInfo(null, null);
        } else {
            LiveDataManager.getInstance().enterLiveRoom(false);
        }
        LiveDataManager.getInstance().joinRoom(true);
    }

    public void setTvInfo(String tvid) {
        // Passes the id to the enter layout. It does nothing without that layout and prints any
        // exception.
        try {
            if (rootLayout != null && rootLayout.enterLayout != null) {
                rootLayout.enterLayout.setTvInfo(tvid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPlayingWithContext(int playerType, String playUrl, Context context) {
        // The same start as startLiveWithContext, without the login check, so it neither refreshes
        // user info nor loads room info itself.
        isStartLive = true;
        LiveConfig.isLandscape = false;
        LiveConfig.isRecording = false;
        resetState();
        this.playerType = playerType;
        if (rootLayout.roomType == 0 || rootLayout.roomType == 1) {
            LiveLog.logText("" + LiveDataManager.getInstance().getLiveId());
        }
        if (playerController == null) {
            playerController = new LivePlayerManager(context);
        }
        if (imManager == null) {
            imManager = ImManager.getInstance();
        }
        playerController.init(rootLayout.getmPlayerView(), playerType);
        playerController.start();
        LiveDataManager.getInstance().joinRoom(true);
    }

    /**
     * Requires the bound layout to be a ZgTcLivePratiseRootLayout, because of the cast below.
     * Unlike startLiveWithContext, it leaves LiveConfig.isLandscape unchanged. Each step is
     * timed in the log.
     */
    public void startPraiseLive(int playerType, String playUrl, Context context) {
        isStartLive = true;
        LiveConfig.isRecording = false;
        resetState();
        this.playerType = playerType;
        if (rootLayout.roomType == 0 || rootLayout.roomType == 1) {
            LiveLog.logText("" + LiveDataManager.getInstance().getLiveId());
        }

        long commonStartTime = System.currentTimeMillis();
        if (playerController == null) {
            playerController = new LivePlayerManager(context);
        }
        long commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器1-0耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();

        if (imManager == null) {
            imManager = ImManager.getInstance();
        }
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器1-1耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();
        playerController.init(((ZgTcLivePratiseRootLayout) rootLayout).getmPlayerView(), playerType);
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器2耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();
        playerController.start();
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器3耗时" + (commonEndTime - commonStartTime));
        // joinRoom comes before enterLiveRoom here and in startPushLive; restartRoom calls them in
        // the opposite order.
        LiveDataManager.getInstance().joinRoom(true);
        LiveDataManager.getInstance().enterLiveRoom(false);
    }

    /**
     * Pushing sequence: the push view is initialised, then preview, then push and the anchor's
     * heartbeat service, and only then is
     * the room marked living and room info loaded. The instance is built as a PushManager, which
     * stopPushPlay relies on.
     */
    public void startPushLive(int playerType, String playUrl, Context context) {
        isStartLive = true;
        resetState();
        this.playerType = playerType;

        long commonStartTime = System.currentTimeMillis();
        // A pusher left over from startPushPlayer is kept, so pushPlayer becomes a PushManager
        // only when none existed before.
        if (pushPlayer == null) {
            pushPlayer = new PushManager(context);
        }
        long commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器1-0耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();

        if (imManager == null) {
            imManager = ImManager.getInstance();
        }
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器1-1耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();
        // The push view hosts the preview here, while startPushPlayer draws into the player view.
        pushPlayer.initPusher(rootLayout.getmPushView(), playerType);
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器2耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();
        pushPlayer.startCameraPreview();
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器3耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();

        pushPlayer.startPushStream();
        LiveNavigator.startHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器4耗时" + (commonEndTime - commonStartTime));
        commonStartTime = System.currentTimeMillis();
        LiveDataManager.getInstance().joinRoom(true);
        LiveDataManager.getInstance().enterLiveRoom(false);
        commonEndTime = System.currentTimeMillis();
        LogUtil.info("初始化播放器5耗时" + (commonEndTime - commonStartTime));
    }

    public String getMicUserId() {
        return micUserId;
    }

    public void setMicUserId(String micUserId) {
        this.micUserId = micUserId;
    }

    /**
     * A non-empty smallViewPlayUrl means a small view is already running. A second start is
     * refused with a toast. stopPraisePlay and stopPushPlay clear it.
     */
    public void startPraisePlay(String playUrl) {
        if (!TextUtils.isEmpty(smallViewPlayUrl)) {
            ToastUtil.show("这是一个异常注意处理");
            return;
        }
        isSmallViewShown = true;
        smallViewPlayUrl = playUrl;

        // Any existing player is destroyed and replaced by a new one built on the layout's
        // context, which is initialised with userRole as its player type.
        if (playerController != null) {
            playerController.destroy();
        }
        playerController = new LivePlayerManager(rootLayout.getContext());

        ((ZgTcLivePratiseRootLayout) rootLayout).setShowSmallView(true);
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(true);
        playerController.init(rootLayout.getmPlayerView(), userRole);
        playerController.start();
    }

    public void stopPraisePlay() {
        // Stops the player but keeps the instance, so stopPushPlay or a later start can reuse it.
        // Both casts need a practise layout.
        isSmallViewShown = false;
        smallViewPlayUrl = "";
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowSmallView(false);
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(false);
        playerController.stop();
    }

    /**
     * Stops and restarts the main player around the layout switch. It then builds a new
     * PushManager, stores pushUrl with setPushUrl and starts the heartbeat service.
     */
    public void startAnchorPush(String playUrl, String pushUrl) {
        // The main player is stopped before the layout switches to the small view and started
        // again after it.
        playerController.stop();
        isSmallViewShown = true;
        smallViewPlayUrl = playUrl;
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowSmallView(true);
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(true);
        playerController.start();

        // Any older pusher is destroyed first, so only one pusher instance exists at a time.
        if (pushPlayer != null) {
            pushPlayer.destroy();
        }
        pushPlayer = new PushManager(rootLayout.getContext());
        setPushUrl(pushUrl);
        pushPlayer.initPusher(rootLayout.getmPushView(), playerType);
        pushPlayer.startCameraPreview();
        pushPlayer.startPushStream();

        LiveNavigator.startHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
    }

    /**
     * The cast requires pushPlayer to have come from startPushLive or startAnchorPush.
     * startPushPlayer builds a plain LivePushManager, which this cast would reject.
     */
    public void stopPushPlay() {
        ((PushManager) pushPlayer).stopPreview();
        // Clearing both small-view fields lets startPraisePlay run again.
        isSmallViewShown = false;
        smallViewPlayUrl = "";
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowSmallView(false);
        ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(false);
        playerController.stop();
        playerController.start();

        // Stops the heartbeat service that startAnchorPush or startPushLive started.
        LiveNavigator.stopHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
    }

    /**
     * No-op unless a small view is shown. The mix stream id and mic user id are cleared before
     * stopping. liveState 1 stops the pull, liveState 3 stops the push, and any other state only
     * hides the mic button.
     */
    public void checkMicStatus() {
        if (!isSmallViewShown()) {
            return;
        }
        setMixStreamId("");
        setMicUserId("");
        if (liveState == 1) {
            stopPraisePlay();
        } else if (liveState == 3) {
            stopPushPlay();
        } else {
            setSmallViewShown(false);
            ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(false);
        }
    }

    /**
     * Counterpart of checkMicStatus, skipped while a small view is already shown. mixStreamId is
     * stored first. liveState 1 pulls devPlayUrl in the small view, liveState 3 pushes to
     * devPushUrl with masterPlayUrl as the small-view URL, and any other state only sets the flag
     * and shows the mic button.
     */
    public void onMicInfo(String devPlayUrl, String devPushUrl, String mixStreamId, String masterPlayUrl) {
        LogUtil.info("devPlayUrl=" + devPlayUrl + "\n devPushUrl=" + devPushUrl + "\n masterPlayUrl=" + masterPlayUrl);
        if (isSmallViewShown()) {
            return;
        }
        setMixStreamId(mixStreamId);
        if (liveState == 1) {
            startPraisePlay(devPlayUrl);
        } else if (liveState == 3) {
            startAnchorPush(masterPlayUrl, devPushUrl);
        } else {
            setSmallViewShown(true);
            ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(true);
        }
    }

    /**
     * Forces liveState to 3, hides the small view and resets the queue position to 0. Only the
     * removed-assistant dialog depends on isSmallView.
     */
    public void showAnchorOffline(boolean isSmallView) {
        try {
            liveState = 3;
            setSmallViewShown(false);
            // getInstance returns this same object, so this is a direct reset of the queue
            // position to 0.
            getInstance().updateQueuePosition("", "0");
            ((ZgTcLivePratiseRootLayout) rootLayout).setShowAutherBtmMic(false);
            if (isSmallView) {
                ((ZgTcLivePratiseRootLayout) rootLayout).showRemovedAssistantDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImGroupId(String groupId) {
        // Forwards the group id only when an IM manager exists; nothing is joined here.
        if (imManager != null) {
            imManager.setGroupId(groupId);
        }
    }

    /**
     * Preview only; the push starts later on 3129 or 3132. isStartLive is not set here. The chat
     * room is entered only for a non-empty imGroupId.
     */
    public void startPushPlayer(int playerType, String imGroupId, String authorData, Context context) {
        LiveConfig.isLandscape = false;
        LiveConfig.isRecording = false;
        resetState();
        this.playerType = playerType;
        // Only a missing pusher is created, and it is created as a LivePushManager; an existing
        // pusher of either class is reused.
        if (pushPlayer == null) {
            pushPlayer = new LivePushManager(context);
        }
        if (imManager == null) {
            imManager = ImManager.getInstance();
        }
        // The start layout is shown with the author data while all other views are hidden; 3132
        // shows them again once the push begins.
        rootLayout.startLiveLayout.setVisibility(View.VISIBLE);
        rootLayout.startLiveLayout.setDataToView(authorData);
        rootLayout.setDissmissAllView();
        rootLayout.setAuthorSpcParams();
        // The preview is drawn into the player view here, while startPushLive and startAnchorPush
        // use the push view.
        pushPlayer.initPusher(rootLayout.getmPlayerView(), playerType);
        pushPlayer.startCameraPreview();

        if (!TextUtils.isEmpty(imGroupId)) {
            imManager.setGroupId(imGroupId);
        }
    }

    private void restartRoom() {
        // Used by 3129 after the push starts: logs the live id, loads room info, then joins the
        // room.
        LiveLog.logText("" + LiveDataManager.getInstance().getLiveId());
        LiveDataManager.getInstance().enterLiveRoom(false);
        LiveDataManager.getInstance().joinRoom(true);
    }

    public WDMLiveRoomInfoModel getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(WDMLiveRoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setFollowFlag(boolean isFollow) {
        // true stores 1 and false stores 0, and isFollowed checks for exactly 1. Without room data
        // the call is ignored.
        if (roomData != null) {
            if (isFollow) {
                roomData.setFollow(1);
            } else {
                roomData.setFollow(0);
            }
        }
    }

    public boolean isFollowed() {
        return roomData != null && roomData.getFollow() == 1;
    }

    public boolean isLiveAnchor() {
        // True only for liveState 1 with userRole 3; any exception gives false.
        try {
            LiveUserPrefs.getUserId();
            if (liveState == 1 && userRole == 3) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isInRoom() {
        // roomData starts non-null and only the exit methods null it, so a bound rootLayout is
        // usually the deciding part.
        return rootLayout != null && getRoomData() != null;
    }

    public void handleRoomInfo(WDMLiveRoomInfoModel model, boolean isInitPlayer) {
        try {
            // A non-zero ret shows the server message as a toast and leaves the room through
            // handleBackKey(false), which calls exitRoom. A null model passes neither check and
            // changes nothing.
            if (model != null && model.getRet() != 0) {
                String msg = model.getMessage();
                CommonUtils.showToastWithBg(LiveNavigator.appContext, Gravity.CENTER, "" + msg);
                handleBackKey(false);
                return;
            }
            if (model != null && model.getData() != null) {
                WDMLiveRoomInfoModel.DataBean data = model.getData();
                if (data != null) {
                    LogUtil.debug("ZgTcLiveRootManager", "room" + model.toString());

                    // true only stores the data and fills the user and end views. false also hides
                    // the enter layout, resets the orientation's comment layout and likes, resets
                    // the play control for roomType 2 and 3, and joins the IM group named by
                    // stream_id.
                    if (isInitPlayer) {
                        roomData = data;
                        rootLayout.userLayout.setUserInfoToView(data.getPlayer_id(),
                                data.getPlayer_name(), "" + data.getUser_num(), data.getFollow(), data.getPlayer_head_image());
                        ZgTcLiveEndLayout zgTcLiveEndLayout = rootLayout.getZgTcLiveEndLayout();
                        if (zgTcLiveEndLayout != null) {
                            // The end layout gets an empty title on this path and the room title
                            // on the other.
                            zgTcLiveEndLayout.setPlayerInfoToView(data.getPlayer_id(), data.getPlayer_name(), data.getPlayer_head_image(), data.getFollow(), "");
                        }
                    } else {
                        if (rootLayout.enterLayout != null) {
                            rootLayout.enterLayout.hide();
                        }
                        roomData = data;
                        if (rootLayout.userLayout != null) {
                            rootLayout.userLayout.setUserInfoToView(data.getPlayer_id(),
                                    data.getPlayer_name(), "" + data.getUser_num(), data.getFollow(), data.getPlayer_head_image());
                        }
                        ZgTcLiveEndLayout zgTcLiveEndLayout = rootLayout.getZgTcLiveEndLayout();
                        if (zgTcLiveEndLayout != null) {
                            zgTcLiveEndLayout.setPlayerInfoToView(data.getPlayer_id(), data.getPlayer_name(), data.getPlayer_head_image(), data.getFollow(), data.getTitle());
                        }

                        String summary = data.getSummary();
                        // roomType 0 and 2 reset the portrait layout, 1 and 3 the landscape one,
                        // and 2 and 3 also reset the play control below.
                        if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                            rootLayout.portraitCmmtLayout.setRlShopContentStatus(false);
                            rootLayout.portraitCmmtLayout.casBtmControlLayout.periscopeLayout.reset();
                            rootLayout.portraitCmmtLayout.casBtmControlLayout.periscopeLayout.loadDrawables();
                            rootLayout.portraitCmmtLayout.setLiveSummary(summary);
                        }
                        if (rootLayout.roomType == 1 || rootLayout.roomType == 3) {
                            rootLayout.landscapeCmmtLayout.setRlShopContentStatus(false);
                            rootLayout.landscapeCmmtLayout.bottomControlLayout.periscopeLayout.reset();
                            rootLayout.landscapeCmmtLayout.bottomControlLayout.periscopeLayout.loadDrawables();
                            rootLayout.landscapeCmmtLayout.setLiveSummary(summary);
                        }

                        if (rootLayout.roomType == 2 || rootLayout.roomType == 3) {
                            rootLayout.playControlLayout.reset();
                        }
                        // The IM group is the room's stream_id. This step needs an IM manager;
                        // without one, the exception is printed after the views above were already
                        // updated.
                        String streamId = model.getData().getStream_id();
                        imManager.setGroupId(streamId);
                        imManager.joinGroup();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUserNum(String msg) {
        // Parses msg with parseIntegerSafe into user_num and redraws the user info from roomData;
        // without room data nothing happens.
        try {
            if (roomData != null) {
                roomData.setUser_num(CommonUtils.parseIntegerSafe(msg));
                rootLayout.userLayout.setUserInfoToView(roomData.getPlayer_id(), roomData.getPlayer_name(),
                        "" + roomData.getUser_num(), roomData.getPlayer_head_image());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendJoinRoomMessage() {
        // Sends the payload from MessageParser.buildEnterRoomMessage when an IM manager exists.
        LogUtil.debug("ZgTcLiveRootManager", "加入房间成功发消息");
        if (imManager != null) {
            imManager.sendCustomMessage(MessageParser.buildEnterRoomMessage());
        }
    }

    /**
     * true leads to a full exitRoom. false keeps the page open and only returns to portrait if the
     * page is in landscape. Either way open panels are closed when the gift list or tutor list
     * flag is set.
     */
    public void handleAnchorExit(boolean isSystemExit) {
        if (isSystemExit) {
            if (rootLayout != null) {
                rootLayout.dealSmsClose();
            }
            if (LiveConfig.isGiftListShown) {
                closeAll();
            }
            if (LiveConfig.isTutorListShown) {
                closeAll();
            }
            LogUtil.debug("tag", "接收到主播退出消息  dealClose");
            exitRoom();
        } else {
            // Only portrait room types (0 and 2) are turned back from landscape.
            if (rootLayout != null && LiveConfig.isLandscape
                    && (rootLayout.roomType == 0 || rootLayout.roomType == 2)) {
                rootLayout.setProtrait();
            }
            if (rootLayout != null) {
                rootLayout.dealSmsClose();
            }
            if (LiveConfig.isGiftListShown) {
                closeAll();
            }
            if (LiveConfig.isTutorListShown) {
                closeAll();
            }
        }
    }

    /**
     * Unlike exitRoom, this ignores loggedInElsewhere, never calls stopLive, and reopens the
     * practise page afterwards. liveState is read at the end, before it is reset to 0.
     */
    public void exitPage(Context context) {
        try {
            // Cleared first so that codes gated on isStartLive, such as 10109 or 101200, do
            // nothing during and after the teardown.
            isStartLive = false;
            LogUtil.debug("ZgTcLiveRootManager", "");
            // The mic is released only while a small view is shown. micUserId holds the mic user id
            // from type 17.
            if (isSmallViewShown()) {
                LiveDataManager.getInstance().disconnectLinkMic(getInstance().getMicUserId(), false);
                if (liveState == 3) {
                    LiveNavigator.stopHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
                }
            }
            // Leaves the IM group and pauses playback before the server-side exit, then closes the
            // layout, destroys both controllers and clears local room state.
            if (imManager != null) {
                imManager.quitGroup();
            }
            if (playerController != null) {
                playerController.pause();
            }

            // The anchor only stops the heartbeat, and every role except 3 calls exitLiveRoom. A
            // role-3 user who is not the anchor makes neither call.
            if (isLiveAnchor()) {
                LogUtil.info("ZgTcLiveRootManager", "主播退出");
                LiveNavigator.stopHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
            } else if (userRole != 3) {
                LogUtil.info("ZgTcLiveRootManager", "用户退出");
                LiveDataManager.getInstance().exitLiveRoom();
            }

            if (rootLayout != null) {
                LogUtil.debug("tag", "exitPage  dealClose");
                rootLayout.dealClose();
            }
            if (playerController != null) {
                playerController.destroy();
                playerController = null;
            }

            if (pushPlayer != null) {
                pushPlayer.destroy();
                pushPlayer = null;
            }
            if (chatMessages != null) {
                chatMessages.clear();
            }
            // Pending room requests are cancelled before the room data is nulled, which makes
            // isInRoom false from here on.
            LiveDataManager.getInstance().cancelLiveRoomRequests();
            userBean = null;
            roomData = null;

            // liveState 1 passes the push URL stored by startAnchorPush; any other state passes an
            // empty one.
            if (liveState == 1) {
                LiveNavigator.openPractisePage(context, LiveDataManager.getInstance().getLiveId(), 5,
                        getPushUrl(), false);
            } else {
                LiveNavigator.openPractisePage(context, LiveDataManager.getInstance().getLiveId(), 5,
                        "", false);
            }

            // The layout is destroyed after the practise page is opened, and without closePage,
            // which exitRoom adds.
            if (rootLayout != null) {
                rootLayout.destroy();
            }
            rootLayout = null;
            liveState = 0;
            setSmallViewShown(false);

            LogUtil.debug("ZgTcLiveRootManager", "exitend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean handleBackKey(boolean isSystem) {
        // A system back first closes open panels: any of the four panel flags dismisses all
        // dialogs and returns true without leaving. Otherwise the anchor gets the exit dialog and
        // everyone else leaves through exitSystemBack. A non-system call leaves through exitRoom
        // and returns false.
        if (isSystem) {
            LogUtil.debug("tag", "系统返回键：" + isSystem);
            if (LiveConfig.isChatEnabled) {
                closeAll();
            } else if (LiveConfig.isGiftEnabled) {
                closeAll();
            } else if (LiveConfig.isGiftListShown) {
                closeAll();
            } else if (LiveConfig.isTutorListShown) {
                closeAll();
            } else if (isLiveAnchor() && userRole == 3) {
                rootLayout.showExitDialog();
            } else {
                exitSystemBack();
            }
            return true;
        }
        LogUtil.debug("tag", "界面上点击了关闭按钮  dealClose");
        exitRoom();
        return false;
    }

    public void exitSystemBack() {
        // Dismisses every dialog before the full exit.
        closeAll();
        LogUtil.debug("tag", "exitSystemBack  dealClose");
        exitRoom();
    }

    public void seekPlayer(int mediaTime) {
        // Needs a player; mediaTime goes straight to seek.
        playerController.seek(mediaTime);
    }

    private void exitRoom() {
        // Follows the same teardown order as exitPage, with two extra checks: liveState 2 skips
        // the mic release, and loggedInElsewhere skips the server-side calls. It ends by closing
        // the page instead of opening another.
        try {
            isStartLive = false;
            LogUtil.debug("ZgTcLiveRootManager", "exitstart");

            if (isSmallViewShown() && liveState != 2) {
                LiveDataManager.getInstance().disconnectLinkMic(getInstance().getMicUserId(), false);
                if (liveState == 3) {
                    LiveNavigator.stopHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
                }
            }
            if (imManager != null) {
                imManager.quitGroup();
            }
            if (playerController != null) {
                playerController.pause();
            }

            // The anchor stops the heartbeat and, unless logged in elsewhere, calls endLive. Roles
            // other than 3 call exitLiveRoom under the same condition.
            if (isLiveAnchor()) {
                LogUtil.info("ZgTcLiveRootManager", "主播退出");
                LiveNavigator.stopHeartbeatService(LiveNavigator.appContext, ZgTcLiveHeartService.class);
                // After a login elsewhere (loggedInElsewhere), stopLive and leaveRoom are skipped.
                if (!loggedInElsewhere) {
                    LiveDataManager.getInstance().endLive();
                } else {
                    LogUtil.info("ZgTcLiveRootManager", "主播退出, 异地登录");
                }
            } else if (userRole != 3) {
                LogUtil.info("ZgTcLiveRootManager", "用户退出");
                if (!loggedInElsewhere) {
                    LiveDataManager.getInstance().exitLiveRoom();
                } else {
                    LogUtil.info("ZgTcLiveRootManager", "用户退出, 异地登录");
                }
            }

            if (rootLayout != null) {
                LogUtil.debug("tag", "exitPage  dealClose");
                rootLayout.dealClose();
            }
            if (playerController != null) {
                playerController.destroy();
                playerController = null;
            }

            if (pushPlayer != null) {
                pushPlayer.destroy();
                pushPlayer = null;
            }
            if (chatMessages != null) {
                chatMessages.clear();
            }
            LiveDataManager.getInstance().cancelLiveRoomRequests();
            userBean = null;
            roomData = null;

            if (rootLayout != null) {
                // destroy is followed by closePage here, whereas exitPage only destroys.
                rootLayout.destroy();
                rootLayout.closePage();
            }
            rootLayout = null;
            liveState = 0;
            setSmallViewShown(false);

            LogUtil.debug("ZgTcLiveRootManager", "exitend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollStatus(boolean status, int total, int last) {
        // While scrolling, touchPosition only grows to the largest last index seen, and the count
        // of items below it is shown as a tip. Example: total 50, last 40 and touchPosition 30
        // give touchPosition 40 and a tip of 9. When scrolling stops, touchPosition is reset and
        // the tip is updated with 0 and false.
        this.isScrolling = status;
        LogUtil.debug("msg", "last setstatus" + status + "total=" + total + "lastP=" + last);

        if (status) {
            if (last > touchPosition) {
                touchPosition = last;
            }
            int currentLast = total - touchPosition - 1;
            if (currentLast > 0) {
                scrollChatToPosition(currentLast, true);
            }
        } else {
            touchPosition = 0;
            scrollChatToPosition(0, false);
        }
    }

    private void resetState() {
        // Called by each session start method before any controller is built. rootLayout,
        // roomData, liveState, userRole, the controllers and the URL fields keep their values.
        initialized = false;
        isScrolling = false;
        playerType = 0;
        touchPosition = 0;
        chatMessages.clear();
        isSmallViewShown = false;
        loggedInElsewhere = false;
        micUserId = "";
    }

    public void updateChatList(MessageAdapter adapter, ZgTcLiveMessage message, RecyclerView recyclerView) {
        // Appends to chatMessages and the adapter, then scrolls only with a list view present,
        // swipeState 0 and isRapidClickE(500) false. When not scrolling, it smooth-scrolls to the
        // last item. When scrolling, it shows the count below touchPosition: 60 items with
        // touchPosition 45 give 14.
        LogUtil.debug("ZgTcLiveIMManager", "更新聊天列表——左侧" + isScrolling);
        if (message == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        try {
            chatMessages.add(message);
            adapter.addMessage(message);

            if (recyclerView != null && !CommonUtils.isRapidClickE(500) && rootLayout.swipeState == 0) {
                int cTotal = adapter.getItemCount();
                if (!isScrolling) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                } else {
                    int currentLast = cTotal - Math.abs(touchPosition) - 1;
                    LogUtil.debug("msg", "last setAdapter" + isScrolling + "cTotal=" + cTotal + "oldTouchPosition=" + touchPosition);
                    scrollChatToPosition(currentLast, isScrolling);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scrollChatToPosition(int position, boolean flag) {
        // Negative positions are ignored, as updateChatList produces when touchPosition reaches
        // the item count.
        if (position < 0) {
            return;
        }
        try {
            if (rootLayout.roomType == 0 || rootLayout.roomType == 2) {
                rootLayout.portraitCmmtLayout.showNewCmmtTip(flag, position);
            } else {
                rootLayout.landscapeCmmtLayout.updateCmmtTip(flag, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeAll() {
        // Calls dismissAllDialogs on the bound layout; without a layout nothing happens.
        if (rootLayout != null) {
            LogUtil.debug("tag", "dealClose");
            rootLayout.dismissAllDialogs();
        }
    }

    /**
     * 红包结果：主播的头像和名字随结果交给红包弹框
     */
    public void setRedBagResult(ZgTcLiveRedBagModel model) {
        // Nothing is shown unless a layout, a model and room data all exist.
        if (rootLayout != null && model != null && roomData != null) {
            rootLayout.redBagDialog.setRedBag(model, roomData.getPlayer_head_image(), roomData.getPlayer_name());
        }
    }

    public void setFollowResult(int code, boolean result) {
        // Forwards the code and the result to the layout when one is bound.
        if (rootLayout != null) {
            rootLayout.setFollowResult(code, result);
        }
    }

    /**
     * An empty orderCount shows s as a toast and sets the position to 0. Callers pass "" and "0" to
     * reset the position without a toast.
     */
    public void updateQueuePosition(String s, String orderCount) {
        int count = 0;
        try {
            if (!TextUtils.isEmpty(orderCount)) {
                count = CommonUtils.parseIntegerSafe(orderCount);
            } else {
                ToastUtil.show(s);
            }

            // The bar is chosen by lastBusyState, not roomType: 0 or 2 uses the portrait bar, any
            // other value the landscape one. Example: s "full" with orderCount "" shows the toast
            // "full" and sets position 0.
            if (lastBusyState == 0 || lastBusyState == 2) {
                rootLayout.portraitCmmtLayout.casBtmControlLayout.setQueuePosition(count);
            } else {
                rootLayout.landscapeCmmtLayout.bottomControlLayout.setQueuePosition(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
