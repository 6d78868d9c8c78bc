/*
 * Lays out LibFragMainOne.DataBean.NewHomeworkBean items as a row of wide banner cards with
 * rounded corners, and hands the tapped item to an OnTfadItemClickListener. The constructor
 * derives every width from the screen width once. The holder sets spacer and margin sizes once
 * when it is created, and bindTfad then picks the card width and which spacers show from the list
 * size and position. With one card, both spacers plus both margins plus the card add up to the
 * screen width.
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
import com.melvolor.models.LibFragMainOne;

import java.util.List;

public class TfadAdapterOne extends RecyclerView.Adapter {
    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;

    private int screenWidth;
    private int cardWidth;
    private int smallCardWidth;
    private int sideMargin;
    private int innerMargin;
    private int outerMargin;
    private int cornerRadius;
    private int verticalMargin;
    private OnTfadItemClickListener listener;

    public TfadAdapterOne(Context context) {
        this.context = context;
        screenWidth = ScreenSize.width;
        // Worked example for a 1080 px width: cardWidth is 1022, smallCardWidth is 979, sideMargin
        // is (1080 - 1022) / 2 = 29, innerMargin is (int) 21.75 = 21 and outerMargin is 8, so 21 +
        // 8 + 1022 + 8 + 21 = 1080.
        cardWidth = (int) (screenWidth * 0.94667);
        smallCardWidth = (int) (screenWidth * 0.90667);
        sideMargin = (screenWidth - cardWidth) / 2;
        innerMargin = (int) (sideMargin * 0.75);
        // Computing outerMargin as the remainder, rather than scaling again, keeps innerMargin +
        // outerMargin equal to sideMargin despite truncation.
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
            // A list of 0 never reaches here, so this branch means exactly one card, which gets
            // the full cardWidth and both spacers.
            if (items.size() <= 1) {
                cardSize = cardWidth;
                holder.leftView.setVisibility(View.VISIBLE);
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                // The first card keeps only its left spacer and the last card only its right
                // spacer. Middle cards have neither, because each branch sets both spacers, which
                // is needed since holders are reused at other positions.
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

            // The card height is 0.317647 of its width, so on a 1080 px screen a single card is
            // 1022 x 324 and a card in a longer row is 979 x 310.
            CommonUtils.setLinearSize(holder.iconView, cardSize, (int) (cardSize * 0.317647));

            final LibFragMainOne.DataBean.NewHomeworkBean bean = items.get(position);
            if (null != bean) {
                final String cover_url = bean.getCover_url();
                // cardSize is passed as the load size, so the image request matches the width just
                // applied to the view.
                ImageLoader.loadCornerImage(context, holder.iconView, cover_url, cornerRadius,
                        RdCTransformation.CornerType.ALL, cardSize, R.drawable.zhanwei_juxing);
                // The handler hands over the whole bean captured for this bind; the listener field
                // is read at tap time and may be null.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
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
        // A null list counts as empty, and this size is what bindTfad compares position against to
        // find the last card.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> items) {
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
            leftView = (View) itemView.findViewById(R.id.v_tfad_left);
            iconView = (ImageView) itemView.findViewById(R.id.iv_tfad_icon);
            rightView = (View) itemView.findViewById(R.id.v_tfad_right);
            // Spacer sizes and card margins do not depend on position, so they are set once per
            // holder here rather than on every bind.
            CommonUtils.setLinearSize(leftView, innerMargin, verticalMargin);
            CommonUtils.setLinearSize(rightView, innerMargin, verticalMargin);
            CommonUtils.setLinearMargins(iconView, outerMargin, verticalMargin, outerMargin, verticalMargin);
        }
    }

    /**
     * Callback for a card tap; it receives the bound bean itself instead of separate fields.
     */
    public interface OnTfadItemClickListener {
        void onTfadItemClick(LibFragMainOne.DataBean.NewHomeworkBean bean);
    }
}
