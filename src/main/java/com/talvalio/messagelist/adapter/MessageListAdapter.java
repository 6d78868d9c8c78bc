/*
 * Binds message rows for a RecyclerView, each row either a notice or a homework item decided by
 * the row's type string. A row reads its read state from the bean: notice rows show a confirm
 * status that the caller handles through onItemStatusClick, while homework rows show a completion
 * status and a tag image and open through onItemClick on the whole row. Listeners are set and
 * cleared on every bind because holders are recycled between both kinds. After the caller confirms
 * a notice, markRead flips the bean's read flag and rebinds that one row.
 */
package com.talvalio.messagelist.adapter;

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

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {
    private Context context;
    /**
     * Null until setItems is called; addItems appends to this same list in place, so the list
     * given to setItems must support addAll.
     */
    private List<LibMessageList.DataBean> items;
    private OnMessageClickListener itemClickListener;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        if (items != null && items.size() > 0) {
            final LibMessageList.DataBean bean = items.get(position);
            String imageUrl = bean.getTeacher_headimg();
            // The image is requested at the icon's current width, with the placeholder drawable
            // used while loading and whenever the URL is empty.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadImage(context, holder.teacherIcon, imageUrl, holder.teacherIcon.getWidth(), com.layout.book.R.drawable.zhanwei_yuan);
            } else {
                holder.teacherIcon.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
            }
            String teacher_name = bean.getTeacher_name();
            if (TextUtils.isEmpty(teacher_name)) {
                teacher_name = "";
            } else {
                // The suffix is added only when missing, e.g. "Wang" becomes "Wang老师", while
                // "Wang老师" is left as is.
                if (!teacher_name.endsWith("老师")) {
                    teacher_name = teacher_name + "老师";
                }
            }
            holder.teacherName.setText(teacher_name);
            // Read means anything other than the exact string "0", so "1" or any other value
            // counts as read.
            boolean isRead = !CommonUtils.isSameString("0", bean.getRead());
            String msgType = bean.getType();
            // Only the exact type "notice" takes this branch; every other type, known or not, is
            // rendered as homework.
            if (CommonUtils.isSameString(msgType, "notice")) {//通知
                holder.arrowIcon.setVisibility(View.INVISIBLE);
                if (isRead) {
                    holder.statusText.setText("已收到");
                } else {
                    holder.statusText.setText("请确认收到");
                }
                // Notice rows use noticeStatusColor and homework rows use homeworkStatusColor. Both
                // give the same read colour and differ only in the colour for not done.
                holder.statusText.setTextColor(noticeStatusColor(isRead));
                holder.homeworkTag.setVisibility(View.INVISIBLE);
                // Cleared because a recycled holder may still carry the whole-row listener from a
                // homework row.
                holder.itemView.setOnClickListener(null);
                // The bound position goes back with the bean, so the caller can later pass the
                // same position and the bean's msg id to markRead.
                holder.statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemStatusClick(bean, position);
                        }
                    }
                });
            } else {//作业
                holder.arrowIcon.setVisibility(View.VISIBLE);
                if (isRead) {
                    holder.statusText.setText("已完成");
                } else {
                    holder.statusText.setText("尚未完成");
                }
                holder.statusText.setTextColor(homeworkStatusColor(isRead));
                holder.homeworkTag.setVisibility(View.VISIBLE);
                // Type "vipwork" gets the extension tag image; every other non-notice type gets
                // the ordinary homework tag.
                if (CommonUtils.isSameString(msgType, "vipwork")) {//拓展
                    holder.homeworkTag.setImageResource(com.layout.book.R.drawable.msg_tuozhantigoa);
                } else {//普通作业
                    holder.homeworkTag.setImageResource(com.layout.book.R.drawable.msg_zuoye);
                }
                // Both the listener and clickability are reset because a recycled holder may come
                // from a notice row whose status text was made clickable.
                holder.statusText.setOnClickListener(null);
                holder.statusText.setClickable(false);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(bean);
                        }
                    }
                });
            }
            // The status tag's selected state mirrors the read flag, so its look can differ for
            // read and unread rows.
            holder.statusTag.setSelected(isRead);
            if (isRead) {
                holder.msgTag.setVisibility(View.INVISIBLE);
            } else {
                holder.msgTag.setVisibility(View.VISIBLE);
            }
            String class_name = bean.getClass_name();
            String course_name = bean.getCourse_name();
            // A class name is followed by a space only when present, e.g. class "A1" and course
            // "Piano" give "A1 Piano", while no class gives just "Piano".
            if (TextUtils.isEmpty(class_name)) {
                class_name = "";
            } else {
                class_name = class_name + " ";
            }
            if (TextUtils.isEmpty(course_name)) {
                course_name = "";
            }
            holder.msgSource.setText(class_name + course_name);
            String content = bean.getContent();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            holder.msgContent.setText(content);
            // The creation time is turned into a string and then formatted for display.
            String date = CommonUtils.formatTimestamp(String.valueOf(bean.getCreated_at()));
            holder.msgTime.setText(date);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the whole list reference and redraws every row; passing null makes the list show no
     * rows.
     */
    public void setItems(List<LibMessageList.DataBean> beans) {
        items = beans;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored; otherwise rows are appended after the current ones and the
     * whole list is redrawn.
     */
    public void addItems(List<LibMessageList.DataBean> beans) {
        if (beans != null && beans.size() > 0) {
            items.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the row at position still holds msgId, e.g. after a reload moved rows the ids
     * differ and nothing changes. Setting "1" makes onBindViewHolder treat the row as read, and
     * only that row is rebound.
     */
    public void markRead(String msgId, int position) {
        if (items != null && items.size() > 0) {
            LibMessageList.DataBean bean = items.get(position);
            if (bean.getMsg_id().equals(msgId)) {
                bean.setRead("1");
                notifyItemChanged(position);
            }
        }
    }

    public void setOnMessageClickListener(OnMessageClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caches the row's views once at inflation so each bind only sets values.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView teacherIcon;
        private TextView teacherName;
        private ImageView msgTag;
        private TextView msgSource;
        private TextView msgContent;
        private ImageView arrowIcon;
        private TextView msgTime;
        private TextView statusText;
        private ImageView statusTag;
        private ImageView homeworkTag;

        public MessageViewHolder(View itemView) {
            super(itemView);
            teacherIcon = (ImageView) itemView.findViewById(R.id.iv_teacher_icon);
            teacherName = (TextView) itemView.findViewById(com.layout.mine.R.id.tv_teacher_name);
            msgTag = (ImageView) itemView.findViewById(R.id.iv_msg_tag);
            msgSource = (TextView) itemView.findViewById(R.id.tv_msg_source);
            msgContent = (TextView) itemView.findViewById(R.id.tv_msg_c);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_right_arrow);
            msgTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_msg_status_text);
            statusTag = (ImageView) itemView.findViewById(R.id.tv_msg_status_tag);
            homeworkTag = (ImageView) itemView.findViewById(R.id.iv_hw_tag);
        }
    }

    private int homeworkStatusColor(boolean isRead) {
        if (isRead) {
            return 0xFFE5675C;
        } else {
            return 0xFF8C8A99;
        }
    }

    private int noticeStatusColor(boolean isRead) {
        if (isRead) {
            return 0xFFE5675C;
        } else {
            return 0xFF4A90E2;
        }
    }

    /**
     * onItemClick fires for taps on homework rows, onItemStatusClick for taps on a notice row's
     * status text.
     */
    public interface OnMessageClickListener {
        void onItemClick(LibMessageList.DataBean bean);

        void onItemStatusClick(LibMessageList.DataBean bean, int position);
    }
}
