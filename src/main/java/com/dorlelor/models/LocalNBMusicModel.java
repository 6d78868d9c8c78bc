/*
 * Serializable bean of twelve String fields: ten named with a json_ prefix plus origin_path and
 * ap_path. Every value, the two status fields included, is kept as a String with no parsing,
 * checks or defaults, and toString prints all twelve in declaration order.
 */
package com.dorlelor.models;

import java.io.Serializable;

public class LocalNBMusicModel implements Serializable {

    private String json_name;
    private String json_data;
    private String json_albumId;
    private String json_mid;
    private String json_user;
    /**
     * Status values are strings, so callers must compare them with equals rather than as numbers;
     * an unset field is null.
     */
    private String json_load_status;
    /**
     * origin_path and ap_path are stored as given; nothing here checks that the files exist or
     * that the two differ.
     */
    private String origin_path;
    private String ap_path;
    private String json_category;
    private String json_author;
    private String json_update_status;
    private String json_tag;

    public String getJson_category() {
        return json_category;
    }

    public void setJson_category(String json_category) {
        this.json_category = json_category;
    }

    public String getJson_author() {
        return json_author;
    }

    public void setJson_author(String json_author) {
        this.json_author = json_author;
    }

    public String getJson_name() {
        return json_name;
    }

    public void setJson_name(String json_name) {
        this.json_name = json_name;
    }

    public String getJson_data() {
        return json_data;
    }

    public void setJson_data(String json_data) {
        this.json_data = json_data;
    }

    public String getJson_mid() {
        return json_mid;
    }

    public void setJson_mid(String json_mid) {
        this.json_mid = json_mid;
    }

    public String getJson_user() {
        return json_user;
    }

    public void setJson_user(String json_user) {
        this.json_user = json_user;
    }

    public String getJson_load_status() {
        return json_load_status;
    }

    public void setJson_load_status(String json_load_status) {
        this.json_load_status = json_load_status;
    }

    public String getJson_albumId() {
        return json_albumId;
    }

    public void setJson_albumId(String json_albumId) {
        this.json_albumId = json_albumId;
    }

    public String getOrigin_path() {
        return origin_path;
    }

    public void setOrigin_path(String origin_path) {
        this.origin_path = origin_path;
    }

    public String getAp_path() {
        return ap_path;
    }

    public void setAp_path(String ap_path) {
        this.ap_path = ap_path;
    }

    public String getJson_update_status() {
        return json_update_status;
    }

    public void setJson_update_status(String json_update_status) {
        this.json_update_status = json_update_status;
    }

    public String getJson_tag() {
        return json_tag;
    }

    public void setJson_tag(String json_tag) {
        this.json_tag = json_tag;
    }

    @Override
    public String toString() {
        // Writes null fields as 'null' in quotes, so a missing value and the text null look the
        // same in the output.
        return "LocalNBMusicModel{" +
                "json_name='" + json_name + '\'' +
                ", json_data='" + json_data + '\'' +
                ", json_albumId='" + json_albumId + '\'' +
                ", json_mid='" + json_mid + '\'' +
                ", json_user='" + json_user + '\'' +
                ", json_load_status='" + json_load_status + '\'' +
                ", origin_path='" + origin_path + '\'' +
                ", ap_path='" + ap_path + '\'' +
                ", json_category='" + json_category + '\'' +
                ", json_author='" + json_author + '\'' +
                ", json_update_status='" + json_update_status + '\'' +
                ", json_tag='" + json_tag + '\'' +
                '}';
    }
}
