/*
 * Binds teacher-side message beans into rows that show the class name, sender avatar, expandable
 * content, formatted date and a status summary of how many recipients have not yet acted. The type
 * "notice" hides the homework tag and words the status as receipt, while every other type keeps
 * the tag and words it as completion. setData replaces the list, appendData extends it, and a row
 * tap passes the whole bean to the listener.
 */
package com.talvalio.classinfo.adapter;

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
import com.dorlelor.views.view_common.ExpandableTextView;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibMessageList;

import java.util.List;

public class TeacherClassMsgAdapter extends RecyclerView.Adapter<TeacherClassMsgAdapter.TeacherMsgViewHolder> {

    private Context context;
    private List<LibMessageList.DataBean> dataList;

    public TeacherClassMsgAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TeacherMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeacherMsgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_class_msg,
                parent, false));
    }

    @Override
    public void onBindViewHolder(TeacherMsgViewHolder holder, final int position) {
        // An unset or empty list binds nothing; getItemCount is 0 then as well.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        final LibMessageList.DataBean messageBean = dataList.get(position);

        String type = messageBean.getType();
        // The tag is shown for every type except "notice", and both branches set it so recycled
        // rows stay correct.
        if (CommonUtils.isSameString("notice", type)) {
            holder.hwTag.setVisibility(View.INVISIBLE);
        } else {
            holder.hwTag.setVisibility(View.VISIBLE);
        }

        String classNameStr = messageBean.getClass_name();
        classNameStr = TextUtils.isEmpty(classNameStr) ? "" : classNameStr;
        // The view held in type shows the class name, or "" when it is missing.
        holder.type.setText(classNameStr);

        String icon = messageBean.getTeacher_headimg();
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.loadCircleImage(context, holder.avatar, icon, holder.avatar.getWidth(),
                    com.layout.book.R.drawable.zhanwei_yuan);
        } else {
            holder.avatar.setImageResource(com.layout.book.R.drawable.zhanwei_yuan);
        }

        String c = messageBean.getContent();
        c = TextUtils.isEmpty(c) ? "" : c;
        holder.content.setText(c);

        String time = CommonUtils.formatTimestamp(String.valueOf(messageBean.getCreated_at()));
        // An empty formatted time still shows as "" so the date view never keeps an older value.
        time = TextUtils.isEmpty(time) ? "" : time;
        holder.date.setText(time);

        // 根据类型设置状态信息以及标识
        int count = CommonUtils.parseIntegerSafe(messageBean.getNo_read_number());
        // The pending count comes from no_read_number through parseIntegerSafe and, with the type,
        // picks the status wording.
        setStatusText(count, type, holder.statusText, holder.statusTag);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(messageBean);
                }
            }
        });
    }

    /**
     * 根据未完成人数设置状态文本、颜色以及图标的选中状态
     */
    private void setStatusText(int count, String type, TextView statusText, ImageView statusTag) {
        // The two types differ only in wording; colours and icon state follow the count alone. A
        // notice with count 3 shows "3人未查收" unselected, while a count of 0 or below shows "全部收到"
        // with the icon selected; non-notice rows use 人未完成 and "全部完成" the same way.
        if (CommonUtils.isSameString("notice", type)) {
            if (count > 0) {
                statusText.setText(count + "人未查收");
                statusText.setTextColor(0xFF4990E2);
                statusTag.setSelected(false);
            } else {
                statusText.setText("全部收到");
                statusText.setTextColor(0xFFDA6666);
                statusTag.setSelected(true);
            }
        } else {
            if (count > 0) {
                statusText.setText(count + "人未完成");
                statusText.setTextColor(0xFF4990E2);
                statusTag.setSelected(false);
            } else {
                statusText.setText("全部完成");
                statusText.setTextColor(0xFFDA6666);
                statusTag.setSelected(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 设置数据
     */
    public void setData(List<LibMessageList.DataBean> data) {
        // Keeps the caller's list by reference and refreshes every row.
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void appendData(List<LibMessageList.DataBean> data) {
        // A null or empty batch returns without a refresh; otherwise the batch joins the end of
        // the list set by setData.
        if (data == null || data.size() <= 0) {
            return;
        }
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row views once per inflated item so binding only sets values.
     */
    class TeacherMsgViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView type;
        private ExpandableTextView content;
        private TextView source;
        private TextView expandText;
        private TextView date;
        private LinearLayout statusLayout;
        private TextView statusText;
        private ImageView statusTag;
        private ImageView hwTag;
        public TeacherMsgViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(com.layout.mine.R.id.iv_user_icon);
            this.type = itemView.findViewById(R.id.tv_msg_type);
            this.content = itemView.findViewById(com.layout.book.R.id.etv_c);
            this.source = itemView.findViewById(com.layout.book.R.id.id_source_textview);
            this.expandText = itemView.findViewById(com.layout.book.R.id.id_expand_textview);
            this.date = itemView.findViewById(R.id.tv_msg_date);
            this.statusLayout = itemView.findViewById(R.id.ll_msg_status);
            this.statusText = itemView.findViewById(R.id.tv_msg_status);
            this.statusTag = itemView.findViewById(R.id.iv_msg_status_tag);
            this.hwTag = itemView.findViewById(R.id.iv_hw_tag);

        }
    }

    /**
     * May stay null; the row click checks it at tap time, so setListener can be called after
     * binding.
     */
    private TeacherMsgClickListener listener;

    public void setListener(TeacherMsgClickListener listener) {
        this.listener = listener;
    }

    public interface TeacherMsgClickListener {
        void onItemClick(LibMessageList.DataBean bean);
    }
}
