/*
 * Binds a list of video course records to recycled rows, each showing a status tag image, name,
 * category, level, lesson count and cover image. The host passes data in through setCourses, which
 * replaces the list reference and redraws every row. While no list is set, getItemCount reports
 * zero rows. The RecyclerView hooks forward to the public create and bind methods, and bindItem
 * fills the views. A tap on a row reports the course id and coin value to the listener registered
 * with setListener.
 */
package com.talvalio.videocourse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibVideoCourseList;

import java.util.List;

/**
 * 课程列表适配器
 */
public class CoursesAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Held by reference, not copied. Null means there is no data, and no rows are shown.
     */
    private List<LibVideoCourseList.DataBean> courses;
    /**
     * Read when a row is tapped, not when it is bound, so a listener set later still gets clicks
     * from rows already on screen.
     */
    private CourseClickListener listener;

    public CoursesAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCourseViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns CoursesViewHolder instances.
        bindHolder((CoursesViewHolder) viewHolder, i);
    }

    public CoursesViewHolder createCourseViewHolder(ViewGroup viewGroup, int i){
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView and leaves attaching it to the RecyclerView.
        return new CoursesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_courses, viewGroup, false));
    }

    public void bindHolder(CoursesViewHolder holder, int position){
        bindItem(holder, position);
    }

    private void bindItem(CoursesViewHolder holder, int position){
        // The guard does not bound position. It relies on RecyclerView binding only positions
        // below getItemCount.
        if(courses!=null && courses.size()>0 ){
            final LibVideoCourseList.DataBean item = courses.get(position);

            //判断课程状态
            int isBuy = item.getIs_buy();//是否已经购买
            int unlock = item.getUnlock();//解锁状态
            // There are three tag states: bought and unlocked, bought but locked, and not bought.
            // Any is_buy other than 1 counts as not bought, and any unlock other than 1 counts as
            // locked.
            if (isBuy == 1) {//已购买
                if (unlock == 1) {//已解锁
                    holder.tagImage.setImageResource(com.layout.book.R.drawable.yijiesuo);
                } else {//未解锁
                    holder.tagImage.setImageResource(com.layout.book.R.drawable.weijiesuo);
                }
            } else {//未购买
                holder.tagImage.setImageResource(com.layout.book.R.drawable.mianfei);
            }

            String name = item.getName();
            // Every bind writes a value, so a recycled row never keeps the previous item's name.
            name = TextUtils.isEmpty(name)? "" : name;
            holder.nameText.setText(name);

            String style = item.getCategory_name();
            style = TextUtils.isEmpty(style)? "" : style;
            holder.styleText.setText(style);

            int grade = item.getLearning_level();
            int period = item.getClass_hour();
            // Negative values are clamped to zero. A level of -2 with 5 hours displays as "LV 0 "
            // and "5课时".
            period = period<0? 0 : period;
            grade = grade<0? 0 : grade;

            holder.gradeText.setText("LV " + grade + " ");
            holder.periodText.setText(period + "课时");

            String coverUrl = item.getList_cover_url();
            // A null or empty list cover URL starts no load and shows the placeholder. The current
            // view width is passed as the target size.
            if(!TextUtils.isEmpty(coverUrl)){
                // On a first bind the view may not be laid out yet, so the width passed can be 0.
                ImageLoader.loadImage(context, holder.coverImage, coverUrl,
                        holder.coverImage.getWidth(), com.layout.book.R.drawable.zhanwei_juxing);
            } else {
                holder.coverImage.setImageResource(com.layout.book.R.drawable.zhanwei_juxing);
            }

            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows, captured as the final local.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onCourseClick(item.getId(), item.getCoin());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return courses==null? 0 : courses.size();
    }

    public void setCourses(List<LibVideoCourseList.DataBean> courses) {
        this.courses = courses;
        // Rebinds every visible row. No per-item diff is done.
        notifyDataSetChanged();
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the child views once per inflated row so that binds reuse them.
     */
    class CoursesViewHolder extends RecyclerView.ViewHolder{

        private ImageView coverImage;
        private ImageView tagImage;
        private TextView nameText;
        private TextView studyNumText;//学习人数
        private TextView styleText;
        private TextView gradeText;
        private TextView periodText;
        public CoursesViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.iv_courses_icon);
            this.tagImage = (ImageView) itemView.findViewById(R.id.iv_status_tag);
            this.nameText = (TextView)itemView.findViewById(R.id.tv_courses_name);
            this.studyNumText = (TextView) itemView.findViewById(R.id.tv_study_num);
            this.styleText = (TextView) itemView.findViewById(R.id.tv_courses_style);
            this.gradeText = (TextView) itemView.findViewById(R.id.tv_courses_grade);
            this.periodText = (TextView) itemView.findViewById(R.id.tv_lesson_period);
        }
    }

    public interface CourseClickListener{
        /**
         * coin is passed through unchanged from the tapped item.
         */
        void onCourseClick(int courseId, int coin);
    }
}
