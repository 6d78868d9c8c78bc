// Stand-in for Tencent IM SDK TIMLogLevel.
package com.tencent.imsdk;

public enum TIMLogLevel {
    OFF
}
