/*
 * Lists locally stored audio items (LibTeachTextBookAudioDetail) as swipeable rows. Each item view
 * is a SlidingButtonView whose front content shows a composed track name and a textbook name, with
 * a delete button under it. The adapter registers itself as the sliding listener of every row and
 * keeps at most one open row in slidingButton. onMenuOpened records the open row, and a new swipe,
 * a content tap or replaceDataList closes it. Otherwise a content tap starts playback through
 * OnLocalMusicListener, and a delete tap reports the row's layout position.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.views.view_common.SlidingButtonView;
import com.layout.mine.R;
import com.melvolor.models.LibTeachTextBookAudioDetail;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter implements SlidingButtonView.SlidingButtonListener {

    private Context context;
    private List<LibTeachTextBookAudioDetail> dataList;
    private OnLocalMusicListener listener;
    /**
     * The row whose menu is open now, or null; isMenuOpen reports only whether this is set.
     */
    private SlidingButtonView slidingButton = null;

    public LocalMusicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LocalMusicViewHolder) holder, position);
    }

    public LocalMusicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_local_music, parent, false);
        return new LocalMusicViewHolder(itemView);
    }

    public void bindViewHolder(LocalMusicViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(final LocalMusicViewHolder holder, int position) {
        try {
            ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
            // The content layout's width is set to the full screen width on every bind.
            layoutParams.width = ScreenUtils2.getScreenWidth(context);
            if (dataList != null && dataList.size() > 0) {// [单元数-课时数 曲目名称] 教材名称
                // Each list element wraps its fields in getData(). Any exception while binding,
                // such as a null there, is caught by the surrounding catch and leaves the row
                // partly bound.
                final LibTeachTextBookAudioDetail.DataBean data = dataList.get(position).getData();
                int sort = data.getSort();

                int unit = data.getRelation_unit();
                String name = data.getName();
                // Builds "unit-sort": unit 3 and sort 2 give "3-2", which becomes "3-2 " once the
                // trailing space is added.
                String unitPrefix = String.valueOf(unit) + "-" + String.valueOf(sort);
                if (TextUtils.isEmpty(unitPrefix)) {
                    unitPrefix = "";
                } else {
                    unitPrefix = unitPrefix + " ";
                }
                // The name is chosen in this order: lesson_name + " " + name when lesson_name is
                // set; else unitPrefix + name when name is set; else no + " " + title, or the
                // title alone when no is empty; else "". For example, an empty lesson_name with
                // unit 3, sort 2 and name "Song" gives "3-2 Song".
                String displayName = "";
                String lesson_name = data.getLesson_name();
                if (!TextUtils.isEmpty(lesson_name)) {
                    displayName = lesson_name + " " + name;
                } else {
                    if (!TextUtils.isEmpty(name)) {
                        displayName = unitPrefix + name;
                    } else {
                        String title = data.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            String titleNo = data.getNo();
                            if (TextUtils.isEmpty(titleNo)) {
                                displayName = "" + title;
                            } else {
                                displayName = titleNo + " " + title;
                            }
                        }
                    }
                }
                holder.nameView.setText(displayName);
                // The textbook's name is preferred, falling back to textbook_title. If both are
                // empty, descView is left empty.
                holder.descView.setText("");
                LibTeachTextBookAudioDetail.DataBean.TextbookBean textBook = data.getTextbook();
                if (textBook != null) {
                    String textName = textBook.getName();
                    if (!TextUtils.isEmpty(textName)) {
                        holder.descView.setText(textName);
                    } else {
                        String textbook_title = data.getTextbook_title();
                        if (!TextUtils.isEmpty(textbook_title)) {
                            holder.descView.setText(textbook_title);
                        }
                    }
                } else {
                    String textbook_title = data.getTextbook_title();
                    if (!TextUtils.isEmpty(textbook_title)) {
                        holder.descView.setText(textbook_title);
                    }
                }

                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//菜单已打开时先关闭菜单，否则触发播放
                        if (isMenuOpen()) {
                            closeMenu();
                        } else if (listener != null) {
                            // Passes the textbook id and audio id of the entry captured at this
                            // bind.
                            listener.onPlayClick(data.getTextbook_id(), data.getId());
                        }
                    }
                });

                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at click time rather than captured at bind,
                        // so it follows rows that moved after binding.
                        int adapterPosition = holder.getLayoutPosition();
                        if (listener != null) listener.onDeleteClick(v, adapterPosition);
                    }
                });
            }
        } catch (Exception e) {
            // The exception is only printed, so one bad entry does not stop the other rows from
            // binding.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setDataList(List<LibTeachTextBookAudioDetail> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void replaceDataList(List<LibTeachTextBookAudioDetail> list) {
        // Unlike setDataList, this also clears slidingButton, so isMenuOpen is false for the new
        // rows.
        if (slidingButton != null) {
            slidingButton.close();//修改数据源后关闭已打开的菜单
            slidingButton = null;
        }
        this.dataList = list;
        notifyDataSetChanged();
    }

    public interface OnLocalMusicListener {

        void onPlayClick(int textbookId, int audioId);

        /**
         * position is the row's layout position at the moment delete was tapped.
         */
        void onDeleteClick(View view, int position);
    }

    public void setListener(OnLocalMusicListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMenuOpened(View view) {
        slidingButton = (SlidingButtonView) view;
    }//开启菜单。

    @Override
    public void onSlidingStart(SlidingButtonView view) {
        // Closes whichever row is recorded as open, even if that row is the one now being swiped.
        if (isMenuOpen()) {
            if (slidingButton != null) closeMenu();
        }
    }//滑动开始时关闭已开启的菜单

    public void closeMenu() {//关闭菜单。
        // Clearing the field after close() makes isMenuOpen false; the method does nothing harmful
        // when no menu is open.
        if (slidingButton != null) slidingButton.close();
        slidingButton = null;
    }

    public Boolean isMenuOpen() {
        if (slidingButton != null) return true;
        else return false;
    }

    class LocalMusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private View lineView;
        private RelativeLayout contentLayout;
        private RelativeLayout rootLayout;
        private TextView deleteView;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(com.layout.mall.R.id.rl_root);
            deleteView = itemView.findViewById(com.layout.book.R.id.tv_delete_lm);

            contentLayout = itemView.findViewById(com.layout.book.R.id.rl_cont);
            iconView = itemView.findViewById(com.layout.book.R.id.iv_icon);
            nameView = itemView.findViewById(com.layout.live.R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            lineView = itemView.findViewById(R.id.v_line);
            // bringToFront draws the content over its siblings, such as the delete button. The
            // cast on the next statement needs the item layout's root to be a SlidingButtonView,
            // or the holder constructor throws.
            contentLayout.bringToFront();
            ((SlidingButtonView) itemView).setSlidingButtonListener(LocalMusicAdapter.this);
        }
    }
}
