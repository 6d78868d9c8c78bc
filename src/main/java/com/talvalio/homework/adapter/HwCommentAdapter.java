/*
 * Shows homework comments in a RecyclerView, one row per LibHomeWorkComment.DataBean, and forwards
 * taps on the zan icon and on the comment body to an OnCommentActionListener. Data enters through
 * setItems, which replaces the whole list and redraws every row. updateSupportCount later edits
 * one entry in place from a LibHWCommentPraiseOrNo answer and redraws only that row.
 * RecyclerView's onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder,
 * so all row filling happens in bindItem.
 */
package com.talvalio.homework.adapter;

import android.content.Context;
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
import com.melvolor.models.LibHWCommentPraiseOrNo;
import com.melvolor.models.LibHomeWorkComment;

import java.util.List;

/**
 * Function:  作业的评论 适配器
 */
public class HwCommentAdapter extends RecyclerView.Adapter<HwCommentAdapter.CommentViewHolder> {
    private Context context;
    /**
     * Holds the caller's list itself rather than a copy, so updateSupportCount's edits are visible
     * to whoever passed it in; null means no rows.
     */
    private List<LibHomeWorkComment.DataBean> items;
    /**
     * Read when a tap happens, not when a row is bound, so a listener set after binding still
     * receives taps; null makes taps do nothing.
     */
    private OnCommentActionListener listener;

    public HwCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_weekstard_data_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(CommentViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(CommentViewHolder holder, int position) {
        int count = getItemCount();
        // Hides the divider under the last row; INVISIBLE keeps its space in the layout. The else
        // branch is needed because a recycled holder may last have shown the final row.
        if (position == count - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // RecyclerView does not bind when getItemCount is 0, so this guard only matters for direct
        // calls to bindHolder on an empty or null list.
        if (items == null || items.size() <= 0) return;
        final LibHomeWorkComment.DataBean item = items.get(position);
        String name = item.getUser_name();
        // A null or empty name, time or content is turned into an empty string before setText.
        name = TextUtils.isEmpty(name) ? "" : name;
        holder.userName.setText(name);
        String time = item.getTime();
        time = TextUtils.isEmpty(time) ? "" : time;
        holder.timeView.setText(time);
        String content = item.getContent();
        content = TextUtils.isEmpty(content) ? "" : content;
        holder.cmtContent.setText(content);
        String icon = item.getHead_image();
        if (!TextUtils.isEmpty(icon)) {
            // The size argument is the icon view's current width, which is 0 on a holder that has
            // not been laid out yet. The else branch clears the image so a recycled row does not
            // keep another comment's head image.
            ImageLoader.loadHeadImage(context, holder.userIcon, icon, holder.userIcon.getWidth(), 0);
        } else {
            holder.userIcon.setImageDrawable(null);
        }
        int isZanInt = item.getIs_support();
        // Only is_support equal to 1 marks the icon selected; 0 or any other value clears the
        // selected state.
        holder.zanIcon.setSelected(isZanInt == 1 ? true : false);
        int zanCountInt = item.getSupport_number();
        String zanCount = String.valueOf(zanCountInt);
        holder.zanCount.setText(zanCount);
        // A new listener is attached on every bind and captures this row's item, so a tap always
        // refers to the item last bound to the holder.
        holder.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSupportClick(item);
                }
            }
        });
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the raw content, which may be null, unlike the empty-string fallback
                    // used for display.
                    listener.onContentClick(item.getContent());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private ImageView userIcon;
        private TextView userName;
        private TextView timeView;
        private TextView zanCount;
        private ImageView zanIcon;
        private TextView cmtContent;
        private View divider;
        private TextView cmtMore; // 查看更多

        public CommentViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            userIcon = itemView.findViewById(R.id.iv_user_icon);
            userName = itemView.findViewById(R.id.tv_user_name);
            timeView = itemView.findViewById(R.id.tv_time);
            zanCount = itemView.findViewById(R.id.tv_zan_num);
            zanIcon = itemView.findViewById(R.id.iv_zan);
            cmtContent = itemView.findViewById(R.id.tv_cmt_c);
            divider = itemView.findViewById(R.id.v_bml);
            cmtMore = itemView.findViewById(R.id.tv_cmt_more);
            // The "more" text is hidden when the holder is built, and nothing in this adapter
            // shows it again.
            cmtMore.setVisibility(View.GONE);
        }
    }

    public void setItems(List<LibHomeWorkComment.DataBean> items) {
        this.items = items;
        // Redraws every row; passing null empties the list.
        notifyDataSetChanged();
    }

    /**
     * 更新点赞的数据
     */
    public void updateSupportCount(LibHWCommentPraiseOrNo.DataBean dataBean) {
        // comments_id picks the comment and type is "add" or "del". Returns without effect when
        // dataBean is null or the list is null or empty.
        if (dataBean == null || items == null || items.size() <= 0) return;
        int count = items.size();
        int commentId = dataBean.getComments_id();
        String zanType = dataBean.getType(); // add 或 del
        int updatePosition = -1;
        // Scans the whole list without stopping, so every entry with the id is updated and
        // updatePosition ends on the last match.
        for (int i = 0; i < count; i++) {
            LibHomeWorkComment.DataBean item = items.get(i);
            int itemId = item.getId();
            if (itemId == commentId) {
                int supCount = item.getSupport_number();
                // Example: support_number 5 with type "add" gives is_support 1 and count 6; with
                // "del" it gives 0 and 4. Any other type leaves both values alone, but the row is
                // still redrawn.
                if (CommonUtils.isSameString("add", zanType)) {
                    item.setIs_support(1);
                    supCount += 1;
                    item.setSupport_number(supCount);
                } else if (CommonUtils.isSameString("del", zanType)) {
                    item.setIs_support(0);
                    supCount -= 1;
                    item.setSupport_number(supCount);
                }
                updatePosition = i;
            }
        }
        // Redraws only the matched row; with no match nothing is notified.
        if (updatePosition != -1) {
            notifyItemChanged(updatePosition);
        }
    }

    public void setActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * onSupportClick receives the whole entry, while onContentClick receives only its content
     * text.
     */
    public interface OnCommentActionListener {
        void onSupportClick(LibHomeWorkComment.DataBean dataBean);

        void onContentClick(String content);
    }
}
