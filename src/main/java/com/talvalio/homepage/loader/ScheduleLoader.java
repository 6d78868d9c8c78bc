/*
 * Fetches schedule data for one courseware lesson via ApiUrls.getCoursewareResourceEdit and
 * reports it through a ScheduleCallback, using the same outcome rules as the home loaders: code 0
 * goes to onData, other codes send the server message to onError, and a null response or a network
 * error sends an empty message. cancelCoursewareRequest passes the tag
 * app_get_courseware_resource_edit to RequestManager to stop pending fetches.
 */
package com.talvalio.homepage.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibScheduleData;

import java.util.HashMap;
import java.util.Map;

public class ScheduleLoader {

    private ScheduleCallback callback;

    public interface ScheduleCallback {
        void onData(LibScheduleData.DataBean data);
        void onError(String message);
    }

    public void setCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    /**
     * @param category_id       分类id
     * @param semester_number   课程季数
     * @param lesson_number     课时数
     * @param courseware_id     课程id
     */
    public void loadSchedule(String category_id, String semester_number, String lesson_number, String courseware_id) {
        // The map is raw, so it takes the String arguments as given; only the token comes from
        // UserPrefs, and the other values go in unchanged, null included.
        Map params = new HashMap();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("category_id", category_id);
        params.put("semester_number", semester_number);
        params.put("lesson_number", lesson_number);
        // Concatenating with an empty string turns a null courseware_id into the text null, while
        // the other fields keep a null value as is; for a courseware_id of 42 the entry is 42.
        params.put("courseware_id", "" + courseware_id);
        ApiUrls.getCoursewareResourceEdit(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((LibScheduleData) response);
            }

            public void handleResponse(LibScheduleData apiResponse) {
                if (apiResponse != null) {
                    if (apiResponse.getCode() == 0) {
                        if (callback != null) {
                            callback.onData(apiResponse.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(apiResponse.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onError("");
                }
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });

    }

    public void cancelCoursewareRequest(){
        RequestManager.getInstance().cancelRequests("app_get_courseware_resource_edit");
    }

}
