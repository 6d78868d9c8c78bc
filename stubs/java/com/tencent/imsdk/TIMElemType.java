// Stand-in for Tencent IM SDK TIMElemType: the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Custom,
    GroupTips
}
