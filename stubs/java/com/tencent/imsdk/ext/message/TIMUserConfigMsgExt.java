// Stand-in for Tencent IM SDK TIMUserConfigMsgExt: a session config with the message options.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

/**
 * Every enable option here ignores its argument; the real SDK applies them.
 */
public class TIMUserConfigMsgExt extends TIMUserConfig {
    public TIMUserConfigMsgExt(TIMUserConfig config) {
        super(config);
    }

    public TIMUserConfigMsgExt enableStorage(boolean enable) {
        return this;
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        return this;
    }

    public TIMUserConfigMsgExt enableAutoReport(boolean enable) {
        return this;
    }

    public TIMUserConfigMsgExt enableRecentContactNotify(boolean enable) {
        return this;
    }

    public TIMUserConfigMsgExt enableRecentContact(boolean enable) {
        return this;
    }
}
