/*
 * Displays LibFragMainOne.DataBean.NewHomeworkBean items as cards, each with a title, two subtitle
 * lines, a rounded cover, and a background that rotates through a fixed set by position. A tap
 * reports the item's contentType and content to an ItemClickListener. setItems stores the list and
 * rebinds all cards. onCreateViewHolder inflates a card and finds its five views, and
 * onBindViewHolder fills them from the item at its position. The item list and the listener are
 * fields read on each bind or tap.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCWBTransformation;
import com.dorlelor.views.ItemClickListener;
import com.layout.book.R;
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class TodayCourseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener listener;

    /**
     * Indexed by position % 4 in fillCourse, so positions 0 to 3 use entries 0 to 3 and position 5
     * uses entry 1. The 4 there must match the length of this array.
     */
    private int[] cardBackgrounds = {
            R.drawable.class_card_bg_lv,
            R.drawable.class_card_bg_lan,
            R.drawable.class_card_bg_ceng,
            R.drawable.class_card_bg_zi
    };
    private int coverCornerRadius;
    private int coverHeight;

    public TodayCourseAdapter(Context context) {
        this.context = context;
        // Cover corner radius (6dp) and height (175dp) are converted to pixels once and reused for
        // every card.
        coverCornerRadius = DensityUtil.dp2px(context, 6f);
        coverHeight = DensityUtil.dp2px(context, 175f);
    }

    public TodayCourseViewHolder createCourseHolder(ViewGroup parent, int viewType) {
        // The layout and view ids come from com.galmemex.sdmarimba.R. The card backgrounds and
        // placeholder come from com.layout.book.R.
        View view = LayoutInflater.from(context).inflate(com.galmemex.sdmarimba.R.layout.item_adp_nofa_todaycourse, parent, false);
        return new TodayCourseViewHolder(view);
    }

    /**
     * Entry point for onBindViewHolder, passing straight to fillCourse.
     */
    public void bindCourse(TodayCourseViewHolder holder, int position) {
        fillCourse(holder, position);
    }

    private void fillCourse(final TodayCourseViewHolder holder, final int position) {
        // Guards items.get against an empty list; a null list already gives a count of 0, so no
        // bind happens then.
        if (items != null && items.size() > 0) {
            final LibFragMainOne.DataBean.NewHomeworkBean bean = items.get(position);
            // With a null entry nothing is reset, and a recycled card keeps the background, texts
            // and handler of its previous item.
            if (bean != null) {
                final String cover_url = bean.getCover_url();
                final String content = bean.getContent();
                String title = bean.getTitle();
                String subtitle1 = bean.getSubtitle1();
                String subtitle2 = bean.getSubtitle2();
                final String contentType = bean.getContent_type();

                // card backgrounds cycle through the four colours
                holder.coverOverlay.setBackgroundResource(cardBackgrounds[position % 4]);

                // Title, subtitle1 and subtitle2 fill the title, content and time views in that
                // order.
                holder.titleView.setText(title);
                holder.contentView.setText(subtitle1);
                holder.timeView.setText(subtitle2);

                // Uses the RdCWBTransformation corner type together with the 6dp radius and the
                // 175dp height.
                ImageLoader.loadCornerImage(context, holder.coverImage, cover_url, coverCornerRadius,
                        RdCWBTransformation.CornerType.ALL, coverHeight, R.drawable.zhanwei_juxing);

                // The handler is replaced on each bind so a recycled card reports its current
                // item. The third argument sent to the listener is always empty here.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so setting it after binding still
                        // works. Without one, a tap has no effect.
                        if (listener != null) {
                            listener.onItemClick(contentType, content, "");
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because only TodayCourseViewHolder is ever created.
        bindCourse((TodayCourseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, and this size bounds both get(position) and the position used for
        // the background index.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> dataBeen) {
        // Keeps the caller's list object and rebinds all visible cards.
        this.items = dataBeen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class TodayCourseViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private View coverOverlay;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;

        public TodayCourseViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(com.galmemex.sdmarimba.R.id.iv_cover_todaycourse);
            // coverOverlay is the view whose background is switched per position.
            coverOverlay = (View) itemView.findViewById(com.galmemex.sdmarimba.R.id.v_cover_todaycourse);
            titleView = (TextView) itemView.findViewById(com.galmemex.sdmarimba.R.id.tv_name_class_todaycourse);
            contentView = (TextView) itemView.findViewById(com.galmemex.sdmarimba.R.id.tv_content_class_todaycourse);
            timeView = (TextView) itemView.findViewById(com.galmemex.sdmarimba.R.id.tv_time_class_todaycourse);
        }
    }
}
