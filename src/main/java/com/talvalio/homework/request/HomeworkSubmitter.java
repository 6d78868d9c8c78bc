/*
 * Loads the details of a homework still to be done, given a message id, submits a video homework,
 * and reports a statistics event for video submission. The two request methods follow one pattern:
 * they hand parameters to ApiUrls with a success listener and an error listener. A reply with code
 * 0 is routed to onSuccess, and a non-zero code, a null reply or a network error is routed to
 * onError, through the listener registered with the matching setter. reportVideoSubmit only sends
 * an event name through RequestManager and has no callback.
 */
package com.talvalio.homework.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibDoingHomeWork;

import java.util.HashMap;
import java.util.Map;

/**
 * 要做的作业提交类
 */
public class HomeworkSubmitter {
    /**
     * Both listeners are read when the reply arrives, so changing one while a request is pending
     * redirects or drops that result.
     */
    private DoingWorkCallback workListener;//要做的作业
    private VideoCallback videoListener;//上传视频

    /**
     * 设置要做作业监听
     *
     * @param listener 监听器
     */
    public void setWorkListener(DoingWorkCallback listener) {
        workListener = listener;
    }

    /**
     * 获取要参与的作业详情
     *
     * @param msgId 消息id
     */
    public void loadDoingWork(String msgId) {
        // This request is keyed by msg_id rather than by a work id, and the token is read fresh
        // from UserPrefs.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("msg_id", msgId);
        ApiUrls.getHomeworkInfo(params, new Response.Listener<LibDoingHomeWork>() {
            @Override
            public void onResponse(LibDoingHomeWork response) {
                handleDoingWork(response);
            }

            // Code 0 passes the reply's data to onSuccess, a non-zero code forwards the server
            // message, and a null reply reports an empty message.
            public void handleDoingWork(LibDoingHomeWork result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (workListener != null) {
                            workListener.onSuccess(result.getData());
                        }
                    } else {
                        if (workListener != null) {
                            workListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (workListener != null) {
                        workListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (workListener != null) {
                    workListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 视频作业监听
     *
     * @param listener 监听器
     */
    public void setVideoListener(VideoCallback listener) {
        videoListener = listener;
    }

    /**
     * 提交视频作业
     *
     * @param params 请求参数
     */
    public void submitVideoHomework(Map<String, String> params) {
        // The params map goes straight to ApiUrls. This method adds no token or other field, so
        // anything the server needs must already be in the map.
        ApiUrls.submitHomeworkVideo(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleVideoResult(response);
            }

            // Success carries no data; only the reply code chooses between onSuccess and onError.
            public void handleVideoResult(BaseNetModel result) {
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (videoListener != null) {
                            videoListener.onSuccess();
                        }
                    } else {
                        if (videoListener != null) {
                            videoListener.onError(result.getMessage());
                        }
                    }
                } else {
                    if (videoListener != null) {
                        videoListener.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures reach the callback only as an empty message; the cause goes to
                // the log.
                if (videoListener != null) {
                    videoListener.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 统计视频上传
     */
    public void reportVideoSubmit() {
        // No listener is attached, and nothing here ties the event to the outcome of
        // submitVideoHomework, so sending it does not mean an upload succeeded.
        RequestManager.getInstance().sendEvent("app_sub_homework_video");
    }

    //========================================回调===============================

    /**
     * 要做作业监听
     */
    public interface DoingWorkCallback {
        void onSuccess(LibDoingHomeWork.DataBean data);

        void onError(String msg);
    }

    /**
     * 视频作业提交监听
     */
    public interface VideoCallback {
        void onSuccess();

        void onError(String msg);
    }
}
