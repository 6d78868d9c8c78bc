/*
 * Keeps one shared IM session for the live room: it logs the current user in through the IM SDK,
 * installs status, connection and message listeners, joins the room group, and sends and receives
 * custom messages. Outcomes reach the rest of the app only as numbered messages posted through
 * ZgTcLiveRootManager, since every public method returns void. setGroupId must run before
 * joinGroup or quitGroup, and a successful join creates the conversation that sendCustomMessage
 * needs. The joined group id is saved in preferences, so a later join into a different group first
 * quits the old one.
 */
package com.talletia.zgtclive.manager;

import android.text.TextUtils;
import android.util.Log;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.PrefsUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.List;

public class ImManager {
    private final String tag = "ZgTcLiveIMManager";
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static ImManager instance;
    private String groupId;
    private TIMConversation conversation;
    /**
     * Blocks overlapping login calls; every path through login clears it again, either directly or
     * in a login or logout callback.
     */
    private boolean isLoggingIn;
    /**
     * Held so the SDK gets this listener only once, however many logins succeed.
     */
    private TIMMessageListener messageListener;

    private ImManager() {

    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * Posts 10110 to the root manager, then asks LiveDataManager to fetch a signature token with
     * true.
     */
    public void startIM() {
        LogUtil.info(tag, "onstartIM");
        String imToken = LiveUserPrefs.getImToken();
        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10110, 0, "");
        TextUtils.isEmpty(imToken);
        LiveDataManager.getInstance().fetchSignatureToken(true);
    }

    public void login(String token) {
        // A second call while a login is still in flight returns at once without any callback or
        // message.
        if (isLoggingIn) return;
        isLoggingIn = true;
        // When the SDK already has a logged-in user, no new login is made: if it is the current
        // user, only the listener and the 20155 notice follow; if it is a different user, that
        // user is logged out and the token is passed on through 20144.
        String loginUser = TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(loginUser)) {
            LogUtil.info(tag, "login save" + loginUser + "curUser=" + LiveUserPrefs.getUserId());
            if (CommonUtils.isSameString(loginUser, LiveUserPrefs.getUserId())) {
                addMessageListener();
                isLoggingIn = false;
                ZgTcLiveRootManager.getInstance().dispatchWhat(20155);
            } else {
                logout(token);
            }
            return;
        }
        // The user config with its listeners is installed before the login call, so those
        // listeners already cover the new session.
        initUserConfig();
        LogUtil.printDefault("登录腾讯云IM" + LiveUserPrefs.getUserId());
        TIMManager.getInstance().login(LiveUserPrefs.getUserId(), token, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.print(tag, "login failed. code: " + i + " errmsg: " + s);
                isLoggingIn = false;
                // A failed login posts 10004 carrying the error code and the same token, delayed
                // by 3000.
                ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10004, i, token, 3000);
            }

            @Override
            public void onSuccess() {
                LogUtil.info(tag, "login succ=" + LiveUserPrefs.getUserId());
                // The listener is added before 20155 is dispatched, so messages arriving from then
                // on are already forwarded through 20001.
                addMessageListener();
                isLoggingIn = false;
                ZgTcLiveRootManager.getInstance().dispatchWhat(20155);
            }
        });
    }

    public void logout(String token) {
        // Both outcomes clear isLoggingIn and, when the token is non-empty, post it through 20144;
        // with a null or empty token the logout only ends the session.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.info(tag, "注销用户失败" + s + "i=" + i);
                isLoggingIn = false;
                if (!TextUtils.isEmpty(token)) {
                    ZgTcLiveRootManager.getInstance().sendMessageWithObj(20144, token);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.info(tag, "注销用户");
                isLoggingIn = false;
                if (!TextUtils.isEmpty(token)) {
                    ZgTcLiveRootManager.getInstance().sendMessageWithObj(20144, token);
                }

            }
        });
    }

    /**
     * joinGroup, quitGroup and conversation creation all read this field, so it must hold the
     * room's group before any of them runs.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Every message of each batch is read. Every custom element in it is decoded as UTF-8
     * and sent through 20001. Returning false lets the SDK pass the batch to any other listeners.
     */
    private void addMessageListener() {
        // The null check lets repeated successful logins call this freely while only one listener
        // stays registered.
        if (messageListener == null) {
            messageListener = new TIMMessageListener() {
                @Override
                public boolean onNewMessages(List<TIMMessage> list) {
                    if (list != null) {
                        // A decoding failure throws inside this block and is caught, so nothing
                        // escapes into the SDK callback. The remaining elements and messages of
                        // that batch are then skipped.
                        try {
                            LogUtil.info(tag, "msglist" + list.size());
                            for (TIMMessage message : list) {
                                for (int i = 0; i < message.getElementCount(); ++i) {
                                    TIMElem elem = message.getElement(i);
                                    TIMElemType type = elem.getType();
                                    LogUtil.info(tag, "elem type: " + type.name());
                                    if (type == TIMElemType.Custom) {
                                        TIMCustomElem custom = (TIMCustomElem) elem;
                                        String str = new String(custom.getData(), "utf-8");
                                        LogUtil.info(tag, "elem str: " + str);
                                        ZgTcLiveRootManager.getInstance().sendMessageWithObj(20001, str);

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            };
            TIMManager.getInstance().addMessageListener(messageListener);
        }
    }

    /**
     * Picks one of three paths: a saved id from an earlier join that differs from groupId is quit
     * first and nothing is joined on this call; otherwise a non-empty groupId is joined; with no
     * groupId, 10001 is posted after 3000 with the live id. For example, saved "A" and groupId "B"
     * quits "A", while saved "B" and groupId "B" joins "B" again.
     */
    public void joinGroup() {
        String prejoinedLiveRoomIMGroupId = PrefsUtils.getInstance(LiveNavigator.appContext).getString("jpLive_joined_live_room_ImGroupId", "");
        LogUtil.print(tag, "preJoinedIMGroup:" + prejoinedLiveRoomIMGroupId);
        if (!TextUtils.isEmpty(prejoinedLiveRoomIMGroupId) && !CommonUtils.isSameString(prejoinedLiveRoomIMGroupId, groupId)) {
            quitGroupWithReLogin(prejoinedLiveRoomIMGroupId);
        } else if (!TextUtils.isEmpty(groupId)) {
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "some reason", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.print(tag, "disconnected" + i + "desc" + s + "groupId" + groupId);
                    // A failed join posts the same 10001 code as the missing-id case, after 3000,
                    // but with an empty text.
                    ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10001,
                            LiveDataManager.getInstance().getLiveId(), "", 3000);
                }

                @Override
                public void onSuccess() {
                    LogUtil.info(tag, "join group" + groupId);
                    // The conversation is created first so that sendCustomMessage finds it; the
                    // notice is then shown locally through 20001 and the join message is sent.
                    initConversation();
                    ZgTcLiveRootManager.getInstance().sendMessageWithObj(20001, MessageParser.buildGreenNoticeMessage());
                    ZgTcLiveRootManager.getInstance().sendJoinRoomMessage();
                    // The id is saved only after a successful join, so a failed join leaves
                    // nothing that would force a quit on the next attempt.
                    PrefsUtils.getInstance(LiveNavigator.appContext).put("jpLive_joined_live_room_ImGroupId", groupId);
                }
            });
        } else {
            LogUtil.print(tag, "disconnected group id null");
            ZgTcLiveRootManager.getInstance().sendDelayedMessage(10000, 10001,
                    LiveDataManager.getInstance().getLiveId(), "group id null", 3000);


        }

    }

    /**
     * Only a failure is reported, as 10003; success just logs, and the saved group id is left
     * untouched.
     */
    public void quitGroup() {
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.print(tag, "quit group failed. code: " + i + " errmsg: " + s);
                ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10003, 0, "");
            }

            @Override
            public void onSuccess() {
                LogUtil.print(tag, "quit group succ");
            }
        });

    }

    public void quitGroupWithReLogin(String preJoinedIMGroup) {
        // The saved id is cleared before quitting, so the next joinGroup takes the join branch
        // even if this quit fails.
        PrefsUtils.getInstance(LiveNavigator.appContext).put("jpLive_joined_live_room_ImGroupId", "");
        TIMGroupManager.getInstance().quitGroup(preJoinedIMGroup, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.print(tag, "toQuitGroupWithReLogin quit group failed. code: " + i + " errmsg: " + s);
                // Both outcomes dispatch 4113, so whoever handles it goes on whether or not the
                // old group was actually left.
                ZgTcLiveRootManager.getInstance().dispatchWhat(4113);


            }

            @Override
            public void onSuccess() {
                LogUtil.print(tag, "toQuitGroupWithReLogin quit group succ");
                ZgTcLiveRootManager.getInstance().dispatchWhat(4113);
            }
        });


    }

    private void initConversation() {
        // Bound to the groupId held at call time; a later setGroupId has no effect on it until
        // this runs again.
        conversation = TIMManager.getInstance().
                getConversation(TIMConversationType.Group, groupId);
    }

    public void sendCustomMessage(String data) {
        // Without a conversation this call only creates one and returns, so the given data is not
        // sent.
        if (conversation == null) {
            initConversation();
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        elem.setData(data.getBytes());
        elem.setDesc("this is one custom message");
        // addElement returns 0 on success; any other value stops the send before the conversation
        // is used.
        if (msg.addElement(elem) != 0) {
            LogUtil.warn(tag, "addElement failed");
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int errorCode, String errorInfo) {
                Log.e(tag, "send message failed. code: " + errorCode + " errmsg: " + errorInfo);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // Reads the custom payload back from the sent message and posts it through 20002;
                // it is null when the message holds no custom element.
                String messageStr = MessageParser.extractCustomMessage(message);
                Log.e(tag, "SendMsg ok" + messageStr);
                ZgTcLiveRootManager.getInstance().sendMessageWithObj(20002, messageStr);
            }
        });
    }


    /**
     * Maps each SDK event to a numbered message: forced offline to 10007, an expired signature to
     * 10008, a disconnect to 10009, and a connect, a Join group tip or a refresh to 10109; Wi-Fi
     * auth and conversation refresh only log.
     */
    private void initUserConfig() {
        LogUtil.print(tag, "onsetUserConfig");
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        LogUtil.info(tag, "onForceOffline");
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10007, 0, "");
                    }

                    @Override
                    public void onUserSigExpired() {
                        LogUtil.info(tag, "onUserSigExpired");
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10008, 0, "");
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtil.info(tag, "onConnected");
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10109, 0, "");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {

                        LogUtil.info(tag, "onDisconnecteddesc" + desc + "code=" + code);
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10009, 0, "");
                    }

                    @Override
                    public void onWifiNeedAuth(String s) {
                        LogUtil.info(tag, "onWifiNeedAuth" + s);
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        LogUtil.info(tag, "onGroupTipsEvent, type: " + elem.getTipsType());
                        if (elem.getTipsType() == TIMGroupTipsType.Join) {
                            ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10109, 0, "");
                        }
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtil.info(tag, "onRefresh");
                        ZgTcLiveRootManager.getInstance().sendMessageWithArgs(10000, 10109, 0, "");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        LogUtil.info(tag, "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });
        // The message extension wraps the config and turns off local storage, read receipts, auto
        // report and recent contacts before it is handed to the SDK.
        TIMUserConfigMsgExt ext = new TIMUserConfigMsgExt(userConfig)
                .enableStorage(false)
                .enableReadReceipt(false)
                .enableAutoReport(false)
                .enableRecentContactNotify(false)
                .enableRecentContact(false);
        TIMManager.getInstance().setUserConfig(ext);
    }
}
