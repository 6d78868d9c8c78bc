/*
 * Shows LibFragMainOne.DataBean.NewHomeworkBean items as rows with a title and a cover image, and
 * forwards a row tap to an ItemClickListener. setItems stores the list and asks RecyclerView to
 * rebind everything. RecyclerView then calls onCreateViewHolder, which inflates a row and looks up
 * its views once, and onBindViewHolder, which fills that row from the item at its position. The
 * list and the listener are shared fields read on every bind and every tap, so either can be set
 * before or after the adapter is attached.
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

public class LiveCourseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener listener;

    private int coverWidth;
    private int coverHeight;
    private int coverMargin;
    private int cornerRadius;

    public LiveCourseAdapter(Context context) {
        this.context = context;
        coverWidth = ScreenUtils2.getScreenWidth(context);
        coverMargin = DensityUtil.dp2px(context, 5f);
        // The 174dp cover height is converted to pixels once per adapter and then passed to every
        // loadImage call.
        coverHeight = DensityUtil.dp2px(context, 174f);
        cornerRadius = DensityUtil.dp2px(context, 4f);
    }

    public LiveCourseViewHolder createCourseHolder(ViewGroup parent, int viewType) {
        // The layout and ids come from com.galmemex.sdmarimba.R, while the placeholder comes from
        // com.layout.book.R.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adp_nofa_live, parent, false);
        return new LiveCourseViewHolder(view);
    }

    /**
     * Public entry used by onBindViewHolder; it only delegates, so all binding rules live in
     * fillCourse.
     */
    public void bindCourse(LiveCourseViewHolder holder, int position) {
        fillCourse(holder, position);
    }

    private void fillCourse(final LiveCourseViewHolder holder, final int position) {
        // The size check keeps items.get from running on an empty list; a null list already gives
        // a count of 0, so RecyclerView asks for no rows.
        if (items != null && items.size() > 0) {
            final LibFragMainOne.DataBean.NewHomeworkBean bean = items.get(position);
            // A null entry skips all setters, so a recycled holder keeps the title, image and
            // click handler of the item it showed before.
            if (bean != null) {
                final String cover_url = bean.getCover_url();
                final String content = bean.getContent();
                final String title = bean.getTitle();
                final String contentType = bean.getContent_type();

                holder.nameView.setText(title);

                ImageLoader.loadImage(context, holder.coverImage, cover_url, coverHeight,
                        com.layout.book.R.drawable.zhanwei_fang);

                // A fresh handler is attached on every bind so that a recycled row reports its
                // current item's contentType and content, not those of an earlier item.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the tap happens, so a listener set after
                        // binding still applies; with none set, a tap does nothing.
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
        // The cast holds because onCreateViewHolder only ever builds LiveCourseViewHolder.
        bindCourse((LiveCourseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // This count bounds the positions given to onBindViewHolder, which keeps
        // items.get(position) in range as long as the list is only swapped through setItems.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> dataBeen) {
        // The caller's list object itself is kept, and the following notifyDataSetChanged rebinds
        // every visible row.
        this.items = dataBeen;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class LiveCourseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverImage;
        private TextView nameView;

        public LiveCourseViewHolder(View itemView) {
            super(itemView);
            // rootLayout is the view that receives the tap handler, so this id must name a
            // LinearLayout in the inflated layout or the cast throws.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_c_live);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_live);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_live);
        }
    }
}
