/*
 * Shows the avatars of the first three tutors at most, for the create-live screen. Every item
 * click fires the same onAddClick without a position, so the host decides what a tap means.
 * setTutorList swaps the list and redraws everything.
 */
package com.talletia.zgtclive.wdm_live_start.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.MyTutorList;

import java.util.List;

public class CreateLiveTutorAdapter extends RecyclerView.Adapter<CreateLiveTutorAdapter.TutorHolder> {

    private List<MyTutorList.DataBean> tutorList;
    private Context context;
    private OnAddClickListener addClickListener;

    public CreateLiveTutorAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TutorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TutorHolder(LayoutInflater.from(context).inflate(R.layout.item_create_live_tutor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TutorHolder holder, int position) {
        // The guard mirrors getItemCount; with a null or empty list the count is 0, so no binding
        // happens.
        if (tutorList != null && tutorList.size() > 0) {
            String head_image = tutorList.get(position).getHead_image();
            // The holder's current width is passed as a size hint; R.drawable.zhanwei_yuan is the
            // placeholder.
            ImageLoader.loadImage(context,holder.avatar,head_image,holder.avatar.getWidth(),R.drawable.zhanwei_yuan);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        //最多显示3个
        return tutorList == null || tutorList.size() <= 0 ?
                0 : tutorList.size() >= 3 ? 3 : tutorList.size();
    }

    /**
     * Keeps the given list reference as is and redraws all rows.
     */
    public void setTutorList(List<MyTutorList.DataBean> tutorList) {
        this.tutorList = tutorList;
        notifyDataSetChanged();
    }

    class TutorHolder extends RecyclerView.ViewHolder{
        private ImageView avatar;

        public TutorHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_icon);
        }
    }


    public interface OnAddClickListener {
        void onAddClick();
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }
}
