/*
 * Records up to a minute of portrait video from the camera into an MP4 file and returns its path
 * to the caller. The camera is opened in onResume, released in onPause, and its preview is
 * attached when the surface reports a size. A single button toggles between startRecording, which
 * unlocks the camera and hands it to a MediaRecorder, and stopRecording, which sets the result and
 * finishes the activity. Surface destruction and onDestroy stop any recording and release both the
 * recorder and the camera. A static rotation table feeds both the preview orientation and the
 * recorder's orientation hint.
 */
package com.talvalio.homework.upload_homework;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.file.LogUtil;
import com.galmemex.sdmarimba.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件描述：录视频
 */

public class RecordVedioActivity extends BaseNActivity implements SurfaceHolder.Callback {

    /**
     * Created lazily on the first start, reset after a stop or a failure so it can be reused, and
     * set to null when released.
     */
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;
    /**
     * Set by the surface callbacks; startRecording uses it for the fixed size and the preview
     * surface.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Decides whether the button starts or stops recording.
     */
    private boolean recording = false;
    private Camera camera = null;
    private Button startStopButton;
    private Camera.Size previewSize = null;//预览尺寸
    /**
     * Used only on devices that report exactly two cameras.
     */
    private int cameraId = 0;
    /**
     * Set on each successful start; stopRecording returns it as the result or deletes the file.
     */
    private String filePath;

    /**
     * requestWindowFeature must run before any content is added, which is why this runs from
     * initParams.
     */
    private void setupWindow() {
        // 无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    public void initParams() {
        setupWindow();
    }

    @Override
    public void initViews() {
        bindViews();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public View createContentView() {
        return null;
    }


    private void bindViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);//显示视频的View
        startStopButton = (Button) findViewById(R.id.btnStartStop);
        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recording) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        // Registering this activity as the holder callback drives surfaceCreated, surfaceChanged
        // and surfaceDestroyed below.
        SurfaceHolder holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT); // 设置背景透明
        holder.setKeepScreenOn(true);//保持屏幕打开
        holder.addCallback(this);
    }

    /**
     * Maps display rotation to degrees for both setDisplayOrientation and setOrientationHint; for
     * example, ROTATION_0 gives 90, which turns the sensor image upright in portrait.
     */
    private static final SparseIntArray orientationDegrees = new SparseIntArray();

    static {
        //设置预览方向角度的
        orientationDegrees.append(Surface.ROTATION_0, 90);
        orientationDegrees.append(Surface.ROTATION_90, 0);
        orientationDegrees.append(Surface.ROTATION_180, 270);
        orientationDegrees.append(Surface.ROTATION_270, 180);
    }

    private void openCamera() {

        // With exactly two cameras the one at cameraId (0) is opened; otherwise the no-argument
        // open picks the default back camera.
        if (Camera.getNumberOfCameras() == 2) {//有前后摄像头的情况
            camera = Camera.open(cameraId);
        } else {//只有后置摄像头
            camera = Camera.open();
        }
        final PreviewSizeComparator comp = new PreviewSizeComparator();
        Camera.Parameters params = camera.getParameters();

        // The preview size is only chosen on the first open. Later opens from onResume reuse
        // previewSize; the focus mode is applied on every open.
        if (previewSize == null) {
            // Sizes are sorted by ascending width and the first one of at least 800x480 wins; for
            // example, 640x480, 960x540, 1280x720 gives 960x540. If none qualifies, the narrowest
            // size is used.
            List<Camera.Size> previews = params.getSupportedPreviewSizes();
            Collections.sort(previews, comp);
            for (int k = 0; k < previews.size(); k++) {//选一个大一点的 添加限制
                Camera.Size size = previews.get(k);
                if (size.width >= 800 && size.height >= 480) {
                    previewSize = size;//选择预览尺寸
                    break;
                }

            }
            if (previewSize == null) {
                previewSize = previews.get(0);//竖屏时候
            }
        }
        // Continuous video focus is preferred, then auto; if neither is supported the focus mode
        // is left unchanged.
        List<String> focuses = params.getSupportedFocusModes();
        if (focuses.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (focuses.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(params);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation = orientationDegrees.get(rotation);
        LogUtil.log("msgmsg", "orientation" + orientation);
        camera.setDisplayOrientation(orientation);
    }

    /**
     * Orders by width alone, so two sizes with the same width compare equal whatever their
     * heights.
     */
    private class PreviewSizeComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareSizes((Camera.Size) o, (Camera.Size) o1);
        }

        public int compareSizes(Camera.Size previewSize, Camera.Size previewSize2) {
            if (previewSize.width == previewSize2.width) {
                return 0;
            } else if (previewSize.width > previewSize2.width) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening on every resume and releasing on every pause means the camera is never held
        // while the activity is in the background.
        openCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void startRecording() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder(); // Create MediaRecorder
        }
        // Preview must stop and the camera must be unlocked before MediaRecorder can take it over.
        if (camera != null) {
            camera.stopPreview();
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }
        try {
            //开始录视频
            //setAudioSource/setVideo跳转声音/视频
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            //输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //声音编码格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //视频编码格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // 1 * 1024 * 1024 = 1,048,576 bits per second, at 30 frames per second.
            mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            //因为有的手机拍照后有90或者180度的偏转
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degrees = orientationDegrees.get(rotation);
            mediaRecorder.setOrientationHint(degrees);// video rotate
            // The surface is fixed to the same 320x240 as the recorded video.
            surfaceHolder.setFixedSize(320, 240);
            mediaRecorder.setVideoSize(320, 240);
            // 60000 ms caps a recording at 60 seconds.
            mediaRecorder.setMaxDuration(60000);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            //文件地址
            String dir = Environment.getExternalStorageDirectory().getPath();
            File path;
            if (dir != null) {
                path = new File(dir + "/mvideos");//视频文件夹
                if (!path.exists()) {
                    path.mkdir();
                }
                // The file name is the current time in milliseconds, e.g.
                // <storage>/mvideos/<millis>.mp4; mkdir creates only the last folder.
                filePath = path + "/" + System.currentTimeMillis() + ".mp4";
                mediaRecorder.setOutputFile(filePath); // Step 5: Set the output file
                mediaRecorder.prepare();
                mediaRecorder.start();//录制

                recording = true;
                startStopButton.setText("停止");
                LogUtil.log("msgmsg", filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is reset to idle, and the camera is relocked and its preview
            // restarted so the user can try again; errors from that recovery are only printed.
            mediaRecorder.reset();
            if (camera != null) {
                try {
                    camera.lock();
                    camera.startPreview();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
            Toast.makeText(RecordVedioActivity.this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording() {
        // Stays false if stop throws, which MediaRecorder does when no valid data was recorded.
        boolean stopped = false;
        try {
            //停止录制了
            mediaRecorder.stop();
            stopped = true;
            mediaRecorder.reset();
            startStopButton.setText("开始");
        } catch (Exception e) {
            e.printStackTrace();
        }
        recording = false;
        // 把视频路径交回给调用方（MediaPicker 读 "videoPath"）
        if (stopped) {
            setResult(RESULT_OK, new Intent().putExtra("videoPath", filePath));
        } else if (filePath != null) {
            new File(filePath).delete();
        }
        finish();
    }

    //释放MediaRecorder
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Errors during release are ignored, and the finally block always clears the field so the next
     * openCamera starts fresh.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
            }
        } catch (RuntimeException e) {
        } finally {
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The holder is kept even when no camera is open yet, because startRecording needs it; if
        // the preview cannot start, the camera is released and the activity closes.
        surfaceHolder = holder;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            this.finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // An active recording is stopped before teardown; a failing stop is printed and the state
        // is still cleared.
        if (recording) {
            Camera recordingCamera = camera;
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recording = false;
            startStopButton.setText("开始");
        }
        // onDestroy repeats this teardown; both release methods check for null, so running them
        // twice is harmless.
        surfaceView = null;
        surfaceHolder = null;
        releaseRecorder();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        surfaceView = null;
        surfaceHolder = null;
        releaseRecorder();
        releaseCamera();
    }
}
