/*
 * Shows a vertical list of type entries, each row giving the entry's name with top, bottom and
 * divider lines chosen by its position. setItems replaces the list and redraws every row. Tapping
 * a row stores the entry's id through UserPrefs and then passes the entry to the registered
 * OnTypeClickListener. A null list counts as empty.
 */
package com.lib.book.selectlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelor.utils.UserPrefs;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookSubList;

import java.util.List;

public class SelectBookTypeAdapter extends RecyclerView.Adapter<SelectBookTypeAdapter.BookTypeHolder> {

    private Context context;
    private OnTypeClickListener listener;
    /**
     * Null until setItems is called; getItemCount reports 0 in that case, so no row is bound.
     */
    private List<LibTeachTextBookSubList.DataBean> items;

    public SelectBookTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BookTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BookTypeHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * The parent is passed for layout parameters only (attachToRoot false); the RecyclerView
     * attaches the row itself.
     */
    public BookTypeHolder createItemHolder(ViewGroup parent, int viewType) {
        return new BookTypeHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_select_book_type, parent, false));
    }

    public void bindItem(BookTypeHolder holder, int position) {
        bindItemView(holder, position);
    }

    /**
     * Row decoration by position: a single row shows both outer lines and no divider; otherwise
     * the first row shows the top line and a divider, middle rows only a divider, and the last row
     * only the bottom line. With 3 items, position 0 shows top line and divider, 1 shows divider,
     * 2 shows bottom line.
     */
    private void bindItemView(final BookTypeHolder holder, int position) {
        try {
            if (getItemCount() > 0) {
                final LibTeachTextBookSubList.DataBean bean = items.get(position);

                if (getItemCount() > 1) {
                    // Set visible first, then hidden again only for the last row.
                    holder.divider.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        holder.topLine.setVisibility(View.VISIBLE);
                        holder.bottomLine.setVisibility(View.GONE);
                    } else if (position == getItemCount() - 1) {
                        holder.topLine.setVisibility(View.GONE);
                        holder.bottomLine.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.topLine.setVisibility(View.GONE);
                        holder.bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    holder.topLine.setVisibility(View.VISIBLE);
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                }

                // Clearing the text and click listener for a null entry stops a recycled row from
                // keeping the previous entry's name and action.
                if (bean != null) {
                    holder.textView.setText(bean.getName());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is stored before the listener runs, so the listener can
                            // already read the new id from UserPrefs.
                            UserPrefs.getInstance().setCurrentTeachBookTypeId(bean.getId());
                            if (listener != null) {
                                listener.onItemClick(bean);
                            }
                        }
                    });
                } else {
                    holder.textView.setText("");
                    holder.itemView.setOnClickListener(null);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, leaving the row as it was.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 更换类型列表数据
     */
    public void setItems(List<LibTeachTextBookSubList.DataBean> items) {
        // The list is kept by reference, so later changes to it only show after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * ViewHolder
     */
    class BookTypeHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View topLine;
        private View bottomLine;
        private View divider;

        public BookTypeHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tv_content);
            topLine = itemView.findViewById(R.id.v_top_p);
            bottomLine = itemView.findViewById(R.id.v_bottom_p);
            divider = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * 类型选中点击事件
     */
    public interface OnTypeClickListener {
        /**
         * Called only for non-null entries, after their id has been stored.
         */
        void onItemClick(LibTeachTextBookSubList.DataBean bean);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }
}
