/*
 * Loads the data for one follow-along score practice. On a background thread it fetches the
 * practice detail from the server with a blocking Volley POST, then, depending on the type code,
 * downloads a resource zip, unpacks it into app storage and reports the audio and image paths it
 * finds. requestDetail and downloadZip report their own failures to the single Callback, and
 * downloadPractiseData reports the overall outcome, so one failed load can produce two failure
 * callbacks. The running flag lets only one load be in flight per instance, and every callback
 * except onStart runs on the worker thread.
 */
package com.talvalio.book.genpulianxi.followtime;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.Md5Util;
import com.talvalio.ApiUrls;
import com.talvalio.BaseApplication;
import com.melvolor.models.TrainDetailModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FollowTimePractiseDataManager {
    private final String tag = "FollowTimePractiseDataManager";
    /**
     * Single receiver for every event. It may be null, and each call site checks it, so a load
     * without a listener still runs and caches files.
     */
    private Callback listener;
    /**
     * Set before the worker thread starts and cleared in its finally block. It is volatile so the
     * worker's reset is seen by the thread that next calls downloadPractiseData.
     */
    private volatile boolean running;
    /**
     * Appended to the name from getZipName to form the local archive file name, e.g. "lesson12"
     * becomes "lesson12.zip".
     */
    private final String zipSuffix = ".zip";
    /**
     * Volley tag put on every detail request, so those requests can be found as a group by tag in
     * the request queue.
     */
    private String requestTag = "getCurUserInfo";

    public FollowTimePractiseDataManager() {
    }


    /**
     * Replaces any earlier listener. The worker reads the field at each callback, so a change made
     * mid-load takes effect for the later callbacks.
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }



    /**
     * 下载跟谱练习数据，按 type 处理对应的资源包
     *
     * @param isTest 为 true 时不请求详情
     * @param type   资源类型
     */
    public void downloadPractiseData(String trainDetailId,  boolean isTest, String type) {
        // A call made while an earlier call is still running is ignored, and it gets no onStart.
        if (!running) {
            // Set before onStart and before the thread starts, so a second call made right after
            // this one sees it and returns.
            running = true;
            if (listener != null) {
                listener.onStart();
            }

            // The network and file work runs here because requestDetail waits on future.get(),
            // which blocks, so the caller's thread is kept free.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays empty on success and on failures a callee has already reported. Only a
                    // non-empty value triggers onLoadFailed in finally.
                    String errStr = "";
                    try {
                        // Of these two values only userId is passed on; requestDetail reads the
                        // token again itself.
                        String userId = UserPrefs.getInstance().getUserId();
                        String token = UserPrefs.getInstance().getToken();


                        TrainDetailModel.DataBean curBean = null;
                        // With isTest true no request is made, curBean stays null, and the load
                        // ends with onLoadFailed("数据为空") right after onStart.
                        if (!isTest) {
                            curBean = requestDetail(userId, trainDetailId);
                        }

                        // A null bean after a real request means requestDetail has already sent
                        // onDetailFailed, so the listener then also gets onLoadFailed.
                        if (curBean != null) {
                            LogUtil.info("top"+type);
                            // Type "2" uses only the zip from getZip_url. onAudioReady gets every
                            // file path in the unpacked directory plus the four known track files.
                            if(CommonUtils.isSameString(type,"2")){
                                String zipPath = downloadZip(curBean.getZip_url());
                                // An empty path means downloadZip already called onDownloadFailed.
                                // errStr stays empty, so no onLoadFailed follows.
                                if (!TextUtils.isEmpty(zipPath)) {
                                    List<String> cachePathList = FileCheck.getFilePaths(zipPath, true);

                                    String cachePathYuanban=zipPath+File.separator+"banzou.mp3";
                                    String cachePathChangban=zipPath+File.separator+"yueqi.mp3";
                                    String cachePathJiepai=zipPath+File.separator+"jiepai.mp3";
                                    String cachePathYubeipai=zipPath+File.separator+"yubeipai.mp3";
                                    LogUtil.debug("test"+cachePathYuanban);


                                    String yuanban_path="";
                                    String changban_path="";
                                    String jiepai_path="";
                                    String yubeipai_path = "";

                                    // Each of the four tracks is optional. A missing file leaves
                                    // its argument as an empty string instead of a path, so the
                                    // receiver must test for empty.
                                    if (FileCheck.isFileExists(cachePathYuanban)) {
                                        yuanban_path=cachePathYuanban;
                                    }
                                    if (FileCheck.isFileExists(cachePathChangban)) {
                                        changban_path=cachePathChangban;
                                    }
                                    if (FileCheck.isFileExists(cachePathJiepai)) {
                                        jiepai_path=cachePathJiepai;
                                    }
                                    if (FileCheck.isFileExists(cachePathYubeipai)) {
                                        yubeipai_path=cachePathYubeipai;
                                    }
                                    if (listener != null) {
                                        listener.onAudioReady(cachePathList, yuanban_path, changban_path, jiepai_path,yubeipai_path);
                                    }
                                }
                            }else if(CommonUtils.isSameString(type,"1")){
                                // 该类型无需下载资源
                            }else if(CommonUtils.isSameString(type,"0")){
                                // 该类型无需下载资源
                            }else if(CommonUtils.isSameString(type,"3")){
                                // Type "3" needs both the unpacked package and a separate JSON
                                // file. getXml_zip_url holds the same res_url value as getZip_url,
                                // as filled in by requestDetail.
                                String zipPath = downloadZip(curBean.getXml_zip_url());
                                if (!TextUtils.isEmpty(zipPath)) {
                                    // The JSON file is saved into the unpacked directory, named by
                                    // the MD5 of "music.json", so repeated loads target the same
                                    // file name.
                                    String jsonPath = FileCheck.downloadFile(curBean.getJson_url(), zipPath,Md5Util.getMd5("music.json".getBytes()));
                                    // This failure is not reported by any callee, so it is the one
                                    // type-3 step that sets errStr itself.
                                    if (!TextUtils.isEmpty(jsonPath)) {

                                        String jsonStr=FileCheck.readFileToString(jsonPath);

                                        // The first path in this list is taken as the cover image.
                                        // An empty list makes get(0) throw, and the outer catch
                                        // turns that into "跟谱数据加载失败".
                                        List<String> cachePathList = FileCheck.getFilePaths(zipPath, true);
                                        //获取第一张图片的真实宽高比
                                        String coverImagePath = cachePathList.get(0);//封面图图片路径
                                        // Width divided by height, e.g. a 1200 by 800 image gives
                                        // 1.5. It stays 0 when the image cannot be decoded or has
                                        // a zero side.
                                        float bitmapWHScale = 0f;
                                        Bitmap b = FileCheck.decodeBitmap(coverImagePath);
                                        if (b != null) {
                                            int actWidth = b.getWidth();
                                            int actHeight = b.getHeight();
                                            bitmapWHScale = actWidth > 0 && actHeight > 0 ? (float) actWidth / actHeight : 0f;
                                            // The bitmap is used only for its size, so it is
                                            // recycled at once to free its pixel memory.
                                            if (!b.isRecycled()) {
                                                b.recycle();
                                            }
                                        }

                                        String cachePathYuanban=zipPath+File.separator+"banzou.mp3";
                                        String cachePathChangban=zipPath+File.separator+"yueqi.mp3";
                                        String cachePathJiepai=zipPath+File.separator+"jiepai.mp3";
                                        String cachePathYubeipai=zipPath+File.separator+"yubeipai.mp3";


                                        String yuanban_path="";
                                        String changban_path="";
                                        String jiepai_path="";
                                        String yubeipai_path="";
                                        if (FileCheck.isFileExists(cachePathYuanban)) {
                                            yuanban_path=cachePathYuanban;
                                        }
                                        if (FileCheck.isFileExists(cachePathChangban)) {
                                            changban_path=cachePathChangban;
                                        }
                                        if (FileCheck.isFileExists(cachePathJiepai)) {
                                            jiepai_path=cachePathJiepai;
                                        }
                                        if (FileCheck.isFileExists(cachePathYubeipai)) {
                                            yubeipai_path=cachePathYubeipai;
                                        }
                                        if (listener != null) {
                                            // Receives the JSON text and the cover's
                                            // width-to-height ratio along with the same kind of
                                            // path set that onAudioReady gets.
                                            listener.onScoreReady(cachePathList, yuanban_path, changban_path,jiepai_path,yubeipai_path,jsonStr,bitmapWHScale);
                                        }
                                    }else{
                                        errStr = "下载音乐必要数据失败";
                                    }
                                }
                            }
                        } else {
                            errStr = "数据为空";
                        }
                    } catch (Exception e) {
                        // Any exception lands here, including one thrown by a listener callback on
                        // this thread, and errStr is replaced with a generic message.
                        e.printStackTrace();
                        errStr = "跟谱数据加载失败";
                    } finally {
                        // Cleared before onLoadFailed, so a listener may start a new load from
                        // inside that callback.
                        running = false;
                        if (!TextUtils.isEmpty(errStr)) {
                            if (listener != null) {
                                listener.onLoadFailed(errStr);
                            }
                        }
                    }
                }

            }).start();
        }
    }


    /**
     * 下载资源压缩包并解压，返回解压后的目录
     */
    private String downloadZip(String hZipUrl) {
        // Returns the unpacked directory path, or an empty string on any failure. Every empty
        // result is reported through onDownloadFailed in finally, so callers only test for empty.
        String pathStr = "";
        String errStr = "";
        try {
            if (!TextUtils.isEmpty(hZipUrl)) {
                String zipName = getZipName(hZipUrl);
                LogUtil.debug("FollowTimePractiseDataManager", "giftZipName=" + zipName + "hZipUrl" + hZipUrl);
                // For a URL ending in "/lesson12.zip", getZipName gives "lesson12", so the archive
                // is stored as "lesson12.zip" and unpacked into a "lesson12" folder in the storage
                // directory.
                final String zipFileName = zipName + zipSuffix;
                String newZipPath = FileCheck.downloadToStorage(BaseApplication.appContext, hZipUrl
                        , ConfigManager.getInstance().getConfig().getAppId(), zipFileName);
                // 下载成功
                if (!TextUtils.isEmpty(newZipPath) && !newZipPath.startsWith("err")) {
                    // 获取磁盘文件缓存文件夹
                    String storagePath = FileCheck.getStorageDir(BaseApplication.appContext, ConfigManager.getInstance().getConfig().getAppId());
                    // The folder name depends only on the URL's file name, so two URLs ending in
                    // the same file name share one cached folder.
                    final String unzipDirPath = storagePath + File.separator + zipName;
                    // When that folder already exists it is reused as it is, and the archive is
                    // not extracted again.
                    boolean isSuccess = unpackIfMissing(newZipPath, unzipDirPath);
                    if (isSuccess) {
                        pathStr = unzipDirPath;
                    } else {
                        errStr = "加载失败";
                    }
                } else {
                    // A result starting with "err" signals too little free space. The text after
                    // those three characters is shown to the user as the space left.
                    if (!TextUtils.isEmpty(newZipPath) && newZipPath.startsWith("err")) {
                        String sizeStr = newZipPath.substring(3);
                        errStr = "下载文件时空间不足,当前只有" + sizeStr + "的空间了,请保持30M的空间";
                    } else {
                        errStr = "下载文件失败";
                    }
                }
            } else {
                errStr = "下载地址为空";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errStr = "下载文件出现异常";
        } finally {
            // Checked in finally so that exceptions and every error branch above reach
            // onDownloadFailed with the message set for them.
            if (TextUtils.isEmpty(pathStr)) {
                if (listener != null) {
                    listener.onDownloadFailed(errStr);
                }
            }
        }
        return pathStr;
    }


    //给定一个下载链接，截取最后的“.zip”之前的文件名
    public String getZipName(String hZipUrl) {
        // Returns the text between the last "/" and the last ".zip", e.g. "/res/lesson12.zip"
        // gives "lesson12". With no "/" the whole prefix is kept. It returns null when the
        // containment check fails or an exception occurs.
        try {
            if (CommonUtils.containsString(".zip", hZipUrl)) {
                String pathStr = hZipUrl.substring(0, hZipUrl.lastIndexOf(".zip"));
                pathStr = pathStr.substring(pathStr.lastIndexOf("/") + 1);
                return pathStr;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    //解压，结果为，当给定名称的文件没有的时候 才解压
    public boolean unpackIfMissing(String fileSubAbsPath, String dirAbsPath) {
        // Starts true, so an already existing target directory counts as success without its
        // contents being checked.
        boolean isUnpackSuccess = true;
        try {
            File targetDirFile = new File(dirAbsPath);
            //判断文件不存在
            if (!targetDirFile.exists()) {
                File sub = new File(fileSubAbsPath);
                if (sub.exists()) {
                    // Extraction is attempted only when the directory is absent. An exception from
                    // unzip is caught below and makes the result false.
                    FileCheck.unzip(sub, targetDirFile, true);
                    isUnpackSuccess = true;
                } else {
                    isUnpackSuccess = false;
                    LogUtil.debug("msgg", "礼物包不存在" + dirAbsPath + "zip" + fileSubAbsPath);
                }
            } else {
                LogUtil.debug("msgg", "礼物文件夹存在" + dirAbsPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUnpackSuccess = false;
        }

        return isUnpackSuccess;
    }


    /**
     * 跟谱练习详情
     */
    public TrainDetailModel.DataBean requestDetail(String userIdStr, String lessonId) {
        // Runs a blocking POST and maps the response by hand into a DataBean, returning null on
        // any failure. Before returning it always sends onDetailFailed or onDetailLoaded, so the
        // listener hears the outcome before the caller sees the return value.
        TrainDetailModel.DataBean curBean = null;
        final Map<String, String> params = new HashMap<>();
        String errStr = "跟谱练习数据,加载失败";
        try {
            params.put("token", UserPrefs.getInstance().getToken());
            // lessonId goes out as train_id along with the stored token; userIdStr is not among
            // the parameters.
            params.put("train_id", lessonId);

            //跟谱详情
            String lessonDetailUrl = ApiUrls.buildApiUrl("app_get_textbook_train_detail");
            LogUtil.info("tag", "下载跟谱练习细节:" + lessonDetailUrl + "  train_id:" + lessonId);
            //同步请求详情数据
            RequestFuture<String> future = RequestFuture.newFuture();
            StringRequest request = new StringRequest(Request.Method.POST, lessonDetailUrl, future, future) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams to build the form body of the POST, so this map is
                    // what gets sent.
                    return params;
                }
            };
            request.setTag(requestTag);
            // A 20-second timeout with one retry. With a backoff multiplier of 1.0, Volley doubles
            // the timeout to 40 seconds for that retry.
            request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            RequestManager.getInstance().addRequest(request);
            // Blocks until Volley delivers the response or an error. An error surfaces as an
            // exception and ends in the catch with the generic message.
            String responseStr = future.get();
            LogUtil.debug("FollowTimePractiseDataManager", "json" + responseStr);

            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject jsonObject = new JSONObject(responseStr);
                if (jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    // Only code 0 counts as success. Any other code uses the server's "message"
                    // text as the failure reason, and a missing "message" throws into the catch.
                    if (code == 0) {
                        // getJSONObject throws when "data" is absent or not an object, so that
                        // case ends in the catch rather than in the else below.
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (data != null) {
                            curBean = new TrainDetailModel.DataBean();

                            // Each field is copied only when its key is present, so absent keys
                            // leave the bean's defaults. A present key with the wrong type throws
                            // and fails the whole detail.
                            if (data.has("id")) {
                                int id = data.getInt("id");

                                curBean.setId(id);
                            }

                            if (data.has("textbook_id")) {
                                int textbook_id = data.getInt("textbook_id");

                                curBean.setTextbook_id(textbook_id);
                            }


                            if (data.has("name")) {
                                String name = data.getString("name");
                                curBean.setName(name);
                            }

                            // res_url fills both the zip URL used by type "2" and the XML zip URL
                            // used by type "3".
                            if (data.has("res_url")) {
                                String res_url = data.getString("res_url");
                                curBean.setZip_url(res_url);
                            }

                            if (data.has("res_url")) {
                                String res_url = data.getString("res_url");
                                curBean.setXml_zip_url(res_url);
                            }

                            if (data.has("json_url")) {
                                String json_url = data.getString("json_url");
                                curBean.setJson_url(json_url);
                            }

                            if (data.has("xml_url")) {
                                String xml_url = data.getString("xml_url");
                                curBean.setXml_url(xml_url);
                            }




                            if (data.has("relation_unit")) {
                                int relation_unit = data.getInt("relation_unit");

                                curBean.setRelation_unit(relation_unit);
                            }

                            if (data.has("sort")) {
                                int sort = data.getInt("sort");

                                curBean.setSort(sort);
                            }

                            if (data.has("config")) {
                                // The config object is kept as its JSON text rather than parsed
                                // into fields.
                                JSONObject configJson = data.getJSONObject("config");
                                if (configJson != null) {
                                    curBean.setConfig(configJson.toString());
                                }
                            }

                            // Unlike the fields above, "textbook" is read without a has check, so
                            // a response lacking it fails the whole request.
                            JSONObject textbook = data.getJSONObject("textbook");
                            if(textbook!=null){
                                TrainDetailModel.DataBean.TextbookBean textbookBean=  new TrainDetailModel.DataBean.TextbookBean();
                                if (textbook.has("id")) {
                                    textbookBean.setId(textbook.getInt("id"));
                                }

                                if (textbook.has("name")) {
                                    textbookBean.setName(textbook.getString("name"));
                                }

                                if (textbook.has("category_id")) {
                                    textbookBean.setCategory_id(textbook.getInt("category_id"));
                                }

                                if (textbook.has("cover_url")) {
                                    textbookBean.setCover_url(textbook.getString("cover_url"));
                                }

                                if (textbook.has("square_cover_url")) {
                                    textbookBean.setSquare_cover_url(textbook.getString("square_cover_url"));
                                }

                                if (textbook.has("home_cover_url")) {
                                    textbookBean.setHome_cover_url(textbook.getString("home_cover_url"));
                                }

                                if (textbook.has("description")) {
                                    textbookBean.setDescription(textbook.getString("description"));
                                }

                                if (textbook.has("semester_number")) {
                                    textbookBean.setSemester_number(textbook.getInt("semester_number"));
                                }


                                if (textbook.has("unit_number")) {
                                    textbookBean.setUnit_number(textbook.getInt("unit_number"));
                                }


                                if (textbook.has("is_lock")) {
                                    textbookBean.setIs_lock(textbook.getInt("is_lock"));
                                }

                                if (textbook.has("relation_goods_id")) {
                                    textbookBean.setRelation_goods_id(textbook.getInt("relation_goods_id"));
                                }

                                // The nested textbook data is attached only after all of its
                                // present fields are copied.
                                curBean.setTextbook(textbookBean);
                            }




                        } else {
                            errStr = "获取数据内容为空";
                        }
                    } else {
                        errStr = jsonObject.getString("message");
                    }
                } else {
                    errStr = "获取数据内容有误";
                }
            } else {
                errStr = "啥都木有啊";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errStr = "下载跟谱数据,出现异常";
        } finally {
            // A bean counts as loaded as soon as it was created, even if some keys were absent.
            if (curBean == null) {
                if (listener != null) {
                    listener.onDetailFailed(errStr);
                }
            } else {
                if (listener != null) {
                    listener.onDetailLoaded(curBean);
                }
            }
        }

        return curBean;
    }


    /**
     * Events of one load, all received by a single object. A load may send more than one failure
     * event, e.g. onDetailFailed followed by onLoadFailed.
     */
    public interface Callback {
        /**
         * Sent from the caller's thread before the worker starts, so it comes before every other
         * event of that load.
         */
        void onStart();

        /**
         * Sent by requestDetail when no bean is produced. The load then also sends onLoadFailed.
         */
        void onDetailFailed(String overStr);

        /**
         * Sent for type "2" with all file paths in the unpacked folder, then the four track paths,
         * each empty when its file is missing.
         */
        void onAudioReady(List<String> picList, String yuanbanMusicPath, String changbanMusicPath, String jiepaiMusicPath, String yubeipaiMusicPath);

        /**
         * Sent for type "3" with the same arguments as onAudioReady, plus the JSON text and the
         * cover image's width divided by height, which is 0 when unknown.
         */
        void onScoreReady(List<String> picList, String yuanbanMusicPath, String changbanMusicPath, String jiepaiMusicPath, String yubeipaiMusicPath,String jsonStr,float dotHWScale);

        /**
         * Sent before any download starts, including for types "0" and "1", whose loads end after
         * this.
         */
        void onDetailLoaded(TrainDetailModel.DataBean curBean);

        /**
         * Sent by downloadZip on any failure to get or unpack an archive. It is not followed by
         * onLoadFailed.
         */
        void onDownloadFailed(String overStr);

        /**
         * The final failure of a load, carrying the message set in downloadPractiseData.
         */
        void onLoadFailed(String overStr);
    }

}
