// Stand-in for Tencent IM SDK TIMGroupTipsType.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join
}
