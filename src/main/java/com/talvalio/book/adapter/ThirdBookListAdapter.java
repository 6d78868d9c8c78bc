/*
 * Shows a book list backed by LibTeachTextBookThirdList beans, using the same item_type_books row
 * layout and view ids as BookListAdapter. Each row's lock tag is chosen from is_lock and
 * is_unlock, but unlike BookListAdapter nothing is written back to the beans, and the tap callback
 * does not depend on the tag. The last row hides its divider. setThirdBooks replaces the list by
 * reference and redraws.
 */
package com.talvalio.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookThirdList;

import java.util.List;

public class ThirdBookListAdapter extends RecyclerView.Adapter<ThirdBookListAdapter.ThirdBookViewHolder> {


    private Context context;
    /**
     * Kept as passed to setThirdBooks; bindThirdBook only reads these beans.
     */
    private List<LibTeachTextBookThirdList.DataBean> books;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnThirdBookClickListener clickListener;

    public ThirdBookListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ThirdBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThirdBookViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThirdBookViewHolder holder, int position) {
        bindThirdBookViewHolder(holder, position);
    }

    public ThirdBookViewHolder createThirdBookViewHolder(ViewGroup parent, int viewType) {
        // Same layout as BookListAdapter, so the holder looks up the same ids.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_type_books, parent, false);
        return new ThirdBookViewHolder(view);
    }

    public void bindThirdBookViewHolder(ThirdBookViewHolder holder, int position) {
        bindThirdBook(holder, position);
    }

    private void bindThirdBook(ThirdBookViewHolder holder, final int position) {
        // Guards books.get against null or empty data.
        if (books == null || books.size() <= 0) {
            return;
        }
        // With a single book, position 0 equals 1 - 1, so its divider is hidden. VISIBLE is set
        // again for other rows because holders are recycled.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final LibTeachTextBookThirdList.DataBean book = books.get(position);
        // is_lock 1 with is_unlock 1 shows yijiesuo, is_lock 1 with any other is_unlock shows
        // weijiesuo, and any is_lock other than 1 shows mianfei. The icon is the only effect of
        // this choice.
        int isLock = book.getIs_lock();
        int isUnlock = book.getIs_unlock();
        if (isLock == 1) {
            if (isUnlock == 1) {
                holder.tagIcon.setImageResource(R.drawable.yijiesuo);
            } else {
                holder.tagIcon.setImageResource(R.drawable.weijiesuo);
            }
        } else {
            holder.tagIcon.setImageResource(R.drawable.mianfei);
        }

        String name = book.getName();
        // A null or empty name or description becomes "" so a recycled row is cleared.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        holder.nameText.setText(name);
        String description = book.getDescription();
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        holder.descText.setText(description);
        String cover_url = book.getCover_url();
        // With a URL, ImageLoader loads it at the view's current width with the placeholder.
        // Without one, the placeholder is set directly so the previous cover does not linger.
        if (!TextUtils.isEmpty(cover_url)) {
            ImageLoader.loadImage(context,
                    holder.coverImage, cover_url
                    , holder.coverImage.getWidth(), R.drawable.zhanwei_juxingv);
        } else {
            holder.coverImage.setImageResource(R.drawable.zhanwei_juxingv);
        }

        // Replaced on each bind; it reports the raw id, name, description and cover URL of the
        // book bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // third-party books are always reported as needing unlock
                    clickListener.onThirdBookClick(true, book.getId(),
                            book.getName(), book.getDescription(), book.getCover_url());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null books count as zero rows.
        return books == null ? 0 : books.size();
    }

    public void setThirdBooks(List<LibTeachTextBookThirdList.DataBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setOnThirdBookClickListener(OnThirdBookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Same parameters as BookListAdapter's callback, so one handler shape serves both lists.
     */
    public interface OnThirdBookClickListener {
        void onThirdBookClick(Boolean needUnlock, int id, String bookName, String bookDesc,
                              String logoUrl);
    }

    class ThirdBookViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nameText, descText;
        private ImageView tagIcon;
        private View divider;

        public ThirdBookViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_b_icon);
            nameText = itemView.findViewById(R.id.tv_b_name);
            descText = itemView.findViewById(R.id.tv_b_desc);
            tagIcon = itemView.findViewById(R.id.iv_do_tag);
            // The divider id comes from the com.layout.mine R class, as in BookListAdapter.
            divider = itemView.findViewById(com.layout.mine.R.id.v_line);
        }
    }
}
