/*
 * Network response model whose data is a list of live streams, each carrying a title, publish_url
 * and publish_para; there are only getters, so the values come from whatever fills the private
 * fields.
 */
package com.talvalio.live.test;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 测试直播列表
 */
public class TestLiveModel extends BaseNetModel<List<TestLiveModel.DataBean>> {

    public static class DataBean implements Serializable {
        private String title;
        private String publish_url;
        private String publish_para;

        public String getTitle() {
            return title;
        }

        public String getPublish_url() {
            return publish_url;
        }

        public String getPublish_para() {
            return publish_para;
        }
    }
}
