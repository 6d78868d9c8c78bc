/*
 * Lists training items one per row, showing each item's number and title. Tapping a row reports
 * the item's id and its getMusicXML value to the OnTrainPlayListener. setItems replaces the list
 * by reference and rebinds every row; with no listener set, taps do nothing.
 */
package com.talvalio.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookTrainList;

import java.util.List;

public class TrainAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnTrainPlayListener listener;

    private List<LibTeachTextBookTrainList.DataBean.ListBean> items;

    public TrainAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TrainHolder) holder, position);
    }

    public TrainHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sdpa, parent, false);
        return new TrainHolder(v);
    }

    public void bindHolder(TrainHolder holder, int position) {
        bindItem(holder, position);
    }


    private void bindItem(TrainHolder holder, final int position) {
        if (items != null && items.size() > 0) {
            // Held as final so the click listener reports the item this row was bound to; a later
            // bind installs a new listener with the new item.
            final LibTeachTextBookTrainList.DataBean.ListBean item = items.get(position);
            String title = item.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            String no = item.getNo();
            if (TextUtils.isEmpty(no)) {
                no = "";
            }
            // Null or empty parts become empty strings, so number 3 with title Scale shows 3
            // Scale, while a missing number leaves a leading space before the title.
            holder.nameText.setText(no + " " + title);

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlayClick(item.getId(), item.getMusicXML());
                    }
                }
            });
        }
    }


    class TrainHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rowLayout;
        private TextView nameText;
        private ImageView playIcon;

        public TrainHolder(View itemView) {
            super(itemView);

            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_c_line);
            nameText = (TextView) itemView.findViewById(R.id.tv_c_name);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play_tag);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibTeachTextBookTrainList.DataBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnTrainPlayListener listener) {
        this.listener = listener;
    }

    public interface OnTrainPlayListener {
        /**
         * musicXml is an int passed through unchanged from the item's getMusicXML.
         */
        void onPlayClick(int id, int musicXml);
    }

}
