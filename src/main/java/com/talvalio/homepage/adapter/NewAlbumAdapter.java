/*
 * Builds RecyclerView rows from a list of LibFragMainOne.DataBean.NewHomeworkBean, each row
 * showing a square cover and a title. The constructor reads the screen width once, and that width
 * sizes every cover request. setItems and setClickListener supply the data and the tap handler.
 * RecyclerView's create and bind callbacks forward to createHolder, bindHolder and populate. A tap
 * reports the row's content type and content id with an empty third argument.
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

public class NewAlbumAdapter extends RecyclerView.Adapter<NewAlbumAdapter.NewAlbumViewHolder> {


    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener clickListener;

    private int screenWidth;
    private int margin;
    private int itemWidth;
    private int spacing;

    /**
     * The screen width is read once and kept, so each bind divides a stored value instead of
     * querying the display again.
     */
    public NewAlbumAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        margin = DensityUtil.dip2px(context, 30f);
        spacing = DensityUtil.dip2px(context, 4f);
        // Integer division drops any remainder: with a screen width of 1000 px and a margin of 90
        // px, (1000 - 90) / 3 gives 303, not 303.33.
        itemWidth = (screenWidth - margin) / 3;
    }

    @Override
    public NewAlbumAdapter.NewAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public NewAlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated view itself.
        return new NewAlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_newalbum, parent, false));

    }

    @Override
    public void onBindViewHolder(NewAlbumAdapter.NewAlbumViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(NewAlbumViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(NewAlbumViewHolder viewHolder, int position) {
        // This guard is reached only through a direct bindHolder call, since getItemCount is 0 for
        // a null or empty list.
        if (items == null || items.size() <= 0) return;
        LibFragMainOne.DataBean.NewHomeworkBean rBean = items.get(position);
        // A null bean returns before anything is set, so a recycled holder keeps its previous
        // title, cover and listener.
        if (rBean == null) return;
        String imageUrl = rBean.getCover_url();
        final String contentId = rBean.getContent();
        final String title = rBean.getTitle();
        rBean.getSubtitle1();
        final String contentType = rBean.getContent_type();
        //加载数据的地方
        viewHolder.title.setText(title);//标题

        // The size argument is a third of the screen width, so three covers fill one row: a 1080
        // px wide screen asks for 360 px.
        ImageLoader.loadImage(context, viewHolder.cover, imageUrl, screenWidth / 3, com.layout.book.R.drawable.zhanwei_fang);
        // contentType and contentId are captured when the row is bound. clickListener is read only
        // when the tap happens.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(contentType, contentId, "");
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list is stored as the same reference, so later edits to it need another setItems call to
     * reach the screen.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class NewAlbumViewHolder extends RecyclerView.ViewHolder {
        private View leftDivider;
        private LinearLayout container;
        private ImageView cover;
        private TextView title;
        private View rightDivider;

        public NewAlbumViewHolder(View itemView) {
            super(itemView);
            leftDivider = (View) itemView.findViewById(R.id.v_left_newalbum);
            container = (LinearLayout) itemView.findViewById(R.id.ll_c_newalbum);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover_newalbum);
            title = (TextView) itemView.findViewById(R.id.tv_name_newalbum);
            rightDivider = (View) itemView.findViewById(R.id.v_right_newalbum);
            // Both dividers are hidden once, when the holder is created. populate never shows them
            // again, so they stay hidden however often the holder is reused.
            leftDivider.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);
        }
    }

}
