// Stand-in for Tencent IM SDK TIMConversation: sends to a group joined in this process.
package com.tencent.imsdk;

public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    /** The sender hears onSuccess; then the message reaches the message listeners of this process. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            manager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (!manager.joinedGroups.contains(peer)) {
            manager.post(() -> callBack.onError(TIMManager.ERR_NOT_GROUP_MEMBER, "not a member of " + peer));
            return;
        }
        manager.post(() -> {
            callBack.onSuccess(msg);
            manager.deliver(msg);
        });
    }
}
