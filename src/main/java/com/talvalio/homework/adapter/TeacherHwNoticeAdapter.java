/*
 * Lists homework notices for a teacher in a RecyclerView, one row per LibTeachMsgList.DataBean.
 * Each row shows the student name with the class name appended, the work content, time, avatar and
 * cover image, plus a tag when is_comment is 0. setItems swaps in a new list and redraws all rows.
 * RecyclerView's create and bind calls reach bindItem through createHolder and bindHolder, and a
 * row tap delivers its entry to the OnHwClickListener. Unlike the student adapters, these rows
 * have no separator line to toggle.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeachMsgList;

import java.util.List;

/**
 * Function: 老师作业提交后通知学生的消息集合
 */
public class TeacherHwNoticeAdapter extends RecyclerView.Adapter<TeacherHwNoticeAdapter.TeacherViewHolder> {
    private Context context;
    /**
     * The caller's list is kept by reference; null gives zero rows.
     */
    private List<LibTeachMsgList.DataBean> items;
    private OnHwClickListener listener;

    public TeacherHwNoticeAdapter(Context context) {
        this.context = context;
    }

    public void onBindViewHolder(TeacherHwNoticeAdapter.TeacherViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public TeacherHwNoticeAdapter.TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TeacherViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_t_hwnotice, parent, false);
        return new TeacherViewHolder(view);
    }

    public void bindHolder(TeacherHwNoticeAdapter.TeacherViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(TeacherHwNoticeAdapter.TeacherViewHolder holder, int position) {
        // getItemCount is 0 when the list is null or empty, so RecyclerView does not bind then;
        // this guard covers direct calls to bindHolder.
        if (items == null || items.size() <= 0) return;
        final LibTeachMsgList.DataBean item = items.get(position);
        // A null entry returns before any view is touched, so the holder keeps its previous
        // content.
        if (item == null) return;
        // 学生信息
        String sName = item.getUser_name();
        sName = TextUtils.isEmpty(sName) ? "" : sName;
        String className = item.getClass_name();
        // setText first replaces any text from an earlier bind, so the class-name span appended
        // next never piles up on a recycled holder.
        holder.userName.setText(sName);
        if (!TextUtils.isEmpty(className)) {
            // Example: name "A" and class "3B" show as "A(3B)", with the color span covering all
            // of "(3B)", from 0 to its length. A null or empty class name shows just the name.
            String cName = "(" + className + ")";
            SpannableStringBuilder sb = CommonUtils.buildColorSpan(cName, 0xFF999999, 0, cName.length());
            holder.userName.append(sb);
        }
        String content = item.getWork_content();
        holder.workContent.setText(content);
        String time = item.getWork_time();
        holder.workTime.setText(time);
        String userIcon = item.getHead_img();
        // The avatar gets the view's current width, which is 0 before layout, while the cover gets
        // 55 converted by DensityUtil.dip2px.
        ImageLoader.loadHeadImage(context, holder.userIcon, userIcon, holder.userIcon.getWidth(), 0);
        String coverUrl = item.getWork_cover();
        ImageLoader.loadImage(context, holder.workIcon, coverUrl, DensityUtil.dip2px(context, 55.0F), 0);
        int isCmt = item.getIs_comment();
        // Only 0 shows the tag; any other value hides it with GONE.
        if (isCmt == 0) { // 未评价
            holder.userTag.setVisibility(View.VISIBLE);
        } else {
            holder.userTag.setVisibility(View.GONE);
        }
        // The listener field is read at tap time, so setListener works before or after binding.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    /**
     * @Method: setItems
     * @Description: 更新adapter展示的数据
     */
    public void setItems(List<LibTeachMsgList.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private ImageView workIcon; // 作业的图标

        private ImageView userIcon;
        private TextView userName;  // 学生的名字 (班级名字)
        private View userTag; // 未评价作业的标记

        private TextView workContent;
        private TextView workTime;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            // Keeps the root view so that the whole row is the click target.
            this.rootView = itemView;

            workIcon = itemView.findViewById(R.id.iv_hw_icon);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            userTag = itemView.findViewById(R.id.v_user_tag);
            workContent = itemView.findViewById(R.id.tv_msg_content);
            workTime = itemView.findViewById(R.id.tv_msg_date);

        }
    }

    public void setListener(OnHwClickListener listener) {
        this.listener = listener;
    }

    public interface OnHwClickListener {
        void onItemClick(LibTeachMsgList.DataBean dataBean);
    }

}
