/*
 * Network response model whose data is a list of players in a match. Each entry carries an int id,
 * the player's user id, name, image and video URLs, and an int good_count. There are only getters,
 * so values come from whatever fills the private fields.
 */
package com.talvalio.match.model;

import com.melvolor.base.BaseNetModel;

import java.io.Serializable;
import java.util.List;

/**
 * Players of a match type: the chosen one tops a player's entry page, the others are its cards.
 */
public class PlayerMatchInfoModel extends BaseNetModel<List<PlayerMatchInfoModel.DataBean>> {

    public static class DataBean implements Serializable {
        private int id;
        private String user_id;
        private String name;
        private String img_url;
        /**
         * An int, so it reads 0 unless something sets it.
         */
        private int good_count;
        private String video_url;

        public int getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getGood_count() {
            return good_count;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
