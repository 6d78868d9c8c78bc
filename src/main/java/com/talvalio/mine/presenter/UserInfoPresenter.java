/*
 * Sends a profile update with the stored token and seven profile fields, then reports success when
 * the reply code is 0 and an error otherwise, through one optional callback. A separate method
 * cancels the pending update by tag.
 */
package com.talvalio.mine.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;

import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter {

    /**
     * Looked up when the reply arrives; if it is null at that point the result is dropped.
     */
    private UpdateUserInfoCallback callback;

    public interface UpdateUserInfoCallback {
        void onUpdateSuccess();

        void onUpdateError(String msg);
    }

    public void setCallback(UpdateUserInfoCallback callback) {
        this.callback = callback;
    }

    /**
     * Every argument becomes one request field; HashMap accepts nulls, so a null argument is
     * stored as a null value.
     */
    public void updateUserInfo(String gender, String nickName,
                               String birthDay, String birthdayDisplay, String
                                       bgImage, String headImage, String personalSignature) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("gender", gender);
        params.put("nick_name", nickName);
        params.put("birthday", birthDay);
        params.put("birthday_display", birthdayDisplay);
        params.put("bg_image", bgImage);
        params.put("head_image", headImage);
        // The personal signature is sent under the key description, not under a signature key.
        params.put("description", personalSignature);

        ApiUrls.updateUserInfo(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleUpdate((BaseNetModel) response);
            }

            public void handleUpdate(BaseNetModel baseNetModel) {
                if (baseNetModel != null) {
                    if (baseNetModel.getCode() == 0) {
                        if (callback != null) {
                            callback.onUpdateSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onUpdateError(baseNetModel.getMessage());
                        }
                    }
                } else {
                    // A null model is reported like a network error, with an empty message.
                    if (callback != null) {
                        callback.onUpdateError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onUpdateError("");
                }
                // The log runs after the callback, so it still records the failure even when no
                // callback is set.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }


    /**
     * Cancels any request RequestManager holds under app_update_user_info; this method calls no
     * callback.
     */
    public void cancelUpdateUserInfo() {
        RequestManager.getInstance().cancelRequest("app_update_user_info");
    }
}
