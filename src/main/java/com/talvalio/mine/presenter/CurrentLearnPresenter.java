/*
 * Keeps three independent paged lists, for textbooks, video courses and music, each with a refresh
 * call that fetches page 0 and a load-more call that fetches the next page. Per list, two busy
 * flags make the two calls exclusive: while either request runs, both return at once and only end
 * the given layout's indicator. Load-more restores its previous page when the reply is missing,
 * has a nonzero code or fails, so the next load-more asks for that page again. Replies go only to
 * the list's callback, if set; the layout is untouched after a real reply.
 */
package com.talvalio.mine.presenter;

import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.models.CurrentLearnMusic;
import com.melvolor.models.CurrentLearnTextBook;
import com.melvolor.models.CurrentLearnVideoCourse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前学习的课程
 */

public class CurrentLearnPresenter {
    /**
     * Each callback field is read when a reply arrives, so a callback set after the request was
     * sent still receives it.
     */
    private TextBookCallback textBookCallback;
    private VideoCourseCallback videoCourseCallback;
    private MusicCallback musicCallback;

    private int currentPage = 0; // 当前加载更多的页码
    private int previousPage = 0; // 上一次加载的页码
    /**
     * True from the start of a textbook refresh until its reply or error; while set, both textbook
     * calls are refused.
     */
    private boolean isTextBookLoading = false;
    /**
     * The matching flag for textbook load-more, checked by refresh too, so refresh cannot reset
     * the page underneath a load-more in flight.
     */
    private boolean isTextBookLoadingMore = false;
    /**
     * Video paging follows the same scheme as the textbook fields above, with its own page, saved
     * page and two flags.
     */
    private int videoPage = 0;
    private int previousVideoPage = 0;
    private boolean isVideoLoading = false;
    private boolean isVideoLoadingMore = false;
    /**
     * Music paging state, kept apart from the other two lists so each list pages on its own.
     */
    private int musicPage = 0;
    private int previousMusicPage = 0;
    private boolean isMusicLoading = false;
    private boolean isMusicLoadingMore = false;

    /**
     * 我的乐谱
     */
    public void setTextBookCallback(TextBookCallback callback) {
        this.textBookCallback = callback;
    }

    public interface TextBookCallback {
        /**
         * Called with the page-0 list of a refresh, while onTextBookLoadMoreData receives the
         * later pages.
         */
        void onTextBookData(List<CurrentLearnTextBook.DataBean> list);

        void onTextBookError(String msg);

        void onTextBookLoadMoreData(List<CurrentLearnTextBook.DataBean> list);

        /**
         * Receives the server message, or an empty string when the reply is null or the request
         * fails; the page has already been restored by then.
         */
        void onTextBookLoadMoreError(String msg);
    }

    public void loadTextBooks(@Nullable final RefreshRootLayout refreshLayout) {
        // 还在加载数据，则不再请求
        if (isTextBookLoading || isTextBookLoadingMore) {
            if (refreshLayout != null) {
                // Ending the refresh here stops the pull-to-refresh indicator that would otherwise
                // wait on a request that was never sent.
                refreshLayout.finishRefresh();
            }
            return;
        }
        // Refresh always restarts from page 0, so a later load-more asks for page 1.
        currentPage = 0;
        // 正在加载数据
        isTextBookLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        // The page goes out as a decimal string, for example "0" on refresh.
        params.put("page", String.valueOf(currentPage));
        ApiUrls.getTextBookLog(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleTextBook((CurrentLearnTextBook) response);
            }

            public void handleTextBook(CurrentLearnTextBook textBook) {
                // 加载数据结束
                isTextBookLoading = false;
                if (textBook != null) {
                    // Code 0 passes the list on; any other code forwards the server message, and a
                    // null model an empty one. A failed refresh leaves the page at 0.
                    if (textBook.getCode() == 0) {
                        if (textBookCallback != null) {
                            textBookCallback.onTextBookData(textBook.getData());
                        }
                    } else {
                        if (textBookCallback != null) {
                            textBookCallback.onTextBookError(textBook.getMessage());
                        }
                    }
                } else {
                    if (textBookCallback != null) {
                        textBookCallback.onTextBookError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 加载数据结束
                isTextBookLoading = false;
                if (textBookCallback != null) {
                    textBookCallback.onTextBookError("");
                }

                // The whole VolleyError is concatenated, so the log shows its toString() rather
                // than only the message.
                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    public void loadMoreTextBooks(@Nullable final RefreshRootLayout refreshLayout) {
        // 还在加载数据，则不再请求
        if (isTextBookLoading || isTextBookLoadingMore) {
            // Ends the load-more indicator because this call is refused while the other textbook
            // request is still running.
            refreshLayout.finishLoadMore();
            return;
        }
        previousPage = currentPage; // 保存上一次加载的页码
        // Example: with currentPage 2, previousPage becomes 2 and page 3 is requested; on failure
        // currentPage returns to 2, and on success it stays at 3 for the next call.
        currentPage++;
        // 正在加载数据
        isTextBookLoadingMore = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(currentPage));
        ApiUrls.getTextBookLog(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleTextBookMore((CurrentLearnTextBook) response);
            }

            public void handleTextBookMore(CurrentLearnTextBook textBook) {
                // 加载数据结束
                isTextBookLoadingMore = false;

                if (textBook != null) {
                    if (textBook.getCode() == 0) {
                        if (textBookCallback != null) {
                            // On success currentPage keeps the incremented value, which becomes
                            // the base for the next load-more.
                            textBookCallback.onTextBookLoadMoreData(textBook.getData());
                        }
                    } else {
                        currentPage = previousPage; // 加载错误后，将加载更多的页码还原至上一次正确的页码
                        if (textBookCallback != null) {
                            textBookCallback.onTextBookLoadMoreError(textBook.getMessage());
                        }
                    }
                } else {
                    currentPage = previousPage; // 加载错误后，将加载更多的页码还原至上一次正确的页码
                    if (textBookCallback != null) {
                        textBookCallback.onTextBookLoadMoreError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 加载数据结束
                isTextBookLoadingMore = false;

                currentPage = previousPage; // 加载错误后，将加载更多的页码还原至上一次正确的页码
                if (textBookCallback != null) {
                    textBookCallback.onTextBookLoadMoreError("");
                }

                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    /**
     * Same four-way split as the textbook callback: refresh data, refresh error, load-more data,
     * load-more error.
     */
    public interface VideoCourseCallback {
        void onVideoCourseData(List<CurrentLearnVideoCourse.DataBean> list);

        void onVideoCourseError(String msg);

        void onVideoCourseLoadMoreData(List<CurrentLearnVideoCourse.DataBean> list);

        void onVideoCourseLoadMoreError(String msg);
    }

    public void setVideoCourseCallback(VideoCourseCallback callback) {
        this.videoCourseCallback = callback;
    }

    public void loadVideoCourses(@Nullable final RefreshRootLayout refreshLayout) {
        // Either video flag blocks a refresh, so videoPage is never reset to 0 while a load-more
        // may still restore it.
        if (isVideoLoading || isVideoLoadingMore) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        // Reset before the map is built so the request sends page 0.
        videoPage = 0;
        isVideoLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(videoPage));
        // Both video calls use the same getVideoCourseLog endpoint and differ only in the page
        // sent.
        ApiUrls.getVideoCourseLog(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleVideoCourse((CurrentLearnVideoCourse) response);
            }

            public void handleVideoCourse(CurrentLearnVideoCourse course) {
                // 加载数据结束
                isVideoLoading = false;

                // A null model and a network error both end up as onVideoCourseError with an empty
                // message.
                if (course != null) {
                    if (course.getCode() == 0) {
                        if (videoCourseCallback != null) {
                            videoCourseCallback.onVideoCourseData(course.getData());
                        }
                    } else {
                        if (videoCourseCallback != null) {
                            videoCourseCallback.onVideoCourseError(course.getMessage());
                        }
                    }
                } else {
                    if (videoCourseCallback != null) {
                        videoCourseCallback.onVideoCourseError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 加载数据结束
                isVideoLoading = false;

                if (videoCourseCallback != null) {
                    videoCourseCallback.onVideoCourseError("");
                }

                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    public void loadMoreVideoCourses(RefreshRootLayout refreshLayout) {
        // 还在加载数据，则不再请求
        if (isVideoLoading || isVideoLoadingMore) {
            // Called when the request is skipped, so the load-more indicator does not keep
            // spinning.
            refreshLayout.finishLoadMore();
            return;
        }

        previousVideoPage = videoPage; // 保存上一次加载的页码
        // videoPage now names the page being fetched; previousVideoPage is the fallback if it
        // fails.
        videoPage++;
        isVideoLoadingMore = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(videoPage));

        ApiUrls.getVideoCourseLog(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleVideoCourseMore((CurrentLearnVideoCourse) response);
            }

            public void handleVideoCourseMore(CurrentLearnVideoCourse video) {
                // 加载数据结束
                isVideoLoadingMore = false;

                // Only a code of 0 keeps the advanced page; every other outcome below rolls
                // videoPage back.
                if (video != null) {
                    if (video.getCode() == 0) {
                        if (videoCourseCallback != null) {
                            videoCourseCallback.onVideoCourseLoadMoreData(video.getData());
                        }
                    } else {
                        videoPage = previousVideoPage; // 加载错误后，将加载更多的页码还原至上一次正确的页码
                        if (videoCourseCallback != null) {
                            videoCourseCallback.onVideoCourseLoadMoreError(video.getMessage());
                        }
                    }
                } else {
                    videoPage = previousVideoPage; // 加载错误后，将加载更多的页码还原至上一次正确的页码
                    if (videoCourseCallback != null) {
                        videoCourseCallback.onVideoCourseLoadMoreError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 加载数据结束
                isVideoLoadingMore = false;

                videoPage = previousVideoPage; // 加载错误后，将加载更多的页码还原至上一次正确的页码
                if (videoCourseCallback != null) {
                    videoCourseCallback.onVideoCourseLoadMoreError("");
                }

                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    /**
     * Music replies use CurrentLearnMusic models and follow the same data/error split as the other
     * two lists.
     */
    public interface MusicCallback {
        void onMusicData(List<CurrentLearnMusic.DataBean> list);

        void onMusicError(String msg);

        void onMusicLoadMoreData(List<CurrentLearnMusic.DataBean> list);

        void onMusicLoadMoreError(String msg);
    }

    public void setMusicCallback(MusicCallback callback) {
        this.musicCallback = callback;
    }

    public void loadMusic(@Nullable final RefreshRootLayout refreshLayout) {
        if (isMusicLoading || isMusicLoadingMore) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        // Here the busy flag is raised before the page reset; either order works because both
        // happen before the request is sent.
        isMusicLoading = true;
        musicPage = 0;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(musicPage));
        // Music refresh and load-more both call getBestNewAlbum, with the page as the only
        // difference.
        ApiUrls.getBestNewAlbum(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleMusic((CurrentLearnMusic) response);
            }

            public void handleMusic(CurrentLearnMusic music) {
                // Clearing the flag first means the callback may start another music request from
                // inside onMusicData.
                isMusicLoading = false;

                if (music != null) {
                    if (music.getCode() == 0) {
                        if (musicCallback != null) {
                            musicCallback.onMusicData(music.getData());
                        }
                    } else {
                        if (musicCallback != null) {
                            musicCallback.onMusicError(music.getMessage());
                        }
                    }
                } else {
                    if (musicCallback != null) {
                        musicCallback.onMusicError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed music refresh only clears the flag; the page is already 0 from the
                // start of the call.
                isMusicLoading = false;

                if (musicCallback != null) {
                    musicCallback.onMusicError("");
                }

                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }

    public void loadMoreMusic(RefreshRootLayout refreshLayout) {
        // While either music request is running this returns after ending the load-more indicator,
        // leaving musicPage unchanged.
        if (isMusicLoading || isMusicLoadingMore) {
            refreshLayout.finishLoadMore();
            return;
        }

        // Saved before the increment so any failure path below can put musicPage back.
        previousMusicPage = musicPage;
        musicPage++;
        isMusicLoadingMore = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(musicPage));
        ApiUrls.getBestNewAlbum(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleMusicMore((CurrentLearnMusic) response);
            }

            public void handleMusicMore(CurrentLearnMusic music) {
                // Cleared before the outcome is checked, so both success and failure free the
                // music list for the next call.
                isMusicLoadingMore = false;

                if (music != null) {
                    if (music.getCode() == 0) {
                        if (musicCallback != null) {
                            musicCallback.onMusicLoadMoreData(music.getData());
                        }
                    } else {
                        // A nonzero code restores the page saved before the increment and reports
                        // the server message.
                        musicPage = previousMusicPage;
                        if (musicCallback != null) {
                            musicCallback.onMusicLoadMoreError(music.getMessage());
                        }
                    }
                } else {
                    musicPage = previousMusicPage;
                    if (musicCallback != null) {
                        musicCallback.onMusicLoadMoreError("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isMusicLoadingMore = false;
                // Network errors roll the page back just like a nonzero code or a null reply.
                musicPage = previousMusicPage;

                if (musicCallback != null) {
                    musicCallback.onMusicLoadMoreError("");
                }

                LogUtil.log("tag", "volleyError:" + volleyError);
            }
        });
    }
}
