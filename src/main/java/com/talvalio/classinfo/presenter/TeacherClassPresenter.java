/*
 * Calls class-management endpoints: the teacher's class list, one class's details, removing a
 * student from a class and joining a class. Each call sends one Volley request built by ApiUrls
 * with the stored token. It reports to a separate listener that the caller sets beforehand, and a
 * null listener means the result is dropped. Code 0 means success; any other code, a null response
 * or a Volley error goes to onFailure. The paired cancel methods cancel queued requests by their
 * RequestManager tag.
 */
package com.talvalio.classinfo.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibTeacherClassDetail;
import com.melvolor.models.LibTeacherClassList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherClassPresenter {
    /**
     * Each operation has its own listener field, so results of different calls never mix even when
     * they run at the same time.
     */
    private ClassListCallback listCallback;
    private ClassDetailCallback detailCallback;
    private StudentRemoveCallback removeCallback;
    private ResultCallback joinCallback;

    public interface ClassListCallback {
        void onSuccess(List<LibTeacherClassList.DataBean> result);

        void onFailure(String error);
    }

    public void setListCallback(ClassListCallback listCallback) {
        this.listCallback = listCallback;
    }

    /**
     * 获取老师班级列表
     */
    public void loadTeacherClasses() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        // The type filter is always sent as the fixed text "-1"; callers cannot choose another.
        params.put("type", "-1");
        ApiUrls.getClassList(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to LibTeacherClassList; a different type would throw
                // ClassCastException here.
                handleList((LibTeacherClassList) response);
            }

            public void handleList(LibTeacherClassList model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        // The data list is passed on as it is, with no copy and no null check.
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
    public void cancelTeacherClasses() {
        // Cancels requests under this tag through the shared RequestManager; no listener is called
        // from here.
        RequestManager.getInstance().cancel("app_get_class_list");
    }

    public interface ClassDetailCallback {
        void onSuccess(LibTeacherClassDetail.DataBean result);

        void onFailure(String error);
    }

    public void setDetailCallback(ClassDetailCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    /**
     * 获取班级详情
     *
     * @param classId 班级id
     */
    public void loadClassDetail(String classId) {
        // Unlike the list call, this needs classId as well as the token.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("class_id", classId);
        ApiUrls.getClassDetail(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleDetail((LibTeacherClassDetail) response);
            }

            public void handleDetail(LibTeacherClassDetail model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        // A successful detail answer delivers one DataBean, not a list.
                        if (null != detailCallback)
                            detailCallback.onSuccess(model.getData());
                    } else {
                        if (null != detailCallback)
                            detailCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != detailCallback) {
                        detailCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != detailCallback) {
                    detailCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 取消该请求
     */
    public void cancelClassDetail() {
        // Cancels by tag, as the other cancel methods do; a response already delivered is not
        // undone.
        RequestManager.getInstance().cancel("app_get_class_detail");
    }

    public interface StudentRemoveCallback {
        void onSuccess(int position);

        void onFailure(String error);
    }

    public void setRemoveCallback(StudentRemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    /**
     * 删除班级学生
     *
     * @param classId       班级id
     * @param studentUserId 学生user_id
     */
    public void removeStudent(String classId, String studentUserId, final int position) {
        // position is never sent to the server; it is final so the listener can capture it and
        // return it on success.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("student_user_id", studentUserId);
        params.put("class_id", classId);
        ApiUrls.deleteClassUser(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleRemove((BaseNetModel) response);
            }

            public void handleRemove(BaseNetModel model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        if (null != removeCallback)
                            removeCallback.onSuccess(position);
                    } else {
                        if (null != removeCallback)
                            removeCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != removeCallback) {
                        removeCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != removeCallback) {
                    removeCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    /**
     * 取消该请求
     */
    public void cancelRemoveStudent() {
        // Cancels requests queued under this tag; the listener is not called from here.
        RequestManager.getInstance().cancel("app_delete_class_user");
    }

    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    public void setJoinCallback(ResultCallback joinCallback) {
        this.joinCallback = joinCallback;
    }

    /**
     * 加入班级
     *
     * @param schoolId 班级所属学校id
     * @param time     上课时间
     */
    public void joinClass(String classId, String schoolId, String time, final String className) {
        // The class, its school and the chosen time are sent; className is only captured for the
        // success callback.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("class_id", classId);
        params.put("school_id", schoolId);
        params.put("time", time);
        ApiUrls.joinClass(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleJoin((BaseNetModel) response);
            }

            public void handleJoin(BaseNetModel model) {
                if (null != model) {
                    if (model.getCode() == 0) {
                        if (null != joinCallback)
                            joinCallback.onSuccess(className);
                    } else {
                        if (null != joinCallback)
                            joinCallback.onFailure(model.getMessage());
                    }
                } else {
                    if (null != joinCallback) {
                        joinCallback.onFailure("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != joinCallback) {
                    // Network errors report failure without a server message and log the Volley
                    // error text.
                    joinCallback.onFailure("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

}
