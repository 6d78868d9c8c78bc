/*
 * Sends campus requests for several screens and passes each result to that screen's view
 * interface. Each request method puts the user token from UserPrefs, plus its own arguments, into
 * a parameter map and hands it to an ApiUrls call with a success listener and an error listener.
 * Every success listener follows one rule: code 0 delivers the response data to onSuccess, any
 * other code passes the server message to onError, and a null response gives a fixed no-answer
 * message. A Volley error gives a fixed communication-failure message and is logged. A view gets
 * results only if its setter has run before the response arrives.
 */
package com.talvalio.campus.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibCampusDetail;
import com.melvolor.models.LibCampusTeacherList;
import com.melvolor.models.LibJoinSchoolNotice;
import com.melvolor.models.LibMyCampusList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds one view slot per screen. The slots are independent, so each request notifies
 * only its own screen's view.
 */
public class CampusPresenter {
    /**
     * Each view field is null until its setter runs. While it is null, the matching callbacks skip
     * delivery without any notice. A later setter call replaces the earlier view.
     */
    private MyCampusView myCampusView;
    private CampusDetailView campusDetailView;
    private TeacherListView teacherListView;
    private CreateCampusView createCampusView;
    private BindCampusView bindCampusView;
    private JoinNoticeView joinNoticeView;

    public void setJoinNoticeView(JoinNoticeView view) {
        joinNoticeView = view;
    }

    /**
     * 请求加入校区的消息请求
     */
    public void requestJoinNotices() {
        // The token is read from UserPrefs each time a request is made, not stored in the
        // presenter.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getJoinSchoolNotice(
                params,
                new Response.Listener<LibJoinSchoolNotice>() {
                    @Override
                    public void onResponse(LibJoinSchoolNotice libJoinSchoolNotice) {
                        handleResponse(libJoinSchoolNotice);
                    }

                    // Reached only through onResponse. It reads joinNoticeView when the response
                    // arrives, so a view set or cleared after the request was sent still decides
                    // who is notified.
                    public void handleResponse(LibJoinSchoolNotice response) {
                        if (null != response) {
                            // Code 0 is the only success code. Any other code counts as a failure,
                            // and the server message is passed on as it came.
                            if (response.getCode() == 0) {
                                if (null != joinNoticeView) {
                                    joinNoticeView.onSuccess(response.getData());
                                }
                            } else {
                                if (null != joinNoticeView) {
                                    joinNoticeView.onError(response.getMessage());
                                }
                            }
                        } else {
                            if (null != joinNoticeView) {
                                joinNoticeView.onError("数据请求失败！无应答~");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != joinNoticeView) {
                            joinNoticeView.onError("数据请求错误！服务器通信翻车啦~");
                        }
                        // Logging happens whether or not a view is set. A VolleyError without a
                        // message logs the text "volleyError:null".
                        LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * onSuccess receives the data object of the response exactly as returned by getData.
     */
    public interface JoinNoticeView {
        void onSuccess(LibJoinSchoolNotice.DataBean firstNotice);
        void onError(String msg);
    }

    /**
     * 通过code绑定校区
     */
    public void setBindCampusView(BindCampusView view) {
        bindCampusView = view;
    }

    /**
     * The code is sent as given, without checks. A code 0 answer means the server accepted it, and
     * onSuccess carries no data.
     */
    public void bindCampus(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("code", code);

        ApiUrls.checkSchoolCode(
                params,
                new Response.Listener<BaseNetModel>() {
                    @Override
                    public void onResponse(BaseNetModel baseNetModel) {
                        handleResponse(baseNetModel);
                    }

                    // Same three-way outcome as the other requests: code 0, non-zero code, or no
                    // response.
                    public void handleResponse(BaseNetModel response) {
                        if (null != response) {
                            if (response.getCode() == 0) {
                                if (null != bindCampusView) {
                                    bindCampusView.onSuccess();
                                }
                            } else {
                                if (null != bindCampusView) {
                                    bindCampusView.onError(response.getMessage());
                                }
                            }
                        } else {
                            if (null != bindCampusView) {
                                bindCampusView.onError("数据请求失败！无应答~");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != bindCampusView) {
                            bindCampusView.onError("数据请求错误！服务器通信翻车啦~");
                        }
                        LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    public interface BindCampusView {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * 校区负责人新建校区
     */
    public void setCreateCampusView(CreateCampusView view) {
        createCampusView = view;
    }

    /**
     * All twelve campus fields go into the map unchecked, under keys equal to the parameter names.
     * HashMap keeps a null argument as a null entry.
     */
    public void createCampus(String name, String type_id, String liability_name, String liability_phone,
                             String liability_id, String address, String create_date, String area,
                             String remark, String province, String city, String region) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        params.put("name", name);
        params.put("type_id", type_id);
        params.put("liability_name", liability_name);
        params.put("liability_phone", liability_phone);
        params.put("liability_id", liability_id);
        params.put("address", address);
        params.put("create_date", create_date);
        params.put("area", area);
        params.put("remark", remark);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);

        ApiUrls.registerSchool(
                params,
                new Response.Listener<BaseNetModel>() {
                    @Override
                    public void onResponse(BaseNetModel baseNetModel) {
                        handleResponse(baseNetModel);
                    }

                    // Only onSuccess or onError is called, never both, and onSuccess has no
                    // payload here.
                    public void handleResponse(BaseNetModel response) {
                        if (null != response) {
                            if (response.getCode() == 0) {
                                if (null != createCampusView) {
                                    createCampusView.onSuccess();
                                }
                            } else {
                                if (null != createCampusView) {
                                    createCampusView.onError(response.getMessage());
                                }
                            }
                        } else {
                            if (null != createCampusView) {
                                createCampusView.onError("数据请求失败！无应答~");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != createCampusView) {
                            createCampusView.onError("数据请求错误！服务器通信翻车啦~");
                        }
                        LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    public interface CreateCampusView {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * 我的校区列表
     */
    public void setMyCampusView(MyCampusView view) {
        myCampusView = view;
    }

    /**
     * Each call sends a new request. Two quick calls lead to two callbacks, in the order their
     * responses arrive.
     */
    public void requestMyCampusList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());

        ApiUrls.getMySchoolList(
                params,
                new Response.Listener<LibMyCampusList>() {
                    @Override
                    public void onResponse(LibMyCampusList libMyCampusList) {
                        handleResponse(libMyCampusList);
                    }

                    public void handleResponse(LibMyCampusList response) {
                        if (null != response) {
                            if (response.getCode() == 0) {
                                if (null != myCampusView) {
                                    // The campus list from the response is delivered as returned,
                                    // without copying or filtering.
                                    myCampusView.onSuccess(response.getData());
                                }
                            } else {
                                if (null != myCampusView) {
                                    myCampusView.onError(response.getMessage());
                                }
                            }
                        } else {
                            if (null != myCampusView) {
                                myCampusView.onError("数据请求失败！无应答~");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != myCampusView) {
                            myCampusView.onError("数据请求错误！服务器通信翻车啦~");
                        }
                        LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels, through RequestManager, the requests held under the tag app_get_my_school_list.
     */
    public void cancelMySchoolList() {
        RequestManager.getInstance().cancelByTag("app_get_my_school_list");
    }

    /**
     * onError receives either the server message or one of the two fixed texts. The view can tell
     * the failure kinds apart only by that text.
     */
    public interface MyCampusView {
        void onSuccess(List<LibMyCampusList.DataBean> campusBeans);
        void onError(String msg);
    }

    /**
     * 校区详情
     */
    public void setCampusDetailView(CampusDetailView view) {
        campusDetailView = view;
    }

    /**
     * school_id is sent as the string given. The detail data from a code 0 response goes to
     * CampusDetailView.onSuccess.
     */
    public void requestCampusDetail(String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("school_id", schoolId);

        ApiUrls.getSchoolInfo(
                params,
                new Response.Listener<LibCampusDetail>() {
                    @Override
                    public void onResponse(LibCampusDetail libCampusDetail) {
                        handleResponse(libCampusDetail);
                    }

                    public void handleResponse(LibCampusDetail response) {
                        if (null != response) {
                            if (response.getCode() == 0) {
                                if (null != campusDetailView) {
                                    campusDetailView.onSuccess(response.getData());
                                }
                            } else {
                                if (null != campusDetailView) {
                                    campusDetailView.onError(response.getMessage());
                                }
                            }
                        } else {
                            if (null != campusDetailView) {
                                campusDetailView.onError("数据请求失败！无应答~");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != campusDetailView) {
                            campusDetailView.onError("数据请求错误！服务器通信翻车啦~");
                        }
                        LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    public interface CampusDetailView {
        void onSuccess(LibCampusDetail.DataBean bean);
        void onError(String msg);
    }

    /**
     * 校区老师列表
     */
    public void setTeacherListView(TeacherListView view) {
        teacherListView = view;
    }

    /**
     * Same flow as requestCampusDetail, keyed by school_id, but the teacher list from the response
     * goes to TeacherListView.onSuccess.
     */
    public void requestTeacherList(String schoolId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("school_id", schoolId);

        ApiUrls.getSchoolTeacherList(
                params,
                new Response.Listener<LibCampusTeacherList>() {
                    @Override
                    public void onResponse(LibCampusTeacherList libCampusTeacherList) {
                        handleResponse(libCampusTeacherList);
                    }

                    public void handleResponse(LibCampusTeacherList response) {
                        if (null != response) {
                            if (response.getCode() == 0) {
                                if (null != teacherListView) {
                                    teacherListView.onSuccess(response.getData());
                                }
                            } else {
                                if (null != teacherListView) {
                                    teacherListView.onError(response.getMessage());
                                }
                            }
                        } else {
                            if (null != teacherListView) {
                                teacherListView.onError("数据请求失败！无应答~");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (null != teacherListView) {
                            teacherListView.onError("数据请求错误！服务器通信翻车啦~");
                        }
                        LogUtil.e("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Cancels, through RequestManager, the requests held under the tag
     * app_get_school_teacher_list.
     */
    public void cancelSchoolTeacherList() {
        RequestManager.getInstance().cancelByTag("app_get_school_teacher_list");
    }

    /**
     * Each successful teacher-list response delivers its data list once to onSuccess. Any failure
     * path ends in a single onError.
     */
    public interface TeacherListView {
        void onSuccess(List<LibCampusTeacherList.DataBean> teacherBeans);
        void onError(String msg);
    }
}
