/*
 * Shows a compact list of notices for a student, one row per LibClassNoticeNoRead.DataBean, with
 * only the sender's name and avatar. setItems replaces the list and redraws all rows.
 * RecyclerView's create and bind calls pass through createHolder and bindHolder to bindItem, and
 * tapping a row gives its entry to the OnSimpleItemClickListener.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibClassNoticeNoRead;

import java.util.List;

/**
 * Function: 学生收到哪些未读的作业 适配器 简单消息列表
 */
public class StuHwSimpleAdapter extends RecyclerView.Adapter<StuHwSimpleAdapter.SimpleViewHolder> {
    private Context context;
    /**
     * The same list instance the caller passed to setItems; null means no rows.
     */
    private List<LibClassNoticeNoRead.DataBean> items;
    private OnSimpleItemClickListener listener;

    public StuHwSimpleAdapter(Context context) {
        this.context = context;
    }

    public void onBindViewHolder(StuHwSimpleAdapter.SimpleViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public StuHwSimpleAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_stu_hw_two, parent, false);
        return new SimpleViewHolder(view);
    }

    public void bindHolder(StuHwSimpleAdapter.SimpleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(StuHwSimpleAdapter.SimpleViewHolder holder, int position) {
        int count = getItemCount();
        // The last row hides its separator with INVISIBLE. The else branch restores it when a
        // recycled holder is reused at another position.
        if (position == count - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (items == null || items.size() <= 0) return;
        final LibClassNoticeNoRead.DataBean item = items.get(position);
        // A null entry stops after the line visibility is set, so the name and avatar keep
        // whatever the holder showed before.
        if (item == null) return;
        // 老师信息
        String tName = item.getUser_name();
        holder.userName.setText(tName);
        String userIcon = item.getHead_img();
        // The size argument is the view's current width, which is 0 while the holder has not been
        // laid out.
        ImageLoader.loadHeadImage(context, holder.userIcon, userIcon, holder.userIcon.getWidth(), 0);
        // The holder's itemView is the click target. The listener field is read when the tap
        // happens, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        // Redraws every row; passing null clears the list.
        notifyDataSetChanged();
    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        private ImageView userIcon;
        private TextView userName;
        private View line; // 分割线

        public SimpleViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            line = itemView.findViewById(R.id.v_line);
        }
    }

    public void setListener(OnSimpleItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSimpleItemClickListener {
        void onItemClick(LibClassNoticeNoRead.DataBean dataBean);
    }
}
