/*
 * Subclasses BaseNetModel with the nested DataBean as its type parameter; DataBean holds a play
 * URL string and a mix stream ID string behind plain getters and setters.
 */
package com.talletia.zgtclive.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;

public class JPLivePraLinkMicModel extends BaseNetModel<JPLivePraLinkMicModel.DataBean> {

    public static class DataBean implements Serializable {
           /**
            * Package-private, unlike mixStreamId, so classes in this package can read it without
            * the getter.
            */
           String devPlayUrl;
        private String mixStreamId;

        public String getMixStreamId() {
            return mixStreamId;
        }

        public void setMixStreamId(String mixStreamId) {
            this.mixStreamId = mixStreamId;
        }

        public String getDevPlayUrl() {
            return devPlayUrl;
        }

        public void setDevPlayUrl(String devPlayUrl) {
            this.devPlayUrl = devPlayUrl;
        }

        @Override
        public String toString() {
            // Delegates to Object's toString, so the result shows the class name and hash code,
            // not either field.
            return super.toString();
        }
    }
}
