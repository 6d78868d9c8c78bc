package ffmpeg.ninebeats.com.nineffmpeg;

/**
 * Listener for FFmpegCompressor. onStart and onError come from the caller's thread, while
 * onProgress and onFinish come from the polling thread.
 */
public interface ProgressCallback {
    /**
     * 开始压缩
     */
    void onStart();

    /**
     * 完成
     */
    void onFinish(int status, String inputPath, String outputPath);

    /**
     * 进度
     *
     * @param percent  当前时间进度
     * @param cuurTime 已耗时间（毫秒）
     */
    void onProgress(int percent, long cuurTime);

    /**
     * 错误
     *
     * @param code        错误码
     * @param description 错误描述
     */
    void onError(int code, String description, String inputPath, String outputPath);

}
