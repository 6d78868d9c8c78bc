/*
 * Parses JSON text with Gson into an envelope of int ret, String message and String data, either
 * from the whole text, from a string value found under a named key, or as a list of envelopes.
 */
package com.talletia.zgtclive.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZgTcCouponModel implements Serializable {

    private int ret;
    private String message;
    /**
     * Declared as String, so a JSON object or array in this position would fail to parse instead
     * of being mapped.
     */
    private String data;

    public static ZgTcCouponModel objectFromData(String str) {

        return new Gson().fromJson(str, ZgTcCouponModel.class);
    }

    /**
     * Parses the outer text with JSONObject, reads the value at key as a string and parses that
     * text again with Gson; a malformed outer object or missing key raises JSONException, which is
     * printed and turned into a null return.
     */
    public static ZgTcCouponModel objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // Only JSONException is caught, so a Gson parse failure on the inner text propagates
            // to the caller.
            return new Gson().fromJson(jsonObject.getString(key), ZgTcCouponModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ZgTcCouponModel> arrayZgTcCouponModelFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList element type at runtime, which a
        // plain class literal cannot express.
        Type listType = new TypeToken<ArrayList<ZgTcCouponModel>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
