/*
 * Plain serializable holder of five share strings: a picture, a title, a subtitle, targeUrl and a
 * second title, with unchecked getters and setters.
 */
package com.talletia.zgtclive.models;

import java.io.Serializable;

/**
 * 直播间分享内容
 */
public class ZgTcShareOnLineBean implements Serializable {
    /**
     * Unlike most models in this package, it does not extend BaseNetModel; it is a bare
     * Serializable with no payload type parameter.
     */
    private String share_pic;
    private String share_title;
    private String share_sub_title;
    /**
     * targeUrl is camel case among snake-case siblings, and its accessors getTargeUrl and
     * setTargeUrl follow that spelling.
     */
    private String targeUrl;
    private String share_title_other;

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_sub_title() {
        return share_sub_title;
    }

    public void setShare_sub_title(String share_sub_title) {
        this.share_sub_title = share_sub_title;
    }

    public String getTargeUrl() {
        return targeUrl;
    }

    public void setTargeUrl(String targeUrl) {
        this.targeUrl = targeUrl;
    }

    public String getShare_title_other() {
        return share_title_other;
    }

    public void setShare_title_other(String share_title_other) {
        this.share_title_other = share_title_other;
    }
}
