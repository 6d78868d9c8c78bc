/*
 * Binds a two-column grid of goods cards from a list of DataBean items and reports taps through
 * GoodsClickListener. setGoods replaces the list, and appendGoods adds to that same list in place
 * with a range-insert notification. onBindViewHolder fills the name, the prices, the VIP row and
 * the image of each card. Each view holder sizes its card image once, as a square of itemWidth
 * computed in the constructor.
 */
package com.talvalio.malls.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.mall.R;
import com.melvolor.models.MallHomeListModel;

import java.util.List;

public class GoodsGridAdapter extends RecyclerView.Adapter<GoodsGridAdapter.GoodsViewHolder> {
    private int itemWidth;
    private Activity activity;


    private List<MallHomeListModel.DataBean> goods;
    private GoodsClickListener listener;

    public GoodsGridAdapter(Activity activity) {
        this.activity = activity;
        // Half of the screen width after 30dp is taken off, e.g. a 1080px screen at density 3
        // gives (1080 - 90) / 2 = 495px per card.
        itemWidth = (ScreenSize.screenWidth - com.dorlelor.utils.file.DensityUtil.dip2px(activity, 30)) / 2;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_frag_main_three, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindGoods(position, holder);
    }

    private void bindGoods(final int position, GoodsViewHolder holder) {
        // Nothing is bound while the list is null or empty.
        if (goods != null && goods.size() > 0) {
            final MallHomeListModel.DataBean bean = goods.get(position);
            String desc = bean.getName();
            // Missing fields fall back to defaults: an empty name here, 0.00 for both prices and ¥
            // for the unit.
            desc = TextUtils.isEmpty(desc) ? "" : desc;
            holder.descText.setText(desc);

            String price = bean.getPrice();
            price = TextUtils.isEmpty(price) ? "0.00" : price;
            String unit = bean.getUnit();
            unit = TextUtils.isEmpty(unit) ? "¥" : unit;
            // The unit is a prefix, so price 12.50 with no unit shows ¥12.50; the VIP price below
            // reuses the same unit.
            holder.priceText.setText(unit + price);

            String vipPrice = bean.getVip_price();
            vipPrice = TextUtils.isEmpty(vipPrice) ? "0.00" : vipPrice;
            holder.vipPriceText.setText(unit + vipPrice);
            // Only a flag of exactly 1 shows the VIP row; INVISIBLE rather than GONE keeps its
            // space, so cards with and without it keep the same height.
            if (bean.getIs_vip_buy() == 1) {
                //vip购买
                holder.vipPriceLayout.setVisibility(View.VISIBLE);
                holder.vipTagIcon.setVisibility(View.VISIBLE);
                holder.vipPriceText.setVisibility(View.VISIBLE);
            } else {
                holder.vipPriceLayout.setVisibility(View.INVISIBLE);
                holder.vipTagIcon.setVisibility(View.INVISIBLE);
                holder.vipPriceText.setVisibility(View.INVISIBLE);
            }


            String url = bean.getImg_url();

            // With no URL the placeholder is set directly; otherwise the same placeholder resource
            // is passed to the loader along with the view's current width.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(activity, holder.image, url, holder.image.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
            } else {
                holder.image.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
            }


            // The listener field is read at click time, so a listener set after binding still gets
            // taps, with the bound position and the item id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGoodsClick(position, bean.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public void setGoods(List<MallHomeListModel.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    /**
     * Adds to the list given to setGoods, so that list must accept additions; e.g. 10 items plus 4
     * new gives a count of 14 and an insert of 4 notified at position 10.
     */
    public void appendGoods(List<MallHomeListModel.DataBean> goods) {
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
            notifyItemRangeInserted(getItemCount() - goods.size(), goods.size());
        }

    }


    public void setListener(GoodsClickListener listener) {
        this.listener = listener;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView descText;
        private TextView priceText;
        private LinearLayout vipPriceLayout;
        private ImageView vipTagIcon;
        private TextView vipPriceText;

        public GoodsViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_goods);
            descText = view.findViewById(R.id.tv_goods_desc);
            priceText = view.findViewById(com.layout.live.R.id.tv_price);
            vipPriceLayout = view.findViewById(R.id.ll_vip_price);
            vipTagIcon = view.findViewById(R.id.iv_vip_tag);
            vipPriceText = view.findViewById(R.id.tv_vip_price);
            // Makes the image an itemWidth square, so the card image follows the column width.
            CommonUtils.setLinearSize(image, itemWidth, itemWidth);
        }
    }

    public interface GoodsClickListener {

        void onGoodsClick(int position, int goodsId);
    }
}
