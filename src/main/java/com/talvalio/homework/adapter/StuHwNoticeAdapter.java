/*
 * Lists class notices for a student in a RecyclerView, one row per LibClassNoticeNoRead.DataBean.
 * Each row shows the sender's name, avatar, content, date and a cover image, plus a tag when
 * is_comment is 0. setItems replaces the list and redraws all rows. RecyclerView's create and bind
 * calls go through createHolder and bindHolder to bindItem, and a tap on a row hands its entry to
 * the OnNoticeClickListener.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibClassNoticeNoRead;

import java.util.List;

/**
 * Function: 学生查看通知的 适配器
 */
public class StuHwNoticeAdapter extends RecyclerView.Adapter<StuHwNoticeAdapter.NoticeViewHolder> {
    private Context context;
    /**
     * Keeps the caller's list itself; null yields zero rows.
     */
    private List<LibClassNoticeNoRead.DataBean> items;
    private OnNoticeClickListener listener;

    public StuHwNoticeAdapter(Context context) {
        this.context = context;
    }

    /**
     * This overrides RecyclerView's bind method even without the annotation, and the same holds
     * for onCreateViewHolder below.
     */
    public void onBindViewHolder(StuHwNoticeAdapter.NoticeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public StuHwNoticeAdapter.NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NoticeViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_stu_hw, parent, false);
        return new NoticeViewHolder(view);
    }

    public void bindHolder(StuHwNoticeAdapter.NoticeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(StuHwNoticeAdapter.NoticeViewHolder holder, int position) {
        int count = getItemCount();
        // The last row hides its separator line with INVISIBLE, which keeps its space. Other rows
        // must set VISIBLE again because holders are recycled between positions.
        if (position == count - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (items == null || items.size() <= 0) return;
        final LibClassNoticeNoRead.DataBean item = items.get(position);
        // A null entry returns after the line visibility is set and leaves the rest of the row's
        // views as they were.
        if (item == null) return;
        // 老师信息
        String tName = item.getUser_name();
        // Fields go to setText unchecked; a TextView shows a null string as empty.
        holder.userName.setText(tName);
        String content = item.getContent();
        holder.msgContent.setText(content);
        String time = item.getCreate_time();
        holder.msgDate.setText(time);
        String userIcon = item.getHead_img();
        // Both images are requested even when a URL is empty. The head image gets the view's
        // current width, which is 0 before layout, and the cover gets 55 passed through
        // DensityUtil.dip2px.
        ImageLoader.loadHeadImage(context, holder.userIcon, userIcon, holder.userIcon.getWidth(), 0);
        String coverUrl = item.getCover();
        ImageLoader.loadImage(context, holder.icon, coverUrl, DensityUtil.dip2px(context, 55.0F), 0);
        int isCmt = item.getIs_comment();
        // Only 0 shows the tag. Any other value removes it with GONE, so it takes no space.
        if (isCmt == 0) { // 未评价
            holder.userTag.setVisibility(View.VISIBLE);
        } else {
            holder.userTag.setVisibility(View.GONE);
        }

        // The listener field is read at tap time, so setListener may be called before or after
        // binding.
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
    public void setItems(List<LibClassNoticeNoRead.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView icon; // 图标

        private ImageView userIcon;
        private TextView userName;  // 老师的名字
        private View userTag; // 未评价作业的标记

        private TextView msgContent;
        private TextView msgDate;
        private View line; // 分割线

        public NoticeViewHolder(View itemView) {
            super(itemView);
            // Keeps the row's root view so that the whole row acts as the click target.
            this.rootView = itemView;
            icon = itemView.findViewById(R.id.iv_hw_icon);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            userTag = itemView.findViewById(R.id.v_user_tag);
            msgContent = itemView.findViewById(R.id.tv_msg_content);
            msgDate = itemView.findViewById(R.id.tv_msg_date);
            line = itemView.findViewById(R.id.v_line);

        }
    }

    public void setListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    public interface OnNoticeClickListener {
        void onItemClick(LibClassNoticeNoRead.DataBean dataBean);
    }

}
