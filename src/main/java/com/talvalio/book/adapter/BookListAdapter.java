/*
 * Shows a list of books, each row with a cover, name, description, lock tag and a divider that is
 * hidden on the last row. bindBook works out whether each book still needs unlocking, stores that
 * on the bean with setNeedUnlock and picks the tag icon from it. The click listener reads the
 * stored flag, so a tap reports whatever the latest bind of that row decided. setBooks replaces
 * the list by reference and redraws.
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
import com.melvolor.models.LibTeachTextBookList;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> {

    private Context context;
    /**
     * Kept as passed to setBooks; bindBook writes the needUnlock flag into these beans.
     */
    private List<LibTeachTextBookList.DataBean> books;
    /**
     * May be null, in which case taps are ignored.
     */
    private OnBookClickListener bookClickListener;

    public BookListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        bindBookViewHolder(holder, position);
    }

    public BookViewHolder createBookViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_type_books, parent, false);
        return new BookViewHolder(view);
    }

    public void bindBookViewHolder(BookViewHolder holder, int position) {
        bindBook(holder, position);
    }

    private void bindBook(BookViewHolder holder, final int position) {
        // Guards books.get against null or empty data.
        if (books == null || books.size() <= 0) {
            return;
        }
        // With three books, positions 0 and 1 show the divider and position 2 hides it. The
        // VISIBLE branch is needed because a recycled last-row holder may come back as a middle
        // row.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final LibTeachTextBookList.DataBean book = books.get(position);
        // is_lock 1 with unlock 1 gives needUnlock false and the yijiesuo icon. is_lock 1 with any
        // other unlock gives true and weijiesuo. Any is_lock other than 1 gives false and mianfei.
        int isLock = book.getIs_lock();
        int isUnlock = book.getUnlock();
        // a locked book needs unlocking unless it has already been unlocked
        if (isLock == 1) {
            if (isUnlock == 1) {
                book.setNeedUnlock(false);
                holder.tagIcon.setImageResource(R.drawable.yijiesuo);
            } else {
                book.setNeedUnlock(true);
                holder.tagIcon.setImageResource(R.drawable.weijiesuo);
            }
        } else {
            book.setNeedUnlock(false);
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
        // With a URL, ImageLoader loads it at the view's current width with zhanwei_juxingv as the
        // placeholder. Without one, the placeholder is set directly so the previous row's cover
        // does not linger.
        if (!TextUtils.isEmpty(cover_url)) {
            ImageLoader.loadImage(context,
                    holder.coverImage, cover_url
                    , holder.coverImage.getWidth(), R.drawable.zhanwei_juxingv);
        } else {
            holder.coverImage.setImageResource(R.drawable.zhanwei_juxingv);
        }

        // Sends the needUnlock flag set above plus the bean's raw id, name, description and cover
        // URL; these raw values may be null even where the row shows "".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookClickListener != null) {
                    bookClickListener.onBookClick(book.isNeedUnlock(), book.getId(),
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

    public void setBooks(List<LibTeachTextBookList.DataBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public void setOnBookClickListener(OnBookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    /**
     * Called once per row tap with the book's unlock state and raw fields.
     */
    public interface OnBookClickListener {
        void onBookClick(Boolean needUnlock, int id, String bookName, String bookDesc, String logoUrl);
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nameText, descText;
        private ImageView tagIcon;
        private View divider;

        public BookViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_b_icon);
            nameText = itemView.findViewById(R.id.tv_b_name);
            descText = itemView.findViewById(R.id.tv_b_desc);
            tagIcon = itemView.findViewById(R.id.iv_do_tag);
            // The divider id comes from the com.layout.mine R class, not this module's R.
            divider = itemView.findViewById(com.layout.mine.R.id.v_line);
        }
    }
}
