/*
 * Binds shopping-cart rows and keeps three outside views, the select-all icon, the total label and
 * the checkout button, in step with which rows are checked. Each DataBean carries its own state:
 * noCheck is the inverse of checked, and edit switches the row between display and quantity
 * editing. Row taps, check taps, quantity changes and deletes go to CartActionListener, which is
 * expected to act and call back into setItemChecked, updateAmount or the bulk setters. setItems
 * and updateAmount refresh the outside views themselves, while setItemChecked, setAllChecked and
 * setEditMode only redraw rows, so callers follow them with refreshCheckState when totals must
 * change.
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
import com.melvolor.models.LibShoppingCarList.DataBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.CartViewHolder> {
    /**
     * Starts empty; setItems may replace it with another list or with null, and most methods below
     * treat null and empty alike.
     */
    private List<DataBean> items = new ArrayList<>();
    private Context context;
    private ImageView selectAllView;
    private TextView totalPriceView;
    private TextView checkoutButton;

    /**
     * Total of the checked rows as last written to the total label, rounded to two decimals; reset
     * to 0 when there are no items.
     */
    private double totalPrice;
    private int checkedCount;
    private CartActionListener listener;


    public ShoppingCartAdapter(Context context, ImageView selectAllView, TextView totalPriceView, TextView checkoutButton) {
        this.context = context;
        this.selectAllView = selectAllView;
        this.totalPriceView = totalPriceView;
        this.checkoutButton = checkoutButton;
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        bindCartItem(holder, position);
    }

    private void bindCartItem(final CartViewHolder holder, final int position) {
        if (items == null || items.size() <= 0) {
            return;
        }
        final DataBean bean = items.get(position);
        String title = bean.getName();
        title = TextUtils.isEmpty(title) ? "" : title;
        holder.titleText.setText(title);

        String sku = bean.getSkuV();
        sku = TextUtils.isEmpty(sku) ? "" : sku;
        holder.skuText.setText(sku);

        String unit = bean.getUnit();
        unit = TextUtils.isEmpty(unit) ? "￥" : unit;

        // Both prices are parsed for every row; which one is shown depends on the row flag and the
        // current user's VIP role.
        double vipPrice = CommonUtils.parseDoubleSafe(bean.getVip_price());
        double normalPrice = CommonUtils.parseDoubleSafe(bean.getPrice());

        String price;
        // The VIP price applies only when the item's flag is 1 and the user is VIP, e.g. price 20
        // and VIP price 15 with the flag set show ￥15.00 to a VIP and ￥20.00 to others.
        if (bean.getIs_vip_buy() == 1) {
            //vip购买
            if (UserRoleHelper.isVip()) {
                price = unit + String.format(Locale.CHINA, "%.2f", vipPrice);
            } else {
                price = unit + String.format(Locale.CHINA, "%.2f", normalPrice);
            }
        } else {
            price = unit + String.format(Locale.CHINA, "%.2f", normalPrice);
        }
        holder.priceText.setText(price);

        int amount = CommonUtils.parseIntegerSafe(bean.getAmount());
        // Display only: an amount below 1 is shown as 1, while the stored amount is left as it is.
        if (amount < 1) {
            amount = 1;
        }
        holder.numText.setText("x" + amount);
        holder.numberView.setValue(amount);
        String thumbPic = bean.getImg_url();
        // With no URL, the image view shows the placeholder.
        if (!TextUtils.isEmpty(thumbPic)) {
            ImageLoader.loadImage(context, holder.goodsIcon, thumbPic, 300, com.layout.book.R.drawable.zhanwei_fang);
        } else {
            holder.goodsIcon.setImageResource(com.layout.book.R.drawable.zhanwei_fang);
        }
        // The check icon's selected state is the inverse of noCheck.
        if (bean.isNoCheck()) {
            holder.checkIcon.setSelected(false);
        } else {
            holder.checkIcon.setSelected(true);
        }

        // Edit mode hides the title and the xN count and shows the quantity stepper and the delete
        // button; outside edit mode the stepper and the delete button are GONE.
        if (bean.isEdit()) {
            holder.titleText.setVisibility(View.INVISIBLE);
            holder.numText.setVisibility(View.INVISIBLE);
            holder.numberView.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.numberView.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
        }

        // The stepper's listener is replaced on every bind, so a recycled row reports for its
        // current item; the holder goes along so the listener can call updateAmount with it.
        holder.numberView.setActionListener(new CheckShopNumView.OnNumChangeListener() {

            @Override
            public void onAddClick(int value) {
                if (listener != null) {
                    listener.onNumberIncrease(position, bean.getId(), value, holder, bean.getSku(), bean.getSkuV());
                }
            }

            @Override
            public void onSubClick(int value) {
                if (listener != null) {
                    listener.onNumberDecrease(position, bean.getId(), value, holder, bean.getSku(), bean.getSkuV());
                }
            }

            @Override
            public void onValueEdited(int value) {
                if (listener != null) {
                    listener.onNumberChanged(position, bean.getId(), value, holder, bean.getSku(), bean.getSkuV());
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

        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the current noCheck value, so true means the row is unchecked now and
                    // the tap would check it.
                    listener.onCheckClick(position, bean.isNoCheck());
                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position, bean.getId(), bean.getSku(), bean.getSkuV());
                }
            }
        });
    }

    /**
     * 设置单个商品的选中和未选中状态，入参表示是否选中
     */
    public void setItemChecked(int position, boolean isCheck) {
        if (items == null || items.size() <= 0) {
            return;
        }
        DataBean item = items.get(position);
        // Stored inverted; only this row is redrawn, and the total and outside views wait for
        // refreshCheckState.
        item.setNoCheck(!isCheck);
        notifyItemChanged(position);
    }

    public void setAllChecked(boolean isAllCheck) {
        if (items == null || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            DataBean item = items.get(i);
            // The argument is stored as noCheck directly, so true leaves every row unchecked and
            // false checks every row.
            item.setNoCheck(isAllCheck);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean isEditMode) {
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            DataBean goods = items.get(i);
            goods.setEdit(isEditMode);
        }
        notifyDataSetChanged();
    }


    /**
     * Always returns a new list, empty when there are no items, holding the checked beans in list
     * order.
     */
    public ArrayList<DataBean> getCheckedItems() {
        ArrayList<DataBean> results = new ArrayList<>();
        if (items == null || items.size() <= 0) {
            return results;
        }
        for (int i = 0; i < items.size(); i++) {
            DataBean item = items.get(i);
            if (!item.isNoCheck()) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * 刷新选中状态
     */
    public void refreshCheckState() {
        // With no items, the outside views go to their off state: select-all cleared, checkout
        // disabled, and both the total label and totalPrice set to zero.
        if (items == null || items.size() <= 0) {
            checkedCount = 0;
            selectAllView.setSelected(false);
            checkoutButton.setEnabled(false);
            totalPriceView.setText("合计: ¥ 0.00");
            setTotalPrice(0);
            return;
        }
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            DataBean item = items.get(i);
            if (!item.isNoCheck()) {
                count += 1;
            }
        }
        checkedCount = count;
        updateTotalPrice();
        // All checked selects the select-all icon and enables checkout; none checked turns both
        // off; a partial selection, e.g. 2 of 3, enables checkout but leaves select-all off.
        if (count == items.size()) {
            selectAllView.setSelected(true);
            checkoutButton.setEnabled(true);
        } else if (count == 0) {
            selectAllView.setSelected(false);
            checkoutButton.setEnabled(false);
        } else {
            selectAllView.setSelected(false);
            checkoutButton.setEnabled(true);
        }

    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * 更新总价
     */
    public void updateTotalPrice() {
        // Does nothing for a null or empty list; refreshCheckState covers that case itself.
        if (items != null && items.size() > 0) {
            double total = 0;
            for (int i = 0; i < items.size(); i++) {
                DataBean item = items.get(i);
                if (!item.isNoCheck()) {
                    //不带 不选中意味着 选中
                    int amount = CommonUtils.parseIntegerSafe(item.getAmount());
                    double price;
                    if (item.getIs_vip_buy() == 1) {

                        if (UserRoleHelper.isVip()) {
                            price = CommonUtils.parseDoubleSafe(item.getVip_price());
                        } else {
                            price = CommonUtils.parseDoubleSafe(item.getPrice());
                        }
                    } else {
                        price = CommonUtils.parseDoubleSafe(item.getPrice());
                    }

                    // e.g. 2 × 15.00 plus 1 × 20.00 gives 50.00.
                    total += (amount * price);
                }
            }
            // Rounds half up to two places, then formats the value and parses the text back, so
            // totalPrice equals the figure in the label; a sum of 0.1 and 0.2 held as
            // 0.30000000000000004 becomes 0.30.
            BigDecimal bigDecimal = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP);
            String priceStr = String.format(Locale.CHINA, "%.2f", bigDecimal.doubleValue());
            totalPriceView.setText("合计: ¥ " + priceStr);
            setTotalPrice(CommonUtils.parseDoubleSafe(priceStr));
        }
    }

    /***
     * 总共运费
     */
    public double getTotalFreight() {
        // Sums the freight of checked rows with the same VIP rule as prices, using VIP freight
        // only for flagged items when the user is VIP. Freight is added once per row, not
        // multiplied by the amount, and the sum is not rounded.
        double totalFreightPrice = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                DataBean item = items.get(i);
                if (!item.isNoCheck()) {
                    //不带 不选中意味着 选中
                    if (item.getIs_vip_buy() == 1) {
                        //vip购买
                        if (UserRoleHelper.isVip()) {
                            //vip
                            totalFreightPrice += CommonUtils.parseDoubleSafe(item.getVip_freight());
                        } else {
                            totalFreightPrice += CommonUtils.parseDoubleSafe(item.getFreight());
                        }
                    } else {
                        totalFreightPrice += CommonUtils.parseDoubleSafe(item.getFreight());
                    }
                }
            }
        }
        return totalFreightPrice;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
        // Runs after the notification so the outside views match the new list.
        refreshCheckState();
    }

    public void updateAmount(int position, int amount, CartViewHolder holder) {
        // A positive amount updates the stepper, the xN text and the stored amount; zero or less
        // puts both views back to the stored amount, e.g. decreasing from 1 to 0 shows 1 again.
        if (amount > 0) {
            holder.numberView.setValue(amount);
            holder.numText.setText("x" + amount);
            if (items != null) {
                DataBean item = items.get(position);
                item.setAmount(amount + "");
            }
        } else {
            DataBean item = items.get(position);
            String storedAmount = item.getAmount();
            holder.numberView.setValue(CommonUtils.parseIntegerSafe(storedAmount));
            holder.numText.setText("x" + storedAmount);
        }
        // Totals and outside views are refreshed in both branches.
        refreshCheckState();
    }

    public void setActionListener(CartActionListener listener) {
        this.listener = listener;
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout checkLayout;
        private ImageView checkIcon;
        private ImageView goodsIcon;
        private TextView priceText;
        private TextView titleText;
        private TextView numText;
        private CheckShopNumView numberView;
        private TextView deleteText;
        private TextView skuText;

        public CartViewHolder(View itemView) {
            super(itemView);
            checkLayout = itemView.findViewById(R.id.rl_check_tag);
            checkIcon = itemView.findViewById(R.id.iv_check_tag);
            goodsIcon = itemView.findViewById(R.id.iv_goods_icon);
            priceText = itemView.findViewById(R.id.tv_goods_price);
            titleText = itemView.findViewById(R.id.tv_goods_title);
            numText = itemView.findViewById(R.id.tv_goods_num);
            numberView = itemView.findViewById(R.id.goods_csnv);
            deleteText = itemView.findViewById(R.id.tv_del);
            skuText = itemView.findViewById(R.id.tv_goods_skuv);
        }
    }


    public interface CartActionListener {

        /**
         * shopid carries the bean's id, and sku and skuv carry the bean's sku and skuV values.
         */
        void onNumberIncrease(int position, int shopid, int num, CartViewHolder viewHolder, String sku, String skuv);

        void onNumberDecrease(int position, int shopid, int num, CartViewHolder viewHolder, String sku, String skuv);

        void onNumberChanged(int position, int shopid, int num, CartViewHolder viewHolder, String sku, String skuv);

        void onDeleteClick(int position, int shopid, String sku, String skuv);

        void onCheckClick(int position, boolean noCheck);

        void onItemClick(int position);
    }

}
