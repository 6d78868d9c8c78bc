/*
 * Shows tutor rows with avatar, nickname and "ID：" plus account, each inside a swipe menu with a
 * delete button. Tapping delete passes that row's bean to the OnDeleteListener and closes the
 * menu. The whole list is replaced through setTutorList, and unlike the create-live adapter, no
 * row cap is applied.
 */
package com.talletia.zgtclive.wdm_live_start.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.SwipeMenuLayout;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.MyTutorList;

import java.util.List;

public class MyTutorAdapter extends RecyclerView.Adapter<MyTutorAdapter.MyTutorHolder> {

    private List<MyTutorList.DataBean> tutorList;
    private Context context;
    private OnDeleteListener deleteListener;

    public MyTutorAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyTutorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyTutorHolder(LayoutInflater.from(context).inflate(R.layout.item_my_tutor_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyTutorHolder holder, int position) {
        if (tutorList != null && tutorList.size() > 0) {
            // The bean is captured as final so the delete click reports the item bound to this
            // row, even after the holder is reused later.
            final MyTutorList.DataBean bean = tutorList.get(position);

            String head_image = bean.getHead_image();
            ImageLoader.loadImage(context,holder.userIcon,head_image,holder.userIcon.getWidth(),R.drawable.zhanwei_yuan);
            String nick_name = bean.getNick_name();
            // A missing nickname is shown as blank text.
            if (TextUtils.isEmpty(nick_name)){nick_name = "";}
            holder.userName.setText(nick_name);
            String user_account = bean.getUser_account();
            holder.userId.setText("ID："+user_account);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed only when a listener is set; without one, tapping delete
                    // does nothing.
                    if (deleteListener != null) {
                        deleteListener.onDelete(bean);
                        holder.swipeMenu.closeMenu();
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Counts every item, so a list of 5 shows 5 rows.
        return tutorList == null ? 0 : tutorList.size();
    }

    /**
     * Stores the caller's list reference as is and redraws all rows.
     */
    public void setTutorList(List<MyTutorList.DataBean> tutorList) {
        this.tutorList = tutorList;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    class MyTutorHolder extends RecyclerView.ViewHolder {
        private SwipeMenuLayout swipeMenu;
        private LinearLayout contentLayout;
        private ImageView userIcon;
        private TextView userName;
        private TextView userId;
        private Button deleteButton;

        public MyTutorHolder(View itemView) {
            super(itemView);
            swipeMenu = itemView.findViewById(R.id.sml_root);
            contentLayout = itemView.findViewById(R.id.ll_content);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            userId = itemView.findViewById(R.id.tv_user_id);
            deleteButton = itemView.findViewById(R.id.btn_del);
        }
    }


    public interface OnDeleteListener {
        void onDelete(MyTutorList.DataBean bean);
    }

}
