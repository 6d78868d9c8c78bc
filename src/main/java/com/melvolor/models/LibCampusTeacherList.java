/*
 * Response model for the teachers of a campus; each entry gives a user_id, a name and a head_image
 * string.
 */
package com.melvolor.models;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：校区老师列表
 */
public class LibCampusTeacherList extends BaseNetModel<List<LibCampusTeacherList.DataBean>> implements Serializable {

    public static class DataBean implements Serializable {
        /**
         * The only numeric field; it reads as 0 when not filled.
         */
        private int user_id;
        private String name;
        private String head_image;

        public int getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getHead_image() {
            return head_image;
        }
    }
}
