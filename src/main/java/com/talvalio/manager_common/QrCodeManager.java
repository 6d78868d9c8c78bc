/*
 * Requests a QR code image URL from the server for joining a class or a campus and reports the
 * outcome to one QrCodeListener. requestQrCode picks the API method name and id parameter from the
 * type and sends them through ApiUrls.getQrCode. It then turns the reply or network error into
 * onQrCodeReady or onQrCodeError. The two cancel methods pass RequestManager the same method names
 * that requestQrCode uses.
 */
package com.talvalio.manager_common;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.net.RequestManager;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibGetQRCode;

import java.util.HashMap;
import java.util.Map;

/**
 * describe: 二维码操作管理类
 */

public class QrCodeManager {
    private QrCodeListener listener;

    public void setListener(QrCodeListener listener) {
        this.listener = listener;
    }


    /**
     * 请求二维码的网络接口
     * @param type 操作类型
     * @param targetId  请求参数--id
     */
    public void requestQrCode(String type,String targetId){
        // method stays null for any type other than the two known ones, so nothing is sent and a
        // toast is shown. A null type throws NullPointerException at equals.
        String method = null;

        // 添加参数
        Map<String, String> map = new HashMap<>();
        // The user's token from UserPrefs is added to every request, whatever the type.
        map.put("token", UserPrefs.getInstance().getToken());
        if (type.equals("join_class")) {
            map.put("class_id", targetId);
            method = "app_get_join_class_qrcode";
        }else if (type.equals("join_campus")){
            map.put("school_id",targetId);
            method = "app_get_join_school_qrcode";
        }


        if (!TextUtils.isEmpty(method)) {
            ApiUrls.getQrCode(method, map, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleQrCodeResponse((LibGetQRCode) o);
                }

                public void handleQrCodeResponse(LibGetQRCode result) {
                    if (result != null) {
                        // A code of 0 means success; any other code forwards the server's message
                        // to the listener.
                        if (result.getCode() == 0) {
                            // 获取数据
                            LibGetQRCode.DataBean data = result.getData();
                            if (data != null) {
                                // 二维码地址
                                String url = data.getUrl();
                                if (listener != null) {
                                    listener.onQrCodeReady(url);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onQrCodeError("数据请求失败！空空如也~");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onQrCodeError(result.getMessage());
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onQrCodeError("");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The listener is notified before the error is logged, and gets no detail from
                    // the VolleyError.
                    if (listener != null) {
                        listener.onQrCodeError("");
                    }

                    LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                }
            });
        } else {
            ToastUtil.show("");
        }
    }

    public interface QrCodeListener {
        void onQrCodeReady(String url);

        void onQrCodeError(String message);
    }

    /**
     * These strings must match the method names set in requestQrCode, or the cancel targets
     * nothing.
     */
    public void cancelJoinClassRequest() {
        RequestManager.getInstance().cancelRequest("app_get_join_class_qrcode");
    }


    public void cancelJoinSchoolRequest() {
        RequestManager.getInstance().cancelRequest("app_get_join_school_qrcode");
    }
}
