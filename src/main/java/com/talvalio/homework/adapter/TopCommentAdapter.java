/*
 * Displays comment entries with avatar, name, text and time, and HomeWorkDetailAdapter uses it for
 * the teacher comment it builds from the detail. Rows have no click handling, and setComments
 * swaps the list by reference and redraws all rows.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.models.HomeWorkVideoDetailModel;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;

import java.util.List;

public class TopCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeWorkVideoDetailModel.DataBean.CommentListBean> comments;

    public TopCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list itself, so changes the caller makes to it reach this adapter once it is
     * notified.
     */
    public void setComments(List<HomeWorkVideoDetailModel.DataBean.CommentListBean> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TopCommentHolder createHolder(ViewGroup parent, int viewType) {
        return new TopCommentHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_weekstard_top_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TopCommentHolder) holder, position);
    }

    public void bindItem(TopCommentHolder holder, int position) {
        // Returns early on a null or empty list, which getItemCount already prevents by returning
        // 0.
        if (comments == null || comments.size() <= 0) return;

        HomeWorkVideoDetailModel.DataBean.CommentListBean item = comments.get(position);
        if (item != null) {
            String user = item.getUsername();
            String img = item.getHeading();
            String time = item.getComment_time();
            String content = item.getContent();
            item.getUsername();

            //==加载头像===
            if (!TextUtils.isEmpty(img)) {
                ImageLoader.loadImageFit(context, holder.avatar, img, holder.avatar.getWidth(), 0);
            } else {
                holder.avatar.setImageDrawable(null);
            }

            //==设置数据=====
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            holder.contentView.setText(content);

            if (TextUtils.isEmpty(user)) {
                user = "";
            }
            holder.nameView.setText(user);

            // When there is no time, the time view is hidden rather than left blank. It is made
            // visible again for a later item that has one, because rows are recycled.
            if (!TextUtils.isEmpty(time)) {
                holder.timeView.setText(time);
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, and null counts as empty.
        return comments == null ? 0 : comments.size();
    }

    /**
     * Caches the row's views once, when the row is created.
     */
    class TopCommentHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameView;
        private TextView likeCount;
        private TextView timeView;
        private TextView contentView;

        public TopCommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.layout.mine.R.id.iv_user_icon);
            nameView = itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            timeView = itemView.findViewById(com.layout.mine.R.id.tv_time);
            likeCount = itemView.findViewById(com.layout.mine.R.id.tv_zan_num);
            contentView = itemView.findViewById(R.id.tv_cmt_c);
        }
    }


}
