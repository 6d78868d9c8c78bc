/*
 * Shows the members who have not read one class notice. The noticeId comes from the intent;
 * initData shows a loading indicator and asks ClassMessagePresenter for the unread members. The
 * callback set in initListeners either clears the indicator and fills a NoticeAdapter list or
 * clears it and shows the error. The presenter and adapter come from initViews, so initListeners
 * and initData rely on it running first.
 */
package com.talvalio.classinfo.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibClassNoticeNoRead;
import com.talvalio.classinfo.adapter.NoticeAdapter;
import com.talvalio.classinfo.presenter.ClassMessagePresenter;

import java.util.List;

/**
 * 通知反馈：一条班级通知还未读的成员
 */
public class FeedBackListActivity extends BaseNActivity implements View.OnClickListener {

    private String noticeId;
    private ClassMessagePresenter presenter;
    private NoticeAdapter adapter;

    private View statusBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;
    private RecyclerView rvContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back_list;
    }

    @Override
    public void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Left null if the extra is missing, and then passed unchanged to loadUnreadMembers.
            noticeId = intent.getStringExtra("noticeId");
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initViews() {
        presenter = new ClassMessagePresenter();

        statusBar = findViewById(com.layout.book.R.id.v_statusbar);
        ivLeft = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        tvLeft = (TextView) findViewById(com.layout.book.R.id.tv_left);
        ivRight = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        tvRight = (TextView) findViewById(com.layout.book.R.id.tv_right);
        tvTitle = (TextView) findViewById(com.layout.book.R.id.tv_title);
        rvContent = (RecyclerView) findViewById(R.id.rv_content);

        // Only the left slot gets the back arrow; the right text is null and the right icon is 0.
        UserRoleHelper.setTitleBar(tvLeft, null, ivLeft, com.layout.book.R.drawable.fanhuijiantou, tvTitle, "未读成员", tvRight, null, ivRight, 0, statusBar, ScreenSize.statusBarHeight);

        rvContent.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeAdapter(this);
        rvContent.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        ivLeft.setOnClickListener(this);
        presenter.setNoticeReadCallback(new ClassMessagePresenter.NoticeReadCallback() {
            @Override
            public void onSuccess(List<LibClassNoticeNoRead.DataBean> result) {
                dismissLoading();
                // The list goes to the adapter without a null or empty check.
                adapter.setNotices(result);
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                // The indicator is dismissed on both paths, so a failed load never leaves it on
                // screen.
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void initData() {
        showLoading("数据加载中...");
        // Must run after initListeners, since the reply is delivered through the callback
        // registered there.
        presenter.loadUnreadMembers(noticeId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.layout.book.R.id.iv_left) {
            if (!CommonUtils.isRapidClickA(500)) {
                finish();
            }
        }
    }
}
