/*
 * Wraps four ApiUrls calls: unread notices, code verification, location report and WX app data.
 * Each call has its own callback field and setter. Every request builds a parameter map, mostly
 * from the token and user id in UserPrefs. Code 0 goes to the success callback, and fetchWxData
 * also requires non-null data. A non-zero code passes the server message to the error callback,
 * while a null response or a Volley error passes an empty one. The callback field is read when the
 * response arrives, and with none set the result is dropped.
 */
package com.talvalio.manager_common;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibUserNoReadNotice;
import com.melvolor.models.LibWXData;

import java.util.HashMap;
import java.util.Map;

public class UserApiManager {
    private NoticeCallback noticeCallback;

    public void setNoticeCallback(NoticeCallback noticeCallback) {
        this.noticeCallback = noticeCallback;
    }

    /**
     * onNotice gets response.getData() without a null check, so it may receive null even with code
     * 0.
     */
    public void fetchUnreadNotice() {
        Map<String,String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        ApiUrls.showNoRead(map, new Response.Listener<LibUserNoReadNotice>() {
            @Override
            public void onResponse(LibUserNoReadNotice response) {
                if (response!=null) {
                    if (response.getCode() == 0) {
                        if (null != noticeCallback) noticeCallback.onNotice(response.getData());
                    } else {
                        if (null != noticeCallback) noticeCallback.onNoticeError(response.getMessage());
                    }
                } else {
                    if (null != noticeCallback) noticeCallback.onNoticeError("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != noticeCallback) noticeCallback.onNoticeError("");
                LogUtil.debug("tag",""+volleyError.getMessage());
            }
        });
    }

    private VerifyCallback verifyCallback;

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    /**
     * Sends the code with the token to the unlockTextBook endpoint; only success or failure is
     * reported, with no data attached.
     */
    public void verifyCode(String code) {
        Map<String,String> map = new HashMap<>();
        map.put("token",UserPrefs.getInstance().getToken());
        map.put("code",code);
        ApiUrls.unlockTextBook(map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                if (response!=null) {
                    if (response.getCode() == 0) {
                        if (null != verifyCallback) verifyCallback.onVerified();
                    } else {
                        if (null != verifyCallback) verifyCallback.onVerifyError(response.getMessage());
                    }
                } else {
                    if (null != verifyCallback) verifyCallback.onVerifyError("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != verifyCallback) verifyCallback.onVerifyError("");
                LogUtil.debug("tag",""+volleyError);
            }
        });
    }

    public interface VerifyCallback{
        void onVerified();
        void onVerifyError(String message);
    }

    private ReportCallback reportCallback;

    public void setReportCallback(ReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    /**
     * dev_type is always sent as the fixed string "12"; userid and token come from UserPrefs, and
     * the other values are sent as given.
     */
    public void reportLocation(String code, String longitude, String latitude) {
        Map<String,String> map = new HashMap<>();
        map.put("userid",UserPrefs.getInstance().getUserId());
        map.put("token",UserPrefs.getInstance().getToken());
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        map.put("code",code);
        map.put("dev_type","12");
        ApiUrls.teacherLoginTv( map, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                LogUtil.debug("tag",""+response);
                if(response!=null){
                    if(response.getCode()==0){
                        if (null != reportCallback) reportCallback.onReported();
                    }else{
                        LogUtil.debug("tag", "" + response.getMessage());
                        // The server message is logged and then passed on, so a non-zero code
                        // always produces onReportError.
                        if (null != reportCallback) reportCallback.onReportError(response.getMessage());
                    }
                }else{
                    if (null != reportCallback) reportCallback.onReportError("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != reportCallback) reportCallback.onReportError("");
                LogUtil.debug("tag","volleyError:"+volleyError.getMessage());
            }
        });
    }

    private WxDataCallback wxCallback;

    public void setWxCallback(WxDataCallback wxCallback) {
        this.wxCallback = wxCallback;
    }

    /**
     * Sends an empty parameter map; code 0 with missing data goes to onError with a fixed message
     * rather than to onWxData.
     */
    public void fetchWxData(){
        Map<String, String> mapParams = new HashMap();//设置请求参数
        ApiUrls.getWxAppId(
                mapParams, new Response.Listener<LibWXData>() {
                    @Override
                    public void onResponse(LibWXData response) {
                        if(response!=null){
                            if(response.getCode()==0){
                                LibWXData.DataBean data = response.getData();
                                if(data!=null){
                                    if (null != wxCallback) wxCallback.onWxData(data);
                                }else{
                                    if (null != wxCallback) wxCallback.onError("数据请求失败！空空如也~");
                                }
                            }else{
                                if (null != wxCallback) wxCallback.onError(response.getMessage());
                            }
                        }else{
                            if (null != wxCallback) wxCallback.onError("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (null != wxCallback) wxCallback.onError("");
                        LogUtil.debug("tag","volleyError:"+error);
                    }
                }
        );
    }

    public interface ReportCallback{
        void onReported();
        void onReportError(String message);
    }

    public interface WxDataCallback{
        void onWxData(LibWXData.DataBean dataBean);
        void onError(String err);
    }

    public interface NoticeCallback{
        void onNotice(LibUserNoReadNotice.DataBean dataBean);
        void onNoticeError(String err);
    }
}
