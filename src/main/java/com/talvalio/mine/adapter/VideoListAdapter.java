/*
 * Binds homework videos into RecyclerView rows, each holding a VideoControlView given the shared
 * videoPlayer, plus like, follow, share and comment controls. Row events become
 * VideoActionListener calls. Like and follow first update the model item and the row's views
 * through updateLike and updateFollow, then notify the listener, so the screen changes before any
 * outside work. Both update methods are public, so the host can also set or revert these states
 * for a row it holds. The list comes from setData, and its items are changed in place.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.models.HomeWorkVideoListModel;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.layout.mine.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private Context context;
    private List<HomeWorkVideoListModel.DataBean> videos;
    /**
     * Public and read on every bind, so it must be assigned before rows are bound; rows bound
     * earlier keep the value they were given.
     */
    public VideoMediaPlayer videoPlayer;
    /**
     * Checked for null before every call, so events are dropped while it is unset.
     */
    VideoActionListener listener;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_week_star, parent, false);
        return new VideoViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindVideo(holder, position);
    }

    /**
     * flag -1 clears is_love and lowers love_num by one; any other value sets is_love and adds
     * one. Example: love_num 5 with flag 1 becomes 6, shows dianzan_s and disables the button;
     * flag -1 then brings it back to 5 with dianzan_n and an enabled button. Positions past the
     * list and null items are ignored, and a null holder updates only the model.
     */
    public void updateLike(int flag, VideoViewHolder holder, int position) {
        // -1为取消，1为点赞
        if (videos != null && position < videos.size()) {
            HomeWorkVideoListModel.DataBean video = videos.get(position);
            if (video != null) {
                if (flag == -1) {
                    video.setIs_love(0);
                    int newCount = video.getLove_num() - 1;
                    video.setLove_num(newCount);
                    if (holder != null) {
                        holder.likeCount.setText("" + newCount);
                        holder.likeButton.setImageResource(com.layout.book.R.drawable.dianzan_n);
                        holder.likeButton.setEnabled(true);
                    }
                } else {
                    video.setIs_love(1);
                    int newCount = video.getLove_num() + 1;
                    video.setLove_num(newCount);
                    if (holder != null) {
                        holder.likeCount.setText("" + newCount);
                        holder.likeButton.setImageResource(com.layout.book.R.drawable.dianzan_s);
                        holder.likeButton.setEnabled(false);
                    }

                }
            }
        }
    }

    /**
     * Stores flag unchanged in is_follow; only 1 selects the followed image, and every other value
     * selects the unfollowed one. A null holder updates only the model.
     */
    public void updateFollow(int flag, VideoViewHolder holder, int position) {
        // 1已关注，其他为未关注
        if (videos != null && position < videos.size()) {
            HomeWorkVideoListModel.DataBean video = videos.get(position);
            if (video != null) {
                video.setIs_follow(flag);
                if (holder != null) {
                    if (flag == 1) {
                        holder.followButton.setImageResource(com.layout.book.R.drawable.yiguanzhu);
                    } else {
                        holder.followButton.setImageResource(com.layout.book.R.drawable.guanzhu);
                    }
                }
            }
        }
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        if (videos != null && videos.size() > 0) {
            final HomeWorkVideoListModel.DataBean video = videos.get(position);
            if (video != null) {
                // Made visible again on every bind because a recycled holder may have been set
                // INVISIBLE for a null item.
                holder.rootView.setVisibility(View.VISIBLE);
                String userName = video.getUser_name();
                holder.userName.setText("" + userName);
                String cover = video.getCover();
                String desc = video.getDescription();
                holder.descText.setText("" + desc);
                String title = video.getTitle();
                holder.finishedText.setText("完成作业:" + title);
                String userIcon = video.getUser_headimg();
                ImageLoader.display(context, holder.avatar, userIcon, holder.avatar.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);

                holder.videoPlayerView.setFromPosition(position);
                holder.videoPlayerView.setIsNoPlay(true);
                holder.videoPlayerView.setCover(cover);
                holder.videoPlayerView.setVideoMediaPlayer(videoPlayer);
                holder.videoPlayerView.setDismissView();
                // Player events go out under different listener names: onStartPlay goes to
                // onSurfaceCreated, onFullScreenToggle to onPlayerEvent with the video id,
                // onSurfaceCreated to onItemClicked, and onPlayRequest opens the video.
                holder.videoPlayerView.setViewListener(new VideoControlView.PlayerCallback() {
                    @Override
                    public void onStartPlay(int position, SurfaceHolder surfaceHolder) {
                        if (listener != null) {
                            listener.onSurfaceCreated(position, surfaceHolder);
                        }
                    }

                    @Override
                    public void onFullScreenToggle(int position, String videoId) {
                        if (listener != null) {
                            listener.onPlayerEvent(position, videoId);
                        }
                    }

                    @Override
                    public void onSurfaceCreated( int position) {
                        if (listener != null) {
                            listener.onItemClicked(position);
                        }
                    }

                    @Override
                    public void onPlayRequest(int position) {
                        // 打开视频
                        onVideoClicked(position);
                    }
                });

                int likeCount = video.getLove_num();
                holder.likeCount.setText(""+likeCount);
                // Like and follow images and the like button's enabled state are rewritten on each
                // bind, since recycled holders keep the previous video's values. While is_love is
                // 1 the disabled button gets no clicks, so a liked video can't be liked again from
                // the row.
                if (video.getIs_love() == 1) {
                    holder.likeButton.setImageResource(com.layout.book.R.drawable.dianzan_s);
                    holder.likeButton.setEnabled(false);
                } else {
                    holder.likeButton.setImageResource(com.layout.book.R.drawable.dianzan_n);
                    holder.likeButton.setEnabled(true);
                }
                if (video.getIs_follow() == 1) {
                    holder.followButton.setImageResource(com.layout.book.R.drawable.yiguanzhu);
                } else {
                    holder.followButton.setImageResource(com.layout.book.R.drawable.guanzhu);
                }

                // Captured at bind time; videoId is the numeric id turned into a string for the
                // listener's String parameters.
                final String userId = video.getUserid();
                final String videoId = "" + video.getId();
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClickA(500)) return;
                        // Reads the item from the current list, not the captured video, so a list
                        // replaced through setData is used at click time, and a position now past
                        // its end does nothing.
                        if (videos == null || position >= videos.size()) return;
                        HomeWorkVideoListModel.DataBean veideo = videos.get(position);
                        if (veideo != null) {
                            // Toggles: a followed author is unfollowed with status 0 and any other
                            // is followed with status 1, and the row changes before the listener
                            // hears of it.
                            if (veideo.getIs_follow() == 1) {
                                // 取消关注
                                updateFollow(0, holder, position);
                                if (listener != null) {
                                    listener.onFollowChanged(position, userId, 0);
                                }
                            } else {
                                // 关注
                                updateFollow(1, holder, position);
                                if (listener != null) {
                                    listener.onFollowChanged(position, userId, 1);
                                }

                            }

                        }
                    }
                });
                holder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClickA(500)) return;
                        // 点赞
                        updateLike(1, holder, position);
                        if (listener != null) {
                            listener.onLikeClicked(position);
                        }
                    }
                });
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row click and the player's play request both go through
                        // onVideoClicked, which reports only the video id.
                        onVideoClicked(position);
                    }
                });
                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShareClicked(videoId);
                        }
                    }
                });
                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The comment count is read from the captured item at click time, so
                            // it reflects model changes made since binding.
                            listener.onCommentClicked(videoId, video.getComment_num());
                        }
                    }
                });

            } else {
                // INVISIBLE keeps the row's space in the layout, unlike GONE, so a null entry
                // leaves a blank slot.
                holder.rootView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Looks the item up again by position, skipping positions beyond the list and null items, and
     * passes its id as a string.
     */
    private void onVideoClicked(int position) {
        if (videos == null || position >= videos.size()) return;
        HomeWorkVideoListModel.DataBean video = videos.get(position);
        if (video != null) {
            if (listener != null) {
                listener.onVideoOpened(""+video.getId());
            }
        }
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView avatar;
        private TextView userName;
        private ImageView followButton;
        private ImageView likeButton;
        private TextView likeCount;
        private ImageView shareButton;
        private ImageView commentButton;
        private ImageView collectButton;
        private TextView finishedText;
        private TextView descText;
        private VideoControlView videoPlayerView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.iv_user_icon);
            userName = (TextView) itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            followButton = (ImageView) itemView.findViewById(R.id.iv_follow_btn);
            videoPlayerView = (VideoControlView) itemView.findViewById(R.id.mvp_play);
            likeButton = (ImageView) itemView.findViewById(R.id.iv_zan);
            likeCount = (TextView) itemView.findViewById(R.id.tv_zan_num);
            shareButton = (ImageView) itemView.findViewById(R.id.iv_share);
            commentButton = (ImageView) itemView.findViewById(R.id.iv_comment);
            collectButton = (ImageView) itemView.findViewById(R.id.iv_collection);
            finishedText = (TextView) itemView.findViewById(R.id.tv_finish_hw);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<HomeWorkVideoListModel.DataBean> videos) {
        // Stores the caller's list itself, so like and follow changes are written into the
        // caller's objects.
        this.videos = videos;
        notifyDataSetChanged();
    }

    public interface VideoActionListener {
        void onItemClicked(int position);

        void onPlayerEvent(int position, String event);

        void onShareClicked(String videoId);
        void onCommentClicked(String videoId, int commentCount);
        void onFollowChanged(int position, String videoUserId, int followStatus);
        void onLikeClicked(int position);
        void onSurfaceCreated(int position, SurfaceHolder surfaceHolder);
        void onVideoOpened(String videoId);
    }
}
