/*
 * Handles three kinds of user requests through ApiUrls: fetching a user's info by id, submitting a
 * campus-teacher application, and paging through the user's live list. Info results go to
 * LoginListener as the whole LibLoginModel. The teacher application's reply is passed to
 * saveLoginModel, which on code 0 copies the returned profile into UserPrefs and LiveUserPrefs
 * before telling ProfileListener. The live list shares paging state between refreshLive and
 * loadMoreLive: refreshLive restarts at page 1, loadMoreLive asks for the next page, and neither
 * starts while the other is pending. A load-more that fails or comes back empty rolls the page
 * number back, so the same page is asked for again next time.
 */
package com.talvalio.manager_common;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibLoginModel;
import com.melvolor.models.MineLive;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLiveManager {
    private LoginListener loginListener;

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    /**
     * Listener for loadUserInfo; onSuccess receives the full response model, not only its data
     * part.
     */
    public interface LoginListener {
        void onSuccess(LibLoginModel loginData);

        void onFailure(String message);
    }

    /**
     * Looks up the user given by userId using the caller's stored token; the result is only passed
     * to the listener and nothing is written to preferences.
     */
    public void loadUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("user_id", userId);
        ApiUrls.getUserInfo(
                params,
                new Response.Listener<LibLoginModel>() {
                    @Override
                    public void onResponse(LibLoginModel libLoginModel) {
                        if (libLoginModel != null) {
                            if (libLoginModel.getCode() == 0) {
                                if (loginListener != null) {
                                    loginListener.onSuccess(libLoginModel);
                                }
                            } else {
                                if (loginListener != null) {
                                    loginListener.onFailure(libLoginModel.getMessage());
                                }
                            }
                        } else {
                            if (loginListener != null) {
                                loginListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (loginListener != null) {
                            loginListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    private ProfileListener profileListener;

    public void setProfileListener(ProfileListener listener) {
        this.profileListener = listener;
    }

    /**
     * Listener for joinCampusAsTeacher; onSuccess hands back the school name the caller supplied,
     * once the profile has been saved.
     */
    public interface ProfileListener {
        void onSuccess(String schoolName);

        void onFailure(String message);
    }

    /**
     * Sends the application fields as given, with registerTime under "time". schoolName is not
     * sent to the server; it is only carried through to ProfileListener.onSuccess.
     */
    public void joinCampusAsTeacher(String registerTime, String name, String certNumber, String schoolId, String categoryIds, String schoolName) {
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("time", registerTime);
        params.put("name", name);
        params.put("cert_number", certNumber);
        params.put("school_id", schoolId);
        params.put("category_ids", categoryIds);
        ApiUrls.userToTeacher(
                params,
                new Response.Listener<LibLoginModel>() {
                    @Override
                    public void onResponse(LibLoginModel response) {
                        // Every reply, including a null one, goes to saveLoginModel, which decides
                        // between success and failure.
                        saveLoginModel(response, schoolName);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (profileListener != null) {
                            // Network errors report an empty message and leave all stored
                            // preferences unchanged.
                            profileListener.onFailure("");
                        }
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                    }
                });
    }

    /**
     * Stores the profile returned by the teacher application. A null response gives onFailure with
     * an empty message, a non-zero code gives onFailure with the server message, and code 0 writes
     * the fields below before reporting success.
     */
    private void saveLoginModel(LibLoginModel response, String schoolName) {
        if (response != null) {
            String token = response.getToken();
            // The token is saved whenever the reply carries a non-empty one, before and
            // independent of the code check, so even a reply with a non-zero code can replace the
            // stored token.
            if (!TextUtils.isEmpty(token)) {
                UserPrefs.getInstance().setToken(token);
            }
            if (response.getCode() == 0) {
                LibLoginModel.DataBean data = response.getData();
                // Each profile field is copied into UserPrefs; numeric values such as id, gender
                // and the birthday-display flag are stored in their String.valueOf form, e.g. id
                // 57 becomes "57".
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
                // user_type_id 1 and 2 map to two fixed labels and every other value to a third,
                // so UserPrefs holds a display string for the user type rather than the number.
                UserPrefs.getInstance().setUserType(data.getUser_type_id() == 1 ? "校区教师" : data.getUser_type_id() == 2 ? "校区负责人" : "学生");
                UserPrefs.getInstance().setName(data.getName());

                UserPrefs.getInstance().setGraduated(data.getGraduated());

                UserPrefs.getInstance().setJoinDate(data.getJoin_date());

                UserPrefs.getInstance().setCertImages(data.getCert_images());
                UserPrefs.getInstance().setCertNumber(data.getCert_number());

                // Part of the same profile is also written to LiveUserPrefs, and
                // setIsJpliveId(true) is set on every successful save.
                LiveUserPrefs.setIsJpliveId(true);
                LiveUserPrefs.setStoredUserId(String.valueOf(data.getId()));
                LiveUserPrefs.setUserName(data.getNick_name());
                LiveUserPrefs.setUserDescription(data.getDescription());
                LiveUserPrefs.setUserHeading(data.getHead_image());
                // Uses the token read from this response, the same value the empty check above
                // tested, rather than a fresh read from UserPrefs.
                LiveUserPrefs.setTokenZgtc(token);
                // The live user name is first set to the nick name and then replaced by the real
                // name when that is non-empty, e.g. nick "Sam" and name "Samuel" leave "Samuel",
                // while an empty name keeps "Sam".
                if (!TextUtils.isEmpty(data.getName())) {
                    LiveUserPrefs.setUserName(data.getName());
                }
                LiveUserPrefs.setUserCoin(data.getCoin());
                LiveUserPrefs.setVipSurplus(data.getVip_surplus());
                // The listener is told only after every preference is written, so it can read the
                // new values at once.
                if (profileListener != null) {
                    profileListener.onSuccess(schoolName);
                }
            } else {
                if (profileListener != null) {
                    profileListener.onFailure(response.getMessage());
                }
            }
        } else {
            if (profileListener != null) {
                profileListener.onFailure("");
            }
        }
    }

    /**
     * onRefreshed receives the whole first-page data object, while onLoadMore receives only its
     * inner list; onFailure is used only by refreshLive and onNoMore only by loadMoreLive.
     */
    public interface LiveListener {
        void onRefreshed(MineLive.DataBean data);

        void onLoadMore(List<MineLive.DataBean.DataBeanX> data);

        void onFailure(String message);

        void onNoMore(String message);
    }

    private LiveListener liveListener;

    public void setLiveListener(LiveListener listener) {
        this.liveListener = listener;
    }

    /**
     * currentPage is the last page requested and starts at 1; the two flags mark which live-list
     * request is pending and together keep at most one live-list request from this object in
     * flight.
     */
    private int currentPage = 1;
    private boolean refreshing;
    private boolean loadingMore;

    /**
     * While any page request is pending the refresh is refused. In that case the layout, if given,
     * gets finishRefresh and the listener hears nothing. rootLayout is used only on this early
     * return; a refresh that does start ends through the listener callbacks.
     */
    public void refreshLive(RefreshRootLayout rootLayout) {
        if (refreshing || loadingMore) {
            if (rootLayout != null) {
                rootLayout.finishRefresh();
            }
            return;
        }
        refreshing = true;
        // Resetting to page 1 before sending means a later loadMoreLive asks for page 2; if the
        // refresh fails, currentPage simply stays at 1.
        currentPage = 1;
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("page", String.valueOf(currentPage));
        ApiUrls.getMyLiveList(
                params,
                new Response.Listener<MineLive>() {
                    @Override
                    public void onResponse(MineLive liveData) {
                        // The flag is cleared before any callback runs, so a listener may start
                        // another load from inside onRefreshed or onFailure without being refused.
                        refreshing = false;
                        if (liveData != null) {
                            if (liveData.getCode() == 0) {
                                if (liveListener != null) {
                                    liveListener.onRefreshed(liveData.getData());
                                }
                            } else {
                                if (liveListener != null) {
                                    liveListener.onFailure(liveData.getMessage());
                                }
                            }
                        } else {
                            if (liveListener != null) {
                                liveListener.onFailure("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        refreshing = false;
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                        if (liveListener != null) {
                            // Refresh failures from the network also give an empty message, after
                            // the flag is cleared.
                            liveListener.onFailure("");
                        }
                    }
                });
    }

    private int previousPage;

    /**
     * Returns without any callback while a refresh or another load-more is pending, so repeated
     * scroll triggers do not stack requests.
     */
    public void loadMoreLive() {
        if (refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        // page to fall back to when loading more fails
        previousPage = currentPage;
        // For example, with currentPage 3, previousPage becomes 3 and page 4 is requested; if page
        // 4 comes back empty, currentPage returns to 3 and the next call asks for page 4 again.
        currentPage++;
        Map<String, String> params = new HashMap<>();
        String token = UserPrefs.getInstance().getToken();
        params.put("token", token);
        params.put("page", String.valueOf(currentPage));
        ApiUrls.getMyLiveList(
                params,
                new Response.Listener<MineLive>() {
                    @Override
                    public void onResponse(MineLive liveData) {
                        // Cleared before any callback, as in refreshLive, so a listener can
                        // trigger the next load right away.
                        loadingMore = false;
                        if (liveData != null) {
                            if (liveData.getCode() == 0) {
                                MineLive.DataBean data = liveData.getData();
                                if (data != null) {
                                    List<MineLive.DataBean.DataBeanX> list = data.getData();
                                    // Only a non-empty list counts as more data. A null data
                                    // object, a null or empty list, a non-zero code and a null
                                    // response all restore the previous page and report onNoMore.
                                    // onNoMore gets a fixed text for the empty cases, the server
                                    // message for a non-zero code, and an empty string for a null
                                    // reply.
                                    if (list != null && list.size() > 0) {
                                        if (liveListener != null) {
                                            liveListener.onLoadMore(list);
                                        }
                                    } else {
                                        currentPage = previousPage;
                                        if (liveListener != null) {
                                            liveListener.onNoMore("没有更多了！");
                                        }
                                    }
                                } else {
                                    currentPage = previousPage;
                                    if (liveListener != null) {
                                        liveListener.onNoMore("没有更多了！");
                                    }
                                }
                            } else {
                                currentPage = previousPage;
                                if (liveListener != null) {
                                    liveListener.onNoMore(liveData.getMessage());
                                }
                            }
                        } else {
                            currentPage = previousPage;
                            if (liveListener != null) {
                                liveListener.onNoMore("");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors also end in onNoMore with an empty message rather than
                        // onFailure, after the flag is cleared and the page number is restored.
                        loadingMore = false;
                        currentPage = previousPage;
                        LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                        if (liveListener != null) {
                            liveListener.onNoMore("");
                        }
                    }
                });
    }
}
