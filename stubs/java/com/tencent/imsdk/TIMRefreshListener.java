// Stand-in for Tencent IM SDK TIMRefreshListener: local data refreshed after login.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
