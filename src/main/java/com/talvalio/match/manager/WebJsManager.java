/*
 * Bridges a WebView page and native code in both directions. Pages call postMessage with a JSON
 * string holding a method name and a params map. Gson parses it, the name picks one private
 * handler, and each handler reads its parameters with defaults and forwards them to the single
 * WebJsManagerListener. In the other direction, a set of builders returns javascript: URLs that
 * call page functions with the wdmhtml_ prefix; every argument is quoted, and free-text arguments
 * are escaped through escapeJs. Set the listener before messages arrive, because every handler
 * skips the callback while it is null.
 */
package com.talvalio.match.manager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.talvalio.match.model.JSPostModel;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebJsManager implements Serializable {
    private final String TAG = "WebJsManager";
    private final String methodTag = "";
    //method
    private final String pushMoviePicker = "pushMoviePicker";
    private final String pushMoviePickerParmsMin = "min";
    private final String pushMoviePickerParmsMax = "max";

    private final String pushImagePicker = "pushImagePicker";
    private final String pushImagePickerParmsWidth = "width";
    private final String pushImagePickerParmsHeight = "height";

    private final String navigationBarRightBtn = "navigationBarRightBtn";
    private final String navigationBarRightParmsBtns = "btns";
    /**
     * These two are public, and the type string passed to onNavigationBarRightSet is built from
     * them, so callers can test the type against them.
     */
    public final String navigationBarRightParmsBtnsSearch = "search";
    public final String navigationBarRightParmsBtnsShare = "share";
    private final String navigationBarRightParmsThumb = "thumb";
    private final String navigationBarRightParmsTitle = "title";
    private final String navigationBarRightParmsDes = "des";
    private final String navigationBarRightParmsContent = "content";

    private final String showShareView = "showShareView";

    private final String matchDetailCtr = "matchDetailCtr";
    private final String matchDetailCtrParamsId = "id";

    private final String webViewJumpNativeView2 = "webViewJumpNativeView2";
    private final String webViewJumpNativeView2ParamsUrl = "url";

    /**
     * Every outgoing script starts with this scheme and the page-function prefix, so page
     * functions must carry the prefix to be reachable.
     */
    private final String jsCmmHead = "javascript:";
    private final String jsCmmSpcTag = "wdmhtml_";


    public void setWebJsManagerListener(WebJsManagerListener l) {
        this.webJsManagerListener = l;
    }

    private WebJsManagerListener webJsManagerListener;

    /**
     * One Gson instance parses every incoming message.
     */
    Gson gson = new Gson();


    @JavascriptInterface
    public void postMessage(String message) {
        LogUtil.log("title=" + message);
        try {
            if (TextUtils.isEmpty(message)) {
                Log.e(TAG, "JS传值,不能解析。？？？！！！！");
                return;
            }
            // Malformed JSON throws here and lands in the catch below; the JSON literal null
            // yields null, which the next check handles.
            JSPostModel jsPostModel = gson.fromJson(message, JSPostModel.class);
            LogUtil.log("title=" + String.valueOf(jsPostModel));
            if (jsPostModel == null) {
                Log.e(TAG, "JS传值为空");
                return;
            }
            String method = jsPostModel.getMethod();
            Map<String, Object> params = jsPostModel.getParams();
            // Names are tried in order and the first match wins; an unmatched method is only
            // logged.
            if (CommonUtils.isSameString(pushMoviePicker, method)) {
                pushMoviePickerMethod(params);
            } else if (CommonUtils.isSameString(pushImagePicker, method)) {
                pushImagePickerMethod(params);
            } else if (CommonUtils.isSameString(navigationBarRightBtn, method)) {
                navigationBarRightBtn(params);
            } else if (CommonUtils.isSameString(showShareView, method)) {
                showShareView();
            } else if (CommonUtils.isSameString(matchDetailCtr, method)) {
                matchDetailCtr(params);
            } else if (CommonUtils.isSameString(webViewJumpNativeView2, method)) {
                webViewJumpNativeView2(params);
            } else {
                Log.e(TAG, method + "这是什么鬼，我怎么不知道");
            }
        } catch (Exception e) {
            //这里处理，JS传值的时候，各种问题
            e.printStackTrace();
            // Also catches whatever a handler throws, including ClassCastException or
            // NullPointerException from a parameter of the wrong JSON type, so a bad message is
            // only logged.
            Log.e(TAG, "JS传值异常");
        }

    }


    private void showShareView() {
        if (null != this.webJsManagerListener) {
            this.webJsManagerListener.onShareViewShown();
        }
    }


    private void matchDetailCtr(Map<String, Object> params) {
        String id = "";
        if (params != null && params.size() > 0) {
            if (params.containsKey(matchDetailCtrParamsId)) {
                // The id must arrive as a JSON string, because a JSON number becomes a Double and
                // the cast throws. A key present with a null value leaves id null, which the empty
                // check below treats as missing.
                id = (String) params.get(matchDetailCtrParamsId);
            }
        }
        if (null != webJsManagerListener && !TextUtils.isEmpty(id)) {
            webJsManagerListener.onMatchDetailOpen(id);
        }
    }

    private void webViewJumpNativeView2(Map<String, Object> params) {
        String url = "";
        if (params != null && params.size() > 0) {
            if (params.containsKey(webViewJumpNativeView2ParamsUrl)) {
                // As with id, a non-string value makes this cast throw; the url is forwarded only
                // when it is non-empty.
                url = (String) params.get(webViewJumpNativeView2ParamsUrl);
            }
        }
        LogUtil.logWithTag(TAG, "url===" + url);
        if (null != webJsManagerListener && !TextUtils.isEmpty(url)) {
            webJsManagerListener.onWebViewJumpRequested(url);
        }
    }


    private void navigationBarRightBtn(Map<String, Object> params) {
        String type = "";
        String thumb = "";
        String title = "";
        String des = "";
        String content = "";
        if (params != null && params.size() > 0) {
            //btns
            if (params.containsKey(navigationBarRightParmsBtns)) {
                // Gson's default parsing of untyped values turns JSON arrays into ArrayList and
                // JSON numbers into Double, which is what the casts in these handlers rely on.
                List<String> btnslist = (ArrayList<String>) params.get(navigationBarRightParmsBtns);
                if (btnslist != null) {
                    LogUtil.logWithTag(TAG, "listsize" + btnslist.size());
                    for (int i = 0; i < btnslist.size(); i++) {
                        String btnName = btnslist.get(i);
                        // Matching names are appended in list order with no separator, so
                        // ['share', 'search'] gives 'sharesearch'. A repeated name is appended
                        // twice, and unknown names are skipped.
                        if (CommonUtils.isSameString(btnName, navigationBarRightParmsBtnsSearch)) {
                            type += navigationBarRightParmsBtnsSearch;
                        }
                        if (CommonUtils.isSameString(btnName, navigationBarRightParmsBtnsShare)) {
                            type += navigationBarRightParmsBtnsShare;
                        }
                    }
                } else {
                    LogUtil.logWithTag(TAG, "listsize null");
                }
            }
            //thumb
            if (params.containsKey(navigationBarRightParmsThumb)) {
                thumb = (String) params.get(navigationBarRightParmsThumb);
            }

            //title
            if (params.containsKey(navigationBarRightParmsTitle)) {
                title = (String) params.get(navigationBarRightParmsTitle);
            }
            //des
            if (params.containsKey(navigationBarRightParmsDes)) {
                des = (String) params.get(navigationBarRightParmsDes);
            }
            //content
            if (params.containsKey(navigationBarRightParmsContent)) {
                content = (String) params.get(navigationBarRightParmsContent);
            }
        }

        LogUtil.logWithTag(TAG, "type=" + type + "shareImage=" + thumb + ",shareTitle=" + title + ",shareDes=" + des + ",shareContent=" + content);
        // Unlike the picker handlers, this calls the listener even with no params, passing all
        // five values as empty strings.
        if (this.webJsManagerListener != null) {
            this.webJsManagerListener.onNavigationBarRightSet(type, thumb, title, des, content);
        }
    }

    private void pushMoviePickerMethod(Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            long minTime = 0;
            long maxTime = 360;
            if (params.containsKey(pushMoviePickerParmsMin)) {
                // Math.round on the Double gives a long, so a min of 2.5 becomes 3. min and max
                // fall back to 0 and 360 only when the map is non-empty but lacks that key.
                minTime = Math.round((Double) params.get(pushMoviePickerParmsMin));

            }

            if (params.containsKey(pushMoviePickerParmsMax)) {
                maxTime = Math.round((Double) params.get(pushMoviePickerParmsMax));
            }

            if (null != webJsManagerListener) {
                webJsManagerListener.onMoviePickerResult(minTime, maxTime);
            }
        } else {
            // With a null or empty params map no callback is made at all, so the defaults never
            // reach the listener in that case.
            Log.e(TAG, "pushMoviePicker 说好的参数呢？？？");
        }
    }

    //pushImagePicker
    private void pushImagePickerMethod(Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            // Defaults of 100 apply per missing key, and values are passed as doubles without
            // rounding or range checks; a null or empty map again produces no callback.
            double width = 100;
            double height = 100;
            if (params.containsKey(pushImagePickerParmsWidth)) {
                width = (Double) params.get(pushImagePickerParmsWidth);
            }

            if (params.containsKey(pushImagePickerParmsHeight)) {
                height = (Double) params.get(pushImagePickerParmsHeight);
            }
            if (null != webJsManagerListener) {
                webJsManagerListener.onImagePickerResult(width, height);
            }
        } else {
            Log.e(TAG, "pushImagePickerMethod 说好的参数呢？？？");
        }
    }

    // escapes a value for use inside a single-quoted JS string literal
    private String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example, it's becomes it\'s. A null value stays null and is
        // concatenated as the text null inside the quotes of the built script.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }


    //getMoviePickerDidFinishPickingMovie
    public String getMoviePickerDidFinishPickingMovie(String videoPath) {
        return jsCmmHead + jsCmmSpcTag + "moviePickerDidFinishPickingMovie('" + escapeJs(videoPath) + "')";
    }

    //getMovieCompressingProgress
    public String getMovieCompressingProgress(double position, double wait) {
        // Every argument is wrapped in single quotes, so the page receives strings. Doubles use
        // Java's formatting, so a position of 0.5 and a wait of 3 give '0.5','3.0'.
        return jsCmmHead + jsCmmSpcTag + "movieCompressingProgress('" + position + "','" + wait + "')";
    }

    //getMovieCompressingState
    public String getMovieCompressingState(int state) {
        return jsCmmHead + jsCmmSpcTag + "movieCompressingState('" + state + "')";
    }

    //getMovieUploadingProgress
    public String getMovieUploadingProgress(double position, double wait) {
        return jsCmmHead + jsCmmSpcTag + "movieUploadingProgress('" + position + "','" + wait + "')";
    }

    //getMovieUploadingState
    public String getMovieUploadingState(int state, String info) {
        // Only info is escaped; state is an int and cannot contain a quote.
        return jsCmmHead + jsCmmSpcTag + "movieUploadingState('" + state + "','" + escapeJs(info) + "')";
    }


    //getImagePickerDidFinishPickering
    public String getImagePickerDidFinishPickering(String array) {
        // The array text is passed as one escaped string, so the page must parse it itself.
        return jsCmmHead + jsCmmSpcTag + "imagePickerDidFinishPickering('" + escapeJs(array) + "')";
    }

    //getImageUploadingState
    public String getImageUploadingState(int state, String info) {
        return jsCmmHead + jsCmmSpcTag + "imageUploadingState('" + state + "','" + escapeJs(info) + "')";
    }

    //getNavigationBarSearchClick
    public String getNavigationBarSearchClick() {
        // Takes no arguments; it only builds the call to the page's search handler.
        return jsCmmHead + jsCmmSpcTag + "navigationBarSearchClick()";
    }

    //html交互事件
    public interface WebJsManagerListener {
        /**
         * start and end receive the rounded min and max from pushMoviePicker.
         */
        void onMoviePickerResult(long start, long end);

        void onImagePickerResult(double width, double height);

        /**
         * type is the concatenation built from the btns list and may be empty.
         */
        void onNavigationBarRightSet(String type, String shareImage, String shareTitle, String shareDes, String shareContent);

        void onShareViewShown();

        /**
         * Called only with a non-empty id.
         */
        void onMatchDetailOpen(String id);

        /**
         * Called only with a non-empty url.
         */
        void onWebViewJumpRequested(String url);
    }


}
