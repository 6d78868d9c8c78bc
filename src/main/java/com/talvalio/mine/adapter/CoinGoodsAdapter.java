/*
 * Lays out coin packages in a BaseAdapter, each cell showing a name and a price, with its height
 * derived from the screen width. Tapping a cell makes it the only checked package and redraws
 * every cell so their selected states follow the checked flags. It then passes the item to
 * GoodsSelectListener. The list comes from setGoods, and its items' checked flags are changed in
 * place.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.file.DensityUtil;
import com.layout.mine.R;
import com.melvolor.models.LibCoinGoods;

import java.text.DecimalFormat;
import java.util.List;

public class CoinGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<LibCoinGoods.DataBean.CDataBean> goods;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;
    private GoodsSelectListener listener;

    public CoinGoodsAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenSize.screenWidth;
        // Width of one of three columns after taking off 20dp three times; it is only used to
        // derive the height. Example: a 1080px screen at density 3 loses 180px, giving (1080 -
        // 180) / 3 = 300px and a height of (int) (0.6286 * 300) = 188px.
        itemWidth = (screenWidth - DensityUtil.dpToPx(context, 20 * 3)) / 3;
        itemHeight = (int) (0.6286 * itemWidth);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the goods item.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GoodsViewHolder holder = null;
        View rootView = null;
        if (view == null) {
            holder = new GoodsViewHolder();
            rootView = LayoutInflater.from(context).inflate(R.layout.item_charge_list, null);
            holder.layout = (LinearLayout) rootView.findViewById(com.layout.book.R.id.ll_c);
            holder.nameText = (TextView) rootView.findViewById(R.id.tv_coin);
            holder.priceText = (TextView) rootView.findViewById(com.layout.live.R.id.tv_price);
            rootView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
            rootView = view;
        }
        // Applied on every call, recycled views included, so each cell gets the computed height.
        CommonUtils.setRelativeSize(holder.layout, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        bindGoods(position, holder);
        return rootView;
    }
    private void bindGoods(final int position, GoodsViewHolder holder) {
        if (goods != null && goods.size() > 0) {
            final LibCoinGoods.DataBean.CDataBean item = goods.get(position);
            // Selected state is written for both outcomes because a recycled view may still carry
            // another item's selection.
            if (item.isChecked()) {
                holder.layout.setSelected(true);
                holder.nameText.setSelected(true);
                holder.priceText.setSelected(true);
            } else {
                holder.layout.setSelected(false);
                holder.nameText.setSelected(false);
                holder.priceText.setSelected(false);
            }
            String name = item.getName();
            SpannableStringBuilder ssb = CommonUtils.buildSizeSpan(name, 0.8f, name.length(), name.length());
            holder.nameText.setText(ssb);
            float price = item.getPrice();
            DecimalFormat f = new DecimalFormat(".00");
            SpannableStringBuilder ssb1 = null;
            // Prices below 1 skip the ".00" pattern, which needs no integer digit and would print
            // 0.5 as ".50"; String.valueOf gives "0.5". Prices of 1 and up get two decimals, so
            // 12.5 shows as "12.50" and 6 as "6.00".
            if (price < 1) {
                ssb1 = CommonUtils.buildSizeSpan("￥" + String.valueOf(price), 0.8f, 0, 1);
            } else {
                ssb1 = CommonUtils.buildSizeSpan("￥" + f.format(price), 0.8f, 0, 1);
            }
            holder.priceText.setText(ssb1);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection is updated before the listener runs, so the listener sees the
                    // item already checked.
                    selectGoods(position);
                    if (listener != null) {
                        listener.onGoodsSelected(item);
                    }
                }
            });

        }
    }
    /**
     * Single selection by index: the given position ends checked and every other item is cleared,
     * while a position outside the list clears every item.
     */
    private void selectGoods(int position) {
        if (goods == null || goods.size() <= 0) return;
        for (int i = 0; i < goods.size(); i++) {
            LibCoinGoods.DataBean.CDataBean item = goods.get(i);
            if (position == i) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setGoods(List<LibCoinGoods.DataBean.CDataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setOnGoodsSelectListener(GoodsSelectListener listener) {
        this.listener = listener;
    }

    class GoodsViewHolder {
        LinearLayout layout;
        TextView nameText;
        TextView priceText;
    }

    public interface GoodsSelectListener {
        void onGoodsSelected(LibCoinGoods.DataBean.CDataBean item);
    }
}
