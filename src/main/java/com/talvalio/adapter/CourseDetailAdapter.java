/*
 * Shows a course's items in a RecyclerView, one row each, with a 1-based index, a title and a
 * video count. The caller supplies the list through setItems and marks one entry as selected with
 * selectById, which stores the flag on the items themselves and refreshes the list. Tapping a row
 * reports its position and id to the registered OnItemSelectListener.
 */
package com.talvalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseDetail;

import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.DetailViewHolder> {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;
    private List<LibVideoCourseDetail.DataBean.ItemsBean> items;
    private OnItemSelectListener listener;

    public CourseDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation and binding go through the public inflateHolder and bindHolder, so other code
        // can call them directly.
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DetailViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_course_detail_c, parent, false);
        return new DetailViewHolder(v);
    }

    public void bindHolder(DetailViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(DetailViewHolder holder, final int position) {
        // With a null or empty list nothing is bound, which matches getItemCount returning 0.
        if (items != null && items.size() > 0) {
            final LibVideoCourseDetail.DataBean.ItemsBean item = items.get(position);
            // Positions are 0-based, so position 0 shows "1".
            holder.indexView.setText(String.valueOf(position + 1));
            String title = item.getName();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            holder.titleView.setText(title);
            int videoCount = item.getVideo_count();
            // A negative count is shown as 0, so -3 displays as "共 0 条视频".
            videoCount = videoCount < 0 ? 0 : videoCount;
            holder.countView.setText("共 " + videoCount + " 条视频");
            // Selected rows use the same red for all three texts. Unselected rows show the count
            // in a lighter grey than the index and title.
            if (item.isSelect()) {
                holder.indexView.setTextColor(0xffe5675c);
                holder.titleView.setTextColor(0xffe5675c);
                holder.countView.setTextColor(0xffe5675c);
            } else {
                holder.indexView.setTextColor(0xff4a4a4a);
                holder.titleView.setTextColor(0xff4a4a4a);
                holder.countView.setTextColor(0xff9b9b9b);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The click reports the item's id, which is what selectById matches on.
                        // This adapter does not change the selection itself.
                        listener.onItemClick(position, item.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibVideoCourseDetail.DataBean.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private TextView titleView;
        private TextView countView;
        private ImageView tbdView;
        private ImageView finishView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_p);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
            tbdView = (ImageView) itemView.findViewById(R.id.iv_tbd);
            finishView = (ImageView) itemView.findViewById(R.id.iv_finish);
        }
    }

    public interface OnItemSelectListener {
        public void onItemClick(int position, int id);
    }

    public void selectById(int id) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                LibVideoCourseDetail.DataBean.ItemsBean item = items.get(i);
                // Every item whose id matches is marked selected and all others are cleared. If no
                // id matches, nothing stays selected.
                if (id == item.getId()) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
