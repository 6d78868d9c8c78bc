/*
 * Shows a campus's teachers in a RecyclerView, one row per entry of the list given to setTeachers,
 * each with a name, an avatar and a divider below every row but the last. onCreateViewHolder and
 * onBindViewHolder only forward to createTeacherHolder and bindTeacherHolder, which inflate the
 * row layout and fill it from the list entry at that position. A tap on a row sends the teacher's
 * user id, as a string, to the listener set with setOnTeacherClickListener. With no listener set,
 * taps do nothing. Replacing the list redraws every row.
 */
package com.talvalio.campus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.mine.R;
import com.melvolor.models.LibCampusTeacherList;

import java.util.List;

public class CampusTeacherAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibCampusTeacherList.DataBean> teachers;
    private OnTeacherClickListener clickListener;

    public CampusTeacherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTeacherHolder((TeacherViewHolder) holder, position);
    }

    public TeacherViewHolder createTeacherHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_campus_teacher_list, parent, false);
        return new TeacherViewHolder(view);
    }

    public void bindTeacherHolder(TeacherViewHolder holder, int position) {
        bindTeacherItem(holder, position);
    }

    private void bindTeacherItem(TeacherViewHolder holder, final int position) {
        // The last row, at getItemCount() - 1, hides its divider. INVISIBLE keeps the divider's
        // space, so every row has the same height. The else branch shows it again when a recycled
        // holder moves to another position.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // getItemCount() is 0 for a null or empty list, so RecyclerView does not bind in that
        // case. This guard matters only for a direct call to bindTeacherHolder.
        if (null != teachers && teachers.size() > 0) {
            final LibCampusTeacherList.DataBean teacherBean = teachers.get(position);
            String name = teacherBean.getName();
            // A null or empty name becomes an empty string, so the row's text is always
            // overwritten when a row is reused.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            holder.nameView.setText(name);

            String head_image = teacherBean.getHead_image();
            // With an image URL, the loader gets the avatar view's current width and the
            // placeholder drawable. Without one, the placeholder is set directly, which also
            // replaces any avatar left from the row's earlier use.
            if (!TextUtils.isEmpty(head_image)) {
                ImageLoader.loadImage(context, holder.avatarView, head_image, holder.avatarView.getWidth(),
                        com.layout.book.R.drawable.zhanwei_yuan);
            } else {
                holder.avatarView.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
            }

            // The listener is set again on every bind, so a recycled row reports the teacher it
            // now shows. The id goes through String.valueOf, so a numeric id such as 42 arrives as
            // "42".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onTeacherClick(String.valueOf(teacherBean.getUser_id()));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return teachers == null ? 0 : teachers.size();
    }

    /**
     * The adapter keeps the caller's list reference and then redraws all rows. Passing null leaves
     * zero rows.
     */
    public void setTeachers(List<LibCampusTeacherList.DataBean> teachers) {
        this.teachers = teachers;
        notifyDataSetChanged();
    }

    public void setOnTeacherClickListener(OnTeacherClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Looks up the row's views once per inflated row. The name view's id comes from a different R
     * class than the other ids.
     */
    class TeacherViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView periodView;
        private View dividerView;

        public TeacherViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            nameView = (TextView) itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
            dividerView = itemView.findViewById(R.id.v_line);
        }
    }

    public interface OnTeacherClickListener {
        void onTeacherClick(String userId);
    }
}
