/*
 * Shows the comments on one column content item and lets the user post comments, replies and
 * likes. The content and column ids from the launching intent go to a ColumnCommentPresenter on
 * every request. The presenter's callbacks fill the CommentListAdapter or switch to the
 * empty-state layout. Pull-to-refresh and load-more on the RefreshRootLayout page through the
 * list, and a successful publish starts a new refresh. Reply state (isReplying, replyUserName) is
 * shared by the adapter's reply click, the editor's send action and resetInput. A layout listener
 * resizes the content area whenever the screen or navigation bar size changes.
 */
package com.talvalio.column;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorlelor.utils.file.KeyboardUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.KeyboardHeightAdjuster;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.column.comment.CommentListAdapter;
import com.talvalio.column.presenter.ColumnCommentPresenter;
import com.layout.book.R;
import com.melvolor.models.LibColumnCommentList;

import java.util.List;

public class ColumnCommentActivity extends BaseNActivity implements View.OnClickListener{

    /**
     * Holds this activity as the Context for the layout manager, adapter, keyboard and screen
     * utilities.
     */
    private Context context;

    /**
     * 标题栏的根布局
     */
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleText;
    private ImageView titleIcon;

    /**
     * 无数据时显示的布局。
     */
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText;
    private TextView noDataSubText;
    private TextView noDataButton;

    /**
     * 评论列表及输入区域
     */
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private RefreshRootLayout refreshLayout;
    private RecyclerView commentList;
    private LinearLayout pushCommentLayout;
    private ImageView userIconView;
    private EditText commentEdit;

    /**
     * Screen width, height and navigation bar height last applied by updateContentSize. They start
     * at 0, so the first call resizes unless all three readings are 0.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastNavHeight;
    private ColumnCommentPresenter presenter;
    private CommentListAdapter commentAdapter;
    /**
     * Both ids come from the intent and stay null if the extras are missing. contentId keys
     * refresh, paging and publish; columnId is used only for publish.
     */
    private String columnId;
    private String contentId;

    /**
     * True from a reply click until the next resetInput. While it is set, a send prefixes the
     * message with the replied-to user name.
     */
    private boolean isReplying;
    private String replyUserName;

    @Override
    public void initParams() {
        context = this;
        Intent intent = getIntent();
        // When the intent or its extras are missing, both ids are left null and are passed to the
        // presenter as they are.
        if (null != intent){
            contentId = intent.getStringExtra("contentId");
            columnId = intent.getStringExtra("columnId");
        }
    }

    @Override
    public void initViews() {
        KeyboardHeightAdjuster.attach(this);
        presenter = new ColumnCommentPresenter();
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBarView = findViewById(R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data_new);
        noDataText = (TextView) findViewById(R.id.tv_no_data_one);
        noDataSubText = (TextView) findViewById(R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(R.id.tv_no_data_btn);

        // The empty state stays hidden until a refresh result reports no comments.
        noDataLayout.setVisibility(View.GONE);
        noDataText.setText("还没有评论");
        noDataSubText.setText("评论一下吧");

        // Ids come from three different R classes. Each must exist in activity_column_comment, or
        // findViewById returns null and the later calls on that view throw.
        rootLayout = (RelativeLayout) findViewById(com.galmemex.sdmarimba.R.id.activity_column_comment);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_c);
        refreshLayout = (RefreshRootLayout) findViewById(com.galmemex.sdmarimba.R.id.rrl_column_comment);
        commentList = (RecyclerView) findViewById(com.galmemex.sdmarimba.R.id.rv_comment);
        pushCommentLayout = (LinearLayout) findViewById(com.galmemex.sdmarimba.R.id.ll_push_cmt);
        userIconView = (ImageView) findViewById(com.layout.mine.R.id.iv_user_icon);
        commentEdit = (EditText) findViewById(com.galmemex.sdmarimba.R.id.et_comment);
        commentEdit.setHint("说点什么吧！");
        // Focus goes to the input row rather than the edit box, so the box is not focused on open;
        // resetInput does the same after every send.
        pushCommentLayout.requestFocus();

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.iv_back_n,
                titleText, "评论", rightText, null, rightIcon, 0,
                statusBarView, ScreenSize.statusBarHeight);

        // The adapter is created once here; later results only replace or append its data through
        // setComments and addComments.
        commentList.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new CommentListAdapter(context);
        commentList.setAdapter(commentAdapter);
        commentList.addItemDecoration(new ColorDividerDecoration(context, 0.5f, 0xFFE0DBDB));

    }

    @Override
    public void initListeners() {
        leftIcon.setOnClickListener(this);

        // Called once before the listener is attached, so the content area is sized before the
        // first layout change.
        updateContentSize();
        // Runs on every layout pass of the root. updateContentSize only resizes when a reading
        // changed, so a resize that triggers another layout pass does not loop.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateContentSize();
            }
        });

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                presenter.refreshComments(contentId, refreshLayout);
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage(contentId, refreshLayout);
            }
        });

        presenter.setCommentListCallback(new ColumnCommentPresenter.CommentListCallback() {
            @Override
            public void onRefreshSuccess(List<LibColumnCommentList.DataBean> list) {
                refreshLayout.finishRefresh();
                if (null != list && list.size() > 0){
                    noDataLayout.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                    commentAdapter.setComments(list);
                }else {
                    commentAdapter.setComments(null);
                    noDataLayout.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRefreshFailed(String error) {
                refreshLayout.finishRefresh();
                ToastUtil.showToast(error);
                noDataLayout.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.GONE);
            }

            @Override
            public void onLoadMoreSuccess(List<LibColumnCommentList.DataBean> list) {
                refreshLayout.finishLoadMore();
                if (null != list && list.size() > 0){
                    commentAdapter.addComments(list);
                }
            }

            @Override
            public void onLoadMoreFailed(String error) {
                refreshLayout.finishLoadMore();
                ToastUtil.showToast(error);
            }
        });

        commentAdapter.setOnCommentActionListener(new CommentListAdapter.OnCommentActionListener() {
            @Override
            public void onLikeClick(LibColumnCommentList.DataBean data) {
                // Taps within 500 ms of the last one are dropped. Comments whose is_good is
                // already 1 are not sent again. The int id is sent as a string, and the same
                // string comes back to onPraiseSuccess.
                if (CommonUtils.isRapidClickA(500)){
                    return;
                }
                int isGood = data.getIs_good();
                int id = data.getId();
                if (isGood != 1){
                    presenter.praiseComment(String.valueOf(id));
                }
            }

            @Override
            public void onReplyClick(LibColumnCommentList.DataBean data) {
                // Stores the user name and shows it as the hint, then focuses the edit box and
                // opens the keyboard. Text already typed stays in the box.
                if (CommonUtils.isRapidClickA(500)){
                    return;
                }
                replyUserName = data.getUser_name();
                isReplying = true;
                commentEdit.requestFocus();
                commentEdit.setHint("@" + data.getUser_name() + "：");
                KeyboardUtil.showKeyboard(context);
            }
        });

        presenter.setPraiseCallback(new ColumnCommentPresenter.PraiseCallback() {
            @Override
            public void onPraiseSuccess(String commentId) {
                // The adapter finds the comment by the id string that was passed to praiseComment.
                commentAdapter.markLiked(commentId);
            }

            @Override
            public void onPraiseFailed(String error) {
                ToastUtil.showToast(error);
            }
        });

        presenter.setPublishCallback(new ColumnCommentPresenter.PublishCallback() {
            @Override
            public void onPublished() {
                // The input was already cleared at send time. Resetting again also drops any reply
                // started since, and the refresh reloads the list from the first page so the new
                // comment shows.
                resetInput();
                refreshLayout.startRefresh();
            }

            @Override
            public void onPublishFailed(String error) {
                // Also resets, so a reply begun while the request was pending is discarded before
                // the error toast.
                resetInput();
                ToastUtil.showToast(error);
            }
        });

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is handled. Other actions return false so the editor's
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEND){
                    String message = commentEdit.getText().toString();
                    // TextUtils.isEmpty rejects only zero-length text.
                    if (TextUtils.isEmpty(message)){
                        ToastUtil.showToast("评论不能为空！");
                        return true;
                    }
                    // Example: replying to userA with "ok" sends "@userA：ok".
                    if (isReplying && null != replyUserName && !TextUtils.isEmpty(replyUserName)){
                        message = "@" + replyUserName + "：" + message;
                    }
                    // The box is cleared right after sending, without waiting for the publish
                    // result.
                    presenter.publishComment(contentId, columnId, message);
                    KeyboardUtil.hideKeyboard(context, commentEdit);
                    resetInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Clears the text, restores the default hint, ends reply mode and moves focus back to the
     * input row.
     */
    private void resetInput() {
        commentEdit.getText().clear();
        commentEdit.setHint("说点什么吧！");
        isReplying = false;
        replyUserName = "";
        pushCommentLayout.requestFocus();
    }

    /**
     * Sets the content area height to the full screen height, with width MATCH_PARENT. The
     * navigation bar height only takes part in change detection, not in the size. Example:
     * rotating from 1080x1920 to 1920x1080 changes the height, so the content height becomes 1080.
     */
    private void updateContentSize() {
        int currentWidth = ScreenUtils2.getScreenWidth(context);
        int currentHeight = ScreenUtils2.getScreenHeight(context);
        int navHeight = ScreenUtils2.getNavHeight(context);
        // The last* fields are updated before the resize, so a size that throws is not retried
        // until a reading changes.
        if (lastWidth != currentWidth || lastHeight != currentHeight || lastNavHeight != navHeight) {
            lastWidth = currentWidth;
            lastHeight = currentHeight;
            lastNavHeight = navHeight;
            try {
                CommonUtils.setRelativeSize(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, lastHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
        // Starts the first load through refreshLayout, the same call publish success uses to
        // reload.
        refreshLayout.startRefresh();
    }

    @Override
    public int getLayoutId() {
        return com.galmemex.sdmarimba.R.layout.activity_column_comment;
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered. A second tap within 500 ms does not finish the
        // activity again.
        switch (view.getId()){
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500)){
                    this.finish();
                }
                break;
        }
    }

    @Override
    public View createContentView() {
        return null;
    }
}
