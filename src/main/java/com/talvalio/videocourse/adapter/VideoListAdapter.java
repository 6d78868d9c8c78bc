/*
 * Renders an episode list in which each row shows "第N课" numbering, the episode name and a selected
 * state stored on each item. Divider views appear only at the ends of the list: the left one on
 * the first row and the right one on the last. selectVideo sets the select flag on the data items
 * and redraws, so selection lives in the items rather than in the adapter. Clicks on a row's
 * container report its bound position and the item id to the listener.
 */
package com.talvalio.videocourse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseDetail;

import java.util.List;

/**
 * 视频选集 适配器
 */
public class VideoListAdapter extends RecyclerView.Adapter { // 适配器

    private Context context;
    /**
     * Held by reference. selectVideo changes these same item objects, so the caller's list sees
     * the flag changes too.
     */
    private List<LibVideoCourseDetail.DataBean.ItemsBean> videos;
    private VideoClickListener listener;

    public VideoListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createVideoViewHolder is the only holder source.
        bindHolder((VideoViewHolder) viewHolder, i);
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list, viewGroup, false));
    }

    public void bindHolder(VideoViewHolder holder, final int position) {
        if (videos != null && videos.size() > 0) {
            // The first-row check comes first, so a single-item list shows only the left divider.
            if (position == 0) {
                holder.leftDivider.setVisibility(View.VISIBLE);
                holder.rightDivider.setVisibility(View.GONE);
            } else if (position == getItemCount() - 1) {
                holder.leftDivider.setVisibility(View.GONE);
                holder.rightDivider.setVisibility(View.VISIBLE);
            } else {
                holder.leftDivider.setVisibility(View.GONE);
                holder.rightDivider.setVisibility(View.GONE);
            }

            final LibVideoCourseDetail.DataBean.ItemsBean item = videos.get(position);
            // The number comes from position, not from the item, so position 0 shows "第1课".
            holder.numText.setText("第" + String.valueOf(position + 1) + "课");

            String name = item.getName();
            if (!TextUtils.isEmpty(name)) {
                holder.nameText.setText(name);
            } else {
                holder.nameText.setText("");
            }

            // All three views take the same flag, so their selected states switch together.
            holder.container.setSelected(item.isSelect());
            holder.numText.setSelected(item.isSelect());
            holder.nameText.setSelected(item.isSelect());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the value captured when this row was last bound.
                        listener.onVideoClick(position, item.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public void setVideos(List<LibVideoCourseDetail.DataBean.ItemsBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void selectVideo(int videoId) {
        // A null or empty list changes nothing and requests no redraw.
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
                LibVideoCourseDetail.DataBean.ItemsBean item = videos.get(i);
                // Every item with a matching id becomes selected and all others are cleared. An id
                // that matches nothing clears every item.
                if (videoId == item.getId()) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            // One full redraw after the loop applies all flag changes at once.
            notifyDataSetChanged();
        }
    }

    public void setListener(VideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's dividers, container and two texts, looked up once per inflated row.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private View leftDivider;
        private LinearLayout container;
        private TextView numText;
        private TextView nameText;
        private View rightDivider;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.leftDivider = itemView.findViewById(R.id.v_left);
            this.container = (LinearLayout) itemView.findViewById(R.id.ll_video_c);
            this.numText = (TextView) itemView.findViewById(R.id.tv_video_num);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_video_name);
            this.rightDivider = itemView.findViewById(R.id.v_right);

        }
    }

    public interface VideoClickListener {
        void onVideoClick(int position, int videoId);
    }

}
