/*
 * Renders homework video posts. Each row has an avatar, user name, time, description, a "完成作业:"
 * title line, an embedded VideoControlView, a like count and like, share and comment icons. The
 * VideoMediaPlayer given to the constructor is handed to every row's video view, so all rows share
 * one player. Player callbacks, row taps and icon clicks become HomeWorkVideoListener calls that
 * carry a position or the entry id as a string. Liking changes the entry's is_love and love_num in
 * the adapter's own list and the row's views before the listener is called.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.models.HomeWorkVideoListModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.layout.mine.R;

import java.util.List;

public class HomeWorkVideoAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;
    private List<HomeWorkVideoListModel.DataBean> dataList;
    /**
     * The one player instance passed to each row's video view in bindItem.
     */
    private VideoMediaPlayer mediaPlayer;

    private HomeWorkVideoListener listener;

    public HomeWorkVideoAdapter(Context context, VideoMediaPlayer mediaPlayer) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.itemWidth = ScreenSize.screenWidth;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HomeWorkVideoViewHolder) holder, position);
    }

    public HomeWorkVideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.person_t_fragment_content, parent, false);
        return new HomeWorkVideoViewHolder(contentView);
    }

    public void bindViewHolder(HomeWorkVideoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final HomeWorkVideoViewHolder holder, final int position) {
        // Without data there is nothing to bind; getItemCount is 0 in that case anyway.
        if (dataList == null || dataList.size() <= 0) return;
        final HomeWorkVideoListModel.DataBean datas = dataList.get(position);
        // A null entry in the list hides the row while keeping its space (INVISIBLE).
        if (datas == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            String name = datas.getUser_name();
            holder.userNameView.setText(name + "");

            String cover = datas.getCover(); // 视频封面图
            final String description = datas.getDescription();
            holder.descView.setText(description + "");

            String title = datas.getTitle();
            holder.finishView.setText("完成作业:" + title);

            String headpic = datas.getUser_headimg();//头像
            // The avatar is loaded as a circle with a placeholder; avatarView.getWidth() is 0 if
            // the view has not been laid out yet.
            ImageLoader.loadCircle(context, holder.avatarView, headpic, holder.avatarView.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
            String time = datas.getCreate_time();//时间
            holder.timeView.setText(time);

            // Each bind sets up the recycled video view again with this row's position, cover and
            // the shared player before its callback is replaced.
            holder.videoView.setFromPosition(position);
            holder.videoView.setIsNoPlay(true);
            holder.videoView.setCover(cover);
            holder.videoView.setVideoMediaPlayer(mediaPlayer);
            holder.videoView.setDismissView();
            // Callbacks are routed as follows: onStartPlay goes to onSurfaceChanged,
            // onFullScreenToggle to onStatusChanged, onSurfaceCreated to onPlayRequested, and
            // onPlayRequest is handled like a row tap. Each uses the position the video view
            // reports, not the one captured at bind.
            holder.videoView.setViewListener(new VideoControlView.PlayerCallback() {
                @Override
                public void onStartPlay(int position, SurfaceHolder surfaceHolder) {
                    if (listener != null) {
                        listener.onSurfaceChanged(position, surfaceHolder);
                    }
                }

                @Override
                public void onFullScreenToggle(int position, String url) {
                    if (listener != null) {
                        listener.onStatusChanged(position, url);
                    }
                }

                @Override
                public void onSurfaceCreated(int position) {
                    if (listener != null) {
                        listener.onPlayRequested(position);
                    }
                }

                @Override
                public void onPlayRequest(int position) {
                    dispatchItemClick(position);
                }
            });

            int likeCount = datas.getLove_num();
            holder.likeCountView.setText(likeCount + "");

            int isLike = datas.getIs_love();
            // When is_love is 1 the icon is disabled so it cannot be liked again; any other value
            // re-enables it. A recycled row needs both states set explicitly.
            if (isLike == 1) {// 已赞
                holder.likeIcon.setImageResource(com.layout.book.R.drawable.dianzan_s);
                holder.likeIcon.setEnabled(false);
            } else {
                holder.likeIcon.setImageResource(com.layout.book.R.drawable.dianzan_n);
                holder.likeIcon.setEnabled(true);
            }

            // The id is converted to a String once; the like, share and comment callbacks all
            // receive this string form.
            final String idText = "" + datas.getId();
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClickA(500)) return;// 防抖
                    // The like is applied locally with diff 1 before the listener hears of it, so
                    // the count and icon change at once. position is the value captured at bind.
                    updateLikeState(1, holder, position);
                    if (listener != null) {
                        listener.onLikeRequested(position, idText);
                    }
                }
            });
            // A row tap takes the same path as the video view's onPlayRequest, through
            // dispatchItemClick with the bind-time position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(position);
                }
            });
            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareRequested(idText);
                    }
                }
            });
            holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The comment count is read from the entry when the icon is clicked, so it
                        // reflects any change made to that entry since bind.
                        listener.onCommentRequested(idText, datas.getComment_num());
                    }
                }
            });
        }
    }

    /**
     * A diff of -1 unlikes (is_love 0, love_num minus 1) and any other value likes (is_love 1,
     * love_num plus 1). For example, love_num 7 with diff 1 becomes 8, is stored and shown, and
     * the icon is disabled. A position at or past the list size is ignored. Only the given
     * holder's views are updated and no notify call is made, so the caller must pass the holder
     * that shows that position.
     */
    public void updateLikeState(int diff, HomeWorkVideoViewHolder holder, int position) {
        if (dataList == null || position >= dataList.size()) return;
        HomeWorkVideoListModel.DataBean datas = dataList.get(position);
        if (datas != null) {
            if (diff == -1) {
                datas.setIs_love(0);
                int likeNum = datas.getLove_num() - 1;
                datas.setLove_num(likeNum);
                holder.likeCountView.setText(likeNum + "");
                holder.likeIcon.setImageResource(com.layout.book.R.drawable.dianzan_n);
                holder.likeIcon.setEnabled(true);
            } else {
                datas.setIs_love(1);
                int likeNum = datas.getLove_num() + 1;
                datas.setLove_num(likeNum);
                holder.likeCountView.setText(likeNum + "");
                holder.likeIcon.setImageResource(com.layout.book.R.drawable.dianzan_s);
                holder.likeIcon.setEnabled(false);
            }
        }
    }


    /**
     * Looks up the entry at call time and sends its id as a string. An out-of-range position, a
     * null entry or a missing listener means nothing is sent.
     */
    private void dispatchItemClick(int position) {
        if (dataList == null || position >= dataList.size()) return;
        HomeWorkVideoListModel.DataBean data = dataList.get(position);
        if (data != null && listener != null) {
            listener.onItemClick("" + data.getId());
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Views are looked up from three resource classes (mine, mall and book), so
     * person_t_fragment_content must contain each of these ids.
     */
    public class HomeWorkVideoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout topLayout;
        private ImageView avatarView;
        private TextView userNameView;
        private TextView timeView;
        private LinearLayout contentLayout;
        private VideoControlView videoView;
        private ImageView likeIcon;
        private TextView likeCountView;
        private ImageView shareIcon;
        private ImageView commentIcon;
        private ImageView favoriteIcon;
        private TextView finishView;
        private TextView descView;

        public HomeWorkVideoViewHolder(View itemView) {
            super(itemView);
            topLayout = itemView.findViewById(R.id.rl_top);
            avatarView = itemView.findViewById(R.id.iv_user_icon);
            userNameView = itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            timeView = itemView.findViewById(R.id.tv_time);

            contentLayout = itemView.findViewById(com.layout.book.R.id.ll_content);
            videoView = itemView.findViewById(R.id.mvp_play);

            likeIcon = itemView.findViewById(R.id.iv_zan_icon);
            likeCountView = itemView.findViewById(R.id.tv_zan_num);
            shareIcon = itemView.findViewById(R.id.iv_share);
            commentIcon = itemView.findViewById(R.id.iv_liuyan);
            favoriteIcon = itemView.findViewById(R.id.iv_shoucang);
            finishView = itemView.findViewById(R.id.tv_finish_hw);
            descView = itemView.findViewById(R.id.tv_desc);

        }
    }

    /**
     * The video-related methods get the position reported by the video view, and onLikeRequested
     * gets the bind-time position. onItemClick, onCommentRequested and onShareRequested receive
     * the entry id as a string.
     */
    public interface HomeWorkVideoListener {
        void onPlayRequested(int position);

        void onLikeRequested(int position, String id);

        void onSurfaceChanged(int position, SurfaceHolder surfaceHolder);

        void onStatusChanged(int position, String url);

        void onItemClick(String id);

        void onCommentRequested(String id,int commentCount);

        void onShareRequested(String id);
    }

    public void setListener(HomeWorkVideoListener listener) {
        this.listener = listener;
    }

    public void setData(List<HomeWorkVideoListModel.DataBean> dataList) {
        // Replaces the list reference and refreshes all rows; passing null leaves the list empty
        // because getItemCount returns 0.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
