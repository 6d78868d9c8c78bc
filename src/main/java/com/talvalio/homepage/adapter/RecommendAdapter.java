/*
 * Shows LibFragMainTwo.DataBean.NewHomeworkBean items as tiles with a title and a round-cornered
 * cover, and passes a tile tap to an ItemClickListener. setItems swaps the list and rebinds all
 * tiles. onCreateViewHolder inflates a tile and finds its views once, and onBindViewHolder fills
 * it from the item at its position. The item list and the listener are fields read on each bind
 * and each tap, so they can be set in any order.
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
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.ItemClickListener;
import com.galmemex.sdmarimba.R;
import com.melvolor.models.LibFragMainTwo;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> items;
    private ItemClickListener listener;

    private int coverMargin;
    private int coverHeight;

    public RecommendAdapter(Context context) {
        this.context = context;
        // coverMargin (1dp) and coverHeight (170dp) are turned into pixels once here and reused on
        // every bind.
        coverMargin = DensityUtil.dp2px(context, 1f);
        coverHeight = DensityUtil.dp2px(context, 170f);
    }

    public RecommendViewHolder createRecommendHolder(ViewGroup parent, int viewType) {
        // The layout and ids come from com.galmemex.sdmarimba.R, while the placeholder comes from
        // com.layout.book.R.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adp_ntfa_recommdforyou, parent, false);
        return new RecommendViewHolder(view);
    }

    /**
     * Public bind entry for onBindViewHolder; it hands straight on to fillRecommend.
     */
    public void bindRecommend(RecommendViewHolder holder, int position) {
        fillRecommend(holder, position);
    }

    private void fillRecommend(final RecommendViewHolder holder, final int position) {
        // The empty check guards items.get; with a null list getItemCount is already 0, so this
        // method is not reached.
        if (items != null && items.size() > 0) {
            final LibFragMainTwo.DataBean.NewHomeworkBean bean = items.get(position);
            // When the entry is null, nothing is set, and a reused holder keeps what it showed for
            // its last item.
            if (null != bean) {
                final String cover_url = bean.getCover_url();
                final String content = bean.getContent();
                String title = bean.getTitle();
                String subtitle1 = bean.getSubtitle1();
                String subtitle2 = bean.getSubtitle2();
                final String contentType = bean.getContent_type();

                holder.titleView.setText(title);

                // The 1dp coverMargin goes into loadRoundCornerImage together with CornerType.ALL,
                // and the 170dp height and a rectangular placeholder complete the call.
                ImageLoader.loadRoundCornerImage(context, holder.coverImage, cover_url,
                        coverMargin, RdCTransformation.CornerType.ALL, coverHeight,
                        com.layout.book.R.drawable.zhanwei_juxing);

                // The whole tile is clickable, and the handler is replaced on every bind so a
                // recycled tile sends its current item's contentType and content.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is looked up at tap time; when none is set, a tap is
                        // ignored.
                        if (null != listener) {
                            listener.onItemClick(contentType, content, "");
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only RecommendViewHolder is ever created, so this cast cannot fail.
        bindRecommend((RecommendViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tiles, and this size limits the positions used in
        // fillRecommend.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibFragMainTwo.DataBean.NewHomeworkBean> items) {
        // Stores the given list object and rebinds every visible tile through
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_recomdstudy);
            titleView = (TextView) itemView.findViewById(R.id.tv_name_class_recomdstudy);
        }
    }
}
