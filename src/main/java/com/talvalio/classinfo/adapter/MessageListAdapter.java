/*
 * Binds a list of message beans into rows that show the teacher's avatar and name, class and
 * course, content, formatted time and a read or done status. Rows split by type: "notice" rows
 * show a receipt status whose tap goes to onStatusClick, and every other type shows an arrow, a
 * homework tag and a whole-row tap that goes to onItemClick. A read value equal to "0" marks a
 * message unread, and that test drives the status text, colour, status icon, unread marker and
 * countUnread. setMessages replaces the list, appendMessages extends it, and markRead flips one
 * entry to "1" and rebinds only that row.
 */
package com.talvalio.classinfo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibMessageList;

import java.util.List;

/**
 * Holds the caller's list by reference from setMessages, so appendMessages and markRead change
 * that same list object.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    private Context context;
    private List<LibMessageList.DataBean> messages;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_list,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        // An unset or empty list binds nothing; getItemCount already reports 0 in that case.
        if (messages == null || messages.size() <= 0) {
            return;
        }
        final LibMessageList.DataBean messageBean = messages.get(position);

        // Both branches set an image so a recycled holder never keeps the previous row's avatar.
        String icon = messageBean.getTeacher_headimg();
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadCircleImage(context, holder.teacherIcon, icon, holder.teacherIcon.getWidth(),
                    com.layout.book.R.drawable.zhanwei_yuan);
        } else {
            holder.teacherIcon.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
        }

        // Appends the 老师 suffix only when it is missing: "Wang" becomes "Wang老师", while "Wang老师"
        // stays as it is; an empty name shows as "".
        String teacherName = messageBean.getTeacher_name();
        if (!TextUtils.isEmpty(teacherName)) {
            if (!teacherName.endsWith("老师")) {
                teacherName += "老师";
            }
        } else {
            teacherName = "";
        }
        holder.teacherName.setText(teacherName);

        // Only a read value that isSameString matches with "0" counts as not done; any other value
        // counts as done.
        boolean isDone = !CommonUtils.isSameString("0", messageBean.getRead());
        String msgType = messageBean.getType();

        if (CommonUtils.isSameString(msgType, "notice")) {
            holder.arrow.setVisibility(View.INVISIBLE);
            if (isDone) {
                holder.statusText.setText("已收到");
            } else {
                holder.statusText.setText("请确认收到");
            }
            holder.statusText.setTextColor(getNoticeColor(isDone));
            holder.hwTag.setVisibility(View.INVISIBLE);
            // Drops a row listener left from a non-notice binding, so tapping a recycled notice
            // row no longer opens it.
            holder.itemView.setOnClickListener(null);
            // The listener field is read at click time, so a listener set after binding still
            // receives the tap.
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStatusClick(messageBean, position);
                    }
                }
            });
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            if (isDone) {
                holder.statusText.setText("已完成");
            } else {
                holder.statusText.setText("尚未完成");
            }
            holder.statusText.setTextColor(getDoneColor(isDone));
            holder.hwTag.setVisibility(View.VISIBLE);
            // Clearing the listener does not reset clickability, which an earlier notice binding
            // of this holder switched on; setClickable(false) stops the status text from taking
            // touches.
            holder.statusText.setOnClickListener(null);
            holder.statusText.setClickable(false);
            // "vipwork" gets its own tag image; every other non-notice type shares the second
            // image.
            if (CommonUtils.isSameString(msgType, "vipwork")) {
                holder.hwTag.setImageResource(com.layout.book.R.drawable.msg_tuozhantigoa);
            } else {
                holder.hwTag.setImageResource(com.layout.book.R.drawable.msg_zuoye);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(messageBean);
                    }
                }
            });
        }
        // 0-未读；其他-已读
        holder.statusTag.setSelected(isDone);
        // The unread marker is visible only while the message is not done, matching the unselected
        // status icon.
        if (isDone) {
            holder.msgTag.setVisibility(View.INVISIBLE);
        } else {
            holder.msgTag.setVisibility(View.VISIBLE);
        }

        // Missing names become "" and a present class name gets a trailing space: "Class 3" and
        // "Piano" give "Class 3 Piano", only "Piano" gives "Piano", and only "Class 3" gives
        // "Class 3 ".
        String className = messageBean.getClass_name();
        String song = messageBean.getCourse_name();
        String source = TextUtils.isEmpty(song) ? "" : song;
        if (TextUtils.isEmpty(className)) {
            className = "";
        } else {
            className = className + " ";
        }

        holder.source.setText(className + source);

        String c = messageBean.getContent();
        c = TextUtils.isEmpty(c) ? "" : c;
        holder.content.setText(c);

        // The creation time is turned into a string before formatTimestamp produces the display
        // text.
        String time = CommonUtils.formatTimestamp(String.valueOf(messageBean.getCreated_at()));
        holder.time.setText(time);
    }

    /**
     * 作业状态的颜色，完成-红色；未完成-灰色
     */
    private int getDoneColor(boolean isDone) {
        // Done rows share their colour with received notices in getNoticeColor; only the not-done
        // colour differs.
        return isDone ? 0xFFE5675C : 0xFF8C8A99;
    }

    /**
     * 通知状态的颜色，已收到-红色；未收到-蓝色
     */
    private int getNoticeColor(boolean isDone) {
        return isDone ? 0xFFE5675C : 0xFF4A90E2;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Looks up every row view once per inflated item so binding only sets values; teacherName
     * comes from a different R class than the rest.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        // 老师的头像
        private ImageView teacherIcon;
        // 老师的名字
        private TextView teacherName;
        // 消息标识，未读：显示；已读：不显示
        private ImageView msgTag;
        // 消息的来源：班级名和课程名
        private TextView source;
        // 具体的内容
        private TextView content;
        // 右侧箭头
        private ImageView arrow;
        // 消息接收的时间
        private TextView time;
        // 完成状态描述
        private TextView statusText;
        // 完成状态图标
        private ImageView statusTag;
        // 作业标识
        private ImageView hwTag;
        public MessageViewHolder(View itemView) {
            super(itemView);
            this.teacherIcon = itemView.findViewById(R.id.iv_teacher_icon);
            this.teacherName = itemView.findViewById(com.layout.mine.R.id.tv_teacher_name);
            this.msgTag = itemView.findViewById(R.id.iv_msg_tag);
            this.source = itemView.findViewById(R.id.tv_msg_source);
            this.content = itemView.findViewById(R.id.tv_msg_c);
            this.arrow = itemView.findViewById(R.id.iv_right_arrow);
            this.time = itemView.findViewById(R.id.tv_msg_time);
            this.statusText = itemView.findViewById(R.id.tv_msg_status_text);
            this.statusTag = itemView.findViewById(R.id.tv_msg_status_tag);
            this.hwTag = itemView.findViewById(R.id.iv_hw_tag);
        }
    }

    /**
     * Replaces the list and refreshes every row, since the new list may differ in size and order.
     */
    public void setMessages(List<LibMessageList.DataBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch returns without a refresh; otherwise the batch joins the end of the
     * current list.
     */
    public void appendMessages(List<LibMessageList.DataBean> models) {
        if (models == null || models.size() <= 0) {
            return;
        }

        messages.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * 将指定位置的消息标记为已读并刷新该条目
     */
    public void markRead(String msgId, int position) {
        // The id must match the bean at that position, so a position that now holds another
        // message is left unread and no row is refreshed.
        if (messages != null && messages.size() > 0) {
            final LibMessageList.DataBean bean = messages.get(position);
            if (bean.getMsg_id().equals(msgId)) {
                bean.setRead("1");
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 计算未读消息的条数；
     */
    public int countUnread() {
        // Counts entries whose read value matches "0"; reads "0", "1", "0" give 2, and an unset or
        // empty list gives 0.
        int count = 0;
        if (messages == null || messages.size() <= 0) {
            return count;
        }

        for (int i = 0, size = messages.size(); i < size; i++) {
            if (CommonUtils.isSameString("0", messages.get(i).getRead())) {
                count++;
            }
        }

        return count;
    }

    /**
     * May stay null; each click handler checks it before calling.
     */
    private MessageActionListener listener;

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public interface MessageActionListener {
        // 点击非通知类消息
        void onItemClick(LibMessageList.DataBean bean);
        // 推送为通知时，点击状态文字查收
        void onStatusClick(LibMessageList.DataBean bean, int position);
    }
}
