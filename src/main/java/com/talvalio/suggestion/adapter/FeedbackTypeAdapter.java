/*
 * Renders a list of strings as tappable text items in a RecyclerView, one row per string, using
 * the layout item_submit_feedback_type. setItems stores the list reference as is, and getItemCount
 * and renderItem read it each time they run, so a null list yields zero rows. Tapping a row flips
 * its TextView's selected state, so selection lives on the row views rather than in the list.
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

import java.util.List;

public class FeedbackTypeAdapter extends RecyclerView.Adapter<FeedbackTypeAdapter.TypeViewHolder> {
    private Context context;
    private List<String> items;

    public FeedbackTypeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_submit_feedback_type,
                parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        renderItem(holder, position);
    }

    private void renderItem(@NonNull TypeViewHolder holder, int position) {
        // With a null or empty list, binding leaves the row untouched.
        if (items == null || items.size() <= 0) {
            return;
        }
        String name = items.get(position);
        holder.typeView.setText(name);
        holder.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the current state: an unselected row becomes selected, and a
                // second tap clears it.
                holder.typeView.setSelected(!holder.typeView.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {

        private TextView typeView;

        public TypeViewHolder(View itemView) {
            super(itemView);
            typeView = (TextView)itemView.findViewById(R.id.tv_type);
        }
    }
}
