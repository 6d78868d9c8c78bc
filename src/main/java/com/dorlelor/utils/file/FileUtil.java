/*
 * Downloads a URL into a local file and tracks each download under a key hashed from the URL plus
 * the local path. The status is kept in an in-memory map and copied as JSON into a text file in a
 * config folder. downloadFile resolves the target path, then startDownload uses the file's
 * existence, the disk record and the memory record to choose whether to reuse, wait or start.
 * beginDownload clears the file and registers the task, then downloadToFile streams the data and
 * rechecks the memory status on every chunk, so any status change stops it. Errors and completion
 * go to a MessageListener; progress goes to one static listener that each new task replaces.
 */
package com.dorlelor.utils.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorlelor.base.BaseConfig;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.listener.MessageListener;
import com.dorlelor.models.CommonFileLoadModel;
import com.dorlelor.models.ContentMsgModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义的文件加载框架
 * 下载状态: -1 取消   -2 失败   0 下载中   1 已经下载好
 */
public class FileUtil {
    /**
     * Keyed by generateKey(url, path). addDownloadTask adds entries, updateDownloadStatus changes
     * them and removeDownloadTask drops them. A finished download keeps its entry with status 1;
     * only cancelled or failed tasks are removed.
     */
    public static ConcurrentHashMap<String, CommonFileLoadModel> downloadModels = new ConcurrentHashMap<>();
    /**
     * Set by addDownloadTask and by startDownload when a task is already running. downloadToFile
     * sends progress, completion and errors to whichever listener is stored here at that moment,
     * not to a parameter.
     */
    private static MessageListener listener;
    /**
     * Turns CommonFileLoadModel into the JSON text of the per-download config file and back.
     */
    public static Gson gson = new Gson();

    /**
     * =================================下载文件相关的接口方法=========================================
     **/

    /**
     * 下载文件(耗时操作,请不要运行在主线程）
     *
     * @param sourceUrlStr    下载文件的网络路径
     * @param fileName        自定义下载文件的名字
     * @param curFileChildDir 文件要下载到的子文件夹 没有这个文件夹就新建 支持文件夹分层 例如:testFileFolder/adv/images
     * @param isCache         true 放到应用缓存目录下  false 放到默认根目录下
     * @param isOverLay       是否允许覆盖已有的文件 true 将文件删除重新下载  false 就不需要管
     * @param messageListener 下载的回调
     *                        onMessage(String des, int code, Bundle bundle) 回调错误信息
     *                        onEvent 回调下载成功的本地文件地址
     * @return 本地文件地址
     */
    public static String downloadFile(String sourceUrlStr, String fileName, String curFileChildDir, boolean isCache, boolean isOverLay, MessageListener messageListener) {
        // Stays empty if validation fails before a path is resolved, so an empty return means
        // nothing was started.
        String localPath = "";
        try {
            if (TextUtils.isEmpty(sourceUrlStr)) {
                reportError("下载地址为空 （┬_┬）", messageListener);
                return "";
            }
            if (TextUtils.isEmpty(fileName)) {
                reportError("下载文件名为空 （┬_┬）", messageListener);
                return "";
            }

            // On failure resolveFilePath reports an error and returns "". startDownload then
            // rejects the empty path and reports a second error, so the listener gets two
            // onMessage calls.
            localPath = resolveFilePath(fileName, curFileChildDir, isCache, messageListener);

            LogUtil.log("预备进入下载流程" + sourceUrlStr);
            startDownload(sourceUrlStr, localPath, isOverLay, messageListener);
        } catch (Exception e) {
            e.printStackTrace();
            reportError("下载文件 出现异常 （┬_┬）", messageListener);
        }
        return localPath;
    }

    /**
     * Builds the absolute target path. For example, fileName "a.png" with child dir "adv/images"
     * gives the folder that createFolders returns, then "/", then "a.png". With no child dir the
     * root is joined straight to fileName, so a usable path relies on the root ending in a
     * separator; the cache root always does.
     */
    public static String resolveFilePath(String fileName, String curFileChildDir, boolean isCache, MessageListener messageListener) {
        String rootPath;
        if (!TextUtils.isEmpty(curFileChildDir)) {
            String childPath = createFolders(curFileChildDir, isCache);
            rootPath = TextUtils.isEmpty(childPath) ? "" : childPath + "/";
        } else {
            rootPath = FileUtil.getRootFolder(isCache);
        }

        if (TextUtils.isEmpty(rootPath)) {
            reportError("创建文件夹失败 （┬_┬）", messageListener);
            return "";
        } else {
            return rootPath + fileName;
        }
    }

    /**
     * 开始文件下载(耗时操作,请不要运行在主线程)
     *
     * @param loadUrl         网络下载地址
     * @param localPath       本地文件地址
     * @param isOverLay       是否覆盖之前下载的文件  true 将文件删除重新下载  false 就不需要管
     * @param messageListener 下载的回调
     */
    public static synchronized void startDownload(String loadUrl, String localPath, boolean isOverLay, MessageListener messageListener) {
        // Synchronized on the class, and the whole transfer runs inside this call. A second thread
        // calling startDownload waits until the current download ends.
        try {
            LogUtil.log("正式进入下载流程" + loadUrl);
            // Checked again here because callers may invoke startDownload directly and skip
            // downloadFile's checks.
            if (TextUtils.isEmpty(loadUrl)) {
                reportError("下载地址为空", messageListener);
                return;
            }
            if (TextUtils.isEmpty(localPath)) {
                reportError("没本地文件地址,闹哪样,（╵□′）!!!", messageListener);
                return;
            }
            File downloadFile = new File(localPath);
            /**文件本地已经存在且不需要覆盖  那么就判断是否是下载中  历史下载失败  已经下载过的文件**/
            if (downloadFile.exists() && !isOverLay) {
                // Reads the JSON record from disk. If there is no record, readTextFile creates an
                // empty one, the parse yields null and the status is -2, which leads to a fresh
                // download.
                int localStatus = getLocalStatus(loadUrl, localPath);
                /**本地记录为下载中  再看内存中是否真的在下载**/
                if (localStatus == 0) {
                    // The disk says downloading, but that record may be left over from an earlier
                    // run. Only a live map entry whose target file still exists returns 0.
                    int status = getDownloadStatus(loadUrl, localPath);
                    /**处于下载中 只更新回调**/
                    if (status == 0) {
                        LogUtil.log("下载已经被占用了");
                        // No second transfer is started; only future progress, completion and
                        // error callbacks are redirected to the new listener.
                        FileUtil.listener = messageListener;
                    } else {
                        /**没在下载  那么就下载吧**/
                        beginDownload(111, downloadFile, loadUrl, localPath, messageListener);
                    }
                } else if (localStatus == 1) {
                    /**下载完成  那么就不用做下载，只回调下载成功**/
                    LogUtil.log("已下载过了");
                    // Completion is reported at once with the existing path; the file's size is
                    // not checked.
                    reportComplete(localPath, messageListener);
                } else {
                    /**其他情况 本地缓存匹配不上 需要重新下载**/
                    beginDownload(222, downloadFile, loadUrl, localPath, messageListener);
                }
            } else if (downloadFile.exists() && isOverLay) {
                /**文件路径已经存在  但是不想要使用本地缓存  直接删除本地缓存 重新下载网络**/
                beginDownload(333, downloadFile, loadUrl, localPath, messageListener);
            } else {
                /**文件不存在 直接开始下载**/
                beginDownload(444, downloadFile, loadUrl, localPath, messageListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("下载文件 出现异常 （┬_┬）", messageListener);
        }
    }

    /**
     * 开始下载网络文件
     **/
    private static void beginDownload(int method, File downloadFile, String loadUrl, String localPath, MessageListener messageListener) {
        // The order matters. Delete, recreate an empty file, register the task, then stream.
        // downloadToFile writes only while getDownloadStatus returns 0, so without the map entry
        // from addDownloadTask the first chunk would end the loop as a failure.
        try {
            LogUtil.log("下载开始了" + method + "loadUrl" + loadUrl + "文件地址是" + localPath);
            /**删除已存在的本地文件**/
            deleteFile(downloadFile);
            if (!downloadFile.exists()) {
                // Required because downloadToFile refuses to run on a file that does not exist.
                downloadFile.createNewFile();
            }
            /**记录下载任务 生成一个文本文件**/
            addDownloadTask(loadUrl, localPath, messageListener);
            /**下载到生成的文件里面**/
            downloadToFile(loadUrl, downloadFile);
        } catch (Exception e) {
            e.printStackTrace();
            reportError("开始下载出现异常" + loadUrl + "地址" + localPath, messageListener);
        }
    }

    /**
     * 删除文件
     **/
    private static synchronized void deleteFile(File file) {
        // The file is renamed to its path with the current millisecond time appended, then that
        // renamed file is deleted. If the rename fails the renamed path never exists, the delete
        // does nothing and the original file stays; the later FileOutputStream then truncates it.
        if (file.exists()) {
            /**假如文件已经占用了  将现有的改个名字 然后将现在的这个删除掉  就等同于删除了**/
            File delFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(delFile);
            delFile.delete();
        }
    }

    /**
     * 下载文件到本地(耗时操作,请不要运行在主线程)
     */
    public static synchronized void downloadToFile(String loadUrl, File downloadFile) {
        // Both null-checks report to the static listener, because this method takes no listener
        // parameter.
        if (downloadFile == null) {
            reportError("文件未初始化", listener);
            return;
        }
        if (!downloadFile.exists()) {
            reportError("文件未提前创建", listener);
            return;
        }
        String localPath = downloadFile.getAbsolutePath();

        int curSize = 0;
        // Starts as failure. If the body is empty and the first read returns no bytes, the status
        // stays -2 and the empty file is deleted as a failed download.
        int status = -2;

        InputStream is = null;
        FileOutputStream output = null;
        try {

            // The rewritten URL is used only to connect. Every status key still uses the original
            // loadUrl, so status queries must pass the same string.
            URL url = new URL(ConfigManager.rewriteUrl(loadUrl));
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            // This is -1 when the server sends no length. updateDownloadStatus ignores sizes of 0
            // or less, so the total stays unset, and onProgress receives -1 as the total.
            int fileSize = urlConnection.getContentLength();
            is = urlConnection.getInputStream();
            if (is != null) {
                output = new FileOutputStream(downloadFile);
                // 缓冲区大小
                int bufferSize = 1024 * 1024;
                // A 1 MiB buffer is allocated on every call.
                byte[] buffer = new byte[bufferSize];
                int len;
                /**记录了下载文件的大小**/
                updateDownloadStatus(loadUrl, localPath, 0, fileSize, 0);
                while ((len = is.read(buffer)) > 0) {
                    // Looked up again on every chunk, so cancelDownload, removeDownloadTask or
                    // deleting the target file from elsewhere ends the loop at the next read.
                    status = getDownloadStatus(loadUrl, localPath);
                    if (status == 0) {
                        /**写入文件**/
                        output.write(buffer, 0, len);
                        /**文件已写入 下载进度同样变大**/
                        curSize += len;
                        /**返回下载进度给外部 如果外部返回true 那么取消下载**/
                        if (listener != null && listener.onProgress(fileSize, curSize)) {
                            // The status is set to -1 in memory and on disk. The re-read below
                            // then returns -1, so the cancelled branch runs the cleanup.
                            cancelDownload(loadUrl, localPath);
                            /**终止了 继续获取一下当前下载的状态**/
                            status = getDownloadStatus(loadUrl, localPath);
                            break;
                        }
                    } else
                        break;
                }

                // Status 0 here means the stream ran to its end without interruption. The entry
                // stays in the map as status 1 with the final byte count, and the listener gets
                // the absolute path.
                if (status == 0) {
                    // 下载完成
                    /**状态改成已下载**/
                    updateDownloadStatus(loadUrl, localPath, 1, fileSize, curSize);
                    reportComplete(localPath, listener);
                } else if (status == -1) {
                    // The -1 status is saved to disk, the memory entry is dropped and the partial
                    // file is deleted.
                    removeDownloadTask(loadUrl, localPath, -1, true);
                    reportError("已取消", listener);
                } else {
                    /**状态改成下载失败**/
                    removeDownloadTask(loadUrl, localPath, -2, true);
                    // Any other value, such as -2 after the entry or the file vanished, is treated
                    // as a failure.
                    reportError("读取到非正常获取数据的状态", listener);
                }
            } else {
                /**状态改成下载失败**/
                removeDownloadTask(loadUrl, localPath, -2, true);
                reportError("网络异常", listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any connection or I/O exception marks the task failed and deletes the partial file.
            removeDownloadTask(loadUrl, localPath, -2, true);
            // 下载失败
            reportError("下载异常", listener);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新下载状态 从内存中移除下载记录  并且根据需要删除已下载一部分的文件
     *
     * @param loadUrl           网络下载地址
     * @param localPath         本地文件地址
     * @param status            要更新的下载状态
     * @param isDeleteLocalFile 是否要删除本地文件
     **/
    public static void removeDownloadTask(String loadUrl, String localPath, int status, boolean isDeleteLocalFile) {
        // The status update must come before the map removal. updateDownloadStatus writes only for
        // keys still in the map, so reversing the order would leave the disk record at its old
        // status.
        String key = generateKey(loadUrl, localPath);
        try {
            /**更新内存和本地配置里的状态**/
            updateDownloadStatus(loadUrl, localPath, status, -1, -1);
            if (downloadModels != null && downloadModels.containsKey(key)) {
                downloadModels.remove(key);
                LogUtil.log("处理下载完" + loadUrl + "地址" + localPath + "文件的下载" + downloadModels.toString());
            } else {
                LogUtil.log("处理下载完" + loadUrl + "地址" + localPath + "文件的下载 内存中map被置空了");
            }
            /**删除本地文件**/
            if (isDeleteLocalFile)
                FileCheck.deleteFile(localPath);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "取消" + key + "下载监听失败 （┬_┬）");
        }
    }

    /**
     * 查询当前文件的下载进度——内存级别（只针对刚刚下载 内存中未移除链接）
     *
     * @param fileUrl   网络文件路径   要确保和下载时的路径是同一个 否则找不到该model
     * @param localPath 本地文件地址
     * @return -1 取消   -2 失败或找不到   0 下载中   1已经下载好
     **/
    public static int getDownloadStatus(String fileUrl, String localPath) {
        // Returns -2 in three cases: the key is unknown, the model is null, or the target file no
        // longer exists. Deleting the file during a download therefore reads as a failure.
        String fileMd5 = generateKey(fileUrl, localPath);
        try {
            if (downloadModels != null && downloadModels.containsKey(fileMd5)) {
                CommonFileLoadModel model = downloadModels.get(fileMd5);
                if (model != null && FileCheck.isFileExists(localPath)) {
                    return model.getStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "取消" + fileMd5 + "下载监听失败 （┬_┬）");
        }
        return -2;
    }


    /**
     * 查询当前文件的下载进度——硬盘级别    不存在返回为-2
     *
     * @param fileUrl   网络文件路径   要确保和下载时的路径是同一个 否则找不到该文本文件
     * @param localPath 本地文件地址
     * @return -1 取消   -2 失败   0 下载中   1已经下载好
     **/
    public static int getLocalStatus(String fileUrl, String localPath) {
        CommonFileLoadModel fileLoadModel = readLocalModel(fileUrl, localPath);
        // -2 covers both a missing record and a record that cannot be read or parsed.
        return fileLoadModel != null ? fileLoadModel.getStatus() : -2;
    }


    /**
     * 从硬盘读取文件的下载状态
     *
     * @param loadUrl   网络下载地址
     * @param localPath 本地文件地址
     * @return 文件下载实体类  读取失败返回null
     */
    public static CommonFileLoadModel readLocalModel(String loadUrl, String localPath) {
        try {
            LogUtil.log("本地文件数据1");
            // Always uses the non-cache root, as saveLocalModel does, so records live there even
            // for files downloaded into the cache.
            String configPath = getConfigPath(loadUrl, localPath, false);
            LogUtil.log("本地文件数据2");
            String json = "";
            // Creates an empty record file as a side effect when none exists. Its empty content
            // makes this method return null.
            ContentMsgModel readMsg = readTextFile(configPath);
            /**如果读取模型成功 将其实例化**/
            if (readMsg != null) {
                LogUtil.log("本地文件数据" + readMsg.toString());
                if (TextUtils.isEmpty(readMsg.getErrorMsg())) {
                    // Malformed JSON makes fromJson throw; the catch below turns that into null.
                    if ((!TextUtils.isEmpty(json = (String) readMsg.getContentMsg())))
                        return gson.fromJson(json, CommonFileLoadModel.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 给文件名进行MD5 加密
     *
     * @param loadUrl   网络地址
     * @param localPath 本地文件地址
     * @return md5 加密过的文件
     */
    public static String generateKey(String loadUrl, String localPath) {
        // Only the concatenation is hashed, so ("ab", "c") and ("a", "bc") share a key. Every
        // lookup must pass exactly the strings used when the task was added.
        return Md5Util.md5((loadUrl + localPath).getBytes());
    }


    /**
     * 获取本地需要配置存储的文件存储目录
     *
     * @param loadUrl    网络文件路径
     * @param localPath  本地文件地址
     * @param isCache    true 放在缓存目录下  false 放在默认根目录下
     * @return string 内部文件本地地址
     */
    public static String getConfigPath(String loadUrl, String localPath, boolean isCache) {
        // For example, the key of the URL and path plus ".txt", placed in the configured config
        // folder, which createFolders creates under the root if needed.
        String fileName = generateKey(loadUrl, localPath) + ".txt";
        String rootPath = createFolders(ConfigManager.getInstance().getConfig().getConfigDirName(), isCache) + "/";

        return rootPath + fileName;
    }

    /**
     * 写下载状态的文本(只对本地文件存储)
     *
     * @param loadUrl   网络地址
     * @param localPath 文件本地的路径地址
     * @param model     文件下载实体
     */
    public static boolean saveLocalModel(String loadUrl, String localPath, CommonFileLoadModel model) {
        try {
            // Success means writeTextFile left its error message empty; any message is logged and
            // gives false.
            ContentMsgModel errorMsgModel = writeTextFile(gson.toJson(model), getConfigPath(loadUrl, localPath, false));
            String errorMsg = "保存文件配置文件失败";
            if (errorMsgModel != null) {
                errorMsg = errorMsgModel.getErrorMsg();
            }
            if (TextUtils.isEmpty(errorMsg)) {
                return true;
            }
            Log.e("FileUtil", "" + errorMsg);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "设置当前文本文档失败");
            return false;
        }
    }

    /**
     * 写文件(本地)不存在就新建一个新的  存在就修改 适合json 字符串写入  不适合其他二进制流写入
     *
     * @param msg      要写入的字符串
     * @param fileName 文件路径
     * @return 写入结果  errorMsg 为空表示成功
     */
    public static synchronized ContentMsgModel<String> writeTextFile(String msg, String fileName) {
        // Overwrites the whole file with the string's bytes in the platform default charset. A
        // missing file is created first. Failures are returned in errorMsg rather than thrown.
        FileOutputStream stream = null;
        ContentMsgModel<String> messageModel = new ContentMsgModel<>();
        messageModel.setContentMsg("");
        messageModel.setErrorMsg("");
        try {
            // Both branches write the same way; the second only tries to create the file first.
            if (FileCheck.isFileExists(fileName)) {
                /**写文件**/
                stream = new FileOutputStream(fileName);
                stream.write(msg.getBytes());
                stream.flush();
            } else {
                if (createFileIfAbsent(fileName) != null) {
                    /**写文件**/
                    stream = new FileOutputStream(fileName);
                    stream.write(msg.getBytes());
                    stream.flush();
                } else {
                    messageModel.setErrorMsg("写文件异常,创建文件失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageModel.setErrorMsg("写文件异常");
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messageModel;
    }

    /**
     * 读本地文本文件(硬盘)  文件不存在就先新建一个空文件
     *
     * @param fileName 文件名
     * @return 读取结果  contentMsg 为文件内容  errorMsg 为空表示成功
     */
    public static synchronized ContentMsgModel<String> readTextFile(String fileName) {
        // Reads the whole file in 1024-byte chunks and joins them. A missing file is created
        // empty, which gives "" content and an empty error. Only an exception or a null from
        // createFileIfAbsent fills errorMsg.
        FileInputStream stream = null;
        int len = 0;
        ContentMsgModel<String> messageModel = new ContentMsgModel<>();
        messageModel.setContentMsg("");
        messageModel.setErrorMsg("");
        try {
            if (FileCheck.isFileExists(fileName)) {
                /**从stream中读取配置信息**/
                stream = new FileInputStream(fileName);
                /**将得到的配置中的文件转化成string**/
                byte[] tempByte = new byte[1024];
                StringBuilder sb = new StringBuilder("");
                while ((len = stream.read(tempByte)) > 0) {
                    sb.append(new String(tempByte, 0, len));
                }
                messageModel.setContentMsg(sb.toString());
            } else {
                if (createFileIfAbsent(fileName) != null) {
                    stream = new FileInputStream(fileName);
                    /**将得到的配置中的文件转化成string**/
                    byte[] tempByte = new byte[1024];
                    StringBuilder sb = new StringBuilder("");
                    while ((len = stream.read(tempByte)) > 0) {
                        sb.append(new String(tempByte, 0, len));
                    }
                    messageModel.setContentMsg(sb.toString());
                } else {
                    messageModel.setErrorMsg("读文件异常,创建文件失败");
                    stream = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageModel.setErrorMsg("读文件异常");
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messageModel;
    }

    /**
     * 如果文件存在  不做处理  不存在创建一个文件到本地
     *
     * @param filePath 文件地址
     * @return file 对象
     */
    public static File createFileIfAbsent(String filePath) {
        // Returns the File object even when createNewFile failed. Null is returned only if
        // constructing the File throws, as with a null path.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists())
                file.createNewFile();//创建文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 创建文件夹
     *
     * @param fileName 自定义文件名 可以是一层文件夹  也可以是多层文件夹 （ps:当多层的时候为/test/test1/test2 必须用/分隔 尾部没有/也行
     * @return 创建好的文件夹
     */
    public static String createFolders(String fileName, boolean isCache) {
        // Creates each level in turn because mkdir does not create parents. With root "/r/" and
        // "a/b/c" it makes "/r/a", then "/r/a/b", then "/r/a/b/c", and returns the last one
        // without a trailing slash. The results of mkdir are not checked, so the returned path may
        // not exist. An empty root or name gives "".
        String temp = "";
        try {
            /**获取根目录**/
            String filePaths = FileUtil.getRootFolder(isCache);
            if (!TextUtils.isEmpty(filePaths)) {
                if (TextUtils.isEmpty(fileName)) {
                    Log.e("FileUtil", "别闹,文件夹名字都没,建啥文件夹,（╵□′）!!!️");
                } else {
                    if (fileName.contains("/")) {
                        String[] files = fileName.split("/");
                        LogUtil.log("文件夹" + fileName + "层数" + files.length);
                        temp = filePaths;
                        for (int i = 0; i < files.length; i++) {
                            // Skips empty pieces from leading, trailing or doubled slashes, so
                            // "/a//b/" creates just "a" and "a/b".
                            if (!TextUtils.isEmpty(files[i])) {
                                if (temp.endsWith("/")) {
                                    temp = temp + files[i];
                                } else {
                                    temp = temp + "/" + files[i];
                                }
                                File file = new File(temp); //新建一个文件夹
                                if (!file.exists()) {
                                    file.mkdir();  //创建这个文件夹
                                }
                            }
                        }
                    } else {
                        // Single-level case: the root is joined to the name, adding a separator
                        // only when the root lacks one.
                        temp = filePaths;
                        if (temp.endsWith("/")) {
                            temp = temp + fileName;
                        } else {
                            temp = temp + "/" + fileName;
                        }
                        File file = new File(temp); //新建一个文件夹

                        LogUtil.log("文件夹" + fileName + "层数" + 1);
                        if (!file.exists()) {
                            file.mkdir();  //创建这个文件夹
                        }
                    }
                }
            } else {
                Log.e("FileUtil", "获取根文件夹是空 （┬_┬）");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "创建文件夹失败 （┬_┬）");
            return "";
        }
        return temp;
    }

    /**
     * 获取手机上根文件夹(可能是缓存，也可以存储下载的文件等)
     *
     * @return 根文件夹路径
     */
    public static String getRootFolder(boolean isCache) {
        String rootFolder = "";
        try {
            // The cache root always ends in a separator. FileCheck.rootPath is returned as it
            // stands.
            rootFolder = isCache ? getCacheFolder() : FileCheck.rootPath;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "获取根文件夹失败 （┬_┬）");
        }
        return rootFolder;
    }

    /**
     * 获取缓存文件夹本地路径
     *
     * @return 文件夹根本地路径
     */
    public static String getCacheFolder() {
        // Needs BaseConfig.context to be set. A missing or nonexistent cache dir yields "", which
        // callers treat as a failure to create folders.
        File cacheDir = BaseConfig.context.getCacheDir();
        String rootDir = "";
        if (cacheDir != null && cacheDir.exists()) {
            rootDir = cacheDir.getPath();
        }
        if (!TextUtils.isEmpty(rootDir)) {
            rootDir = rootDir + File.separator;
        }
        return rootDir;
    }


    /**************************** 统一文件下载返回结果 ****************************/
    public static void reportError(String msg, MessageListener messageListener) {
        // Every error reported through here carries code -1. This is a callback code, not the
        // download status -1.
        reportErrorCode(msg, -1, messageListener);
    }

    public static void reportErrorCode(String msg, int code, MessageListener messageListener) {
        reportErrorDetails(msg, code, null, messageListener);
    }

    public static void reportErrorDetails(String msg, int code, Bundle extra, MessageListener messageListener) {
        // Always logged; the listener is optional.
        Log.e("FileUtil", "下载文件时出现错误:" + msg + "错误" + code);
        if (messageListener != null)
            messageListener.onMessage(msg, code, extra);
    }

    public static void reportComplete(String fileName, MessageListener messageListener) {
        // The local file path is what reaches onEvent as its first argument.
        reportCompleteWithBundle(fileName, null, messageListener);
    }

    public static void reportCompleteWithBundle(String fileName, Bundle extra, MessageListener messageListener) {
        if (messageListener != null)
            messageListener.onEvent(fileName, extra);
    }


    /**
     * 添加下载监听
     *
     * @param loadUrl         网络下载地址
     * @param localPath       本地文件地址
     * @param messageListener 回调下载的进度
     */
    public synchronized static void addDownloadTask(String loadUrl, String localPath, MessageListener messageListener) {
        // The key is computed outside the try so the failure log can include it.
        String fileMD5 = generateKey(loadUrl, localPath);
        try {
            // A new task starts at status 0. The listener is set first, then the disk record is
            // written. The memory entry is only set if that write succeeds.
            CommonFileLoadModel netModel = new CommonFileLoadModel();
            netModel.setLoadUrl(loadUrl);
            netModel.setLoadLocalPath(localPath);
            netModel.setLoadStartTime(System.currentTimeMillis());
            netModel.setStatus(0);
            FileUtil.listener = messageListener;
            /**将url等信息存储在本地**/
            /**保存信息到本地有问题**/
            if (!saveLocalModel(loadUrl, localPath, netModel)) {
                Log.e("FileUtil", "写入下载文本文件失败");
                return;
            }
            /**将网络访问记录存入内存**/
            FileUtil.downloadModels.put(fileMD5, netModel);
            LogUtil.log("写入" + loadUrl + "下载文本" + fileMD5 + "文件成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "增加" + fileMD5 + "下载监听失败 （┬_┬）");
        }
    }


    /**
     * 更新下载监听
     *
     * @param loadUrl   网络文件路径   要确保和下载时的路径是同一个 否则找不到该model
     * @param localPath 本地文件地址
     * @param status    -1 取消   -2 失败   0 下载中   1已经下载好
     * @param totalSize 文件总大小  ≤0 不更新
     * @param curSize   当前已下载大小  <0 不更新
     * @return true 更新成功   false 更新失败
     **/
    public static boolean updateDownloadStatus(String loadUrl, String localPath, int status, long totalSize, long curSize) {
        // Only entries already in the map are touched. For an unknown key it returns false and
        // writes nothing to disk. The model is changed in place before saving, so a failed save
        // still leaves the new status in memory. Passing -1 for both sizes, as removeDownloadTask
        // and cancelDownload do, changes only the status.
        String fileMd5 = generateKey(loadUrl, localPath);
        try {
            if (downloadModels != null && downloadModels.containsKey(fileMd5)) {
                CommonFileLoadModel loadModel = downloadModels.get(fileMd5);
                if (loadModel != null) {
                    loadModel.setStatus(status);
                    if (totalSize > 0) {
                        loadModel.setTotalSize(totalSize);
                    }
                    if (curSize >= 0) {
                        loadModel.setCurSize(curSize);
                    }

                    if (saveLocalModel(loadUrl, localPath, loadModel)) {
                        // Puts the same object back under its key; the entry itself was already
                        // changed above.
                        downloadModels.put(fileMd5, loadModel);
                        return true;
                    } else {
                        Log.e("FileUtil", "更新 写入下载文本文件失败");
                        return false;
                    }

                } else {
                    Log.e("FileUtil", "更新 读取内存下载文本文件失败");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "更新" + fileMd5 + "下载监听失败 （┬_┬）");
        }
        return false;
    }

    /**
     * 取消后续下载
     *
     * @param loadUrl   网络文件路径   要确保和下载时的路径是同一个 否则找不到该model
     * @param localPath 本地文件地址
     **/
    private static void cancelDownload(String loadUrl, String localPath) {
        // Only marks the status -1. The loop in downloadToFile sees this on its next chunk and
        // does the cleanup and the callback.
        String key = generateKey(loadUrl, localPath);
        try {
            updateDownloadStatus(loadUrl, localPath, -1, -1, -1);
            LogUtil.log("已取消" + loadUrl + "地址" + localPath + "文件的下载");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileUtil", "取消" + key + "下载监听失败 （┬_┬）");
        }
    }

    /**
     * 给文件名进行MD5 加密
     *
     * @param fileName 本地文件名  或者网络文件名
     * @return 加密后的md5
     */
    public static String hashFileName(String fileName) {
        // Hashes the part before the last dot and keeps the extension. For example "a.b.png"
        // becomes the MD5 of "a.b" followed by ".png". A name without a dot is returned unchanged,
        // and an empty or null name gives "".
        try {
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.contains(".")) {
                    int lastIndex = fileName.lastIndexOf(".");
                    String name = fileName.substring(0, lastIndex);
                    String tag = fileName.substring(lastIndex);
                    LogUtil.logTag("TAG", "获取的名称:" + name + "标记:" + tag + "原来的地址:" + fileName);
                    return Md5Util.md5(name.getBytes()) + tag;
                } else {
                    return fileName;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
