/*
 * Runs the score-based follow-along practice for one training item in data mode "3". It reads the
 * same intent extras as the mode "2" screen and keeps the screen on. initViews must run before
 * initData, because it creates the FollowTimePractiseDataManager whose callback drives the screen.
 * The score-ready result starts the layout with the pictures, score JSON, display scale and four
 * audio paths. The audio-ready result and the failure callbacks only dismiss loading and show a
 * toast. Lifecycle handling pauses the layout in onPause, and in onDestroy releases it and clears
 * queued handler work.
 */
package com.talvalio.book.genpulianxi;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.models.PrepareLessonsModel;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talvalio.book.genpulianxi.followtime.FollowTimePractiseDataManager;
import com.talvalio.book.genpulianxi.view.FollowTimePractiseXXXLayout;
import com.layout.book.R;
import com.melvolor.models.TrainDetailModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Practice in mode "3": only onScoreReady starts playback, using the score JSON and the cover
 * image's width-to-height ratio; onAudioReady is the wrong path here.
 */
public class FollowTimePractiseXActivity extends BaseNActivity {

    private FollowTimePractiseXXXLayout practiseLayout;

    private FollowTimePractiseDataManager presenter;
    private TrainDetailModel.DataBean dataBean;
    private Context context;
    /**
     * Callbacks post through this handler, so UI updates run on the looper of the thread that
     * built the activity.
     */
    private Handler handler = new Handler();
    private List<String> wordList = new ArrayList<>();
    private List<String> resultList = new ArrayList<>();
    private int term;
    private int periodsCurrent;
    private String category;
    private String itemId;// itemId
    private String classId;// classId
    private int position;// 在列表中的索引位置
    private List<PrepareLessonsModel.DataBean.ItemsBean> itemList;
    private String practiseMode;

    @Override
    public int getLayoutId() {
        return R.layout.act_followtimepractise_x;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        itemId = getIntent().getStringExtra("id");
        // Fixed to "3", which makes the presenter's result arrive through onScoreReady.
        practiseMode = "3";
        Serializable serializableExtra = getIntent().getSerializableExtra("list");
        // Defaults to -1 when the intent has no position, and goes to the layout together with
        // itemList.
        position = getIntent().getIntExtra("position", -1);
        if (serializableExtra != null) {
            // The cast expects an ArrayList of ItemsBean, and without the extra itemList remains
            // null.
            itemList = (ArrayList<PrepareLessonsModel.DataBean.ItemsBean>) serializableExtra;
        }

        classId = getIntent().getStringExtra("class_id");
        category = getIntent().getStringExtra("category");
        periodsCurrent = getIntent().getIntExtra("periods_current", 0);
        term = getIntent().getIntExtra("term", 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initViews() {
        // This layout class differs from the one the mode "2" screen uses, and the view id is the
        // same.
        practiseLayout = (FollowTimePractiseXXXLayout) findViewById(R.id.ftpl_id); // 跟时间练习界面
        presenter = new FollowTimePractiseDataManager();
        practiseLayout.setDataToftpcList(itemList, position);

        presenter.setListener(new FollowTimePractiseDataManager.Callback() {
            @Override
            public void onStart() {
                // Loading is shown directly, with no post through the handler.
                showLoading("加载数据中");
            }

            @Override
            public void onLoadFailed(final String tip) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtil.show("" + tip);
                    }
                });
            }

            @Override
            public void onScoreReady(final List<String> picList, final String yuanbanMusicPath, final String changbanMusicPath, final String jiepaiMusicPath, final String yubeipaiMusicPath, final String jsonStr, final float dotHWScale) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                        LogUtil.log("ceshi" + picList.toString() + "panzou=" + yuanbanMusicPath + "yueqi=" + changbanMusicPath + "wh" + dotHWScale);
                        resultList = picList;
                        // In this order the score JSON and scale come right after the pictures and
                        // before the audio paths, which differs from the mode "2" layout's call.
                        practiseLayout.startPractise(resultList, jsonStr, dotHWScale, yuanbanMusicPath, changbanMusicPath, jiepaiMusicPath, yubeipaiMusicPath);
                    }
                });
            }

            @Override
            public void onDetailLoaded(TrainDetailModel.DataBean detailData) {
                dataBean = detailData;
            }

            @Override
            public void onAudioReady(final List<String> picList, final String yuanbanMusicPath, final String changbanMusicPath, final String jiepaiMusicPath, final String yubeipaiMusicPath) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Only dismisses loading and reports the wrong path, and practice does not
                        // start.
                        ToastUtil.show("进入了错误的位置");
                    }
                });
            }

            @Override
            public void onDownloadFailed(final String tip) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtil.show("" + tip);
                    }
                });
            }

            @Override
            public void onDetailFailed(String tip) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtil.show("" + tip);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // The itemId may be null if the intent had no "id" extra. It is passed on unchanged with
        // false and mode "3".
        presenter.downloadPractiseData(itemId, false, practiseMode);
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses practice each time the activity leaves the foreground.
        practiseLayout.pause();
    }

    @Override
    protected void onDestroy() {
        if (practiseLayout != null) {
            // Release comes before clearing the handler, and removeCallbacksAndMessages(null)
            // drops every queued runnable from this activity.
            practiseLayout.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
