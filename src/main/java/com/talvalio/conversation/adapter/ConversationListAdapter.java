package com.talvalio.conversation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.file.DateTimeUtil;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.view_common.SwipeMenuLayout;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.CustomerConversationList.DataBean;

import java.util.List;

/**
 * Adapter for the conversation list. It keeps the caller's list by reference in dataList, so
 * setData replaces that list and appendData adds into it.
 */
public class ConversationListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<DataBean> dataList;
    private int avatarRadius;
    private int fixedSize;
    private OnItemClickListener itemClickListener;

    /**
     * Pixel sizes are worked out once from the context's screen density. avatarRadius is the
     * corner radius that is passed to the image loader.
     */
    public ConversationListAdapter(Context context) {
        this.context = context;
        this.avatarRadius = DensityUtil.dpToPx(context, 2.0F);
        this.fixedSize = DensityUtil.dpToPx(context, 43.0F);
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adp_item_conversation_list, parent, false);
        return new ConversationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder parentHolder, final int position) {
        // With a null or empty list nothing is bound, so get(position) is never reached.
        // getItemCount already returns 0 in that case.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        final ConversationViewHolder holder = (ConversationViewHolder) parentHolder;
        final DataBean dataBean = dataList.get(position);

        String imageUrl = dataBean.getHead_image();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadCornerImage(context, holder.avatarView, imageUrl,
                    avatarRadius, RdCTransformation.CornerType.ALL, holder.avatarView.getWidth(),
                    com.layout.book.R.drawable.zhanwei_fang);
        } else {
            holder.avatarView.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
        }

        String userName = dataBean.getUser_name();
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        holder.userNameView.setText(userName);

        String lastDate = dataBean.getCreated_at();
        if (!TextUtils.isEmpty(lastDate)) {
            // created_at arrives as a numeric string. It is parsed to a long before formatting. An
            // empty value leaves the date text blank.
            lastDate = DateTimeUtil.formatTimeMillis(CommonUtils.parseLongSafe(lastDate));
        } else {
            lastDate = "";
        }
        holder.dateView.setText(lastDate);

        String lastMessage = dataBean.getContent();
        if (TextUtils.isEmpty(lastMessage)) {
            lastMessage = "";
        }
        String contentType = dataBean.getContent_type();
        // When content_type is "1", the row shows a fixed image label instead of the message text.
        // Any other content_type shows the content, or an empty string when there is none.
        if (CommonUtils.isSameString("1", contentType)) {
            holder.lastMessageView.setText("[图片]");
        } else {
            holder.lastMessageView.setText(lastMessage);
        }

        UserPrefs pref = UserPrefs.getInstance();
        // In isUserServerSp mode, a row with a non-zero answer_id never shows the unread tag.
        // Otherwise, and in the other mode, the tag is hidden only when is_read equals 1. A value
        // of 0 or any other value shows it.
        if (pref.isUserServerSp()) {
            long answerId = dataBean.getAnswer_id();
            if (answerId == 0) {
                int isRead = dataBean.getIs_read();
                holder.unreadTag.setVisibility(isRead == 1 ? View.GONE : View.VISIBLE);
            } else {
                holder.unreadTag.setVisibility(View.GONE);
            }
        } else {
            int isRead = dataBean.getIs_read();
            holder.unreadTag.setVisibility(isRead == 1 ? View.GONE : View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled holder always reports the bean it was
        // most recently bound to. The position passed on is the one captured at bind time.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(dataBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<DataBean> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Nothing is appended until setData has supplied a list. A null or empty page changes nothing.
     * New items go into the list that setData received, because dataList holds that same
     * reference.
     */
    public void appendData(List<DataBean> data) {
        if (dataList == null) {
            return;
        }
        if (data == null || data.size() <= 0) {
            return;
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DataBean chatDetail, int position);
    }

    /**
     * Holds the row's views. The ids are looked up from the R classes of several modules.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;
        private ImageView avatarView;
        private ImageView unreadTag;
        private TextView userNameView;
        private TextView dateView;
        private TextView lastMessageView;
        private Button deleteButton;
        private SwipeMenuLayout swipeMenu;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.sml_root);
            contentLayout = (LinearLayout) itemView.findViewById(com.layout.book.R.id.ll_content);
            avatarView = (ImageView) itemView.findViewById(com.layout.mine.R.id.iv_user_icon);
            unreadTag = (ImageView) itemView.findViewById(com.layout.mine.R.id.iv_read_tag);
            userNameView = (TextView) itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_date);
            lastMessageView = (TextView) itemView.findViewById(R.id.tv_last_message);
            deleteButton = (Button) itemView.findViewById(R.id.btn_del);
        }
    }
}
