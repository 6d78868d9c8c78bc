/*
 * Supplies a RecyclerView with a constant three rows from item_guess_result, whose only behavior
 * is reporting taps. Binding attaches a click handler to each row's root view that forwards to the
 * listener registered through setListener. Rows carry no data, and the holder's text view is not
 * written here.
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

public class GuessResultAdapter extends RecyclerView.Adapter<GuessResultAdapter.GuessViewHolder> {
    private Context context;
    private OnGuessClickListener listener;

    public GuessResultAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public GuessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_guess_result,
                parent, false);
        return new GuessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuessViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set, or after it is set to null, are dropped.
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });
    }

    public void setListener(OnGuessClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed and does not depend on any data.
        return 3;
    }

    class GuessViewHolder extends RecyclerView.ViewHolder {

        private TextView questionView;

        public GuessViewHolder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.tv_question);
        }
    }

    public interface OnGuessClickListener {
        /**
         * This single callback has no arguments, so the receiver cannot tell which row was tapped.
         */
        void onSelected();
    }
}
