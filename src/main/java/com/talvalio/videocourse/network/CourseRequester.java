/*
 * Sends five kinds of course-related requests through ApiUrls and reports each outcome to a
 * callback registered for that kind. Every request reads the current token from UserPrefs, builds
 * a map of string parameters, and passes a Volley success listener and an error listener. The
 * listeners read the callback field when the response arrives, not when the request was sent, so
 * whichever callback is set at delivery time is notified. A null callback silently drops the
 * result. Each kind has one callback slot, so overlapping requests of the same kind all report to
 * it with nothing to tell them apart.
 */
package com.talvalio.videocourse.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibMasterChannelList;
import com.melvolor.models.LibVideoCourseDetail;
import com.melvolor.models.LibVideoCourseList;
import com.melvolor.models.LibVideoCourseResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseRequester {

    /**
     * One slot per request kind. Setting a new callback replaces the old one, including for
     * requests already in flight.
     */
    private CourseListCallback courseListCallback;
    private DetailCallback detailCallback;
    private ResourceCallback resourceCallback;
    private ModelCallback modelCallback;
    private ChannelListCallback channelCallback;

    //////////// 课程列表请求 start
    public void setCourseListCallback(CourseListCallback courseListCallback) {
        this.courseListCallback = courseListCallback;
    }

    /**
     * The token is read fresh for every call; categoryId is sent as category_id and masterId as
     * master_id.
     */
    public void requestCourseList(String categoryId, String masterId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("category_id", categoryId);
        params.put("master_id", masterId);
        // A non-null response branches on its code: 0 passes the data list to onSuccess, and any
        // other code passes the server's message to onError.
        ApiUrls.getVideoCourseList(params, new Response.Listener<LibVideoCourseList>() {
            @Override
            public void onResponse(LibVideoCourseList response) {
                handleCourseList(response);
            }

            public void handleCourseList(LibVideoCourseList response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (courseListCallback != null) {
                            courseListCallback.onSuccess(response.getData());
                        }
                    } else {
                        if (courseListCallback != null) {
                            courseListCallback.onError(response.getMessage());
                        }
                    }

                } else {
                    // A null response is reported through onError with a fixed no-response message
                    // rather than being passed on.
                    if (courseListCallback != null) {
                        courseListCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures give a fixed communication-error message. The Volley error
                // text goes only to the log, written after the callback has run.
                if (courseListCallback != null) {
                    courseListCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void cancelCourseListRequests() {
        // Cancels whatever RequestManager holds under this tag string. The registered callback is
        // kept, so a later request still reports to it.
        RequestManager.getInstance().cancelRequests("app_get_video_course_list");
    }


    public interface CourseListCallback {
        void onError(String errorMsg);

        void onSuccess(List<LibVideoCourseList.DataBean> dataBeanList);
    }
    //////////// 课程列表请求 end


    //////////// 课程详细请求 start ////////////
    public void setDetailCallback(DetailCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    /**
     * Sends the course id as id along with the token. Success, server-error and null handling
     * match the course list request, but a single DataBean is delivered instead of a list.
     */
    public void requestCourseDetail(String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("id", courseId);
        ApiUrls.getVideoCourseDetail(params, new Response.Listener<LibVideoCourseDetail>() {
            @Override
            public void onResponse(LibVideoCourseDetail response) {
                handleCourseDetail(response);
            }

            public void handleCourseDetail(LibVideoCourseDetail response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (detailCallback != null) {
                            detailCallback.onSuccess(response.getData());
                        }
                    } else {
                        if (detailCallback != null) {
                            detailCallback.onError(response.getMessage());
                        }
                    }

                } else {
                    if (detailCallback != null) {
                        detailCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same fixed transport-error message as the other request kinds, so a caller
                // cannot tell from the text which request failed.
                if (detailCallback != null) {
                    detailCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void cancelCourseDetailRequests() {
        // Cancels by this tag only; course list and resource requests are untouched.
        RequestManager.getInstance().cancelRequests("app_get_video_course_detail");
    }


    public interface DetailCallback {
        void onError(String errorMsg);

        void onSuccess(LibVideoCourseDetail.DataBean dataBean);
    }
    //////////// 课程详细请求 end ////////////

    //////////// 请求课程资源 start ////////////
    public void setResourceCallback(ResourceCallback resourceCallback) {
        this.resourceCallback = resourceCallback;
    }

    /**
     * Takes the same id and token parameters as requestCourseDetail but calls the resource-list
     * endpoint and delivers its DataBean to resourceCallback.
     */
    public void requestCourseResources(String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("id", courseId);
        ApiUrls.getVideoCourseResourceList(params, new Response.Listener<LibVideoCourseResource>() {
            @Override
            public void onResponse(LibVideoCourseResource response) {
                handleCourseResources(response);
            }

            public void handleCourseResources(LibVideoCourseResource response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (resourceCallback != null) {
                            resourceCallback.onSuccess(response.getData());
                        }
                    } else {
                        if (resourceCallback != null) {
                            resourceCallback.onError(response.getMessage());
                        }
                    }

                } else {
                    if (resourceCallback != null) {
                        resourceCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (resourceCallback != null) {
                    resourceCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void cancelResourceRequests() {
        // Cancels only requests held under the resource-list tag.
        RequestManager.getInstance().cancelRequests("app_get_video_course_resource_list");
    }

    public interface ResourceCallback {
        void onError(String errorMsg);

        void onSuccess(LibVideoCourseResource.DataBean dataBean);
    }
    //////////// 请求课程资源 end ////////////

    //////////// 请求基本结构model start ////////////
    public void setModelCallback(ModelCallback modelCallback) {
        this.modelCallback = modelCallback;
    }

    /**
     * Calls the buyVideoCourse endpoint with the course id and token; the reply is handled as a
     * plain BaseNetModel.
     */
    public void requestBaseModel(String courseId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("id", courseId);
        ApiUrls.buyVideoCourse(params, new Response.Listener<BaseNetModel>() {
            @Override
            public void onResponse(BaseNetModel response) {
                handleBaseModel(response);
            }

            public void handleBaseModel(BaseNetModel response) {
                // Unlike the other handlers, this one does not check the response code. Any
                // non-null model, even one carrying a non-zero code, goes to onSuccess, so the
                // callback must read the code itself.
                if (response != null) {
                    if (modelCallback != null) {
                        modelCallback.onSuccess(response);
                    }
                } else {
                    if (modelCallback != null) {
                        modelCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (modelCallback != null) {
                    modelCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * onSuccess receives the whole model, leaving its code and message for the caller to
     * interpret; onError is called only for a null response or a transport failure.
     */
    public interface ModelCallback {
        void onSuccess(BaseNetModel baseModel);

        void onError(String errorMsg);
    }
    //////////// 请求基本结构model end ////////////

    //////////// 请求通道列表 ////////////
    public void setChannelCallback(ChannelListCallback channelCallback) {
        this.channelCallback = channelCallback;
    }

    public void cancelMasterChannelRequests() {
        // Cancels by the master-list tag; the channel callback stays registered.
        RequestManager.getInstance().cancelRequests("app_get_master_list");
    }

    /**
     * 获取大师频道列表
     *
     * @param categoryId 分类id
     */
    public void requestMasterChannels(String categoryId) {
        // Sends only the token and category_id. Handling mirrors the course list request, but
        // success calls onChannelsLoaded with the data list.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("category_id", categoryId);
        ApiUrls.getMasterList(params, new Response.Listener<LibMasterChannelList>() {
            @Override
            public void onResponse(LibMasterChannelList response) {
                handleMasterChannels(response);
            }

            public void handleMasterChannels(LibMasterChannelList response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        if (channelCallback != null) {
                            channelCallback.onChannelsLoaded(response.getData());
                        }
                    } else {
                        if (channelCallback != null) {
                            channelCallback.onError(response.getMessage());
                        }
                    }
                } else {
                    if (channelCallback != null) {
                        channelCallback.onError("数据请求失败！无应答~");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (channelCallback != null) {
                    // As with the other kinds, a transport failure reports the fixed message and
                    // then logs the Volley error text.
                    channelCallback.onError("数据请求错误！服务器通信翻车啦~");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public interface ChannelListCallback {
        void onError(String errorMsg);

        void onChannelsLoaded(List<LibMasterChannelList.DataBean> dataBeanList);
    }
    //////////// 请求通道列表 ////////////
}
