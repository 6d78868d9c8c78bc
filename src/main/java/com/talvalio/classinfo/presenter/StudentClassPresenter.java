/*
 * Loads the current user's class list and marks one notice message as read, each as a single
 * Volley request carrying the stored token. Results go to one of two listeners that the caller
 * registers beforehand. Code 0 counts as success; any other code, a null response or a network
 * error is a failure.
 */
package com.talvalio.classinfo.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibStuClassList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentClassPresenter {
    private StudentClassListCallback listCallback;
    private MessageActionCallback messageCallback;

    public interface StudentClassListCallback {
        void onSuccess(List<LibStuClassList.DataBean> result);

        void onFailure(String error);
    }

    public void setListCallback(StudentClassListCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * 获取学生班级列表
     */
    public void loadMyClassList() {
        // Only the token is sent, so the server decides which classes to return. Repeated calls
        // are not guarded and each one sends a request.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        ApiUrls.getMyClassList(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The cast assumes ApiUrls.getMyClassList delivers a LibStuClassList; any other
                // type throws ClassCastException here.
                handleList((LibStuClassList) response);
            }

            public void handleList(LibStuClassList model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        if (null != listCallback)
                            listCallback.onSuccess(model.getData());
                    } else {
                        if (null != listCallback)
                            listCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != listCallback) {
                        listCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != listCallback) {
                    listCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 取消该请求
     */
    public void cancelMyClassList() {
        // Cancels requests queued in RequestManager under this tag; the listener is not called
        // from here.
        RequestManager.getInstance().cancel("app_get_my_class_list");
    }

    public interface MessageActionCallback {
        void onSuccess(String id, int position);

        void onFailure(String error);
    }

    public void setMessageCallback(MessageActionCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    /**
     * 将通知消息设为已读
     *
     * @param msgId 通知id
     */
    public void markMessageRead(final String msgId, final int position) {
        // msgId and position are final because the anonymous listener captures them and hands them
        // back on success, so the caller can update the row at that list position.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("msg_id", msgId);
        ApiUrls.setMessageStatus(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleMessage((BaseNetModel) response);
            }

            public void handleMessage(BaseNetModel model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        // The callback gets back the same id and position that were passed in, not
                        // values read from the response.
                        if (null != messageCallback)
                            messageCallback.onSuccess(msgId, position);
                    } else {
                        if (null != messageCallback)
                            messageCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != messageCallback) {
                        messageCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != messageCallback) {
                    messageCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

}
