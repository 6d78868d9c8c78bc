/*
 * Lists VIP goods in a RecyclerView, one row per item of the list passed to setData, showing each
 * item's name, a formatted price and a buy button. setData swaps in a whole new list and redraws
 * every row; the row count follows that list and is 0 when it is null. A tap on a row's buy button
 * is passed, together with that row's item, to the listener set through setOnBuyClickListener, if
 * one is set.
 */
package com.talvalio.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.layout.mine.R;
import com.melvolor.models.LibVIPGoods;

import java.math.BigDecimal;
import java.util.List;

public class VipGoodsAdapter extends RecyclerView.Adapter<VipGoodsAdapter.GoodsViewHolder> {

    private Context context;
    /**
     * Held by reference as given to setData; the adapter redraws only when setData calls
     * notifyDataSetChanged.
     */
    private List<LibVIPGoods.DataBean.CDataBean> goods;
    private OnBuyClickListener listener;

    public VipGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_goods_list, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(GoodsViewHolder holder, int position) {
        // Matches getItemCount: a null or empty list yields no rows, so any bind that does happen
        // has an item at its position.
        if (goods != null && goods.size() > 0) {
            final LibVIPGoods.DataBean.CDataBean goodsItem = goods.get(position);

            String title = goodsItem.getName();
            // A null or empty name is shown as an empty string, which also replaces text left over
            // from a recycled row.
            if (TextUtils.isEmpty(title)) title = "";
            holder.titleView.setText(title);

            // 价格（显示"￥xxx"，其中￥缩小）
            holder.priceView.setText(CommonUtils.buildSizeSpan("￥"+new BigDecimal(String.valueOf(goodsItem.getPrice())).stripTrailingZeros().toPlainString(), 0.8f, 0, 1));
            // 购买按钮
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps on the buy button do nothing.
                    if (listener != null) {
                        listener.onBuyClick(goodsItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public void setData(List<LibVIPGoods.DataBean.CDataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setOnBuyClickListener(OnBuyClickListener onBuyClickListener) {
        this.listener = onBuyClickListener;
    }

    public interface OnBuyClickListener {
        void onBuyClick(LibVIPGoods.DataBean.CDataBean cData);
    }

    /**
     * Looks up the row's views once per inflated row so each bind reuses them; the price view's id
     * comes from a different module's resources.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlBuyInfo;
        private TextView titleView;
        private TextView descView;
        private TextView priceView;
        private TextView buyButton;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rlBuyInfo = (RelativeLayout) itemView.findViewById(R.id.rl_buy_info);
            titleView = (TextView) itemView.findViewById(R.id.tv_vip_title);
            descView = (TextView) itemView.findViewById(R.id.tv_vip_desc);
            priceView = (TextView) itemView.findViewById(com.layout.live.R.id.tv_price);
            buyButton = (TextView) itemView.findViewById(R.id.tv_buy_member);
        }
    }
}
