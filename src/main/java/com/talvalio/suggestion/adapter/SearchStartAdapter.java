/*
 * Feeds a RecyclerView a constant three rows from item_search_start. Each row reports a tap
 * through the SearchStartListener given to setListener. onBindViewHolder only installs the click
 * handler on the row's root view, and no text is set on the holder's question view here.
 */
package com.talvalio.suggestion.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;

public class SearchStartAdapter extends RecyclerView.Adapter<SearchStartAdapter.StartViewHolder> {
    private Context context;
    private SearchStartListener listener;

    public SearchStartAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public StartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_start,
                parent, false);
        return new StartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StartViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing.
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });
    }

    public void setListener(SearchStartListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Always three rows, regardless of any data.
        return 3;
    }

    class StartViewHolder extends RecyclerView.ViewHolder {

        private TextView questionView;

        public StartViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.tv_question);
        }
    }

    public interface SearchStartListener {
        /**
         * This callback has no arguments, so the receiver cannot tell which of the three rows was
         * tapped.
         */
        void onSelected();
    }
}
