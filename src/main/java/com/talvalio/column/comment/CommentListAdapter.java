/*
 * Binds a list of comment records to rows of a RecyclerView. Each row shows the avatar, user name,
 * like count, formatted time and text, plus a like icon whose selected state follows the record.
 * Taps on the like and reply icons go, with that row's record, to one registered
 * OnCommentActionListener. The list is replaced by setComments, extended by addComments and
 * updated in place by markLiked, and each of these calls notifyDataSetChanged so every visible row
 * is rebound from the shared list.
 */
package com.talvalio.column.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibColumnCommentList;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.CommentViewHolder> {

    private Context context;
    /**
     * Null until setComments is called, and getItemCount then reports 0. The caller's list object
     * is stored as given, and addComments appends into that same object, so it must be a mutable
     * list.
     */
    private List<LibColumnCommentList.DataBean> comments;
    private OnCommentActionListener listener;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup group, int i) {
        return new CommentViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_column_comment_list, group, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder viewHolder, int i) {
        // Guards a bind with no data; when the list is non-empty, i comes from getItemCount and is
        // within range.
        if (comments == null || comments.size() <= 0) {
            return;
        }
        final LibColumnCommentList.DataBean item = comments.get(i);

        // 头像
        String avatarUrl = item.getHead_image();
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Loads the URL as a circular image sized by the view's current width, with the same
            // placeholder that the empty-URL branch sets directly.
            ImageLoader.loadCircleImage(context, viewHolder.avatar, avatarUrl, viewHolder.avatar.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
        } else {
            viewHolder.avatar.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
        }

        // 用户昵称
        String userName = item.getUser_name();
        if (TextUtils.isEmpty(userName)) {
            // A null name becomes an empty string, so setText always receives a string.
            userName = "";
        }
        viewHolder.userName.setText(userName);

        // 赞
        int likeCount = item.getGood_count();
        viewHolder.zanCount.setText(String.valueOf(likeCount));

        // 时间
        long timestamp = item.getCreated_at();
        // The long created_at value is handed to CommonUtils as its decimal string, for example
        // 1500000000 becomes "1500000000".
        String time = CommonUtils.formatTimestamp(String.valueOf(timestamp));
        viewHolder.commentTime.setText(time);

        // 评论内容
        String content = item.getComment();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        viewHolder.contentText.setText(content);

        // 是否点赞
        if (item.getIs_good() == 1) { // 已赞
            viewHolder.zanIcon.setSelected(true);
        } else {
            viewHolder.zanIcon.setSelected(false);
        }
        // 点赞事件监听
        viewHolder.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(item);
                }
            }
        });

        // 评论用户事件监听
        viewHolder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Replaces the list reference, possibly with null, and redraws all rows.
     */
    public void setComments(List<LibColumnCommentList.DataBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Ignores a null or empty page; otherwise appends after the existing items, so setComments
     * must already have supplied a non-null list.
     */
    public void addComments(List<LibColumnCommentList.DataBean> comments) {
        if (comments == null || comments.size() <= 0) {
            return;
        }
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Parses id with CommonUtils.parseIntegerSafe and sets is_good to 1 on every record whose
     * numeric id matches, for example "42" marks each bean whose getId() is 42. It never clears a
     * like, and it redraws the whole list even when nothing matched.
     */
    public void markLiked(String id) {
        if (comments == null || comments.size() <= 0) {
            return;
        }
        int size = comments.size();
        int targetId = CommonUtils.parseIntegerSafe(id);
        for (int i = 0; i < size; i++) {
            LibColumnCommentList.DataBean bean = comments.get(i);
            if (targetId == bean.getId()) {
                bean.setIs_good(1);
            }
        }
        notifyDataSetChanged();
    }


    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated row; the like icon, like count and reply icon
     * come from a different R class than the other views.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView userName;
        private LinearLayout tagContainer;
        private TextView commentTime;
        private TextView contentText;
        private ImageView zanIcon;
        private TextView zanCount;
        private ImageView commentIcon;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_comment_user_icon);
            tagContainer = itemView.findViewById(R.id.ll_right_tag);
            zanIcon = itemView.findViewById(com.layout.mine.R.id.iv_zan);
            zanCount = itemView.findViewById(com.layout.mine.R.id.tv_zan_num);
            commentIcon = itemView.findViewById(com.layout.mine.R.id.iv_comment);
            userName = itemView.findViewById(R.id.tv_comment_user_name);
            commentTime = itemView.findViewById(R.id.tv_comment_time);
            contentText = itemView.findViewById(R.id.tv_comment_content);
        }
    }

    public interface OnCommentActionListener {

        void onLikeClick(LibColumnCommentList.DataBean dataBean);

        void onReplyClick(LibColumnCommentList.DataBean dataBean);
    }
}
