/*
 * Lays out a horizontal strip of cover images from NewHomeworkBean items and reports taps on an
 * image to BannerClickListener. The constructor derives every width once from the screen width.
 * The view holder sizes the two side views and the image margins. onBindViewHolder picks the image
 * width and decides which side views show, based on the item count and the position: a single item
 * uses the wider center width, several items use the narrower side width.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.layout.book.R;
import com.melvolor.models.LibFragMainThird;

import java.util.List;

public class HomeworkBannerAdapter extends RecyclerView.Adapter<HomeworkBannerAdapter.BannerViewHolder> {
    private List<LibFragMainThird.DataBean.NewHomeworkBean> items;
    private Context context;
    private int screenWidth;
    private int centerWidth;
    private int sideWidth;
    private int sideMargin;
    private BannerClickListener listener;
    private int sideViewWidth;
    private int gapWidth;
    private int cornerRadius;
    private int verticalMargin;

    public HomeworkBannerAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenSize.screenWidth;
        // Worked example on a 1080px screen: centerWidth 1022, sideWidth 979, sideMargin (1080 -
        // 1022) / 2 = 29, sideViewWidth 21 and gapWidth 8.
        centerWidth = (int) (screenWidth * 0.94667);

        sideWidth = (int) (screenWidth * 0.90667);
        sideMargin = (screenWidth - centerWidth) / 2;

        // Splits the margin into a side view width and a gap, so that side view plus gap equals
        // sideMargin exactly despite the truncation.
        sideViewWidth = (int) (sideMargin * 0.75);
        gapWidth = sideMargin - sideViewWidth;

        cornerRadius = DensityUtil.dip2px(context, 4);
        verticalMargin = DensityUtil.dip2px(context, 10);

    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_ntfa_tfad, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        // Nothing is bound while the list is null or empty.
        if (items != null && items.size() > 0) {
            int realWidth;
            // With one item, both side views show around the center-width image. With several,
            // only the first row shows its left view and only the last shows its right view, and
            // GONE removes the width of the hidden ones.
            if (items.size() <= 1) {
                //只有一个的时候，是中间
                realWidth = centerWidth;
                holder.leftArrow.setVisibility(View.VISIBLE);
                holder.rightArrow.setVisibility(View.VISIBLE);
            } else {
                realWidth = sideWidth;
                if (position == 0) {
                    //第一个
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setVisibility(View.GONE);
                } else if (position == items.size() - 1) {
                    //最后一个
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.leftArrow.setVisibility(View.GONE);
                } else {
                    //剩余的，全隐藏
                    holder.rightArrow.setVisibility(View.GONE);
                    holder.leftArrow.setVisibility(View.GONE);
                }
            }

            // Height keeps a fixed ratio to the chosen width, e.g. 1022 gives 324 and 979 gives
            // 310 after truncation.
            int realHeight = (int) (realWidth * 0.317647);

            CommonUtils.setLinearSize(holder.imageView, realWidth, realHeight);

            final LibFragMainThird.DataBean.NewHomeworkBean bean = items.get(position);
            if (bean != null) {
                String url = bean.getCover_url();
                // Rounds all four corners by 4dp and passes realWidth and the rectangle
                // placeholder to the loader.
                ImageLoader.loadRoundImage(context, holder.imageView, url, cornerRadius, RdCTransformation.CornerType.ALL, realWidth, R.drawable.zhanwei_juxing);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time; the whole bean is handed back rather than a
                        // position.
                        if (listener != null) {
                            listener.onItemClick(bean);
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

    public void setItems(List<LibFragMainThird.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private View leftArrow;
        private ImageView imageView;
        private View rightArrow;

        public BannerViewHolder(View itemView) {
            super(itemView);
            leftArrow = itemView.findViewById(R.id.v_tfad_left);
            imageView = itemView.findViewById(R.id.iv_tfad_icon);
            rightArrow = itemView.findViewById(R.id.v_tfad_right);

            // Side views are sideViewWidth wide and verticalMargin tall, and the image gets
            // gapWidth margins left and right plus verticalMargin top and bottom, so a visible
            // side view plus the gap fills sideMargin.
            CommonUtils.setLinearSize(leftArrow, sideViewWidth, verticalMargin);
            CommonUtils.setLinearSize(rightArrow, sideViewWidth, verticalMargin);
            CommonUtils.setLinearMargins(imageView, gapWidth, verticalMargin, gapWidth, verticalMargin);
        }
    }

    public interface BannerClickListener {

        void onItemClick(LibFragMainThird.DataBean.NewHomeworkBean item);
    }
}
