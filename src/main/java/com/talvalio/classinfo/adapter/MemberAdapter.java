/*
 * Feeds a grid of class members followed by two control cells, one to add members and one to
 * toggle delete mode. getCount is the member count plus two, and bindItem picks the cell kind by
 * position: members first, then the add cell, then the delete-toggle cell last. Each user bean
 * carries its own show-delete flag; setAllShowDelTag sets it on every user and redraws, and the
 * toggle cell reports the flag last read while binding. Taps go to an OnMemberActionListener, and
 * removeUser drops a member from the list after a delete.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibTeacherClassDetail;

import java.util.List;

public class MemberAdapter extends BaseAdapter {
    private Context context;
    private List<LibTeacherClassDetail.DataBean.UserBean> users;
    private OnMemberActionListener listener;

    /**
     * Screen width is read once from ScreenSize when the adapter is built.
     */
    private final int screenWidth;
    private final int itemSize;
    private boolean showDelTag;

    public MemberAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenSize.screenWidth;
        // Cell size is a fifth of what is left after taking 120dp off the screen width; a 1080px
        // screen at 3x density gives (1080 - 360) / 5 = 144px.
        itemSize = (screenWidth - DensityUtil.dp2px(context, 120.0F)) / 5;
    }

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null list gives zero cells, so even the two control cells appear only after setUsers has
     * run.
     */
    @Override
    public int getCount() {
        //2为增加和减少Item
        return users == null ? 0 : users.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the user; user data is reached through getUsers.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        View root;
        // A new cell is built and sized only when there is no reused view; the sizes depend on
        // itemSize alone, so a reused view needs no resizing.
        if (null == convertView) {
            holder = new MemberHolder();
            root = LayoutInflater.from(context).inflate(R.layout.item_class_setting_p, parent, false);
            holder.userMsgLayout = (RelativeLayout) root.findViewById(R.id.ll_user_msg);
            holder.userIcon = (ImageView) root.findViewById(com.layout.mine.R.id.iv_user_icon);
            holder.userName = (TextView) root.findViewById(R.id.iv_user_name);
            holder.delIcon = (ImageView) root.findViewById(R.id.iv_del_user);
            holder.addTagIcon = (ImageView) root.findViewById(com.layout.mall.R.id.iv_add_tag);
            holder.delTagIcon = (ImageView) root.findViewById(R.id.iv_del_tag);

            // All three icons take their size from itemSize, which ties the cell layout to the
            // width worked out in the constructor.
            CommonUtils.setRelativeSize(holder.userIcon, -1, itemSize);
            CommonUtils.setRelativeSize(holder.addTagIcon, itemSize, itemSize);
            CommonUtils.setRelativeSize(holder.delTagIcon, itemSize, itemSize);

            // The holder is stored as the view's tag so a reused convertView gives back its child
            // views without new lookups.
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(final int position, MemberHolder holder) {
        if (users != null) {

            // Positions below count minus two are members: with 3 users count is 5, positions 0 to
            // 2 are members, 3 is the add cell and 4 the delete toggle.
            if (position < (getCount() - 2)) {
                holder.userMsgLayout.setVisibility(View.VISIBLE);
                holder.addTagIcon.setVisibility(View.GONE);
                holder.delTagIcon.setVisibility(View.GONE);

                // The test below both reads this user's delete flag and stores it in showDelTag,
                // so after a full pass the field holds the flag of the last member bound; the
                // toggle cell passes that value on.
                final LibTeacherClassDetail.DataBean.UserBean user = users.get(position);

                /**判断是否显示删除标志位*/
                if (this.showDelTag = user.isShowDelTag()) {
                    holder.delIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.delIcon.setVisibility(View.GONE);
                }

                String userName = user.getNick_name();
                if (TextUtils.isEmpty(userName)) {
                    userName = "";
                }
                holder.userName.setText(userName);
                String userIcon = user.getHead_image();
                // With a URL the avatar is loaded at the view's current width with the round
                // placeholder; without one the placeholder is set directly, so a reused cell drops
                // the old picture.
                if (!TextUtils.isEmpty(userIcon)) {
                    ImageLoader.loadImage(context, holder.userIcon, userIcon, holder.userIcon.getWidth(),
                            com.layout.book.R.drawable.zhanwei_yuan);
                } else {
                    holder.userIcon.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
                }
                // Listeners are made anew on each bind so they capture this position's user, not
                // one the reused view showed before.
                holder.userMsgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onUserClick(String.valueOf(user.getUser_id()));
                        }
                    }
                });
                holder.delIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            // The position goes with the id so the listener can pass it on to
                            // removeUser.
                            listener.onDeleteClick(position, String.valueOf(user.getUser_id()));
                        }
                    }
                });
            } else {
                holder.userMsgLayout.setVisibility(View.GONE);
                // The last cell is the delete toggle and the one before it the add cell; each
                // hides the other's icon since both share one layout.
                if (position == getCount() - 1) {
                    holder.addTagIcon.setVisibility(View.GONE);
                    holder.delTagIcon.setVisibility(View.VISIBLE);
                    holder.delTagIcon.setImageResource(com.layout.book.R.drawable.yichuchengyuan);
                } else {
                    holder.addTagIcon.setVisibility(View.VISIBLE);
                    holder.delTagIcon.setVisibility(View.GONE);
                    holder.addTagIcon.setImageResource(com.layout.book.R.drawable.tianjiachengyuanx);
                }
            }
            // Set on every cell, but the control icons are visible only in the two control cells,
            // so only those take these taps.
            holder.addTagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAddClick();
                    }
                }
            });
            holder.delTagIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Hands the listener the flag as it stood at the last bind, leaving it to
                        // decide the next state.
                        listener.onDelTagToggle(showDelTag);
                    }
                }
            });
        }
    }

    /**
     * Stores the caller's list itself, so removeUser and setAllShowDelTag change that same list.
     */
    public void setUsers(List<LibTeacherClassDetail.DataBean.UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * 设置是否显示删除标志位
     */
    public void setAllShowDelTag(boolean showDelTag) {
        // Writes the flag into every user bean, so each member cell shows or hides its delete icon
        // on the next bind.
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setShowDelTag(showDelTag);
        }
        notifyDataSetChanged();
    }

    public void removeUser(int position) {
        // A null or empty list is left alone; otherwise position must be a member index below
        // users.size().
        if (users != null && users.size() > 0) {
            users.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LibTeacherClassDetail.DataBean.UserBean> getUsers() {
        return users;
    }

    class MemberHolder {
        RelativeLayout userMsgLayout;
        ImageView userIcon;
        TextView userName;
        ImageView delIcon;
        ImageView addTagIcon;
        ImageView delTagIcon;
    }

    /**
     * User ids reach these callbacks as strings made from getUser_id.
     */
    public interface OnMemberActionListener {
        void onAddClick();

        void onUserClick(String userId);

        void onDeleteClick(int position, String userId);

        void onDelTagToggle(boolean isShowDelTag);
    }
}
