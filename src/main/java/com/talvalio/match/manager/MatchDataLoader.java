/*
 * Fetches match data over HTTP and hands each result to a listener set beforehand: loadMatchDetail
 * reports one match's detail to a MatchDetailListener, and loadRandomNum reports a random number
 * to a RandomNumListener. The listener fields are read only when the response arrives, so a
 * listener set after the call still receives it, and a null listener silently drops the result.
 * Both requests treat a null response, a non-zero code and a transport error as failure. Only the
 * random-number request blocks overlapping calls, through loadingRandomNum.
 */
package com.talvalio.match.manager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.UserPrefs;
import com.talvalio.ApiUrls;
import com.melvolor.models.LibGetRandomNum;
import com.melvolor.models.LibRoyalMatchDetail;

import java.util.HashMap;
import java.util.Map;

public class MatchDataLoader {
    private MatchDetailListener listener;
    private RandomNumListener randomNumListener;
    /**
     * True from the moment loadRandomNum sends a request until one of its two response callbacks
     * clears it; while true, further loadRandomNum calls return without sending anything.
     */
    private boolean loadingRandomNum;

    public void setListener(MatchDetailListener listener) {
        this.listener = listener;
    }

    /**
     * The match id is sent under the key project_id. Nothing limits requests in flight here, so
     * repeated calls each produce their own callback to whatever listener is set when each one
     * answers.
     */
    public void loadMatchDetail(String matchId) {
        Map<String, String> map = new HashMap<>();
        map.put("project_id", matchId);
        ApiUrls.getMatchProjectInfo(map, new Response.Listener<LibRoyalMatchDetail>() {

            @Override
            public void onResponse(LibRoyalMatchDetail libRoyalMatchDetail) {
                if (libRoyalMatchDetail != null) {
                    int code = libRoyalMatchDetail.getCode();
                    // Code 0 is the only success case; any other code forwards the server's own
                    // message text to onDetailFailed.
                    if (code == 0) {
                        if (listener != null) {
                            listener.onDetailLoaded(libRoyalMatchDetail.getData());
                        }
                    } else {
                        if (listener != null) {
                            listener.onDetailFailed(libRoyalMatchDetail.getMessage());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onDetailFailed("数据请求失败！无应答~");
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.onDetailFailed("数据请求错误！服务器通信翻车啦~");
                }
                // The error is logged after the listener call, so the log line is written even
                // when no listener is set.
                LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
            }
        });
    }

    public void setRandomNumListener(RandomNumListener randomNumListener) {
        this.randomNumListener = randomNumListener;
    }

    public void loadRandomNum() {
        // Calls made while a request is pending are dropped rather than queued, so a burst of
        // calls yields a single callback.
        if (!loadingRandomNum) {
            loadingRandomNum = true;
            Map<String, String> map = new HashMap<>();
            // The token is read from the stored user preferences at call time, not when the loader
            // is built.
            map.put("token", UserPrefs.getInstance().getToken());
            ApiUrls.getMatchRandom(map, new Response.Listener<LibGetRandomNum>() {

                @Override
                public void onResponse(LibGetRandomNum libMatchRandomNum) {
                    // Cleared before any listener call, so a listener may call loadRandomNum again
                    // from inside onRandomNum or onError and get a fresh request.
                    loadingRandomNum = false;
                    if (libMatchRandomNum != null) {
                        int code = libMatchRandomNum.getCode();
                        if (code == 0) {
                            LibGetRandomNum.DataBean data = libMatchRandomNum.getData();
                            // Success needs both code 0 and a non-null data block; code 0 with no
                            // data goes to onError with a fixed message.
                            if (data != null) {
                                if (randomNumListener != null) {
                                    randomNumListener.onRandomNum(data.getRandom());
                                }
                            } else {
                                if (randomNumListener != null) {
                                    randomNumListener.onError("数据请求失败！空空如也~");
                                }
                            }
                        } else {
                            if (randomNumListener != null) {
                                randomNumListener.onError(libMatchRandomNum.getMessage());
                            }
                        }
                    } else {
                        if (randomNumListener != null) {
                            randomNumListener.onError("数据请求失败！无应答~");
                        }
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Cleared on transport failure as well; otherwise the flag would stay true and
                    // every later loadRandomNum call would be ignored.
                    loadingRandomNum = false;
                    if (randomNumListener != null) {
                        randomNumListener.onError("数据请求错误！服务器通信翻车啦~");
                    }
                    LogUtil.log("tag", "volleyError:" + volleyError.getMessage());
                }
            });
        }
    }

    public interface MatchDetailListener {
        void onDetailLoaded(LibRoyalMatchDetail.DataBean dataBean);

        void onDetailFailed(String failMsg);
    }

    public interface RandomNumListener {

        void onRandomNum(int randomNum);

        void onError(String errorMsg);
    }
}
