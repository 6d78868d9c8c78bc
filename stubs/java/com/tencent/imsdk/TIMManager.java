// Stand-in for Tencent IM SDK TIMManager: the IM service in this process (no native code, no cloud).
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login and group membership are kept in memory. A message sent to a group is handed to the
 * message listeners of this process, as the service hands it to the members of the group.
 * Callbacks arrive on the main thread, after the call returns.
 */
public class TIMManager {
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMS = 6017;
    static final int ERR_NOT_GROUP_MEMBER = 10007;

    private static TIMManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    final Set<String> joinedGroups = Collections.synchronizedSet(new HashSet<String>());
    private Context context;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void init(Context context, TIMSdkConfig config) {
        this.context = context.getApplicationContext();
    }

    public String getVersion() {
        return "in-process";
    }

    /** The user logged in, or "" when nobody is. */
    public String getLoginUser() {
        return loginUser;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (context == null) {
            post(() -> callBack.onError(ERR_NOT_INITIALIZED, "sdk not initialized"));
            return;
        }
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            post(() -> callBack.onError(ERR_INVALID_PARAMS, "identifier or user sig empty"));
            return;
        }
        loginUser = identifier;
        final TIMUserConfig config = userConfig;
        post(() -> {
            if (config.connectionListener != null) {
                config.connectionListener.onConnected();
            }
            callBack.onSuccess();
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        joinedGroups.clear();
        post(callBack::onSuccess);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(peer);
    }

    boolean isLoggedIn() {
        return !TextUtils.isEmpty(loginUser);
    }

    TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /** Hands one message to the listeners until one of them consumes it. */
    void deliver(TIMMessage message) {
        List<TIMMessage> batch = new ArrayList<>();
        batch.add(message);
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(batch)) {
                break;
            }
        }
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }
}
