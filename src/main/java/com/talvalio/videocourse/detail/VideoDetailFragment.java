/*
 * Hosts the course detail list in a RecyclerView driven by CourseDetailAdapter and passes item
 * selections outward. The host pushes items with setVideos, which hands them straight to the
 * adapter. Taps come back through the adapter's select listener and are forwarded to the
 * VideoSelectListener set by the host. The adapter exists only after onViewCreated, so items sent
 * before then are lost.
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

import com.talvalio.adapter.CourseDetailAdapter;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseDetail;

import java.util.List;

/**
 * 课程详情
 */
public class VideoDetailFragment extends Fragment {

    //base
    private Context context;

    //无数据提示
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private TextView emptyButton;

    private RecyclerView recyclerView;
    /**
     * Null until onViewCreated, which setVideos checks.
     */
    private CourseDetailAdapter adapter;

    //data
    private VideoSelectListener listener;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public VideoDetailFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's root layout_ attributes are not resolved against a
        // parent.
        return inflater.inflate(R.layout.frag_vc_detail_content, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //无数据提示
        emptyLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_no_data_new);
        emptyIcon = (ImageView) view.findViewById(com.layout.book.R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(com.layout.book.R.id.tv_no_data_btn);
        // The empty-state view is hidden when the view is created.
        emptyLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(com.layout.book.R.id.rv_c);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CourseDetailAdapter(context);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter exists, since it registers on it.
        bindListeners();


    }

    private void bindListeners() {
        adapter.setOnItemSelectListener(new CourseDetailAdapter.OnItemSelectListener() {
            @Override
            public void onItemClick(int position, int itemId) {
                // The field is read at tap time, so setListener may be called before or after the
                // view exists.
                if (listener != null) {
                    listener.onVideoSelect(position, itemId);
                }
            }
        });
    }

    /**
     * Takes no arguments, so nothing is stored in a Bundle.
     */
    public static VideoDetailFragment newInstance() {
        return new VideoDetailFragment();
    }

    public void setVideos(List<LibVideoCourseDetail.DataBean.ItemsBean> videos){
        // A call before onViewCreated is dropped, not queued, so the host must call again once the
        // view exists.
        if(adapter!=null){

            adapter.setItems(videos);
        }
    }


    public void setListener(final VideoSelectListener listener) {
        // Stored without a null check. A null listener makes taps do nothing.
        this.listener = listener;
    }

    public interface VideoSelectListener {
        /**
         * Receives the position and item id reported by the adapter.
         */
        void onVideoSelect(int position, int videoId);
    }
}
