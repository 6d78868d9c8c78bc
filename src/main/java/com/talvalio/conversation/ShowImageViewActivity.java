/*
 * Shows one picture full screen, taken from the picUrl intent extra. Web URLs are fetched with
 * Glide through the width-limited URL from buildThumbnailUrl, and anything else is decoded as a
 * local file. A single tap on the zoomable view closes the screen. The download button hands the
 * same picUrl to ChatPicSaveService, and the save result comes back as a broadcast whose action
 * comes from the app config. SaveStatusReceiver is registered in onResume and unregistered in
 * onPause, so it only hears results while the screen is in the foreground, and it ends the loading
 * state and shows success or failure.
 */
package com.talvalio.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.config.ConfigManager;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.FileCheck;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talvalio.conversation.view.ZoomImageView;
import com.talvalio.services.ChatPicSaveService;

/**
 * 大图查看界面
 */
public class ShowImageViewActivity extends BaseNActivity {
    private Context context;
    private String picUrl;
    private int screenWidth;
    private int screenHeight;

    private RelativeLayout rootLayout;
    private ZoomImageView imageView;
    private LinearLayout loadingLayout;
    private ImageView downloadButton;

    private SaveStatusReceiver saveReceiver;

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_show_image_view;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        this.context = this;
        // Screen size is read once; the width sets the requested image width, and both dimensions
        // are passed to the local bitmap decode.
        this.screenWidth = ScreenUtils2.getScreenWidth(context);
        this.screenHeight = ScreenUtils2.getScreenHeight(context);
        Intent it = getIntent();
        if(it != null){
            picUrl = it.getStringExtra("picUrl");
        }
        //隐藏通知栏(全屏)
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initViews() {
        saveReceiver = new SaveStatusReceiver();

        rootLayout = (RelativeLayout) findViewById(com.layout.mall.R.id.rl_root);
        imageView = (ZoomImageView) findViewById(com.galmemex.sdmarimba.R.id.ziv);
        loadingLayout = (LinearLayout) findViewById(com.layout.book.R.id.rl_loading);
        // The loading overlay stays up until a bitmap has been set or the load fails.
        loadingLayout.setVisibility(View.VISIBLE);
        downloadButton = (ImageView) findViewById(com.galmemex.sdmarimba.R.id.iv_download);
        LogUtil.info("tag", "展示大图 picUrl：" + picUrl);
        if(picUrl.startsWith("http://") || picUrl.startsWith("https://")){
            // 加载网络图片
            Glide.with(context).load(buildThumbnailUrl(context, picUrl, screenWidth)).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(bm);
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        } else {
            // Local paths are decoded on this thread by FileCheck.decodeBitmap, which is given the
            // screen width and height.
            Bitmap bm = FileCheck.decodeBitmap(picUrl, screenWidth, screenHeight);
            imageView.setImageBitmap(bm);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the URL unchanged when it is empty or matches either of two excluded host checks.
     * Otherwise it makes sure the URL has a scheme by prefixing a fixed host, then appends an
     * image resize query with width w and PNG format. Width comes from screenWidth. When
     * screenWidth is zero or less, it falls back to half the measured screen width, and to 200
     * when that is also not positive. For example, screenWidth 1080 gives w_1080, and screenWidth
     * 0 on a 720 wide screen gives w_360.
     */
    public static String buildThumbnailUrl(Context context, String url, int screenWidth) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://wx.qlogo.cn") || url.contains("sinaimg")) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://cdn.imagehost.example/" + url;
        }
        int w = screenWidth <= 0 ? ScreenUtils2.getScreenWidth(context) / 2 : screenWidth;
        if (w <= 0) w = 200;
        String suffix = "?x-oss-process=image/resize,w_" + w + "/format,png";
        return url + suffix;
    }

    @Override
    public void initListeners() {
        // 缩放的图片
        imageView.setSingleTapListener(new ZoomImageView.SingleTapListener() {
            @Override
            public void onSingleTap() {
                finish();
            }
        });
        // 下载按钮被点击
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage(picUrl);
            }
        });
    }

    @Override
    public void initData() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigManager.getInstance().getConfig().getPicSaveAction());
        // The receiver is registered on each resume and removed on each pause, so the two calls
        // stay paired.
        context.registerReceiver(saveReceiver,filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //注销广播
        context.unregisterReceiver(saveReceiver);
    }
    /**
     * URL下载图片保存到本地
     */
    private void downloadImage(String picUrl){
        // The loading state stays up until SaveStatusReceiver gets a broadcast carrying the
        // configured save action.
        showLoading("图片下载中...");
        // 服务已启动时直接交给它下载
        if (ChatPicSaveService.getInstance() != null) {
            ToastUtil.showTip("下载线程已开启");
            ChatPicSaveService.getInstance().enqueue(picUrl);
        } else {
            // With no running service instance, the URL travels as the picUrl extra of the start
            // intent instead of being queued directly.
            Intent it = new Intent(context, ChatPicSaveService.class);
            it.putExtra("picUrl", picUrl);
            context.startService(it);
        }
    }

    /**
     * 接收异步保存回调的广播接收者
     */
    class SaveStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(intent != null){
                            String action = intent.getAction();
                            boolean saveStatus = intent.getBooleanExtra("saveStatus",false);
                            if(CommonUtils.isSameString(action, ConfigManager.getInstance().getConfig().getPicSaveAction())){
                                dismissLoading();
                                if(saveStatus){
                                    ToastUtil.show("保存成功");
                                }else {
                                    ToastUtil.show("保存失败");
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageView.recycle();
    }
}
