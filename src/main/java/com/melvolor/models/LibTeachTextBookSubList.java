/*
 * Holds a two-level list as the BaseNetModel payload. Each entry has an id, name, cover url and a
 * list of SubBean children, and each child has only an id and a name. All fields are read-only.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：教材二级分类
 */
public class LibTeachTextBookSubList extends BaseNetModel<List<LibTeachTextBookSubList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String cover_url;
        /**
         * sub is null rather than empty when absent, so walking the second level needs a null
         * check.
         */
        private List<SubBean> sub;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover_url() {
            return cover_url;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * Holds only an int id and a name; an unset id reads 0.
         */
        public static class SubBean implements Serializable {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
