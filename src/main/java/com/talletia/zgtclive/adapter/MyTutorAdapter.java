/*
 * Binds a list of tutor entries into swipeable rows that show an avatar, a nickname and an account
 * ID, with a delete button revealed by swiping. setData swaps the list and refreshes every row.
 * Each bind reads the entry at the row position and wires the delete button. That button hands the
 * entry to the registered OnTutorDeleteListener and then closes the swipe menu.
 */
package com.talletia.zgtclive.adapter;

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

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.SwipeMenuLayout;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.models.MyTutorList.DataBean;

import java.util.List;

public class MyTutorAdapter extends RecyclerView.Adapter<MyTutorAdapter.TutorHolder> {

    private List<DataBean> tutors;
    private Context context;
    /**
     * Avatar size in pixels, converted from 40dp once here and reused for every image load.
     */
    private int avatarSize;

    public MyTutorAdapter(Context context) {
        this.context = context;
        avatarSize = DensityUtil.dp2px(context, 40.0F);
    }

    @NonNull
    @Override
    public TutorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TutorHolder(LayoutInflater.from(context).inflate(R.layout.item_live_tutor_list_h, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TutorHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(@NonNull final TutorHolder holder, int position) {
        // Returns early on a null or empty list so that get(position) is never reached without
        // data.
        if (tutors == null || tutors.size() <= 0) {
            return;
        }
        final DataBean tutor = tutors.get(position);
        String name = tutor.getNick_name();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.nameText.setText(name);
        String id = tutor.getUser_account();
        // Java string concatenation turns a null account into the text null after the prefix.
        holder.idText.setText("ID：" + id);
        String headUrl = tutor.getHead_image();
        ImageLoader.loadCircleImage(context, holder.avatar, headUrl, avatarSize, R.drawable.zhanwei_yuan);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies; with
                // no listener set, the menu also stays open.
                if (listener != null) {
                    listener.onDeleteClick(tutor);
                    holder.swipeLayout.closeMenu();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tutors == null ? 0 : tutors.size();
    }

    /**
     * The caller's list reference is stored as is, so later changes the caller makes to it show
     * only after another refresh.
     */
    public void setData(List<DataBean> tutors) {
        this.tutors = tutors;
        notifyDataSetChanged();
    }

    class TutorHolder extends RecyclerView.ViewHolder {
        private SwipeMenuLayout swipeLayout;
        private LinearLayout contentLayout;
        private ImageView avatar;
        private TextView nameText, idText;
        private Button deleteButton;

        public TutorHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeMenuLayout) itemView.findViewById(R.id.sml_root);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatar = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            idText = (TextView) itemView.findViewById(R.id.tv_user_id);
            deleteButton = (Button) itemView.findViewById(R.id.btn_del);
        }
    }

    /**
     * Null until setOnDeleteListener is called; delete clicks do nothing while it is null.
     */
    private OnTutorDeleteListener listener;

    public void setOnDeleteListener(OnTutorDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnTutorDeleteListener {
        void onDeleteClick(DataBean tutor);
    }
}
