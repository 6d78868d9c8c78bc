// Stand-in for Tencent IM SDK TIMGroupManager: joining and leaving groups, kept in memory.
package com.tencent.imsdk;

import android.text.TextUtils;

/**
 * Joining and quitting only edit TIMManager's in-memory group set; unlike the real SDK, no server
 * is asked, so a join never fails for an unknown or full group.
 */
public class TIMGroupManager {
    private static TIMGroupManager instance;

    public static synchronized TIMGroupManager getInstance() {
        if (instance == null) {
            instance = new TIMGroupManager();
        }
        return instance;
    }

    /** Joins at once (groups here need no approval); the members then get a Join tip. */
    public void applyJoinGroup(final String groupId, String reason, final TIMCallBack callBack) {
        final TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            manager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            manager.post(() -> callBack.onError(TIMManager.ERR_INVALID_PARAMS, "group id empty"));
            return;
        }
        manager.joinedGroups.add(groupId);
        final TIMUserConfig config = manager.getUserConfig();
        manager.post(() -> {
            callBack.onSuccess();
            if (config.groupEventListener != null) {
                config.groupEventListener.onGroupTipsEvent(new TIMGroupTipsElem(TIMGroupTipsType.Join));
            }
        });
    }

    public void quitGroup(final String groupId, final TIMCallBack callBack) {
        final TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            manager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
        } else if (groupId == null || !manager.joinedGroups.remove(groupId)) {
            manager.post(() -> callBack.onError(TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of " + groupId));
        } else {
            manager.post(callBack::onSuccess);
        }
    }
}
