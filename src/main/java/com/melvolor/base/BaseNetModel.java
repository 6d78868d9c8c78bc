/*
 * Generic response envelope: one status number mirrored in two fields, a message, a token and a
 * payload whose type each subclass fixes through T. Both status setters write both fields and log
 * the value.
 */
package com.melvolor.base;

import android.util.Log;

import java.io.Serializable;

public class BaseNetModel<T> implements Serializable {
    private int ret;
    private int code;
    private String message;
    private String token;
    private T data;

    //ret与code互为备用：一方为0时取另一方
    public int getRet(){
        // Falls back to code when ret is 0. For example, ret 0 and code 200 give 200, and both 0
        // give 0.
        return ret == 0 ? code : ret;
    }

    public void setRet(int ret){
        this.ret = ret;
        code = ret;
        Log.i("tag", "ret 被设置了一次"+ret);
    }

    public int getCode(){
        return code == 0 ? ret : code;
    }

    public void setCode(int ret){
        this.ret = ret;
        code = ret;
        Log.i("tag", "code 被设置了一次"+ret);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken(){
        return token;
    }

    public void setToken(String token){
        this.token = token;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints the raw ret and code beside the values the getters resolve, so any gap between
        // the two pairs shows up.
        return "BaseNetModel{" +
                "ret=" + ret +
                ",code="+code+"新ret="+getRet()+",新code="+getCode()+
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", data=" + data +
                '}';
    }
}
