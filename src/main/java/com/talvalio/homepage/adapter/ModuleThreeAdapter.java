/*
 * Shows a list of NewHomeworkBean entries as cards, each with a cover image and a title, and
 * reports a tap on a card to the registered ItemClickListener with the entry's content type,
 * content and title. The owner supplies data through setItems, which replaces the list and redraws
 * every row; getItemCount reports zero until a list is set. onCreateViewHolder and
 * onBindViewHolder hand off to the public createHolder and bindHolder, which do the same inflate
 * and bind work.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class ModuleThreeAdapter extends RecyclerView.Adapter<ModuleThreeAdapter.VipMusicViewHolder> {
    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener itemClickListener;
    private int margin;
    private int coverHeight;
    private int spacing;
    private int screenWidth;
    /**
     * Converts fixed dp sizes to pixels once per adapter; coverHeight, which is 115 dp in pixels
     * (345 px at density 3), is passed to ImageLoader.load for every cover.
     */
    public ModuleThreeAdapter(Context context) {
        super();
        this.context = context;
        screenWidth= ScreenUtils2.getScreenWidth(context);
        margin=DensityUtil.dp2px(context,30.0F);
        spacing=DensityUtil.dp2px(context,4.0F);
        coverHeight=DensityUtil.dp2px(context,115.0F);
    }

    @Override
    public VipMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VipMusicViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public VipMusicViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_vh_vip_music, parent, false);
        return new VipMusicViewHolder(itemView);
    }

    public void bindHolder(VipMusicViewHolder holder, int position) {
        populate(holder, position);
    }

    /**
     * When the list is null or empty, or the entry at position is null, the holder's views and
     * click listener are left untouched.
     */
    private void populate(VipMusicViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            LibFragMainOne.DataBean.NewHomeworkBean homeworkBean = items.get(position);
            if (homeworkBean != null) {
                // Values are captured as final locals so the click listener reports what was read
                // at bind time, even if the bean changes later.
                final String cover_url = homeworkBean.getCover_url();
                final String content = homeworkBean.getContent();
                final String title = homeworkBean.getTitle();
                homeworkBean.getSubtitle1();
                final String content_type = homeworkBean.getContent_type();
                holder.nameView.setText(title);
                ImageLoader.load(context, holder.coverView, cover_url, coverHeight,com.layout.book.R.drawable.zhanwei_fang);
                // Each bind replaces the previous listener, and itemClickListener is read at click
                // time, so a listener set after binding still receives taps.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(content_type,content,title);
                        }
                    }
                });
            }
        }
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list reference as it is, so later edits to that list only show after
     * another setItems or notify call.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> itemList) {
        items = itemList;
        notifyDataSetChanged();
    }

    class VipMusicViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverView;
        private TextView nameView;

        /**
         * Views are looked up once per holder so binding does not search the view hierarchy again.
         */
        public VipMusicViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(com.layout.book.R.id.ll_c);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover_icon);
            nameView = (TextView) itemView.findViewById(com.layout.live.R.id.tv_name);

        }
    }
    public void setClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
