/*
 * Sends login, registration and token-validation requests through ApiUrls and stores the returned
 * user profile. Each response goes to handleLoginResult or handleError with a type tag, "login",
 * "register" or "validate", and the tag picks the callback: AuthCallback for the first two,
 * ValidateCallback for the last. On a code-0 response the profile is written to UserPrefs and
 * LiveUserPrefs before success is reported, and a follow-up checkUserStatus request then records a
 * server flag in UserPrefs. Both callbacks are optional, and a null one is skipped.
 */
package com.talvalio.login.auth;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.net.RequestManager;
import com.talvalio.ApiUrls;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibLoginModel;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter {
    /**
     * Receives login and register outcomes; when null, those outcomes are dropped silently.
     */
    public AuthCallback view;
    private ValidateCallback validateCallback;
    /**
     * True while a checkUserStatus request is in flight, so repeated successes start at most one
     * request at a time; both the response and the error path clear it.
     */
    private boolean validating;


    /**
     * Cancels whatever RequestManager holds under the tag "app_validate_user"; which requests
     * carry that tag is decided where they are built.
     */
    public void cancelRequests() {
        RequestManager.getInstance().cancelByTag("app_validate_user");
    }

    public void setView(AuthCallback _view) {
        this.view = _view;
    }

    public void setValidateCallback(ValidateCallback _callback) {
        this.validateCallback = _callback;
    }

    /**
     * The "type" value tells the server which login method the request uses.
     */
    public void loginWithPassword(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("type", "password");
        login(params);
    }


    /**
     * A code login sends an empty password, and no verification code travels in this request.
     */
    public void loginWithCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", "");
        params.put("type", "code");
        login(params);
    }


    /**
     * Phone and password are checked before any network call, and a missing one is reported
     * through onRegisterError. A null nickname becomes "", and the remaining values are passed as
     * given, null included.
     */
    public void register(String phone, String password, String nickName, String gender, String birthday, String wechatOpenId, String headpic) {
        if (TextUtils.isEmpty(phone)) {
            if (view != null) {
                view.onRegisterError("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (view != null) {
                view.onRegisterError("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            }
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("nick_name", nickName);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("openid", wechatOpenId);
        params.put("head_image", headpic);

        // The tag "register" must match a case in notifySuccess and notifyError; those switches
        // have no default, so an unmatched tag would reach no callback.
        ApiUrls.register(params, new com.android.volley.Response.Listener<LibLoginModel>() {
            @Override
            public void onResponse(LibLoginModel response) {
                deliverResult(response);
            }

            public void deliverResult(LibLoginModel response) {
                handleLoginResult("register", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError("register", error);
            }
        });
    }

    public void login(Map<String, String> params) {
        ApiUrls.login(params, new com.android.volley.Response.Listener<LibLoginModel>() {
            @Override
            public void onResponse(LibLoginModel response) {
                deliverResult(response);
            }

            public void deliverResult(LibLoginModel response) {
                handleLoginResult("login", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError("login", error);
            }
        });
    }

    /**
     * Sends the stored token; the reply goes through the same handleLoginResult as a login, so a
     * valid token also refreshes the saved profile.
     */
    public void validateToken() {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);

        ApiUrls.validateUser(params, new com.android.volley.Response.Listener<LibLoginModel>() {
            @Override
            public void onResponse(LibLoginModel response) {
                deliverResult(response);
            }

            public void deliverResult(LibLoginModel response) {
                handleLoginResult("validate", response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError("validate", error);
            }
        });
    }

    /**
     * A non-empty top-level token is saved even when the code is not 0. Only code 0 writes the
     * profile; any other code passes the server message to the matching error callback, and a null
     * response gets a fixed message.
     */
    private void handleLoginResult(String type, LibLoginModel response) {
        if (response != null) {
            String token = response.getToken();
            if (!TextUtils.isEmpty(token)) {
                UserPrefs.getInstance().setToken(token);
            }
            if (response.getCode() == 0) {
                LibLoginModel.DataBean data = response.getData();
                UserPrefs.getInstance().setCoin(data.getCoin());
                UserPrefs.getInstance().setVipSurplus(data.getVip_surplus());
                UserPrefs.getInstance().setUserAccount(data.getUser_account());
                UserPrefs.getInstance().setUserId(String.valueOf(data.getId()));
                UserPrefs.getInstance().setGender(String.valueOf(data.getGender()));
                UserPrefs.getInstance().setBgImg(data.getBg_image());
                UserPrefs.getInstance().setBirthday(data.getBirthday());
                UserPrefs.getInstance().setPhone(data.getPhone());
                UserPrefs.getInstance().setNickName(data.getNick_name());
                UserPrefs.getInstance().setHeadImg(data.getHead_image());
                UserPrefs.getInstance().setBirthdayDisplay(String.valueOf(data.getIs_birthday_display()));
                UserPrefs.getInstance().setCity(data.getCity());
                UserPrefs.getInstance().setDescription(data.getDescription());
                // user_type_id 1 and 2 map to two fixed labels; any other id gets the third.
                UserPrefs.getInstance().setUserType(data.getUser_type_id() == 1 ? "校区教师" : data.getUser_type_id() == 2 ? "校区负责人" : "学生");
                UserPrefs.getInstance().setName(data.getName());
                UserPrefs.getInstance().setGraduated(data.getGraduated());
                UserPrefs.getInstance().setJoinDate(data.getJoin_date());
                UserPrefs.getInstance().setCertImages(data.getCert_images());
                UserPrefs.getInstance().setCertNumber(data.getCert_number());
                UserPrefs.getInstance().setWxOpenId(data.getOpenid());
                // Overwrites the top-level token saved above with the one inside data, so the
                // later write wins in UserPrefs.
                UserPrefs.getInstance().setToken(data.getToken());
                UserPrefs.getInstance().setVipSurplus(data.getVip_surplus());
                // 直播用户id设置
                LiveUserPrefs.setIsJpliveId(true);
                LiveUserPrefs.setStoredUserId(String.valueOf(data.getId()));
                // The live user name starts as the nickname and is replaced by the real name below
                // when that is non-empty.
                LiveUserPrefs.setUserName(data.getNick_name());
                LiveUserPrefs.setUserDescription(data.getDescription());
                LiveUserPrefs.setUserHeading(data.getHead_image());
                // LiveUserPrefs gets the top-level response token, not the one from data.
                LiveUserPrefs.setTokenZgtc(token);
                if (!TextUtils.isEmpty(data.getName())) {
                    LiveUserPrefs.setUserName(data.getName());
                }
                LiveUserPrefs.setUserCoin(data.getCoin());
                LiveUserPrefs.setVipSurplus(data.getVip_surplus());
                notifySuccess(type);
            } else {
                notifyError(type, response.getMessage());
            }
        } else {
            notifyError(type, "\u6570\u636e\u8bf7\u6c42\u5931\u8d25\uff01\u65e0\u5e94\u7b54~");
        }
    }

    /**
     * The caller's callback runs first, then checkUserStatus starts for all three types.
     */
    private void notifySuccess(String type) {
        switch (type) {
            case "login":
                if (view != null) {
                    view.onLoginSuccess();
                }
                break;
            case "register":
                if (view != null) {
                    view.onRegisterSuccess();
                }
                break;
            case "validate":
                if (validateCallback != null) {
                    validateCallback.onValidateSuccess();
                }
                break;
        }
        // 调用服务器检测
        checkUserStatus();

    }

    /**
     * Code 0 sets the server flag to true; any other code, a null response or a network error sets
     * it to false.
     */
    private void checkUserStatus() {
        if (!validating) {
            validating = true;
            Map<String, String> params = new HashMap<>();
            String token = UserPrefs.getInstance().getToken();
            params.put("token", token);
            ApiUrls.validateServer(params, new com.android.volley.Response.Listener<BaseNetModel>() {
                @Override
                public void onResponse(BaseNetModel response) {
                    deliverStatus(response);
                }

                public void deliverStatus(BaseNetModel response) {
                    validating = false;
                    if (response != null) {
                        if (response.getCode() == 0) {
                            UserPrefs.getInstance().setUserServerSp(true);
                        } else {
                            UserPrefs.getInstance().setUserServerSp(false);
                        }
                    } else {
                        UserPrefs.getInstance().setUserServerSp(false);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    validating = false;
                    LogUtil.log("tag", "volleyError:" + error);
                    UserPrefs.getInstance().setUserServerSp(false);
                }
            });
        }
    }


    /**
     * The caller always gets the same fixed message, while the log keeps the VolleyError's own
     * message.
     */
    private void handleError(String type, VolleyError error) {
        notifyError(type, "\u6570\u636e\u8bf7\u6c42\u9519\u8bef\uff01\u670d\u52a1\u5668\u901a\u4fe1\u7ffb\u8f66\u5566~");
        LogUtil.log("tag", type + " errorInfo:" + error.getMessage());
    }


    private void notifyError(String type, String errorMessage) {
        switch (type) {
            case "login":
                if (view != null) {
                    view.onLoginError(errorMessage);
                }
                break;
            case "register":
                if (view != null) {
                    view.onRegisterError(errorMessage);
                }
                break;
            case "validate":
                if (validateCallback != null) {
                    validateCallback.onValidateError(errorMessage);
                }
                break;
        }
    }


    public interface ValidateCallback {
        void onValidateSuccess();

        void onValidateError(String msg);
    }


    public interface AuthCallback {
        void onLoginSuccess();

        void onLoginError(String errorMessage);

        void onRegisterSuccess();

        void onRegisterError(String errorMessage);
    }
}
