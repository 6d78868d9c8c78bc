/*
 * Loads a category's list from the server page by page and reports each page to a callback.
 * loadFirstPage restarts at page 0 and loadNextPage requests the page after the last one asked
 * for. The loading and loadingMore flags let only one request run at a time. Each reply handler
 * clears its own flag before calling back, so a new load can be started from inside the callback.
 * A failed next page moves pageIndex back, so a retry asks for the same page again.
 */
package com.talvalio.music.album;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.melvolor.models.MusicAlbumListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按分类分页加载列表
 */
public class AlbumMusicListLoader {
    /**
     * True while a first-page request is in flight; both load methods check it together with
     * loadingMore.
     */
    private boolean loading;
    private boolean loadingMore;
    /**
     * Zero-based number of the most recently requested page; it is advanced before a next-page
     * request is sent, not after that request succeeds.
     */
    private int pageIndex;
    private MusicListCallback callback;

    public void setCallback(MusicListCallback callback) {
        this.callback = callback;
    }

    public void loadFirstPage(String categoryId,RefreshRootLayout refreshLayout) {
        // While any request is pending the call is dropped, but the layout's refresh indicator is
        // still stopped so it does not keep spinning with no request behind it.
        if (loading || loadingMore) {
            if (refreshLayout != null)
                refreshLayout.finishRefresh();
            return;
        }

        loading = true;
        // Resetting here makes a first-page load always restart paging, even after pages 1 and 2
        // were loaded; a failed first page leaves it at 0.
        pageIndex = 0;

        Map<String, String> map = new HashMap<>();

        map.put("token", UserPrefs.getInstance().getToken());
        map.put("category_id", categoryId);
        // keyword_type and keyword are always sent empty from this class, so only the category and
        // the page number vary between requests.
        map.put("keyword_type", "");
        map.put("keyword", "");
        map.put("page", String.valueOf(pageIndex));


        ApiUrls.getMusicAlbumList(map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleFirstPage((MusicAlbumListModel) response);
            }

            /**处理首页返回的结果**/
            public void handleFirstPage(MusicAlbumListModel obj) {
                // Cleared before any callback or log, on both success and error replies, so the
                // flag is never left set once a reply is handled.
                loading = false;

                if (obj != null) {
                    if (obj.getCode() == 0) {
                        if (callback != null) {
                            callback.onFirstPageLoaded(obj.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadError(obj.getMessage());
                        }
                        LogUtil.log("tag", "" + obj.getMessage());
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadError("");
                    }
                    LogUtil.log("tag", "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading = false;

                if (callback != null) {
                    callback.onLoadError("");
                }

                LogUtil.log("tag", "" + volleyError);
            }
        });
    }

    public void loadNextPage(String categoryId, RefreshRootLayout refreshLayout) {
        // Same guard as for the first page, but it stops the load-more indicator instead of the
        // refresh indicator.
        if (loading || loadingMore) {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        loadingMore = true;
        // Incremented up front so the request carries the new page; for example, after page 0 has
        // loaded, this call asks for page 1.
        pageIndex += 1;

        Map<String, String> map = new HashMap<>();
        map.put("token", UserPrefs.getInstance().getToken());
        map.put("category_id", categoryId);
        map.put("keyword_type", "");
        map.put("keyword", "");
        map.put("page", String.valueOf(pageIndex));

        ApiUrls.getMusicAlbumList(map, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleNextPage((MusicAlbumListModel) response);
            }

            public void handleNextPage(MusicAlbumListModel response) {
                loadingMore = false;

                if (response != null) {
                    if (response.getCode() == 0) {
                        if (callback != null) {
                            callback.onNextPageLoaded(response.getData());
                        }
                    } else {
                        // Undo the increment: if page 1 fails, pageIndex returns to 0 and the next
                        // call asks for page 1 again instead of skipping it.
                        pageIndex -= 1;
                        if (callback != null) {
                            callback.onNextPageError(response.getMessage());
                        }
                        LogUtil.log("tag", "获取更多相应分类的乐曲列表失败:" + response.getMessage());
                    }
                } else {
                    pageIndex -= 1;
                    if (callback != null) {
                        callback.onNextPageError("");
                    }
                    LogUtil.log("tag", "获取更多相应分类的乐曲列表失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingMore = false;

                // Network failures roll the page back the same way as server errors and null
                // replies.
                pageIndex -= 1;
                if (callback != null) {
                    callback.onNextPageError("");
                }
                LogUtil.log("tag", "获取更多相应分类的乐曲列表失败 volleyError:" + volleyError);
            }
        });
    }

    /**
     * First-page results arrive through onFirstPageLoaded and onLoadError, and later pages through
     * onNextPageLoaded and onNextPageError, so the two kinds of result are always reported
     * separately.
     */
    public interface MusicListCallback {
        void onFirstPageLoaded(List<MusicAlbumListModel.DataBean> data);

        void onLoadError(String msg);

        void onNextPageLoaded(List<MusicAlbumListModel.DataBean> data);

        void onNextPageError(String msg);
    }
}
