/*
 * Lists transaction records under sticky date headers through the StickyRecyclerHeadersAdapter
 * interface. Each row shows the source, the date text and a signed amount, and each header shows
 * the record's time turned into a date string. Every row's header id comes from that same date
 * string, so consecutive records with equal dates share one header. The adapter owns its records
 * list, created in the constructor, and setData and appendData copy entries into it.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.layout.mine.R;
import com.melvolor.models.TranscationRecordModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：交易记录
 */

public class TransactionRecordAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private Context context;
    /**
     * Created in the constructor and never reassigned in this class, so it is not null here.
     */
    private List<TranscationRecordModel.DataBean> records;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TransactionRecordAdapter(Context context) {
        this.context = context;
        records = new ArrayList<TranscationRecordModel.DataBean>();
    }

    public RecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_layout, parent, false);
        return new RecordViewHolder(view);
    }

    public void bindItemViewHolder(RecordViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Hashes the formatted date, so records whose times format to the same date get the same id
     * and fall under one header. The method returns -1 when the list is empty or the formatted
     * date is empty.
     */
    @Override
    public long getHeaderId(int position) {
        if (null != records && records.size() > 0) {
            String dt = records.get(position).getTime();
            dt = CommonUtils.formatDateFromSeconds(dt);
            if(!TextUtils.isEmpty(dt)){
                return Math.abs(dt.hashCode());
            }
            return -1;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup group) {
        View view = LayoutInflater
                .from(context)
                .inflate(com.layout.book.R.layout.sticky_head, group, false);
        // The header layout's root must be a TextView, because onBindHeaderViewHolder casts
        // itemView to one.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // When the formatted date is empty, the header keeps the text it had before, since the
        // holder may be reused.
        TextView textView = (TextView) viewHolder.itemView;
        if (null != records && records.size() > 0) {
            String dt = records.get(position).getTime();
            dt = CommonUtils.formatDateFromSeconds(dt);
            if(!TextUtils.isEmpty(dt)){
                textView.setText(dt);
            }
        }

    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView fromWayText;
        private TextView numberText;
        private TextView dateText;
        private View divider;

        public RecordViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_num);
            fromWayText = itemView.findViewById(com.layout.live.R.id.tv_name);
            dateText = itemView.findViewById(com.layout.live.R.id.tv_date);
            divider = itemView.findViewById(R.id.v_line);
        }
    }

    private void bindItem(RecordViewHolder holder, int position) {
        if (null != records && records.size() > 0) {
            TranscationRecordModel.DataBean data = records.get(position);
            String fromWay = data.getFrom_way();
            if(TextUtils.isEmpty(fromWay)){
                fromWay = "";
            }
            holder.fromWayText.setText(fromWay);

            // The row shows getDate as given, while the header is built from getTime through
            // formatDateFromSeconds.
            String dt = data.getDate();
            if(TextUtils.isEmpty(dt)){
                dt = "";
            }
            holder.dateText.setText(dt);

            String operationType = data.getOperation_type();
            int number = data.getNumber();
            // The sign comes from operation_type, not from the number. A 减少 record shows as
            // -number, a 增加 record as +number, and anything else is shown unsigned. Example: 减少
            // with number 50 shows -50.
            if(CommonUtils.isSameString("减少",operationType)){
                holder.numberText.setText("-"+String.valueOf(number));
            }else if(CommonUtils.isSameString("增加",operationType)){
                holder.numberText.setText("+"+String.valueOf(number));
            }else{
                holder.numberText.setText(String.valueOf(number));
            }
        }
    }

    @Override
    public int getItemCount() {
        return (null == records) ? 0 : records.size();
    }

    /**
     * 设置首页的数据
     */
    public void setData(List<TranscationRecordModel.DataBean> list) {
        // Replaces the contents in place. A null list just clears them.
        if (null != records) {
            records.clear();
        }
        if (null != list) {
            records.addAll(list);
        }
        notifyDataSetChanged();

    }

    /**
     * 追加数据
     */
    public void appendData(List<TranscationRecordModel.DataBean> list) {
        // Adds after the current entries, then refreshes the whole list rather than only the new
        // range.
        if (null != records) {
            records.addAll(list);
            notifyDataSetChanged();
        }
    }

}
