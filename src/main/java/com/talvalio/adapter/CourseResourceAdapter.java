/*
 * Shows a course's playable resources as a horizontal-style row of tags in a RecyclerView. Each
 * tag's selected state comes from a flag stored on the item. Tapping a tag reports its position
 * and video URL to the listener, then selectIndex moves the selection there and refreshes the
 * list. The first and last rows show extra left and right spacer views.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseResource;

import java.util.List;

public class CourseResourceAdapter extends RecyclerView.Adapter<CourseResourceAdapter.ResourceViewHolder> {

    private Context context;
    private List<LibVideoCourseResource.DataBean.ResUrlBean> items;
    private OnResourceClickListener listener;

    public CourseResourceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ResourceViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_course_playtag, parent, false);
        return new ResourceViewHolder(v);
    }

    public void bindHolder(ResourceViewHolder holder, int position) {
        // Only the first row shows the left spacer and only the last shows the right one. With a
        // single item, position 0 takes the first branch, so only the left spacer is shown.
        if (position == 0) {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
        } else if (position == getItemCount() - 1) {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.VISIBLE);
        } else {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
        }
        bindItem(holder, position);
    }

    private void bindItem(ResourceViewHolder holder, final int position) {
        if (items != null && items.size() > 0) {
            final LibVideoCourseResource.DataBean.ResUrlBean item = items.get(position);
            // The tag's selected view state mirrors the item's flag set by selectIndex.
            holder.tagView.setSelected(item.isSelect());
            String text = item.getName();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            holder.tagView.setText(text);
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener is told first, and then selectIndex refreshes the whole
                        // list with the tapped tag selected.
                        listener.onResourceClick(position, item.getVideo_url());
                    }
                    selectIndex(position);
                }
            });
        }
    }

    public void selectIndex(int index) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                LibVideoCourseResource.DataBean.ResUrlBean item = items.get(i);
                // Exactly the item at index is marked selected. An index outside the list leaves
                // every item unselected.
                if (i == index) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibVideoCourseResource.DataBean.ResUrlBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ResourceViewHolder extends RecyclerView.ViewHolder {
        private View leftView;
        private TextView tagView;
        private View rightView;

        public ResourceViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.v_left);
            tagView = (TextView) itemView.findViewById(R.id.tv_playtag);
            rightView = itemView.findViewById(R.id.v_right);
        }
    }

    public interface OnResourceClickListener {
        public void onResourceClick(int position, String url);
    }

    public void setOnResourceClickListener(OnResourceClickListener listener) {
        this.listener = listener;
    }
}
