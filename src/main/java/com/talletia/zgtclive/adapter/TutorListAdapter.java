/*
 * Lists tutors in a RecyclerView. setTutors supplies the list and refreshes, and each row shows a
 * circular avatar, a nickname and an ID line. Tapping the row's delete text passes that tutor to
 * the listener registered through setOnTutorClickListener. The adapter itself only reports the tap
 * and does not remove the row.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.MyTutorList;

import java.util.List;

public class TutorListAdapter extends RecyclerView.Adapter<TutorListAdapter.TutorViewHolder> {

    private Context context;
    private List<MyTutorList.DataBean> tutors;
    private int avatarSize;

    private OnTutorClickListener tutorClickListener;

    public TutorListAdapter(Context context) {
        this.context = context;

        // The avatar load size is fixed at 40dp and converted to pixels once.
        avatarSize = DensityUtil.dip2px(context, 40.0F);
    }

    @NonNull
    @Override
    public TutorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_tutor_list_v,parent,false);

        return new TutorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorViewHolder holder, int position) {
        // Nothing is bound when tutors is null or empty.
        if (tutors != null && tutors.size()>0){
            final MyTutorList.DataBean tutor = tutors.get(position);
            String nickName = tutor.getNick_name();
            if (TextUtils.isEmpty(nickName)){
                // A missing nickname shows as blank text.
                nickName = "";
            }
            holder.nameText.setText(nickName);
            String account = tutor.getUser_account();
            // The account is shown as it is after the ID： prefix.
            holder.idText.setText("ID："+account);
            String avatarUrl = tutor.getHead_image();

            ImageLoader.loadCircleImage(context,holder.avatar,avatarUrl,avatarSize,R.drawable.zhanwei_yuan);

            // A new listener is set on every bind, so a recycled row reports the tutor it
            // currently shows.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is set.
                    if (tutorClickListener != null){
                        tutorClickListener.onTutorClick(tutor);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tutors == null ? 0 : tutors.size();
    }

    public void setTutors(List<MyTutorList.DataBean> tutors) {
        this.tutors = tutors;
        // Keeps the caller's list reference and rebinds every row.
        notifyDataSetChanged();
    }

    public void setOnTutorClickListener(OnTutorClickListener listener) {
        this.tutorClickListener = listener;
    }

    class TutorViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private TextView idText;
        private TextView deleteText;

        public TutorViewHolder(View view) {
            super(view);

            avatar = (ImageView)view.findViewById(R.id.iv_user_icon);
            nameText = (TextView)view.findViewById(R.id.tv_user_name);
            idText = (TextView)view.findViewById(R.id.tv_user_id);
            deleteText = (TextView)view.findViewById(R.id.tv_del);
        }

    }
    public interface OnTutorClickListener{
        void onTutorClick(MyTutorList.DataBean tutor);
    }
}
