/*
 * Shows a completed-homework detail as a two-row list. The top row holds the author, a video
 * player, the course, the description and the teacher's comment. The second row holds a nested
 * CommentAdapter with the student comments. The row count depends only on the detail, so nothing
 * appears until setDetail is called, and setComments feeds only the second row. The teacher
 * comment is built into commentList from detail fields, and video callbacks and comment clicks are
 * passed on to the optional OnDetailActionListener through the caller-supplied VideoMediaPlayer
 * setup.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.models.HomeWorkVideoDetailModel;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.mvideos.VideoControlView;
import com.dorlelor.views.mvideos.VideoMediaPlayer;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibCompleteHWDetail;
import com.melvolor.models.LibHomeWorkComment;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private final LayoutInflater inflater;
    /**
     * Supplied by the caller and handed to the top row's video view on every bind, not created
     * here.
     */
    VideoMediaPlayer videoPlayer;

    private LibCompleteHWDetail.DataBean detail;
    private List<LibHomeWorkComment.DataBean> comments;
    /**
     * Holds at most the one teacher comment built in bindTopHolder.
     */
    List<HomeWorkVideoDetailModel.DataBean.CommentListBean> commentList = new ArrayList<>();
    public HomeWorkDetailAdapter(Context context, VideoMediaPlayer videoPlayer) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 12 is the view type getItemViewType returns for position 0, and every other type gets
        // the comments-row layout.
        if (12 == viewType) {
            return new TopHolder(inflater.inflate(R.layout.item_weekstar_d_top, parent, false));
        } else {
            return new DataHolder(inflater.inflate(R.layout.item_weekstar_d_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the same 12 and 13 codes as getItemViewType, and the default branch leaves
        // any other type unbound.
        int type = getItemViewType(position);
        switch (type) {

            case 12:
                bindTopHolder((TopHolder) holder);
                break;
            case 13:
                bindDataHolder((DataHolder) holder);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while detail is null, although getItemCount already keeps this row from
     * existing then.
     */
    private void bindTopHolder(TopHolder holder) {
        if (detail != null) {
            //==设置数据=====
            String name = detail.getNick_name();
            holder.nameView.setText(name);
            //==设置头像===
            String headImg = detail.getHead_image();
            ImageLoader.loadImageFit(context, holder.avatar, headImg, holder.avatar.getWidth(), 0);
            //==设置照片封皮
            String cover = detail.getCover();
            //==设置视频视图===
            String url = detail.getVideo_url();
            // Sets up the embedded player on every bind, in this order: URL with position 0, cover
            // image, the shared VideoMediaPlayer, then setDismissView.
            holder.videoView.setFromPosition(0, url);
            holder.videoView.setCover(cover);
            holder.videoView.setVideoMediaPlayer(videoPlayer);
            holder.videoView.setDismissView();

            // Callbacks are relayed to the listener under the same names; onPlayRequest is not
            // forwarded.
            holder.videoView.setViewListener(new VideoControlView.PlayerCallback() {
                @Override
                public void onSurfaceCreated(int position) {
                    if (listener != null) {
                        listener.onSurfaceCreated(position);
                    }
                }

                @Override
                public void onStartPlay(int position, SurfaceHolder holder) {
                    if (listener != null) {
                        listener.onStartPlay(position, holder);
                    }
                }

                @Override
                public void onFullScreenToggle(int position, String title) {
                    if (listener != null) {
                        // The full-screen toggle is reported through the listener's onExit, with
                        // the same position and title.
                        listener.onExit(position, title);
                    }
                }

                @Override
                public void onPlayRequest(int position) {

                }
            });

            //==设置课程===
            String category = detail.getCategory();
            String semesterNum = detail.getSemester_number();
            String lessonNum = detail.getLesson_number();
            // Plain concatenation with no separators: category A, semester 2 and lesson 5 give
            // A25, and a null part appears as the text null.
            String course = category + semesterNum + lessonNum;
            holder.finishView.setText("完成作业: " + course);
            //==描述===
            String descMsg = detail.getU_content();
            holder.descView.setText(descMsg);
            //==时间===
            String timeMsg = detail.getU_time();
            holder.timeView.setText(timeMsg);

            //==老师的评语===
            String time = detail.getT_time();
            String descMsg2 = detail.getT_content();
            // Appending an empty string turns the teacher id into the String that setUserid takes.
            String teacherId = detail.getTeacher_id()+"";
            String teacherName = detail.getTeacher_name();
            String headimgurl = detail.getTeacher_headimg();

            // The teacher comment is added only while the list is empty, so rebinding the top row
            // never adds it twice; setDetail empties the list so a new detail replaces it.
            if(commentList!=null && commentList.size()==0){
                HomeWorkVideoDetailModel.DataBean.CommentListBean model = new HomeWorkVideoDetailModel.DataBean.CommentListBean();
                model.setComment_time(time);
                model.setContent(descMsg2);
                model.setUserid(teacherId);
                model.setHeading(headimgurl);
                model.setUsername(teacherName);
                commentList.add(model);
            }

            //==更新评论===
            holder.teacherAdapter.setComments(commentList);

            //==点击评论===
            holder.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentClick("");
                    }
                }
            });
        }
    }

    private void bindDataHolder(DataHolder holder) {
        // With no comments the nested adapter is given an empty list and shows its single
        // no-comment prompt row.
        {
            //==更新评论数据===
            holder.adapter.setComments(comments != null ? comments : new ArrayList<LibHomeWorkComment.DataBean>());
            // Replaces the nested listener on every bind: its footer click is passed on as
            // onCommentClick, and like clicks are ignored here.
            holder.adapter.setOnCommentActionListener(new CommentAdapter.OnCommentActionListener() {
                @Override
                public void onMoreClick() {
                    if (listener != null) {
                        listener.onCommentClick("");
                    }
                }

                @Override
                public void onLikeClick(LibHomeWorkComment.DataBean comment) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Two rows once a detail is set and none before, so comments alone never make the list
        // appear.
        return detail == null ? 0 : 2;
    }

    /**
     * setComments has no visible effect until this has been called, because the row count depends
     * only on detail.
     */
    public void setDetail(LibCompleteHWDetail.DataBean detail) {
        this.detail = detail;
        commentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the list by reference and redraws both rows, and DataHolder's nested adapter receives
     * it on the next bind.
     */
    public void setComments(List<LibHomeWorkComment.DataBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }


    /**
     * 事件回调
     */
    OnDetailActionListener listener;

    public void setOnDetailActionListener(OnDetailActionListener listener) {
        this.listener = listener;
    }

    public interface OnDetailActionListener {
        void onCommentClick(String last);

        void onExit(int position, String title);

        void onSurfaceCreated(int position);

        void onStartPlay(int position, SurfaceHolder holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the top row (12); the second row and any later position get 13.
        return position == 0 ? 12 : 13;
    }

    public class TopHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;          //==头像
        private TextView nameView;         //==名字
        private TextView timeView;         //==时间

        public VideoControlView videoView; //==视频视图

        private ImageView zanIcon;
        private TextView zanNum;

        private ImageView shareIcon;
        private ImageView commentIcon;
        private ImageView collectIcon;

        private TextView finishView;       //==完成作业
        private TextView descView;         //==完成作业描述


        private TextView teacherCmtView;    //==老师点评文字
        private RecyclerView teacherCmtList;//==老师点评列表
        /**
         * Created once per holder, so the teacher comment list keeps one adapter across rebinds.
         */
        private TopCommentAdapter teacherAdapter;//==老师点评的 适配器

        public TopHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(com.layout.mine.R.id.iv_user_icon);
            nameView = itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            timeView = itemView.findViewById(com.layout.mine.R.id.tv_time);

            videoView = (VideoControlView) itemView.findViewById(com.layout.mine.R.id.mvp_play);

            zanIcon = itemView.findViewById(com.layout.mine.R.id.iv_zan);
            zanNum = itemView.findViewById(com.layout.mine.R.id.tv_zan_num);

            shareIcon = itemView.findViewById(com.layout.mine.R.id.iv_share);
            commentIcon = itemView.findViewById(com.layout.mine.R.id.iv_comment);
            collectIcon = itemView.findViewById(com.layout.mine.R.id.iv_collection);

            finishView = itemView.findViewById(com.layout.mine.R.id.tv_finish_hw);
            descView = itemView.findViewById(com.layout.mine.R.id.tv_desc);

            teacherCmtView = itemView.findViewById(R.id.tv_teach_cmt);
            teacherCmtList = itemView.findViewById(R.id.rv_teach_cmt);
            // Vertical scrolling is turned off so the nested list does not scroll on its own
            // inside the outer list.
            teacherCmtList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            teacherAdapter = new TopCommentAdapter(context);
            teacherCmtList.setAdapter(teacherAdapter);
        }

    }

    public class DataHolder extends RecyclerView.ViewHolder {

        private RecyclerView recycler;
        private CommentAdapter adapter;

        public DataHolder(View itemView) {
            super(itemView);
            recycler = itemView.findViewById(com.layout.mine.R.id.rv_data);
            recycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Each DataHolder owns one CommentAdapter, created here and given new comments on
            // every bind.
            adapter = new CommentAdapter(context, 1);
            recycler.setAdapter(adapter);
        }
    }
}
