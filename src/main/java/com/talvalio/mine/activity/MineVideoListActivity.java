/*
 * Lists homework videos page by page, either the user's own uploads or those of their students,
 * depending on the boolean "isStu" extra that sets the title and empty-state text. Pull-to-refresh
 * loads page 1 and pull-up loads the page after the last one loaded. loadVideos sends the stored
 * token and the page number, then rebuilds the shared videos list and hands the whole list to the
 * adapter. The adapter's comment and item callbacks open other screens through IntentLauncher, and
 * onResume and onPause report the start and end of the "homework" page for analytics.
 */
package com.talvalio.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.models.HomeWorkVideoListModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.ApiUrls;
import com.talvalio.IntentLauncher;
import com.talvalio.mine.adapter.HomeWorkVideoAdapter;
import com.layout.mine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineVideoListActivity extends BaseNActivity implements View.OnClickListener
{
    private Activity activity;
    private LinearLayout joinLiveLayout, titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftIcon, noDataImage, rightIcon;
    private TextView titleText, leftText, rightText, noDataTextOne, noDataTextTwo, noDataButton;
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private HomeWorkVideoAdapter adapter;

    private String pageTitle;
    /**
     * Stays false when the activity was started without the "isStu" extra, which gives the teacher
     * title and empty text.
     */
    private boolean isStudent;

    private VideoMediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    /**
     * Number of the last page that got a successful response; failed requests leave it unchanged,
     * so the next load-more asks for the same page again.
     */
    private int page;
    /**
     * All rows loaded so far, from page 1 up to page; it is cleared only by a successful page-1
     * response, and the same list object is passed to the adapter each time.
     */
    private final List<HomeWorkVideoListModel.DataBean> videos = new ArrayList<>();

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_mine_video_list;
    }

    @Override
    public View createContentView()
    {
        return null;
    }

    @Override
    public void initParams()
    {
        activity = this;
        Intent intent = getIntent();
        if (intent != null)
        {
            isStudent = intent.getBooleanExtra("isStu", false);
        }
    }

    @Override
    public void initViews()
    {
        // The player has to exist before the adapter is built, because the adapter receives it in
        // its constructor.
        mediaPlayer = new VideoMediaPlayer();
        joinLiveLayout = (LinearLayout) findViewById(R.id.activity_mine_join_live);
        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);
        refreshLayout = (RefreshRootLayout) findViewById(R.id.rrl_root);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        noDataLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);
        noDataLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (isStudent)
        {
            pageTitle = "我的作业";
            noDataTextOne.setText("你还没有上传过作业视频呢");
        } else
        {
            pageTitle = "教学成果";
            noDataTextOne.setText("你的学生还没有上传过视频呢");
        }
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleText, pageTitle, rightText, null, rightIcon, 0, statusBarView, ScreenSize.statusBarHeight);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HomeWorkVideoAdapter(activity, mediaPlayer);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData()
    {
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListeners()
    {
        leftIcon.setOnClickListener(this);
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener()
        {
            @Override
            public void onRefresh()
            {
                loadVideos(1);
            }

            @Override
            public void onLoadMore()
            {
                // Asks for the page after the last successful one; once pages 1 and 2 have loaded,
                // page is 2 and this requests page 3.
                loadVideos(page + 1);
            }
        });
        adapter.setListener(new HomeWorkVideoAdapter.HomeWorkVideoListener()
        {
            @Override
            public void onSurfaceChanged(int position, SurfaceHolder holder)
            {

            }

            @Override
            public void onStatusChanged(int status, String tag)
            {

            }

            @Override
            public void onPlayRequested(int position)
            {
            }

            @Override
            public void onShareRequested(String tag)
            {
            }

            @Override
            public void onLikeRequested(int position, String homeworkId)
            {
                if (CommonUtils.isRapidClickA(500))
                {
                    return;
                }
            }

            @Override
            public void onCommentRequested(String homeworkId, int commentCount)
            {
                if (CommonUtils.isRapidClickA(500))
                {
                    return;
                }
                IntentLauncher.openShowCmt(activity, "personFrag", 0, homeworkId, commentCount);
            }

            @Override
            public void onItemClick(String homeworkId)
            {
                if (CommonUtils.isRapidClickA(500))
                {
                    return;
                }
                IntentLauncher.openHomeWorkDone(activity, "personFrag", 0, homeworkId);
            }
        });

    }

    /**
     * Loads a page of the homework videos (app_get_my_homework_video_list, this build's own
     * endpoint name): page 1 replaces the rows, later pages are appended.
     */
    private void loadVideos(final int next)
    {
        Map<String, String> params = new HashMap<>();
        // Each request is authorised with the token held in UserPrefs at the moment it is sent.
        params.put("token", UserPrefs.getInstance().getToken());
        params.put("page", String.valueOf(next));
        ApiUrls.getMineHomeworkVideoList(params, new Response.Listener<HomeWorkVideoListModel>()
        {
            @Override
            public void onResponse(HomeWorkVideoListModel model)
            {
                // The loading indicator is stopped on every response before any checks, so it
                // cannot stay spinning after an error code.
                refreshLayout.stopLoading();
                // A null model or a non-zero code shows the server message, or an empty string
                // when there is no model, and returns before page or the rows change.
                if (model == null || model.getCode() != 0)
                {
                    ToastUtil.show(model == null ? "" : model.getMessage());
                    return;
                }
                // Only a first-page response discards earlier rows; any later page is added after
                // the existing ones.
                if (next == 1) videos.clear();
                // An empty page marks the end of data but still advances page; if page 3 comes
                // back empty, page becomes 3 and the next load-more asks for page 4.
                if (model.getData() == null || model.getData().isEmpty()) refreshLayout.setNoMoreData();
                else videos.addAll(model.getData());
                page = next;
                // The complete accumulated list is handed over each time, not just the newly
                // received rows.
                adapter.setData(videos);
                // The empty panel follows the accumulated list, so it appears when page 1 returns
                // nothing and stays hidden while any rows exist.
                noDataLayout.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network error only stops the indicator; page and rows stay as they were.
                refreshLayout.stopLoading();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // reported as one page view.
        UmengAnalytics.onPageStart("homework");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        UmengAnalytics.onPageEnd("homework");
    }

    @Override
    public void onClick(View view)
    {
        // The back icon finishes the screen unless it was tapped again within the 500 window.
        if (view.getId() == com.layout.book.R.id.iv_left && !CommonUtils.isRapidClickA(500))
        {
            finish();
        }
    }
}
