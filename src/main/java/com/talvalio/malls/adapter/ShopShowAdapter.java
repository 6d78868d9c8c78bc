/*
 * Shows a list of shop items from NewHomeworkBean entries, each with a cover, a title, a price and
 * an optional VIP price row. Taps are forwarded to a shared ItemClickListener. setItems replaces
 * the list and triggers a full rebind. onBindViewHolder reads the generic subtitle fields of each
 * bean as the price, the VIP price and the VIP-buy flag.
 */
package com.talvalio.malls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.layout.mall.R;
import com.melvolor.models.LibFragMainThird;

import java.util.List;

public class ShopShowAdapter extends RecyclerView.Adapter<ShopShowAdapter.ShopShowViewHolder> {
    private List<LibFragMainThird.DataBean.NewHomeworkBean> items;
    private Context context;
    /**
     * Shared listener type; rows report a content type, content and a third string argument to it.
     */
    private ItemClickListener listener;

    public ShopShowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ShopShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopShowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_adp_ntfa_shopshow, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShopShowViewHolder holder, int position) {
        // Nothing is bound while the list is null or empty, and a null bean leaves its row as it
        // was.
        if (items != null && items.size() > 0) {
            final LibFragMainThird.DataBean.NewHomeworkBean bean = items.get(position);
            if (bean != null) {
                String coverUrl = bean.getCover_url();
                final String content = bean.getContent();
                String title = bean.getTitle();
                // The generic subtitle fields carry the shop data: subtitle1 is shown as the
                // price, subtitle2 as the VIP price, and subtitle3 holds the VIP-buy flag as text.
                String price = bean.getSubtitle1();
                String vipPrice = bean.getSubtitle2();
                String isVipBuy = bean.getSubtitle3();
                final String contentType = bean.getContent_type();
                holder.titleText.setText(title);
                holder.subtitleText.setText(price);
                //是vip购买
                int isVipBuyValue = CommonUtils.parseIntegerSafe(isVipBuy);
                if (isVipBuyValue == 1) {
                    if (!TextUtils.isEmpty(vipPrice)) {
                        holder.vipPriceLayout.setVisibility(View.VISIBLE);
                        holder.vipPriceText.setText(vipPrice);
                    } else {
                        holder.vipPriceLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.vipPriceLayout.setVisibility(View.INVISIBLE);
                }
                // Unlike the goods grid, the cover always goes through the loader, even for an
                // empty URL, with the view's current width and the square placeholder.
                ImageLoader.loadImage(context, holder.coverView, coverUrl, holder.coverView.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the content type and content captured at bind time; the third
                            // argument is always an empty string.
                            listener.onItemClick(contentType, content, "");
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

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class ShopShowViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleText;
        private TextView subtitleText;
        private LinearLayout vipPriceLayout;
        private TextView vipPriceText;

        public ShopShowViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.iv_show_icon);
            titleText = (TextView) view.findViewById(R.id.tv_shop_name);
            subtitleText = (TextView) view.findViewById(R.id.tv_shop_price);
            vipPriceLayout = view.findViewById(R.id.ll_vip_price);
            vipPriceText = view.findViewById(R.id.tv_vip_price);
        }
    }
}
