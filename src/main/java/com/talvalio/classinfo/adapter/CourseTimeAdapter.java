/*
 * Lists the weekly class times of a course in a RecyclerView, each row showing the weekday, start
 * time and end time of one entry. setCourses stores the list and redraws, and getItemCount returns
 * 0 for a null list. bindHolder first sets the divider, hiding it under the last row, and then
 * fills the texts through fillItem.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeacherClassDetail;

import java.util.List;

public class CourseTimeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibTeacherClassDetail.DataBean.CourseBean> courses;

    public CourseTimeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates without attaching so RecyclerView can add the row; every row shares one layout, so
     * viewType is unused.
     */
    public TimeHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_class_time, parent, false);
        return new TimeHolder(root);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(TimeHolder holder, int position) {
        // The divider is INVISIBLE, not GONE, on the last row, so it keeps its space but the list
        // ends without a line; with 3 courses only position 2 hides it. The else branch matters
        // because a reused holder may have been the last row before.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        fillItem(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TimeHolder) holder, position);
    }

    private void fillItem(TimeHolder holder, final int position) {
        if (courses != null && courses.size() > 0) {
            LibTeacherClassDetail.DataBean.CourseBean course = courses.get(position);

            // The end time gets a label prefix; when it is empty the whole text is blank rather
            // than showing the label alone.
            String duration = course.getEnd_time();
            if (TextUtils.isEmpty(duration)) {
                duration = "";
            } else {
                duration = "下课时间：" + duration;
            }
            holder.durationText.setText(duration);

            // The numeric weekday id is turned into a Chinese weekday name by CommonUtils.
            String week = CommonUtils.getChineseWeekday(course.getWeek_id());
            holder.weekText.setText(week);

            // An empty start time becomes empty text, so a reused row doesn't keep an old time.
            String time = course.getStart_time();
            if (TextUtils.isEmpty(time)) {
                time = "";
            }
            holder.timeText.setText(time);
        }
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    /**
     * Stores the caller's list reference and rebinds every row.
     */
    public void setCourses(List<LibTeacherClassDetail.DataBean.CourseBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    class TimeHolder extends RecyclerView.ViewHolder {
        private TextView durationText;
        private TextView weekText;
        private TextView timeText;
        private View divider;

        public TimeHolder(View itemView) {
            super(itemView);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            weekText = (TextView) itemView.findViewById(R.id.tv_week);
            timeText = (TextView) itemView.findViewById(com.layout.mine.R.id.tv_time);
            divider = itemView.findViewById(com.layout.mine.R.id.v_bml);
        }
    }
}
