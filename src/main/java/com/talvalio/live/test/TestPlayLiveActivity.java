/*
 * Plays one live stream full screen. The play URL arrives in the "testLiveUrl" intent extra, a
 * TXCloudVideoView is added to fill the root layout, and LivePlayerManager starts rendering into
 * it. The activity lifecycle drives the player: it resumes in onResume, pauses in onPause and on
 * close or back, and is destroyed in onDestroy. When the URL is empty no player is created, and
 * every later call checks for null.
 */
package com.talvalio.live.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlelor.utils.file.LogUtil;
import com.layout.live.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talletia.zgtclive.manager.LivePlayerManager;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;

/**
 * 测试播放直播
 */
public class TestPlayLiveActivity extends AppCompatActivity {

    private Context context;
    private RelativeLayout rootLayout;
    private ImageView closeButton;

    private LivePlayerManager player;
    private TXCloudVideoView videoView;
    private String liveUrl;


    /* 读取传递过来的数据 */
    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            liveUrl = intent.getStringExtra("testLiveUrl");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this window shows the stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_test_play_live);
        this.context = this;

        rootLayout = findViewById(R.id.rl_test_live);
        closeButton = findViewById(com.layout.book.R.id.iv_close);

        // readIntent must run before startPlayback, which reads liveUrl.
        readIntent();

        // The video view is created in code and attached to rootLayout before startPlayback hands
        // it to player.init.
        videoView = new TXCloudVideoView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        rootLayout.addView(videoView);

        startPlayback();
        bindListeners();
    }

    //-----------------------------------------------------------------------
    /**
     * 开启直播
     */
    private void startPlayback(){

        LogUtil.log("tag", "开启直播测试：" + liveUrl);
        if(!TextUtils.isEmpty(liveUrl)){
            // The URL is set on the shared ZgTcLiveRootManager instead of being passed to the
            // player, and this happens before init and start.
            ZgTcLiveRootManager.getInstance().setPlayUrl(liveUrl);
            // The null check keeps a single player if startPlayback is called again.
            if(player == null){
                player = new LivePlayerManager(context);
            }
            player.init(videoView, 1);
            player.start();
        }
    }

    //-----------------------------------------------------------------------
    //事件监听
    private void bindListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread executes stopAndFinish
                // right away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopAndFinish();
                    }
                });
            }
        });
    }

    //停止退出
    private void stopAndFinish(){
        if(player != null){
            // Pausing here stops the stream before finish; onPause calls pause again, and
            // onDestroy then destroys the player.
            player.pause();
        }
        finish();
    }

    //-----------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(player != null){
                player.pause();
            }
            // After pausing, the key is passed on unchanged, so the default back handling still
            // closes the activity.
            return super.onKeyDown(keyCode, event);
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player!=null) {
            player.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(player!=null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player!=null) {
            player.destroy();
        }
    }
}
