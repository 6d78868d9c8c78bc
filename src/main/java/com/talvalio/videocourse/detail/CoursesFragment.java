/*
 * Shows the courses of one category inside a pull-to-refresh layout and switches to a shared
 * empty-state view when no courses arrive. onViewCreated reads the category from arguments,
 * creates the requester, wires the list and registers every listener. The refresh layout's
 * onRefresh callback requests the category's courses. The requester's callback then stops the
 * refresh and either fills the adapter or shows the empty view. A scroll listener sums vertical
 * movement, and refresh() uses that sum to decide whether to start a refresh. Course taps open the
 * course detail screen unless CommonUtils reports a rapid click.
 */
package com.talvalio.videocourse.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.videocourse.adapter.CoursesAdapter;
import com.talvalio.videocourse.network.CourseRequester;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseList;

import java.util.List;

/**
 *
 * 全部课程
 */
public class CoursesFragment extends Fragment {

    //base
    private Context context;

    //view
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated together with the list.
     */
    private CoursesAdapter adapter;
    //refresh view
    private RefreshRootLayout refreshLayout;
    /**
     * Net vertical scroll in pixels since the view was created. Scrolling down 500 and back up 500
     * returns it to 0.
     */
    private int scrollOffset;//用来判断滚动的
    //无数据提示
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private TextView emptyButton;

    //data
    private String categoryId;
    /**
     * Null until onViewCreated. All listeners that use it are registered after it is created.
     */
    private CourseRequester presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.frag_courses, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // categoryId stays null when no arguments are set. newInstance always sets them.
        Bundle bundle = getArguments();
        if(bundle!=null){
            categoryId = bundle.getString("tabName");
        }

        presenter = new CourseRequester();

        refreshLayout = view.findViewById(R.id.rrl_courses);
        recyclerView = view.findViewById(R.id.rv_courses);

        //无数据提示
        emptyLayout = view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyIcon = view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // Hidden at first. showEmpty swaps it with the list once a response arrives.
        emptyLayout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CoursesAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorDividerDecoration(context, 3, 0));

        // Must stay after adapter, refreshLayout, presenter and recyclerView are assigned, because
        // bindListeners uses all four.
        bindListeners();

        // Only pull-down refresh is used, and onLoadMore does nothing.
        refreshLayout.setPullLoadEnable(false);

    }

    /**
     * 开始刷新
     */
    public void refresh(){
        //当不滚动时 才进行刷新
        if (scrollOffset < 3) {
            // A call before onViewCreated finds refreshLayout null and does nothing. With
            // scrollOffset 0 a refresh starts, but after a net 3 pixels of scroll downward it is
            // ignored.
            if (refreshLayout != null) {
                refreshLayout.startRefresh();
            }
        }
    }

    private void bindListeners(){

        adapter.setListener(new CoursesAdapter.CourseClickListener() {
            @Override
            public void onCourseClick(int courseId, int coin) {
                if (!CommonUtils.isRapidClickA(500)){
                    IntentLauncher.openVideoCourseDetail(context, "coursesFrag", 0, courseId);
                }

            }
        });

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() { //刷新
                if(presenter!=null){
                    // The second argument is fixed at "0", so every refresh sends the same request
                    // for the category.
                    presenter.requestCourseList(categoryId, String.valueOf(0));
                }
            }

            @Override
            public void onLoadMore() {//加载更多
                //暂不使用
            }
        });

        presenter.setCourseListCallback(new CourseRequester.CourseListCallback() {
            @Override
            public void onSuccess(List<LibVideoCourseList.DataBean> items) {
                // Every response, with data or without, stops the refresh animation.
                refreshLayout.stopRefresh();
                if(items!=null && items.size()>0){
                    //显示课程列表
                    showEmpty(false);
                    LogUtil.log("tag", "全部课程列表数据:" + items.toString());
                    adapter.setCourses(items);
                }else{
                    //列表没有数据
                    adapter.setCourses(null);
                    showEmpty(true);
                }
            }

            @Override
            public void onError(String msg) {
                refreshLayout.stopRefresh();
                // On error the adapter keeps its previous rows, and showEmpty only hides them.
                ToastUtil.show(msg);
                //列表没有数据
                showEmpty(true);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down, so the sum grows as the list moves away from
                // the top.
                scrollOffset += dy;
            }
        });
    }

    /**
     * Keeps exactly one of the list and the empty view visible.
     */
    private void showEmpty(boolean isOn){
        if(isOn){
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the fragment with its category in arguments, which onViewCreated reads under the key
     * "tabName".
     */
    public static CoursesFragment newInstance(String categoryId){
        CoursesFragment fragment = new CoursesFragment();
        Bundle bundle = new Bundle();
        // The category id goes into arguments because the framework restores them when the
        // fragment is recreated.
        bundle.putString("tabName", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

}
