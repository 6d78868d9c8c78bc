/*
 * Renders LibFragMainTwo.DataBean.NewHomeworkBean items as a row of rounded banner cards and
 * reports a tapped card's bean to an OnTfadItemClickListener. All widths are derived from the
 * screen width in the constructor. Each new holder gets its fixed spacer sizes and margins.
 * bindTfad then chooses the card width and visible spacers from the list size and the card's
 * position. setItems replaces the list and rebinds everything.
 */
package com.talvalio.homepage.adapter;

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
import com.melvolor.models.LibFragMainTwo;

import java.util.List;

public class TfadAdapterTwo extends RecyclerView.Adapter {
    private Context context;
    private List<LibFragMainTwo.DataBean.NewHomeworkBean> items;

    private int screenWidth;
    private int cardWidth;
    private int smallCardWidth;
    private int sideMargin;
    private int innerMargin;
    private int outerMargin;
    private int cornerRadius;
    private int verticalMargin;
    private OnTfadItemClickListener listener;

    public TfadAdapterTwo(Context context) {
        this.context = context;
        screenWidth = ScreenSize.width;
        // For a width of 1080 px this gives cardWidth 1022 and smallCardWidth 979. sideMargin is
        // 29, which splits into innerMargin 21 and outerMargin 8.
        cardWidth = (int) (screenWidth * 0.94667);
        smallCardWidth = (int) (screenWidth * 0.90667);
        sideMargin = (screenWidth - cardWidth) / 2;
        innerMargin = (int) (sideMargin * 0.75);
        // The remainder form keeps innerMargin + outerMargin == sideMargin even after the (int)
        // truncation of innerMargin.
        outerMargin = sideMargin - innerMargin;
        cornerRadius = DensityUtil.dp2px(context, 4f);
        verticalMargin = DensityUtil.dp2px(context, 10f);
    }

    public TfadViewHolder createTfadHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_adp_ntfa_tfad, parent, false);
        return new TfadViewHolder(view);
    }

    public void bindTfad(TfadViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            // a single card is wider; with several, only the outer ends keep their spacer
            int cardSize = smallCardWidth;
            // Reaching here implies at least one item, so this is the one-card case: it uses the
            // wider card and shows both spacers, filling the screen width exactly (21 + 8 + 1022 +
            // 8 + 21 = 1080 at 1080 px).
            if (items.size() <= 1) {
                cardSize = cardWidth;
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                // Every branch sets both spacers explicitly because a recycled holder may still
                // carry the visibility chosen for another position.
                if (position == 0) {
                    holder.leftView.setVisibility(View.VISIBLE);
                    holder.rightView.setVisibility(View.GONE);
                } else if (position == items.size() - 1) {
                    holder.rightView.setVisibility(View.VISIBLE);
                    holder.leftView.setVisibility(View.GONE);
                } else {
                    holder.rightView.setVisibility(View.GONE);
                    holder.leftView.setVisibility(View.GONE);
                }
            }

            // Height is 0.317647 of the card width, for example 979 px wide gives (int) 310.97 =
            // 310 px high.
            CommonUtils.setLinearSize(holder.iconView, cardSize, (int) (cardSize * 0.317647));

            final LibFragMainTwo.DataBean.NewHomeworkBean bean = items.get(position);
            if (null != bean) {
                final String cover_url = bean.getCover_url();
                // The same cardSize is given to the loader, so the requested image width tracks
                // the view width set just above.
                ImageLoader.loadCornerImage(context, holder.iconView, cover_url, cornerRadius,
                        RdCTransformation.CornerType.ALL, cardSize, R.drawable.zhanwei_juxing);
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            // The bean captured during this bind is passed on. The listener is
                            // read when the tap happens, so it may be set at any time, and if it
                            // is null the tap is dropped.
                            listener.onTfadItemClick(bean);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTfadHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTfad((TfadViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Zero for a null list. The last card is found by comparing position with this same size.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibFragMainTwo.DataBean.NewHomeworkBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnTfadItemClickListener listener) {
        this.listener = listener;
    }

    class TfadViewHolder extends RecyclerView.ViewHolder {
        private View leftView;
        private ImageView iconView;
        private View rightView;

        public TfadViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.v_tfad_left);
            iconView = (ImageView) itemView.findViewById(R.id.iv_tfad_icon);
            rightView = itemView.findViewById(R.id.v_tfad_right);
            // These sizes do not vary by position, so they are applied once when the holder is
            // built.
            CommonUtils.setLinearSize(leftView, innerMargin, verticalMargin);
            CommonUtils.setLinearSize(rightView, innerMargin, verticalMargin);
            CommonUtils.setLinearMargins(iconView, outerMargin, verticalMargin, outerMargin, verticalMargin);
        }
    }

    /**
     * Receives the bean of the tapped card.
     */
    public interface OnTfadItemClickListener {
        void onTfadItemClick(LibFragMainTwo.DataBean.NewHomeworkBean bean);
    }
}
