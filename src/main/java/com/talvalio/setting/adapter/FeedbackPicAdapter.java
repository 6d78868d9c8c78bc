/*
 * Backs the feedback picture grid: picPaths holds the chosen image paths, each one shown in a
 * cell, followed by one extra add tile at the end. addPic appends a path or clears the list, then
 * refreshes every cell; a tap on the add tile is forwarded to the OnAddClickListener given to
 * setListener.
 */
package com.talvalio.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 问题反馈图片适配器
 * </pre>
 */
public class FeedbackPicAdapter extends RecyclerView.Adapter {

    /**
     * Path order is display order; index i in this list is bound to grid position i.
     */
    private List<String> picPaths = new ArrayList<>();
    private Context context;
    private OnAddClickListener listener;

    public FeedbackPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PicViewHolder) holder, position);
    }

    public PicViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_problem_feedback, viewGroup, false));
    }

    public void bindHolder(PicViewHolder holder, int position) {
        bindItem(position, holder);
    }

    @Override
    public int getItemCount() {
        // one extra item for the "add" button
        if (picPaths.size() > 0) {
            // Both branches give size plus one: 2 paths give 3 items, and none gives 1, the add
            // tile alone.
            return picPaths.size() + 1;
        } else {
            return 1;
        }
    }

    private void bindItem(final int position, PicViewHolder holder) {
        // The last position is always the add tile, so with 2 paths position 2 shows the add icon
        // and positions 0 and 1 show pictures.
        if (position == getItemCount() - 1){
            holder.icon.setVisibility(View.GONE);
            holder.addTag.setVisibility(View.VISIBLE);
            // A fresh click handler is attached on each bind and reads listener at click time, so
            // setListener may be called after binding.
            holder.addTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onAdd();
                    }
                }
            });
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.addTag.setVisibility(View.GONE);
            // Positions before the last exist only when the list is non-empty, so this check and
            // get(position) stay in range.
            if (picPaths.size() > 0){
                String path = picPaths.get(position);
                ImageLoader.loadImage(context, holder.icon, new File(path), R.drawable.zhanwei_fang);
            }
        }
    }

    /**
     * Adds a picture path; an empty path clears the list.
     */
    public void addPic(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            picPaths.add(picPath);
        } else {
            picPaths.clear();
        }
        // Refreshes every cell, since the add tile's position shifts whenever the list changes.
        notifyDataSetChanged();
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private ImageView addTag;
        public PicViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            addTag = (ImageView) itemView.findViewById(R.id.iv_add_tag);
        }
    }

    public interface OnAddClickListener{
        void onAdd();
    }
}
