/*
 * Binds CurrentLearnVideoCourse.DataBean entries into rows that show a course name, a period text
 * and a divider. It reuses the lesson row layout from the music list. setDataList or
 * appendDataList supply the data, bindItem reads the entry at each position, and a tap hands the
 * entry's id and video course id to the OnCourseClickListener set through setListener.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.layout.mine.R;
import com.melvolor.models.CurrentLearnVideoCourse;

import java.util.List;

/**
 * Raw adapter; the cast in onBindViewHolder is valid because onCreateViewHolder returns only
 * CourseViewHolder instances.
 */
public class CurrentLearnVideoCourseAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setDataList runs; getItemCount returns 0 in that state, so bindItem is not
     * reached.
     */
    private List<CurrentLearnVideoCourse.DataBean> dataList;

    private OnCourseClickListener listener;

    public CurrentLearnVideoCourseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CourseViewHolder) holder, position);
    }

    public CourseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses item_learnc_lesson, the same layout as the music list: the course name goes into
        // tv_lesson_name and the period into tv_completion.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_learnc_lesson, parent, false);
        return new CourseViewHolder(itemView);
    }

    public void bindViewHolder(CourseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(CourseViewHolder holder, int position) {
        // The divider is hidden only on the last row, e.g. position 4 of 5 entries. It is set in
        // both branches since a recycled holder may carry either state.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        if (dataList != null && dataList.size() > 0) {
            final CurrentLearnVideoCourse.DataBean datas = dataList.get(position);
            String courseName = datas.getName();
            String name = TextUtils.isEmpty(courseName) ? "" : courseName;
            holder.nameView.setText(name);

            String period = datas.getPeriod();
            // A null or empty period is shown as "" so no stale text stays on a reused row.
            String finishText = TextUtils.isEmpty(period) ? "" : period;
            holder.periodView.setText(finishText);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Both ids are read from the entry captured at bind and passed in the
                        // order id, video_course_id.
                        listener.onCourseClick(datas.getId(), datas.getVideo_course_id());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<CurrentLearnVideoCourse.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void appendDataList(List<CurrentLearnVideoCourse.DataBean> list) {
        // Adds to the existing list in place and refreshes everything; null or empty input is
        // ignored.
        if(list != null && list.size() > 0){
            this.dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface OnCourseClickListener {
        /**
         * id and video_course_id are the getId() and getVideo_course_id() values of the tapped
         * entry.
         */
        void onCourseClick(int id , int video_course_id);
    }

    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView periodView;
        private View dividerView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_lesson_name);
            periodView = itemView.findViewById(R.id.tv_completion);
            dividerView = itemView.findViewById(R.id.v_bml);
        }
    }
}
