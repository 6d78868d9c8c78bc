/*
 * Binds CurrentLearnTextBook.DataBean entries into book rows with a cover image, title, subtitle
 * and divider. Data arrives through setDataList or appendDataList. bindItem reads the entry at the
 * row position and loads its cover through ImageLoader, or sets a placeholder drawable when there
 * is no cover URL. A row tap forwards the entry's resource, type and textbook ids to the
 * registered OnTextBookClickListener.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.mine.R;
import com.melvolor.models.CurrentLearnTextBook;

import java.util.List;

/**
 * Raw adapter; onBindViewHolder casts to TextBookViewHolder, which holds because
 * onCreateViewHolder creates only that holder type.
 */
public class CurrentLearnTextBookAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CurrentLearnTextBook.DataBean> dataList;

    private OnTextBookClickListener listener;

    public CurrentLearnTextBookAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TextBookViewHolder) holder, position);
    }

    public TextBookViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_learnc_book, parent, false);
        return new TextBookViewHolder(itemView);
    }

    public void bindViewHolder(TextBookViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(TextBookViewHolder holder, int position) {
        // The last row (position getItemCount() - 1) hides its divider and every other row shows
        // it. Both cases are set on each bind because holders are reused.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        if (dataList != null && dataList.size() > 0) {
            final CurrentLearnTextBook.DataBean item = dataList.get(position);
            String title = item.getTitle();
            // Null or empty title and subtitle become "" so recycled rows do not keep older text.
            String name = TextUtils.isEmpty(title) ? "" : title;
            String sub_title = item.getSub_title();
            String desc = TextUtils.isEmpty(sub_title) ? "" : sub_title;
            holder.titleView.setText(name);
            holder.subtitleView.setText(desc);

            String cover = item.getCover();
            // With no cover URL the placeholder is set directly, so a reused row does not show an
            // earlier book's cover.
            if(!TextUtils.isEmpty(cover)){
                // coverView.getWidth() is passed as the size; Android reports 0 for a view that
                // has not yet been laid out.
                ImageLoader.load(context,holder.coverView,cover,holder.coverView.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
            } else {
                holder.coverView.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The ids come from the entry captured at this bind, in the order
                        // resource_id, type_id, textbook_id, matching the interface.
                        listener.onItemClick(item.getResource_id(), item.getType_id(), item.getTextbook_id());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<CurrentLearnTextBook.DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void appendDataList(List<CurrentLearnTextBook.DataBean> list) {
        // Appends in place to the current list and refreshes all rows; a null or empty list
        // changes nothing.
        if(list != null && list.size() > 0){
            this.dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public interface OnTextBookClickListener {
        void onItemClick(int resource_id, int type_id, int textbook_id);
    }

    public void setListener(OnTextBookClickListener listener) {
        this.listener = listener;
    }

    class TextBookViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private TextView subtitleView;
        private View dividerView;

        public TextBookViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_book_icon);
            titleView = itemView.findViewById(R.id.tv_book_name);
            // The subtitle id comes from the com.layout.book resource class and the others from
            // com.layout.mine. The inflated item_learnc_book layout must contain all four ids, or
            // setText and setVisibility would run on null.
            subtitleView = itemView.findViewById(com.layout.book.R.id.tv_book_desc);
            dividerView = itemView.findViewById(R.id.v_bml);
        }
    }
}
