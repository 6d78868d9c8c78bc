/*
 * Lists the comments for the id from the "cmtId" extra and lets the user post new ones and like
 * existing ones through one HomeworkRequester. Loading runs through the refresh layout: initData
 * and each successful post call autoRefresh, and its onRefresh listener requests the comments. The
 * comments callback switches between the list and the empty layout and ends the refresh.
 * commentNum starts from the "commentNum" extra and goes up by one per successful post.
 */
package com.talvalio.homework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.KeyboardUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.homework.adapter.HwCommentAdapter;
import com.talvalio.homework.request.HomeworkRequester;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibHWCommentPraiseOrNo;
import com.melvolor.models.LibHomeWorkComment;

import java.util.List;

public class ShowCmtActivity extends BaseNActivity implements View.OnClickListener {
    private Context context;
    private int leftPadding;
    private int rightPadding;

    private RelativeLayout rootLayout;

    private LinearLayout titleRootLayout;
    private View statusBarView;
    private RelativeLayout titleBarLayout;
    private ImageView leftImage;
    private TextView leftText;
    private ImageView rightImage;
    private TextView rightText;
    private TextView titleText;

    private RefreshRootLayout refreshLayout;
    private RecyclerView commentList;
    private HwCommentAdapter commentAdapter;

    private EditText commentInput;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTextOne, emptyTextTwo, emptyButton;

    private String cmtId;
    private HomeworkRequester presenter;
    private int commentNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_cmt;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        if (null != intent) {
            cmtId = intent.getStringExtra("cmtId");
            commentNum = intent.getIntExtra("commentNum", 0);
        }
        leftPadding = DensityUtil.dp2px(this, 75.0F);
        rightPadding = DensityUtil.dp2px(this, 61.0F);
    }

    @Override
    public void initViews() {
        presenter = new HomeworkRequester();
        rootLayout = (RelativeLayout) findViewById(R.id.activity_show_cmt);

        titleRootLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleBarLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);

        leftImage = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightImage = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleText = (TextView) findViewById(com.layout.book.R.id.tv_title);

        refreshLayout = (RefreshRootLayout) findViewById(com.layout.mine.R.id.rrl_root);
        commentList = (RecyclerView) findViewById(R.id.rv_cmt);
        commentInput = (EditText) findViewById(R.id.et_cmt);
        emptyLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyImage = (ImageView) findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTextOne = (TextView) findViewById(com.layout.book.R.id.tv_no_data_one);
        emptyTextTwo = (TextView) findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) findViewById(com.layout.book.R.id.tv_no_data_btn);

        emptyLayout.setVisibility(View.GONE);

        emptyTextOne.setText("还没有评论");
        emptyTextTwo.setText("评论一下吧");

        // Load-more is off, so only pull-to-refresh or autoRefresh reloads; the empty onLoadMore
        // matches this.
        refreshLayout.setPullLoadEnable(false);
        // Only the back icon and title are supplied; the other text and icon arguments are null or
        // 0.
        UserRoleHelper.setTitleBar(leftText, null, leftImage, com.layout.book.R.drawable.fanhuijiantou, titleText, formatTitle(commentNum), rightText, null, rightImage, 0, statusBarView, ScreenSize.statusBarHeight);


        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new HwCommentAdapter(this);
        commentList.setAdapter(commentAdapter);
    }

    public String formatTitle(int commentNum) {
        String text = "";
        return text + "评论";
    }

    @Override
    public void initListeners() {
        leftImage.setOnClickListener(this);

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Each refresh reloads the whole list for cmtId; there is no paging.
                if (null != presenter) {
                    presenter.loadComments(cmtId);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled; other actions return false so the editor keeps
                // its default handling. After CommonUtils.removeWhitespace, an empty text shows a
                // toast instead of posting, and the keyboard is hidden in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = commentInput.getText().toString();
                    content = CommonUtils.removeWhitespace(content);
                    if (!TextUtils.isEmpty(content)) {
                        if (null != presenter) {
                            presenter.postComment(cmtId, content);
                        }
                    } else {
                        CommonUtils.showToast(context, "评论内容不能为空！");
                    }
                    KeyboardUtil.hideKeyboard(context, commentInput);
                    return true;
                }
                return false;
            }
        });

        presenter.setCommentsListener(new HomeworkRequester.CommentsCallback() {
            @Override
            public void onSuccess(List<LibHomeWorkComment.DataBean> commentList) {
                // A null or empty list and a request error both show the empty layout and clear
                // the adapter, and every path calls finishLoading so the refresh indicator stops.
                // Errors raise no toast here.
                if (null != commentList && commentList.size() > 0) {
                    showEmptyState(false);
                    commentAdapter.setItems(commentList);
                    refreshLayout.setLoadAll(false);
                } else {
                    showEmptyState(true);
                    commentAdapter.setItems(null);
                }
                refreshLayout.finishLoading();
            }

            @Override
            public void onError(String errorMsg) {
                showEmptyState(true);
                commentAdapter.setItems(null);
                refreshLayout.finishLoading();
            }
        });

        presenter.setReplyListener(new HomeworkRequester.ReplyCallback() {
            @Override
            public void onSuccess() {
                // After a successful post the input is cleared, the list reloads through
                // autoRefresh, and the title is rebuilt from the incremented count.
                commentInput.getText().clear();
                refreshLayout.autoRefresh();
                commentNum++;
                titleText.setText(formatTitle(commentNum));
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });

        commentAdapter.setActionListener(new HwCommentAdapter.OnCommentActionListener() {
            @Override
            public void onSupportClick(LibHomeWorkComment.DataBean dataBean) {
                // Taps within 500 ms are dropped; the comment's present is_support value is sent
                // with its id as a string, so the request carries the current like state.
                if (!CommonUtils.isRapidClickA(500)) {
                    int isSupport = dataBean.getIs_support();
                    int cId = dataBean.getId();
                    presenter.praiseComment(String.valueOf(cId), isSupport);
                }
            }

            @Override
            public void onContentClick(String content) {

            }
        });

        presenter.setCommentPraiseListener(new HomeworkRequester.CommentPraiseCallback() {
            @Override
            public void onSuccess(LibHWCommentPraiseOrNo.DataBean result) {
                // The adapter applies the returned like data in place rather than reloading the
                // list.
                commentAdapter.updateSupportCount(result);
            }

            @Override
            public void onError(String errorMsg) {
                // Empty error messages produce no toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(errorMsg);
                }
            }
        });
    }

    private void showEmptyState(boolean isShow) {
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the back image is registered with this listener; a tap within 500 ms of the
        // previous one does not close the screen.
        if (viewId == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
