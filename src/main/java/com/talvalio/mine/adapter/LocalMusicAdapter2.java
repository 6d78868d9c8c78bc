/*
 * Lists purchased music entries as swipeable rows, each showing a name and a matching book title,
 * with a delete action. Data comes in through setData or setDataWithNames, and bindItem fills each
 * row and routes taps to a MusicItemListener. Every row's SlidingButtonView reports back to this
 * adapter, which remembers at most one open row in slidingButton. onMenuOpened records that row,
 * and any new slide or any tap on a row's content closes it. setData also closes it before
 * replacing the list.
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
import com.melvolor.models.BuyMusicModel;

import java.util.List;

/**
 * 文件描述：乐谱音乐列表
 */

public class LocalMusicAdapter2 extends RecyclerView.Adapter implements SlidingButtonView.SlidingButtonListener {


    /**
     * onMusicClick receives the album id and music id of the tapped entry. onDeleteClick receives
     * the delete view and the row's layout position at the moment of the tap.
     */
    public interface MusicItemListener {
        void onMusicClick(int albumId, int musicId);

        void onDeleteClick(View v, int pos);
    }

    private Context context;
    private List<BuyMusicModel> buyMusicList;
    /**
     * Read only when it has the same size as buyMusicList; entry i of this list names the book for
     * entry i of buyMusicList.
     */
    private List<String> musicNames; //音乐对应的书术
    /**
     * The row whose menu is open, or null when none is. hasOpenedItem is only a null check on this
     * field.
     */
    private SlidingButtonView slidingButton = null;

    private MusicItemListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((LocalMusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LocalMusicAdapter2(Context context) {
        this.context = context;
    }

    public LocalMusicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_local_music, parent, false);
        return new LocalMusicViewHolder(view);
    }

    public void bindItemViewHolder(LocalMusicViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Any exception during binding is caught and printed, so a row that fails keeps whatever its
     * recycled views held.
     */
    private void bindItem(final LocalMusicViewHolder holder, final int position) {
        try {
            int width = ScreenUtils2.getScreenWidth(context);
            holder.contentLayout.getLayoutParams().width = width;

            if (null != buyMusicList && buyMusicList.size() > 0) {
                final BuyMusicModel.DataBean data = buyMusicList.get(position).getData();
                String name = data.getName();
                if (TextUtils.isEmpty(name)) name = "";
                holder.nameText.setText(name);
                //对应数目的书名
                if (null != musicNames && musicNames.size() == buyMusicList.size()) {
                    // Names are matched by position only when both lists have equal size.
                    // Otherwise descText is not set and keeps its recycled text.
                    String musicName = musicNames.get(position);
                    if (TextUtils.isEmpty(musicName)) musicName = "";
                    holder.descText.setText(musicName);
                }

                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while any row's menu is open only closes that menu. The listener
                        // hears of the tap only when nothing is open.
                        if (hasOpenedItem()) {
                            closeOpenedItem();
                        } else {
                            if (null != listener) {
                                listener.onMusicClick(data.getAlbum_id(), data.getId());
                            }
                        }
                    }
                });

                holder.deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at tap time rather than the bound position, so the
                        // value matches the current layout after rows above it have moved.
                        int n = holder.getLayoutPosition();
                        if (null != listener) {
                            listener.onDeleteClick(v, n);
                        }
                    }
                });
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return (null == buyMusicList) ? 0 : buyMusicList.size();
    }

    class LocalMusicViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout, contentLayout;
        private TextView deleteText;
        private ImageView iconView;
        private TextView nameText, descText;
        private View lineView;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(com.layout.mall.R.id.rl_root);
            deleteText = itemView.findViewById(com.layout.book.R.id.tv_delete_lm);
            contentLayout = itemView.findViewById(com.layout.book.R.id.rl_cont);
            iconView = itemView.findViewById(com.layout.book.R.id.iv_icon);
            nameText = itemView.findViewById(com.layout.live.R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_desc);
            lineView = itemView.findViewById(R.id.v_line);

            // Draws the content part above its siblings, such as the delete text. The cast below
            // requires the row's root view to be a SlidingButtonView, which then reports menu
            // opening and sliding to this adapter.
            contentLayout.bringToFront();
            ((SlidingButtonView) itemView).setSlidingButtonListener(LocalMusicAdapter2.this);
        }


    }

    /**
     * Swaps both lists without closing an open menu, unlike setData. The caller's list objects are
     * stored as they are.
     */
    public void setDataWithNames(List<BuyMusicModel> list, List<String> mnames) {
        buyMusicList = list;
        musicNames = mnames;
        notifyDataSetChanged();
    }

    /**
     * Closes and forgets the open row first, so slidingButton does not point at a row of the old
     * data. musicNames stays as set by the last setDataWithNames call.
     */
    public void setData(List<BuyMusicModel> list) {
        if (null != slidingButton) {
            slidingButton.closeMenu();
            slidingButton = null;
        }
        buyMusicList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(MusicItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMenuOpened(View view) {
        slidingButton = (SlidingButtonView) view;
    }

    @Override
    public void onSliding(SlidingButtonView slidingButtonView) {
        // Closes the recorded open row as soon as any row starts sliding.
        if (hasOpenedItem() && slidingButton != null) {
            closeOpenedItem();
        }
    }

    /**
     * Clears slidingButton even when nothing was open, so hasOpenedItem returns false afterward.
     */
    public void closeOpenedItem() {
        if (null != slidingButton) {
            slidingButton.closeMenu();
        }
        slidingButton = null;
    }

    public Boolean hasOpenedItem() {
        return null != slidingButton ? true : false;
    }

}
