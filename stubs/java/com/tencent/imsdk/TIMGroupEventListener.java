// Stand-in for Tencent IM SDK TIMGroupEventListener: group tips (e.g. a member joined).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
