// Stand-in for Tencent LiteAV TXLiveBase: the SDK's version.
package com.tencent.rtmp;

public class TXLiveBase {
    public static String getSDKVersionStr() {
        return "stand-in (no renderer)";
    }
}
