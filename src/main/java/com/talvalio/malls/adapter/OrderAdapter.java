/*
 * RecyclerView adapter for the user's order list. Each row shows order number, creation time,
 * status, recipient, phone, address, shipping details and a summary of item count and total
 * including freight. A nested, non-scrolling list of the order's goods is served by an
 * OrderGoodsAdapter that each holder creates once and reuses. The status code decides which action
 * buttons and whether the shipping section appear. Pay and confirm-receipt taps call an optional
 * OnOrderActionListener. setOrders replaces the list and appendOrders adds more orders to the end
 * of it.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.layout.mall.R;
import com.melvolor.models.MyOrderModel;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private Context context;
    private List<MyOrderModel.DataBean> orders;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public OrderViewHolder inflateViewHolder (ViewGroup viewGroup, int i) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frag_my_order, viewGroup, false));
    }

    public void bindHolder(OrderViewHolder holder, int i) {
        fillOrderItem(holder, i);
    }

    private void fillOrderItem(final OrderViewHolder holder, final int position) {
        if (orders != null && orders.size() > 0) {
            final MyOrderModel.DataBean order = orders.get(position);
            final List<MyOrderModel.DataBean.GoodsListBean> goodsList = order.getGoods_list();
            // The nested adapter gets this order's goods on every bind. OrderGoodsAdapter.setGoods
            // turns a null or empty list into zero rows.
            holder.goodsAdapter.setGoods(goodsList);

            String orderNo = order.getOrder_no();
            if (!TextUtils.isEmpty(orderNo)) {
                String orderNoStr = "订单编号：" + orderNo;
                holder.orderNoView.setText(orderNoStr);
            } else {
                holder.orderNoView.setText("");
            }

            String createTime = order.getCreate_time();
            // The create_time string is parsed to a long and formatted by
            // CommonUtils.formatChatTime. An empty result clears the field so a recycled row shows
            // no stale time.
            String formatTime = CommonUtils.formatChatTime(CommonUtils.parseLongSafe(createTime));
            if (!TextUtils.isEmpty(formatTime)) {
                String timeStr = "创建时间：" + formatTime;
                holder.timeView.setText(timeStr);
            } else {
                holder.timeView.setText("");
            }

            int status = order.getStatus();
            String statusText = "";
            // Status 0 (awaiting payment) shows the action area with the pay button only and hides
            // shipping. Status 1 (paid) hides the action area and shipping. Status 2 (shipped)
            // shows the receive button and shipping. Status 3 (completed) hides the action area
            // and shows shipping. Any other value leaves the text empty and the visibilities as
            // the recycled holder last had them.
            switch (status) {
                case 0:
                    statusText = "等待买家付款";
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.payView.setVisibility(View.VISIBLE);
                    holder.receiveView.setVisibility(View.GONE);
                    holder.logisticsLayout.setVisibility(View.GONE);
                    holder.logisticsView.setVisibility(View.GONE);
                    break;
                case 1:
                    statusText = "买家已付款";
                    holder.editLayout.setVisibility(View.GONE);
                    holder.logisticsLayout.setVisibility(View.GONE);
                    holder.logisticsView.setVisibility(View.GONE);
                    break;
                case 2:
                    statusText = "卖家已发货";
                    holder.editLayout.setVisibility(View.VISIBLE);
                    holder.receiveView.setVisibility(View.VISIBLE);
                    holder.payView.setVisibility(View.GONE);
                    holder.logisticsLayout.setVisibility(View.VISIBLE);
                    holder.logisticsView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusText = "交易已完成";
                    holder.editLayout.setVisibility(View.GONE);
                    holder.logisticsLayout.setVisibility(View.VISIBLE);
                    holder.logisticsView.setVisibility(View.VISIBLE);
                    break;
            }
            holder.statusView.setText(statusText);

            String name = order.getName();
            String showName = "";
            // The recipient label appears only with a name; otherwise the field is cleared.
            if (!TextUtils.isEmpty(name)) {
                showName = "收货人：" + name;
            }
            holder.personView.setText(showName);

            String phone = order.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                holder.phoneView.setText(phone);
            } else {
                holder.phoneView.setText("");
            }

            String province = order.getProvince();
            String showProvince = "";
            // Each address part gets a trailing space only when present, so missing parts leave no
            // doubled spaces. For example, province "A", an empty city, district "C" and street
            // "D" give "A C D".
            if (!TextUtils.isEmpty(province)) {
                showProvince = province + " ";
            }

            String city = order.getCity();
            String showCity = "";
            if (!TextUtils.isEmpty(city)) {
                showCity = city + " ";
            }

            String district = order.getDistrict();
            String showDistrict = "";
            if (!TextUtils.isEmpty(district)) {
                showDistrict = district + " ";
            }

            String address = order.getAddress();
            String showAddress = "";
            if (!TextUtils.isEmpty(address)) {
                showAddress = address;
            }

            String setAddress = showProvince + showCity + showDistrict + showAddress;
            holder.addressView.setText(setAddress);//地址

            String expressCompany = order.getExpress_company();//物流公司
            String expressNo = order.getExpress_no();
            String showExpress = "暂无物流信息";
            // The no-logistics message stays unless both company and waybill number are present.
            // Then the text shows the waybill line, a newline and the source company.
            if (!TextUtils.isEmpty(expressCompany) && !TextUtils.isEmpty(expressNo)) {
                showExpress = "运单号：" + expressNo + "\n信息来源：" + expressCompany;
            }
            holder.logisticsView.setText(showExpress);

            String unit = order.getUnit();
            if (TextUtils.isEmpty(unit)) {
                // Falls back to the half-width yen sign when the order carries no unit.
                unit = "¥";
            }

            double totalMoney = order.getTotal_money();//总金额
            double totalFright = order.getTotal_freight();//总运费

            // The shown total is goods money plus freight. Example: 2 goods entries, total_money
            // 100 and total_freight 8 give "共计2件商品  合计：¥ 108.00 (含运费 ¥ 8.00)". The count is the
            // number of goods entries, not the sum of their amounts.
            double resultPrice = totalMoney + totalFright;
            String resultFormat = String.format(Locale.CHINA,"%.2f",resultPrice);
            String resultStr = "";
            if (goodsList != null && goodsList.size() > 0) {
                int size = goodsList.size();
                String goodsMsg = "共计" + size + "件商品";
                String moneyMsg = "  合计：" + unit + " " + resultFormat;
                // The freight note is added only for a positive freight, so free shipping shows
                // just count and total.
                if (totalFright > 0) {
                    String frightStr = String.format(Locale.CHINA,"%.2f",totalFright);
                    String frightMsg = " (含运费 " + unit + " " + frightStr + ")";
                    resultStr = goodsMsg + moneyMsg + frightMsg;
                } else {
                    resultStr = goodsMsg + moneyMsg;
                }
            } else {
                // With no goods the line always shows zero items and 0.00, whatever the order's
                // money fields hold.
                String goodsMsg = "共计0件商品";
                String moneyMsg = " 合计：" ;
                resultStr = goodsMsg + moneyMsg + unit + " 0.00";
            }
            holder.resultView.setText(resultStr);

            // The pay callback receives the same formatted string shown in the row (goods plus
            // freight, two decimals), not a number.
            final String finalResultFormat = resultFormat;
            // Listeners are set again on each bind because holders are recycled. Each reads the
            // captured order when clicked.
            holder.payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPayClick(order.getOrder_no(), finalResultFormat,order.getCheckstand_title());
                    }
                }
            });

            holder.receiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReceiveClick(order.getOrder_no());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public void setOrders(List<MyOrderModel.DataBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView orderNoView;
        private TextView timeView;
        private RecyclerView goodsList;
        private TextView resultView;
        private TextView personView;
        private TextView phoneView;
        private TextView addressView;

        private LinearLayout editLayout;
        private TextView deleteOrderView;
        private View logisticsLayout;
        private TextView logisticsView;
        private TextView cancelView;
        private TextView receiveView;
        private TextView payView;
        private OrderGoodsAdapter goodsAdapter;


        public OrderViewHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.tv_order_status);
            orderNoView = (TextView) view.findViewById(R.id.tv_order_no);
            timeView = (TextView) view.findViewById(R.id.tv_order_time);
            goodsList = (RecyclerView) view.findViewById(R.id.rv_goods_item);
            resultView = (TextView) view.findViewById(R.id.tv_order_result);
            personView = (TextView) view.findViewById(R.id.tv_order_person);
            phoneView = (TextView) view.findViewById(R.id.tv_order_phone);
            addressView = (TextView) view.findViewById(R.id.tv_order_address);

            editLayout = (LinearLayout) view.findViewById(R.id.ll_order_edit);
            deleteOrderView = (TextView) view.findViewById(R.id.tv_del_order);
            logisticsLayout = view.findViewById(R.id.v_wuliu);
            logisticsView = (TextView) view.findViewById(R.id.tv_wuliu);
            cancelView = (TextView) view.findViewById(R.id.tv_cancel_order);
            receiveView = (TextView) view.findViewById(R.id.tv_receive_order);
            payView = (TextView) view.findViewById(R.id.tv_pay_order);

            // Vertical scrolling is turned off on the nested list so it does not scroll on its own
            // inside the outer list.
            goodsList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // Created once per holder; every bind only swaps its goods through setGoods.
            goodsAdapter = new OrderGoodsAdapter(context);
            goodsList.setAdapter(goodsAdapter);
            // Adds a transparent divider decoration between goods, with 3 as its size argument.
            ColorDividerDecoration decoration = new ColorDividerDecoration(context, 3, Color.TRANSPARENT);
            goodsList.addItemDecoration(decoration);
        }
    }

    public interface OnOrderActionListener {
        /**
         * price is the formatted total string built in fillOrderItem, not a raw amount.
         */
        void onPayClick(String orderNo, String price,String checkstandTitle);
        void onReceiveClick(String orderNo);
    }


    private OnOrderActionListener listener;
    public void setOnOrderActionListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a further batch to the current list and redraws every row; null or empty input does
     * nothing. setOrders must have stored a modifiable list first, since addAll is called on it
     * directly.
     */
    public void appendOrders(List<MyOrderModel.DataBean> orders) {
        if (orders != null && orders.size() > 0) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }
}
