/*
 * Holds a list of groups as the BaseNetModel payload. Each group has a title, a nested list of
 * ListBean items, and two writable flags, check and expand. The items themselves are read-only.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：教材音频分组
 */
public class LibTeachTextBookAudioList extends BaseNetModel<List<LibTeachTextBookAudioList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private String title;
        private List<ListBean> list;
        /**
         * check and expand default to false and are not tied to each other or to the items.
         * Changing a group's check does not change anything in its list.
         */
        private boolean check;
        private boolean expand;

        public String getTitle() {
            return title;
        }

        /**
         * Returns the stored list itself, or null when none was filled.
         */
        public List<ListBean> getList() {
            return list;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        /**
         * no is a String, so item order by no sorts as text: "10" sorts before "9".
         */
        public static class ListBean implements Serializable {
            private int id;
            private String no;
            private String title;

            public int getId() {
                return id;
            }

            public String getNo() {
                return no;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
