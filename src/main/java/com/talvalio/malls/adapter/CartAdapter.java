/*
 * RecyclerView adapter for shopping-cart rows. Each row shows a product image, title, spec text, a
 * unit-prefixed price and an "x" quantity. It switches between a display mode and an edit mode
 * that shows a quantity stepper and a delete button. Every click handler set during binding calls
 * the matching OnCartActionListener method with the row position and, where relevant, the item id,
 * but only when the listener field is non-null. setGoods swaps the list and redraws all rows.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.CheckShopNumView;
import com.layout.mall.R;
import com.melvolor.models.LibShoppingCarList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    /**
     * Starts as an empty list, so getItemCount is 0 before setGoods. setGoods may later store null
     * here, which getItemCount also treats as 0.
     */
    private List<LibShoppingCarList.DataBean>           goods = new ArrayList<>();
    private Context                                     context;

    public CartAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
       bindHolder(holder, position);
    }

    public CartViewHolder inflateViewHolder(ViewGroup parent,int vType) {
        return new CartViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_simple
                , parent, false));
    }

    public void bindHolder(CartViewHolder holder , int position) {
        fillCartItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    class CartViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout checkTagLayout;
        private ImageView       checkTagIcon;
        private ImageView       goodsIcon;
        private TextView priceView;
        private TextView        titleView;
        private TextView        numView;
        private CheckShopNumView numSelector;
        private TextView deleteView;
        private TextView skuView;

        public CartViewHolder(View view) {
            super(view);
            checkTagLayout  = (RelativeLayout) view.findViewById(R.id.rl_check_tag);
            // The check area is hidden as each holder is created, and fillCartItem never changes
            // its visibility, so this adapter always leaves it invisible.
            checkTagLayout.setVisibility(View.INVISIBLE);
            checkTagIcon    = (ImageView) view.findViewById(R.id.iv_check_tag);
            goodsIcon       = (ImageView) view.findViewById(R.id.iv_goods_icon);
            priceView = (TextView) view.findViewById(R.id.tv_goods_price);
            titleView = (TextView) view.findViewById(R.id.tv_goods_title);
            numView = (TextView) view.findViewById(R.id.tv_goods_num);
            numSelector = (CheckShopNumView) view.findViewById(R.id.goods_csnv);
            deleteView = (TextView) view.findViewById(R.id.tv_del);
            skuView = (TextView) view.findViewById(R.id.tv_goods_skuv);
        }
    }

    private void fillCartItem(final CartViewHolder holder, final int position) {
        // When the entry at this position is null, nothing is rebound, so a recycled holder keeps
        // the texts and listeners from its previous row.
        if (goods != null && goods.size() > 0 && goods.get(position) != null) {
            final LibShoppingCarList.DataBean item = goods.get(position);
            String title     = item.getName();
            String showTitle = "";
            // A null or empty name becomes "", so a recycled row never keeps the previous title.
            if (!TextUtils.isEmpty(title)) {
                showTitle = title;
            }
            holder.titleView.setText(showTitle);

            String skuV = item.getSkuV();
            String showSkuV = "";
            if (!TextUtils.isEmpty(skuV)) {
                showSkuV = skuV;
            }
            holder.skuView.setText(showSkuV);

            String unit     = item.getUnit();
            // A missing currency unit falls back to the full-width yen sign.
            if (TextUtils.isEmpty(unit)) {
                unit = "￥";
            }
            // Both prices arrive as strings and are turned into doubles by
            // CommonUtils.parseDoubleSafe before formatting.
            double vip_price = CommonUtils.parseDoubleSafe(item.getVip_price());
            double price = CommonUtils.parseDoubleSafe(item.getPrice());
            String showPrice = "";
            // The VIP price is shown only when the item has is_vip_buy == 1 and UserRoleHelper
            // reports a VIP user; every other case shows the regular price. Example: unit "￥",
            // price parsed to 12.5 and vip_price to 10. A VIP user on a VIP-buy item sees
            // "￥10.00", while a non-VIP user sees "￥12.50".
            if (item.getIs_vip_buy() == 1) {
                if (UserRoleHelper.isVip()) {
                    // Locale.CHINA fixes the decimal point as "." and %.2f rounds to two decimals,
                    // whatever the device locale.
                    showPrice = unit + String.format(Locale.CHINA,"%.2f",vip_price);
                } else {
                    showPrice = unit + String.format(Locale.CHINA,"%.2f",price);
                }
            } else {
                showPrice = unit + String.format(Locale.CHINA,"%.2f",price);
            }

            holder.priceView.setText(showPrice);

            int amount = CommonUtils.parseIntegerSafe(item.getAmount());
            // Quantities below 1, such as 0 or negatives, are raised to 1. For example, an amount
            // of "0" shows "x1" and the stepper starts at 1.
            amount = amount < 1 ? 1 : amount;
            String showAmount = "x" + amount;
            holder.numView.setText(showAmount);
            // The stepper starts from the same clamped value as the "x" label, so entering edit
            // mode shows the displayed quantity.
            holder.numSelector.setValue(amount);

            String imgUrl   = item.getImg_url();
            int deSize      = 300;
            // 300 is the size hint handed to ImageLoader together with a placeholder drawable from
            // the book layout module. The URL is passed unchecked, even when empty.
            ImageLoader.loadImage(context, holder.goodsIcon, imgUrl, deSize, com.layout.book.R.drawable.zhanwei_fang);

            item.isNoCheck();

            // Edit mode hides the title with INVISIBLE, so it keeps its space, and shows the
            // stepper and delete button. Display mode removes those two with GONE.
            boolean isEdit = item.isEdit();
            if (isEdit) { //可编辑
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.numSelector.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.numSelector.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because holders are recycled. Each one
            // captures this bind's item and position. The stepper events map as follows: sub goes
            // to onQuantityDecreased, a typed value to onQuantityChanged, and add to
            // onQuantityIncreased. Each passes the new number and the holder.
            holder.numSelector.setActionListener(new CheckShopNumView.OnNumChangeListener() {
                @Override
                public void onSubClick(int num) {
                    if (listener != null) {
                        listener.onQuantityDecreased(position, item.getId(), num, holder);
                    }
                }

                @Override
                public void onValueEdited(int num) {
                    if (listener != null) {
                        listener.onQuantityChanged(position, item.getId(), num, holder);
                    }
                }

                @Override
                public void onAddClick(int num) {
                    if (listener != null) {
                        listener.onQuantityIncreased(position, item.getId(), num, holder);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            holder.checkTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // isNoCheck() is evaluated inside onClick, so the listener receives the
                        // item's flag at click time, not at bind time.
                        listener.onCheckClick(position, item.isNoCheck());
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The delete callback carries both the position and the item id, so the
                        // receiver can remove the row locally and identify it to other code.
                        listener.onDeleteClick(position, item.getId());
                    }
                }
            });
        }
    }


    /**
     * Keeps the caller's list reference, not a copy, and redraws every row. null is accepted and
     * shows zero rows.
     */
    public void setGoods(List<LibShoppingCarList.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    /**
     * Null unless assigned; each click handler checks it before calling, so with no listener the
     * taps are ignored.
     */
    private OnCartActionListener listener;
    public interface OnCartActionListener {
        void onItemClick(int position);
        void onCheckClick(int position, boolean noCheck);
        void onDeleteClick(int position, int goodsId);
        /**
         * quantity is the value reported by CheckShopNumView. The holder is passed so the receiver
         * can reach the row's views directly.
         */
        void onQuantityChanged(int position, int goodsId, int quantity, CartViewHolder holder);
        void onQuantityIncreased(int position, int goodsId, int quantity, CartViewHolder holder);
        void onQuantityDecreased(int position, int goodsId, int quantity, CartViewHolder holder);
    }
}
