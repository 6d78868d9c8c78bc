/*
 * Response type whose getData() returns one DataBean: a background string, a version value of
 * unfixed type, and a list of ResourceBean entries, each holding ids, a name, three URL strings
 * and a description. Neither bean overrides toString, so logging either prints only the default
 * object form.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

public class LibScheduleData extends BaseNetModel<LibScheduleData.DataBean> implements Serializable {
    public static class DataBean implements Serializable {

        private String background;
        /**
         * Declared as Object, so its runtime type depends on what filled it. Callers must check
         * with instanceof before casting, and it may be null.
         */
        private Object courseware_version;
        /**
         * May be null or empty when unset, so check it before iterating.
         */
        private List<ResourceBean> resource;

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public Object getCourseware_version() {
            return courseware_version;
        }

        public void setCourseware_version(Object courseware_version) {
            this.courseware_version = courseware_version;
        }

        public List<ResourceBean> getResource() {
            return resource;
        }

        public void setResource(List<ResourceBean> resource) {
            this.resource = resource;
        }
        /**
         * Static nested class, so it holds no reference to the enclosing DataBean and each list
         * entry stands alone.
         */
        public static class ResourceBean implements Serializable {
            private int id;
            private String name;
            /**
             * courseware_id and resource_category_id are ints, so an absent value reads 0, not
             * null.
             */
            private int courseware_id;
            private int resource_category_id;
            /**
             * The three URL fields are separate strings, and nothing checks that any of them is
             * present or well formed.
             */
            private String res_url;
            private String xml_url;
            private String json_url;
            private String c_desc;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCourseware_id() {
                return courseware_id;
            }

            public void setCourseware_id(int courseware_id) {
                this.courseware_id = courseware_id;
            }

            public int getResource_category_id() {
                return resource_category_id;
            }

            public void setResource_category_id(int resource_category_id) {
                this.resource_category_id = resource_category_id;
            }

            public String getRes_url() {
                return res_url;
            }

            public void setRes_url(String res_url) {
                this.res_url = res_url;
            }

            public String getXml_url() {
                return xml_url;
            }

            public void setXml_url(String xml_url) {
                this.xml_url = xml_url;
            }

            public String getJson_url() {
                return json_url;
            }

            public void setJson_url(String json_url) {
                this.json_url = json_url;
            }

            public String getC_desc() {
                return c_desc;
            }

            public void setC_desc(String c_desc) {
                this.c_desc = c_desc;
            }
        }
    }
}
