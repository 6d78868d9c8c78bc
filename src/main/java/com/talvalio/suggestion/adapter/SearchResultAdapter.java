/*
 * Lists search results in a RecyclerView as three rows whose question text alternates between two
 * fixed strings, highlighting the current keyword inside each title. setKeyword and setListener
 * only store values. renderItem reads the keyword on every bind, and each row's root view forwards
 * taps to the listener.
 */
package com.talvalio.suggestion.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.galmemex.sdmarimba.R;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchViewHolder> {
    private Context context;
    private SearchResultListener listener;
    private String keyword;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result,
                parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        renderItem(holder, position);
    }

    private void renderItem(@NonNull SearchViewHolder holder, int position) {
        String title = "如何修改个人昵称？";
        // Odd positions take the second title, so rows 0, 1 and 2 show first, second and first.
        if (position % 2 != 0) {
            title = "昵称的设置规范是什么呢？";
        }
        // Only the first occurrence is colored, because indexOf finds the first match and end is
        // start plus the keyword length. For example, keyword 昵称 in the first title gives start 6
        // and end 8. An empty or non-matching keyword falls through to plain text.
        if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
            int start = title.indexOf(keyword);
            int end = start + keyword.length();
            SpannableStringBuilder ssb = CommonUtils.buildColorSpan(title, 0xFFE5675C,
                    start, end);
            holder.questionView.setText(ssb);
        } else {
            holder.questionView.setText(title);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * The keyword is only stored; rows already on screen change at their next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        private TextView questionView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.tv_question);
        }
    }

    public interface SearchResultListener {
        void onSelected();
    }
}
