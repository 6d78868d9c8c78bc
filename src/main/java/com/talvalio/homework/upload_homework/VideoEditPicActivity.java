/*
 * Lets the user scrub through a video with a seek bar, shows the frame at the chosen second, and
 * saves that frame as an image file whose path goes back to the caller. initViews builds a
 * VideoFrameExtractor whose onSize callback sets the seek range in whole seconds. initData at
 * position 0, and each later seek, runs loadThumbnail on a worker thread; it records the frame's
 * cache key in imageKey and posts the bitmap to the ImageView through the UI handler. saveImage
 * reads the cached bitmap under that key on another thread, writes it to savedPath, and
 * finishWithResult returns it. onDestroy releases the extractor and clears the handler, which the
 * save thread checks before posting.
 */
package com.talvalio.homework.upload_homework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.dialog.VideoFrameExtractor;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.BitmapUtils;
import com.dorlelor.utils.file.CacheManager;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.layout.mall.R;

/**
 * 视频编辑图片
 */

public class VideoEditPicActivity extends BaseNActivity {
    private Context context;
    /**
     * Comes from the "path" intent extra, so it is null when the starter did not supply one.
     */
    private String videoPath;
    /**
     * Created on the thread that builds the activity, so posted runnables run on the UI thread.
     * release sets it to null on destroy.
     */
    private Handler handler=new Handler();
    private TitleLayout titleLayout;
    private RelativeLayout contentLayout;
    private ImageView imageView;
    private SeekBar seekBar;
    private VideoFrameExtractor extractor;
    /**
     * Guards thumbnail extraction so only one runs at a time; calls that arrive while it is true
     * are dropped, not queued.
     */
    private boolean loading;
    /**
     * Same guard for saving: a second tap on the save button while a save thread runs does
     * nothing.
     */
    private boolean saving;
    /**
     * Total video length in milliseconds from onSize; it stays 0 until then, so every non-zero
     * seek position is ignored before the size is known.
     */
    private int duration;
    /**
     * imageKey is the cache key of the frame on screen (path plus time) and is what saveImage
     * fetches; savedPath stays null until FileCheck.saveBitmap returns a path.
     */
    private String imageKey,savedPath;
    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_video_editpic;
    }

    @Override
    public void initParams() {
        videoPath=getIntent().getStringExtra("path");
        context=this;
    }

    @Override
    public void initViews() {
        titleLayout=(TitleLayout)findViewById(R.id.tl_title);
        contentLayout=(RelativeLayout) findViewById(com.layout.book.R.id.rl_content);
        imageView=(ImageView)findViewById(com.galmemex.sdmarimba.R.id.iv_content);
        seekBar=(SeekBar)findViewById(com.galmemex.sdmarimba.R.id.sb_content);
        CommonUtils.setRelativeSize(imageView, -1, ScreenSize.screenWidth);
        titleLayout.setTitleLayoutContent("",com.layout.book.R.drawable.fanhuijiantou,"修改封面","保存",0);
        extractor=new VideoFrameExtractor(videoPath, new VideoFrameExtractor.Callback() {
            @Override
            public void onSize(int width, int height, int allMs) {
                duration=allMs;
                // The seek bar counts whole seconds: for allMs 75400 the max becomes 75, so the
                // last 400 ms cannot be selected.
                seekBar.setMax(duration/1000);
            }

            @Override
            public void onFrame(String path, long time) {

            }

            @Override
            public void onError(String str) {

            }
        });
    }

    @Override
    public void initData() {
        loadThumbnail(0);
    }

    @Override
    public void initListeners() {
        titleLayout.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 makes finishWithResult skip setResult, so the caller receives its default
                // result with no path.
                finishWithResult(0);
            }
        });
        titleLayout.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the seek bar's seconds back to milliseconds, e.g. progress 12 gives
                // 12000, which is then compared with duration in the same unit.
                long position=progress*1000;
                if(position<=duration) {
                    // While a previous extraction is still running this call returns without work,
                    // so not every position passed during a drag is rendered.
                    loadThumbnail(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * Runs extraction on a new thread and hands the frame to the UI through handler; the loading
     * flag is cleared by whichever of onFrame, onError or the catch block finishes the attempt.
     */
    private void loadThumbnail(final long positionMs){
        if(!loading){
            loading=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        extractor.loadThumbnail(videoPath+"",positionMs,0,0,new VideoFrameExtractor.Callback() {
                            @Override
                            public void onFrame(final String path,final long time) {
                                // Cleared before posting so the next seek can start extracting
                                // while the UI thread is still swapping the bitmap.
                                loading=false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(imageView!=null){
                                            // Frees the previous bitmap on the view before the new
                                            // one is set.
                                            BitmapUtils.releaseImage(imageView);
                                            // saveImage later looks up the same cache entry with
                                            // this key, so the saved image is always the frame
                                            // last shown.
                                            imageKey=path+time;
                                            imageView.setImageBitmap(CacheManager.getInstance().getCache().getBitmap(imageKey));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSize(int width, int height, int allMs) {

                            }

                            @Override
                            public void onError(final String str) {
                                loading=false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(str);
                                    }
                                });
                            }
                        });

                    }catch(Exception e){
                        // Without this reset an exception thrown synchronously would leave loading
                        // true and block every later thumbnail request.
                        loading=false;
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Called from onDestroy; nulling handler lets the save thread's null checks skip posting to a
     * destroyed activity, and removeCallbacksAndMessages(null) drops runnables already queued.
     */
    private void release(){
        if(null!=extractor){
            extractor.release();
        }
        extractor=null;
        if(null!=handler){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    private void saveImage(){
        if(!saving){
            saving=true;
            showLoading("保存图片中");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // If no frame has been shown yet imageKey is empty, savedPath stays null
                        // and the posted runnable shows the failure toast.
                        if(!TextUtils.isEmpty(imageKey)){
                            savedPath=FileCheck.saveBitmap(CacheManager.getInstance().getCache().getBitmap(imageKey),true,context);
                        }
                        // Copies the field once so the null check and the post use the same
                        // reference even if release clears it in between.
                        final Handler h=handler;
                        if(h!=null) h.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(savedPath)){
                                    finishWithResult(200);
                                }else{
                                    ToastUtil.showToast("保存图片失败");
                                }
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                        final Handler h=handler;
                        if(h!=null) h.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("保存图片失败");
                            }
                        });
                    }finally{
                        // Runs on success and failure alike; the dismiss runnable is queued after
                        // the result runnable, so finish is requested before the loading view is
                        // dismissed.
                        saving=false;
                        final Handler h=handler;
                        if(h!=null) h.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    public void finishWithResult(int code){
        // Only code 200 with a saved path sets a result, putting the path under the "path" extra
        // of the starting intent; any other code finishes without calling setResult.
        if(code==200&&!TextUtils.isEmpty(savedPath)){
            Intent intent=getIntent();
            intent.putExtra("path",savedPath);
            setResult(code,intent);
        }
        finish();
    }
}
