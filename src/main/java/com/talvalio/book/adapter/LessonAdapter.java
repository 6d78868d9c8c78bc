/*
 * Lists lesson items with one extra fixed row at the end for homework. setLessons supplies the
 * items along with a selected position, where -1 means none is selected. When a row is selected,
 * that row is drawn in the highlight color and the lesson rows in the normal colors. Row clicks
 * report their position through OnLessonClickListener, except on the row that is already selected.
 */
package com.talvalio.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.models.PrepareLessonsModel;
import com.galmemex.sdmarimba.R;

import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter {

    private Context context;

    private OnLessonClickListener listener;
    private List<PrepareLessonsModel.DataBean.ItemsBean> lessons;
    /**
     * -1 means no row is selected; it is changed only through setLessons.
     */
    private int selectedPosition = -1;

    public LessonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LessonHolder) holder, position);
    }

    public LessonHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_course_detail, parent, false);
        return new LessonHolder(v);
    }

    public void bindHolder(LessonHolder holder, int position) {
        bindLesson(holder, position);
    }

    private void bindLesson(LessonHolder holder, final int position) {
        if (getItemCount() > 0) {
            // The last position is the fixed homework row and reads nothing from lessons: with
            // three lessons, positions 0 to 2 are lessons numbered 1 to 3, and position 3 shows
            // number 4 with the homework text.
            if (position == getItemCount() - 1) {
                //作业
                holder.numberText.setText(position + 1 + "");
                holder.nameText.setText("作业");
                holder.descText.setText("学生课后作业");
                holder.moreIcon.setVisibility(View.GONE);
            } else {
                if (lessons != null && lessons.size() > 0) {
                    // Displayed numbers are one-based, so position 0 shows 1.
                    holder.numberText.setText(position + 1 + "");
                    PrepareLessonsModel.DataBean.ItemsBean lesson = this.lessons.get(position);
                    String name = lesson.getTitle();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    holder.nameText.setText(name);
                    String des = lesson.getDesc();
                    if (TextUtils.isEmpty(des)) {
                        des = "";
                    }
                    holder.descText.setText(des);

                    // When a selection exists, the selected row's name, description and number use
                    // the highlight color and every other lesson row uses the normal colors.
                    if (selectedPosition >= 0) {
                        holder.moreIcon.setVisibility(View.GONE);
                        if (selectedPosition == position) {
                            holder.nameText.setTextColor(context.getResources().getColor(com.layout.book.R.color.red_da6666));
                            holder.descText.setTextColor(context.getResources().getColor(com.layout.book.R.color.red_da6666));
                            holder.numberText.setTextColor(context.getResources().getColor(com.layout.book.R.color.red_da6666));
                        } else {
                            holder.nameText.setTextColor(context.getResources().getColor(com.layout.book.R.color.black_4a));
                            holder.descText.setTextColor(context.getResources().getColor(com.layout.book.R.color.gray_9b));
                            holder.numberText.setTextColor(context.getResources().getColor(com.layout.book.R.color.gray_9b));
                        }
                    } else {
                        holder.moreIcon.setVisibility(View.GONE);
                        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onMoreClick(position);
                                }
                            }
                        });
                    }
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the currently selected row are ignored; the homework row is
                    // clickable too and reports position lessons.size().
                    if (listener != null && position != selectedPosition) {
                        listener.onLessonClick(position);
                    }
                }
            });
        }
    }

    class LessonHolder extends RecyclerView.ViewHolder {

        private TextView numberText, nameText, descText;
        private ImageView moreIcon;

        public LessonHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_pnum);
            nameText = (TextView) itemView.findViewById(com.layout.live.R.id.tv_name);
            descText = (TextView) itemView.findViewById(com.layout.mine.R.id.tv_desc);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the lesson count for the homework row; a null list gives zero rows, but an
        // empty list still shows the homework row alone.
        return lessons == null ? 0 : lessons.size() + 1;
    }

    /**
     * List and selection are replaced together and every row is rebound, so the colors match the
     * new selection.
     */
    public void setLessons(List<PrepareLessonsModel.DataBean.ItemsBean> lessons, int selectedPosition) {
        this.lessons = lessons;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public List<PrepareLessonsModel.DataBean.ItemsBean> getLessons() {
        return lessons;
    }

    public void setListener(OnLessonClickListener listener) {
        this.listener = listener;
    }

    public interface OnLessonClickListener {
        /**
         * @param position 点击课程位置
         */
        void onLessonClick(int position);

        /**
         * @param position 点击课程位置
         */
        void onMoreClick(int position);
    }
}
