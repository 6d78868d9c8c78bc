/*
 * Keeps one record as nine string fields, among them a JSON text, a user, two status codes and a
 * recording path, with a toString that prints every field. It does not extend BaseNetModel, so it
 * is a standalone Serializable value rather than a response wrapper.
 */
package com.melvolor.models;

import java.io.Serializable;

public class LocalMusicModel implements Serializable {
    private String json_name; //	jsn文件名
    private String json_data; //	jsn json
    private String json_booId;// 	书本id
    private String json_mid;//    类型

    private String json_user;// 	用户
    /**
     * Status codes are held as strings, so a check must compare against "0", "1" or "2" with
     * equals rather than as ints, and an unset field is null, not "0".
     */
    private String json_load_status;// 	0：waiting  1:successful  2:loading

    private String audio_path;// 	录音存储路径
    /**
     * Like the load status this is a string code, and a record whose field was never set holds
     * null, which matches neither documented value.
     */
    private String json_update_status;// 	0：新数据 1：已上传
    private String json_tag;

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

    public String getJson_booId() {
        return json_booId;
    }

    public void setJson_booId(String json_booId) {
        this.json_booId = json_booId;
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

    public String getAudio_path() {
        return audio_path;
    }

    public void setAudio_path(String audio_path) {
        this.audio_path = audio_path;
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

    /**
     * Each value is wrapped in single quotes and a null field prints as the text null, so an unset
     * json_tag gives json_tag='null'. json_data is printed whole, so a large payload yields a long
     * string.
     */
    @Override
    public String toString() {
        return "LocalMusicModel{" +
                "json_name='" + json_name + '\'' +
                ", json_data='" + json_data + '\'' +
                ", json_booId='" + json_booId + '\'' +
                ", json_mid='" + json_mid + '\'' +
                ", json_user='" + json_user + '\'' +
                ", json_load_status='" + json_load_status + '\'' +
                ", audio_path='" + audio_path + '\'' +
                ", json_update_status='" + json_update_status + '\'' +
                ", json_tag='" + json_tag + '\'' +
                '}';
    }
}
