/*
 * Gson-mapped response with a ret code, a message of any JSON type and a list of strings in data.
 * objectFromData parses a whole JSON string, or the value found under one key of a JSON object.
 * arrayBookCategoryModelFromData parses a JSON array of such responses.
 */
package com.dorlelor.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCategoryModel implements Serializable {

    private int ret;
    /**
     * Object, so Gson fills it with whatever JSON type arrives: a string, a number, a map, a list
     * or null.
     */
    private Object message;
    private List<String> data;

    public static BookCategoryModel objectFromData(String str) {
        return new Gson().fromJson(str, BookCategoryModel.class);
    }

    /**
     * getString gives the value under key as text, nested objects as their JSON, which Gson then
     * parses; a missing key or bad outer JSON prints the exception and returns null.
     */
    public static BookCategoryModel objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), BookCategoryModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<BookCategoryModel> arrayBookCategoryModelFromData(String str) {
        // The anonymous TypeToken subclass keeps the generic ArrayList type, so Gson builds model
        // objects rather than maps.
        Type listType = new TypeToken<ArrayList<BookCategoryModel>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BookCategoryModel{" +
                "ret=" + ret +
                ", message=" + message +
                ", data=" + data +
                '}';
    }
}
