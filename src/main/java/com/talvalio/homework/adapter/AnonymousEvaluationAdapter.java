/*
 * Shows a fixed list of three yes/no questions, each row numbered from its position and holding a
 * yes button and a no button. Clicking either button marks it selected and the other one
 * unselected within that row, then reports the answer and the row position to the optional
 * OnAnswerSelectListener. The adapter keeps no answer data of its own, so the choice lives only in
 * the row's views and in whatever the listener records.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layout.book.R;

/**
 * desc: 匿名评价的数据适配器
 */

public class AnonymousEvaluationAdapter extends RecyclerView.Adapter {

    private Context context;

    public AnonymousEvaluationAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public AnonymousEvaluationHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnonymousEvaluationHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_anonymous_evaluation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnonymousEvaluationHolder) holder, position);
    }

    public void bindHolder(@NonNull AnonymousEvaluationHolder holder, int position) {
        bindQuestion(holder, position);
    }

    /**
     * 绑定问题的数据
     */
    private void bindQuestion(final AnonymousEvaluationHolder holder, final int position) {
        // Numbering is one-based: position 0 shows 问题1：, and position 2 shows 问题3：.
        holder.questionNum.setText("问题" + (position + 1) + "：");
        // Both click listeners capture the position passed to this bind, so each one reports that
        // index to the listener.
        holder.yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedState(true, holder);

                // The listener is optional; without one, a click still updates the buttons'
                // selected state.
                if (listener != null) {
                    listener.onAnswerSelected(true, position);
                }
            }
        });
        holder.noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedState(false, holder);

                if (listener != null) {
                    listener.onAnswerSelected(false, position);
                }
            }
        });
    }


    /**
     * 设置按钮的选择状态
     */
    private void setSelectedState(boolean isYesSelected, AnonymousEvaluationHolder holder) {
        // Exactly one of the two buttons ends up selected: true selects yes and deselects no, and
        // false does the reverse.
        holder.yesView.setSelected(isYesSelected);
        holder.noView.setSelected(!isYesSelected);
    }

    private OnAnswerSelectListener listener;

    public void setOnAnswerSelectListener(OnAnswerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count is constant, so the adapter always shows three questions whatever data
        // exists elsewhere.
        return 3;
    }

    /**
     * Caches the row's views once, when the row is created, so binding needs no further lookups.
     */
    class AnonymousEvaluationHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView questionNum;
        private TextView question;
        private TextView yesView;
        private TextView noView;

        public AnonymousEvaluationHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ll_item_root);
            questionNum = itemView.findViewById(R.id.tv_ques_num);
            question = itemView.findViewById(R.id.tv_question);
            yesView = itemView.findViewById(R.id.tv_yes);
            noView = itemView.findViewById(R.id.tv_no);
        }
    }

    public interface OnAnswerSelectListener {
        void onAnswerSelected(boolean isYes, int pos);
    }
}
