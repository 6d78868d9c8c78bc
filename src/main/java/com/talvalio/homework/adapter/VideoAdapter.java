/*
 * Shows a list of video thumbnails, each loaded from the item's URL, with a rectangular
 * placeholder when the URL is empty. A row click reports its item to the optional
 * OnVideoClickListener. setVideos replaces the list by reference and redraws every row.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibDoingHomeWork;

import java.util.List;

/**
 * desc:作业完成后，跳过来的提升巩固界面警告video列表
 */

public class VideoAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<LibDoingHomeWork.DataBean.UrlsBean> videos;

    public VideoAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public VideoHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_dhw_improve_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoHolder) holder, position);
    }

    public void bindHolder(@NonNull VideoHolder holder, int position) {
        // Returns early on a null or empty list, which getItemCount already prevents.
        if (videos == null || videos.size() <= 0) return;

        final LibDoingHomeWork.DataBean.UrlsBean video = videos.get(position);
        // The item's URL is used as the image source for the thumbnail.
        String cover = video.getUrl();
        if (!TextUtils.isEmpty(cover)) {
            // The loader is given a timeout argument of 6000 and the rectangular placeholder.
            ImageLoader.loadImageWithTimeout(context, holder.thumbnail,
                    cover, 6000, com.layout.book.R.drawable.zhanwei_juxing);
        } else {
            holder.thumbnail.setImageResource(com.layout.book.R.drawable.zhanwei_juxing);
        }

        // The listener captures this row's item, so a click reports the video bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoClick(video);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, with null treated as empty.
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(List<LibDoingHomeWork.DataBean.UrlsBean> list){
        this.videos = list;
        notifyDataSetChanged();
    }

    class VideoHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_video_icon);
        }
    }


    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnVideoClickListener listener;

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    public interface OnVideoClickListener{
        void onVideoClick(LibDoingHomeWork.DataBean.UrlsBean url);
    }
}
