/*
 * Shows a short preview of homework comments followed by one footer row. It shows at most three
 * comments and then a row reading 查看更多评论, or a single prompt row when there are no comments.
 * Comment rows show the avatar, name, time, text, like state and like count, and clicks on the
 * like icon or the footer go to the optional OnCommentActionListener. updatePraise later applies a
 * like result to the matching comment in the held list and refreshes that row, and setComments
 * replaces the list and redraws everything.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibHWCommentPraiseOrNo;
import com.melvolor.models.LibHomeWorkComment;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LibHomeWorkComment.DataBean> comments;

    private int viewType;

    public CommentAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, and updatePraise later changes its items in place.
     */
    public void setComments(List<LibHomeWorkComment.DataBean> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommentHolder createHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_weekstard_data_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommentHolder) holder, position);
    }

    /**
     * With comments present, the last row is the footer and each earlier row shows
     * comments.get(position); with none, the only row is the no-comment prompt.
     */
    public void bindItem(CommentHolder holder, int position) {
        if (comments != null && comments.size() > 0) {
            // With 5 comments, getItemCount is 4, so positions 0–2 are comments and position 3 is
            // the footer. With 2 comments it is 3, so positions 0–1 are comments and position 2 is
            // the footer. In both cases the position in the else branch stays below
            // comments.size().
            if (position == getItemCount() - 1) {
                holder.moreView.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
                holder.moreView.setText("查看更多评论");
            } else {
                holder.moreView.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);

                final LibHomeWorkComment.DataBean item = comments.get(position);
                if (item != null) {
                    String user = item.getUser_name();
                    String avatarUrl = item.getHead_image();
                    String time = item.getTime();
                    String content = item.getContent();
                    //==加载头像===
                    ImageLoader.loadImageFit(context, holder.avatar, avatarUrl, holder.avatar.getWidth(), 0);

                    //==设置数据=====
                    holder.contentView.setText(content);
                    holder.nameView.setText(user);
                    holder.timeView.setText(time);
                    //==设置点赞===
                    int isLike = item.getIs_support();
                    // Only an is_support value of 1 shows the icon as liked; any other value shows
                    // it unliked.
                    holder.likeIcon.setSelected(isLike == 1 ? true : false);

                    int praiseCount = item.getSupport_number();
                    holder.likeCount.setText(String.valueOf(praiseCount));
                    //==点击点赞
                    holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onLikeClick(item);
                            }
                        }
                    });
                }
            }
        } else {
            // 当没有评论的时候
            holder.contentLayout.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.VISIBLE);
            holder.moreView.setText("还没评论呢,快去评论吧~");
        }

        //==点击查看更多评论===
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Limits the preview to three comments plus one extra row: null gives 1, 0 comments give
        // 1, 2 comments give 3, and 3 or more give 4.
        return comments != null ? (comments.size() >= 3 ? 4 : comments.size() + 1/*+1 是为了实现item多加一个更多评论*/) : 1;
    }

    /**
     * 更新点赞数据
     */
    public void updatePraise(LibHWCommentPraiseOrNo.DataBean model) {
        if (model == null) {
            return;
        }

        // Stays -1 unless a comment with the model's comments_id is found, and in that case no row
        // is refreshed.
        int position = -1;
        if (comments != null && comments.size() > 0) {
            int commentsSize = comments.size();
            int commentId = model.getComments_id();
            String addDel = model.getType();
            for (int i = 0; i < commentsSize; i++) {
                LibHomeWorkComment.DataBean data = comments.get(i);
                if (data.getId() == commentId) {
                    //==点赞数===
                    int praiseCount = data.getSupport_number();
                    // A type of add sets the liked flag and raises the count by one, and del
                    // clears the flag and lowers the count by one. Any other type changes neither
                    // but still marks the row for refresh. For example, a count of 7 with add
                    // becomes 8.
                    if (CommonUtils.isSameString("add", addDel)) {
                        //==点赞数增加===
                        data.setIs_support(1);
                        praiseCount++;
                        data.setSupport_number(praiseCount);
                    } else if (CommonUtils.isSameString("del", addDel)) {
                        //==点赞数减少===
                        data.setIs_support(0);
                        praiseCount--;
                        data.setSupport_number(praiseCount);
                    }
                    // The loop does not stop at the first match, so if several comments share the
                    // id, each is updated and position ends at the last one.
                    position = i;
                }
            }

            if (position != -1) {
                // Refreshes only the matched row instead of the whole list.
                notifyItemChanged(position);
            }
        }
    }

    //===============================
    //=          事件回调           =
    //===============================
    OnCommentActionListener listener;

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the footer row and the like icon; each is called only when a listener has been
     * set.
     */
    public interface OnCommentActionListener {
        void onMoreClick();

        void onLikeClick(LibHomeWorkComment.DataBean model);
    }

    //===============================
    //=          ViewHolder         =
    //===============================
    class CommentHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameView;
        private TextView likeCount;
        private TextView timeView;
        private ImageView likeIcon;
        private TextView contentView;

        private TextView moreView;
        private LinearLayout contentLayout;

        /**
         * Views come from ids in several modules' R classes, all resolved against the one inflated
         * row layout.
         */
        public CommentHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(com.layout.mine.R.id.iv_user_icon);
            nameView = itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            timeView = itemView.findViewById(com.layout.mine.R.id.tv_time);
            likeCount = itemView.findViewById(com.layout.mine.R.id.tv_zan_num);
            likeIcon = itemView.findViewById(com.layout.mine.R.id.iv_zan);
            contentView = itemView.findViewById(R.id.tv_cmt_c);
            moreView = itemView.findViewById(R.id.tv_cmt_more);
            contentLayout = itemView.findViewById(com.layout.book.R.id.ll_content);
        }
    }


}
