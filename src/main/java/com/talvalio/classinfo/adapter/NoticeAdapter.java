/*
 * Shows a list of users in a RecyclerView, each row with an avatar and a user name from
 * LibClassNoticeNoRead data. setNotices stores the list and redraws, and getItemCount returns 0
 * for a null list. bindHolder hides the divider under the last row and then fills the row through
 * fillItem.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibClassNoticeNoRead;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibClassNoticeNoRead.DataBean> notices;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates without attaching so RecyclerView can add the row; every row uses one layout, so
     * viewType is unused.
     */
    public NoticeHolder createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false);
        return new NoticeHolder(root);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(NoticeHolder holder, int position) {
        // The divider keeps its space but is hidden on the last row; with 4 rows only position 3
        // hides it. Both branches are set because holders are reused.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        fillItem(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NoticeHolder) holder, position);
    }

    private void fillItem(final NoticeHolder holder, final int position) {
        if (notices != null && notices.size() > 0) {
            LibClassNoticeNoRead.DataBean data = notices.get(position);

            // An empty name becomes empty text, so a reused row doesn't keep an old name.
            String userName = data.getUser_name();
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            holder.userName.setText(userName);
            String headImg = data.getHead_img();
            // With a URL the avatar is loaded at the view's current width with the round
            // placeholder; without one the placeholder is set directly, so a reused row loses its
            // old picture.
            if (!TextUtils.isEmpty(headImg)) {
                ImageLoader.loadImage(context, holder.avatar, headImg, holder.avatar.getWidth(),
                        com.layout.book.R.drawable.zhanwei_yuan);
            } else {
                holder.avatar.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
            }
        }
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    /**
     * Stores the caller's list reference and rebinds every row.
     */
    public void setNotices(List<LibClassNoticeNoRead.DataBean> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    class NoticeHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView userName;
        private View divider;

        public NoticeHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(com.layout.mine.R.id.iv_user_icon);
            userName = (TextView) itemView.findViewById(com.layout.mall.R.id.tv_user_name);
            divider = itemView.findViewById(com.layout.mine.R.id.v_line);
        }
    }
}
