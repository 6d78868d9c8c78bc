/*
 * Shows a numbered list of course resources in a RecyclerView, each row giving one resource's name
 * and description. The caller hands in a list through setResources, which stores it and redraws,
 * and getItemCount reads that same list, so a null list shows no rows. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, which inflate the row layout and
 * fill it through fillItem.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibScheduleData;

import java.util.List;

public class CourseResourceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibScheduleData.DataBean.ResourceBean> resources;

    public CourseResourceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates without attaching so RecyclerView can add the row itself; viewType is ignored
     * because every row uses the same layout.
     */
    public ResourceHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_course_detail, parent, false);
        return new ResourceHolder(root);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(ResourceHolder holder, int position) {
        fillItem(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ResourceHolder) holder, position);
    }

    /**
     * Works only when the list holds items; with a null list getItemCount is already 0, so no row
     * reaches this point.
     */
    private void fillItem(final ResourceHolder holder, int position) {
        if (resources != null && resources.size() > 0) {
            // Shows position plus one, so the resource at position 0 is labelled 1 and the fifth
            // is labelled 5.
            holder.indexText.setText((position + 1) + "");//排列序号从1开始

            LibScheduleData.DataBean.ResourceBean resource = resources.get(position);
            String name = resource.getName();
            // A null or empty name becomes empty text, so a reused row never keeps the previous
            // resource's name.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            holder.nameText.setText(name);
            String desc = resource.getC_desc();
            if (TextUtils.isEmpty(desc)) {
                desc = "";
            }
            holder.descText.setText(desc);

            // Every row hides the trailing icon and gets the same colours: a dark name, with a
            // grey description and index.
            holder.icon.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(com.layout.book.R.color.black_4a));
            holder.descText.setTextColor(context.getResources().getColor(com.layout.book.R.color.gray_9b));
            holder.indexText.setTextColor(context.getResources().getColor(com.layout.book.R.color.gray_9b));
        }
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and rebinds every row; later changes to that
     * list show only after another notify.
     */
    public void setResources(List<LibScheduleData.DataBean.ResourceBean> resources) {
        this.resources = resources;
        notifyDataSetChanged();
    }

    class ResourceHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private TextView nameText;
        private TextView descText;
        private ImageView icon;

        public ResourceHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tv_pnum);
            nameText = (TextView) itemView.findViewById(com.layout.live.R.id.tv_name);
            descText = (TextView) itemView.findViewById(com.layout.mine.R.id.tv_desc);
            icon = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }
}
