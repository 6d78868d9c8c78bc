/*
 * Lists textbook training resources, one row per item. Each row has a cover image, the training
 * name, and a description built from the textbook title and class number. A missing cover, name,
 * title or number falls back to a placeholder image or empty text. A click on a row passes its
 * item to the optional OnTrainClickListener, and setTextbooks replaces the list and redraws every
 * row.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibDoingHomeWork;

import java.util.List;

/**
 * desc:相关训练列表Adapter
 */

public class TextbookAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<LibDoingHomeWork.DataBean.TextbookResourceBean> textbooks;

    public TextbookAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public TrainHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrainHolder(LayoutInflater.from(context)
                .inflate(com.galmemex.sdmarimba.R.layout.item_dhw_train, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((TrainHolder) holder, position);
    }

    public void bindItem(@NonNull TrainHolder holder, int position){
        // Returns early on a null or empty list, although getItemCount already yields no rows
        // then.
        if (textbooks == null || textbooks.size() <= 0) return;

        final LibDoingHomeWork.DataBean.TextbookResourceBean textbook = textbooks.get(position);

        String url = textbook.getTextbook_cover();
        // A null or empty cover URL shows the square placeholder directly; otherwise the same
        // placeholder is passed to the loader.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(context, holder.cover, url, holder.cover.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
        } else {
            holder.cover.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
        }

        String name = textbook.getTrain_name();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.nameView.setText(name);

        // A trailing space is added only when a title exists, so the parts are separated without a
        // leading blank. Title T and class C give T C, no title gives just C, and no class gives T
        // followed by a space.
        String topic = textbook.getTextbook_title();
        if (TextUtils.isEmpty(topic)) {
            topic = "";
        } else {
            topic += " ";
        }

        String unit = textbook.getClass_number();
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }

        holder.descView.setText(topic + unit);
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.onTrainClick(textbook);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return textbooks == null ? 0 : textbooks.size();
    }

    class TrainHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private ImageView studyTag;
        private TextView nameView;
        private TextView descView;

        public TrainHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(com.layout.book.R.id.iv_icon);
            studyTag = itemView.findViewById(com.galmemex.sdmarimba.R.id.iv_study_tag);
            nameView = itemView.findViewById(com.layout.live.R.id.tv_name);
            descView = itemView.findViewById(com.layout.mine.R.id.tv_desc);

            // The study tag in the shared row layout is hidden once here and never shown by this
            // adapter.
            studyTag.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the list by reference and redraws every row.
     */
    public void setTextbooks(List<LibDoingHomeWork.DataBean.TextbookResourceBean> list){
        this.textbooks = list;
        notifyDataSetChanged();
    }


    //==========事件回调===========
    private OnTrainClickListener listener;
    public void setOnTrainClickListener(OnTrainClickListener listener){
        this.listener = listener;
    }
    public interface OnTrainClickListener{
        void onTrainClick(LibDoingHomeWork.DataBean.TextbookResourceBean textbook);
    }
}
