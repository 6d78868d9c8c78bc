/*
 * RecyclerView adapter for the goods inside one order, used by OrderAdapter as each row's nested
 * list. Each row shows the product image, name, spec text, a unit-prefixed price and an "x"
 * quantity. setGoods stores null for both a null and an empty list, so getItemCount reports zero
 * either way and binding skips all work.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.layout.mall.R;
import com.melvolor.models.MyOrderModel;

import java.util.List;
import java.util.Locale;

public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.OrderGoodsViewHolder> {

    private Context context;
    private List<MyOrderModel.DataBean.GoodsListBean> goods;

    public OrderGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public OrderGoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(OrderGoodsViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public OrderGoodsViewHolder inflateViewHolder (ViewGroup viewGroup,int i) {
        return new OrderGoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frag_my_order_item, viewGroup, false));
    }

    public void bindHolder(OrderGoodsViewHolder holder,int i) {
        fillGoodsItem(holder, i);
    }

    private void fillGoodsItem(OrderGoodsViewHolder holder, int position) {
        // position is below getItemCount, so get() is in range while the list is unchanged since
        // the last setGoods.
        if (goods != null && goods.size() > 0) {
            MyOrderModel.DataBean.GoodsListBean bean = goods.get(position);
            String name = bean.getName();
            String showName = "";
            if (!TextUtils.isEmpty(name)) {
                showName = name;
            }
            holder.nameView.setText(showName);

            String skuV = bean.getSkuV();
            String showSkuV = "";
            if (!TextUtils.isEmpty(skuV)) {
                showSkuV = skuV;
            }
            holder.skuView.setText(showSkuV);

            double price = bean.getPrice();
            // Zero and negative prices show as 0.00. For example, -5 becomes "¥ 0.00" and 19.9
            // becomes "¥ 19.90".
            price = price <= 0 ? 0 : price;

            String unit = bean.getUnit();
            if (TextUtils.isEmpty(unit)) {
                unit = "¥";
            }
            // Unit, then a space, then two decimals. Locale.CHINA fixes the decimal point as "."
            // on every device.
            String priceText = unit + " " + String.format(Locale.CHINA, "%.2f", price);
            holder.priceView.setText(priceText);
            int amount = bean.getAmount();
            // Quantities of 0 or less clear the label instead of showing "x0", and clearing keeps
            // a recycled row from showing an old count.
            if (amount > 0) {
                String numText = "x" + amount;
                holder.numView.setText(numText);
            } else {
                holder.numView.setText("");
            }
            String imgUrl = bean.getImg_url();
            int deSize = 300;
            // An empty URL sets the placeholder directly instead of calling the loader, so a
            // recycled row never keeps the previous product's image.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.loadImage(context, holder.goodsIcon, imgUrl, deSize,com.layout.book.R.drawable.zhanwei_fang);
            } else {
                holder.goodsIcon.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
            }
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    class OrderGoodsViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsIcon;
        private TextView nameView;
        private TextView skuView;
        private TextView priceView;
        private TextView numView;

        public OrderGoodsViewHolder (View v) {
            super(v);
            goodsIcon = (ImageView) v.findViewById(R.id.iv_order_icon);
            nameView = (TextView) v.findViewById(R.id.tv_order_name);
            priceView = (TextView) v.findViewById(R.id.tv_order_price);
            numView = (TextView) v.findViewById(R.id.tv_ogoods_num);
            skuView = (TextView) v.findViewById(R.id.tv_order_skuv);
        }
    }

    /**
     * null and empty lists are both stored as null. Either way the nested list redraws with no
     * rows.
     */
    public void setGoods(List<MyOrderModel.DataBean.GoodsListBean> goods) {
        if (goods != null && goods.size() > 0) {
            this.goods = goods;
        } else {
            this.goods = null;
        }
        notifyDataSetChanged();
    }
}
