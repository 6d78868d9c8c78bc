/*
 * Builds the cells of a gift picker grid. getView inflates a cell once, sizes its icon, name and
 * price from gridHeight, and keeps the views in a GiftViewHolder stored as the view tag; bindView
 * then fills the cell for each position. Selection is shared state in selectedId: tapping a cell
 * sends event 3120 with the gift id and a Bundle, stores that id and refreshes the grid, so the
 * cell whose gift id matches gets the highlight background. A gift with neither zip string set
 * shows the send tag and is reported with isCanCarom true.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.models.ZgTcNewGiftListBean;

import java.util.List;

/**
 * Grid adapter for gifts. Item sizes come from the grid height passed in, and the selected gift
 * is tracked by gift id rather than by position.
 */
public class GiftListAdapter extends BaseAdapter {

    private Context context;
    /**
     * When true each cell is half of gridHeight wide, otherwise a third; it is set only in the
     * constructor.
     */
    private boolean canCarom;
    private int gridHeight;
    /**
     * iconSize through itemWidth are recomputed every time a new cell is inflated and are read
     * only within that call, so between calls they hold the last cell's values.
     */
    private int iconSize;
    private int iconMargin;
    private int nameTextSize;
    private int priceTextSize;
    private int tagWidth;
    private int priceWidth;
    private int itemWidth;
    private List<ZgTcNewGiftListBean.DataBean> gifts;
    /**
     * Gift id of the highlighted cell; -1 means no cell is highlighted unless a gift uses that id.
     */
    private int selectedId = -1;

    public GiftListAdapter(Context context,int gridHeight,boolean canCarom,
                           List<ZgTcNewGiftListBean.DataBean> gifts) {
        this.context = context;
        this.canCarom = canCarom;
        this.gridHeight = gridHeight;
        tagWidth = DensityUtil.dip2px(context,46.0F);
        priceWidth = DensityUtil.dip2px(context,56.0F);
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the gift bean, so a caller needing the gift must read
        // it from its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder = null;
        View view;
        // Sizing runs only for a newly inflated cell. A recycled convertView keeps the sizes it
        // got then, and they still fit because gridHeight and canCarom do not change after
        // construction.
        if (convertView == null){
            viewHolder = new GiftViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.zgtc_item_giftlist, null);
            viewHolder.content = (RelativeLayout) view.findViewById(R.id.zgtc_gift_item_content);
            viewHolder.icon = (ImageView) view.findViewById(R.id.zgtc_gift_icon);
            viewHolder.sendTag = (TextView) view.findViewById(R.id.zgtc_gift_send_tag);
            viewHolder.nameText = (TextView) view.findViewById(R.id.zgtc_tv_gift_name);
            viewHolder.priceLayout = (LinearLayout) view.findViewById(R.id.zgtc_ll_gift_price);
            viewHolder.priceText = (TextView) view.findViewById(R.id.zgtc_tv_gift_price);
            viewHolder.priceIcon = (ImageView) view.findViewById(R.id.zgtc_gift_price_tag);

            //按比例尺布局摆放控件
            if (canCarom){
                // gridHeight is divided into the item width and then scaled into pixel sizes. For
                // example, gridHeight 720 with canCarom gives itemWidth 360, icon margin 16, icon
                // 180, name box 57 with 38px text, price box 48 with 32px text and price icon 22.
                itemWidth = gridHeight / 2;
                CommonUtils.setRelativeSize(viewHolder.content,10000,itemWidth);
            }else{
                // Without canCarom, gridHeight 720 gives itemWidth 240, margin 10, icon 120, name
                // box 38 with about 25.3px text, price box 32 with about 21.3px text and price
                // icon 15.
                itemWidth = gridHeight / 3;
                CommonUtils.setRelativeSize(viewHolder.content,10000,itemWidth);
            }

            iconMargin = (int)(itemWidth * 0.045);
            iconSize = (int)(itemWidth * 0.5);
            CommonUtils.setRelativeSize(viewHolder.icon,iconSize,iconSize);
            CommonUtils.setRelativeMargins(viewHolder.icon, 10000,iconMargin,10000,10000);

            nameTextSize = (int)(itemWidth * 0.16);
            CommonUtils.setRelativeSize(viewHolder.nameText, -1, nameTextSize);
            CommonUtils.setRelativeMargins(viewHolder.nameText, 10000,iconMargin,10000,10000);
            // Text size is two thirds of its box height, set in raw pixels, so it fits inside the
            // box.
            viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * 2 / 3.0f);

            priceTextSize = (int)(itemWidth * 0.136);
            CommonUtils.setRelativeSize(viewHolder.priceLayout, -1, priceTextSize);
            CommonUtils.setRelativeMargins(viewHolder.priceLayout,10000,iconMargin,10000,10000);
            viewHolder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize * 2 / 3.0f);

            // This local shadows the iconSize field and sizes only the small price icon, at about
            // 6.4% of itemWidth.
            int iconSize = (int)(itemWidth * 0.06364);
            CommonUtils.setLinearSize(viewHolder.priceIcon,-1,iconSize);
            // Storing the holder as the tag lets the else branch fetch it from a recycled view.
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (GiftViewHolder) convertView.getTag();
        }

        // Runs for new and recycled cells alike, so bindView must set every property that differs
        // between gifts.
        bindView(position,viewHolder);

        return view;
    }

    private void bindView(final int position,GiftViewHolder viewHolder) {
        // Nothing is bound for a null or empty list; otherwise position must lie within the list.
        if (gifts != null && gifts.size()>0){
            ZgTcNewGiftListBean.DataBean giftModel = gifts.get(position);

            if (giftModel != null) {
                final int id = giftModel.getId();
                String name = giftModel.getName();
                final int price = giftModel.getPrice();
                String iconUrl = giftModel.getThumbimg();
                String h_zip = giftModel.getH_zip();
                String v_zip = giftModel.getV_zip();

                viewHolder.nameText.setText(name);
                viewHolder.priceText.setText("" + price);

                ImageLoader.loadImage(context,viewHolder.icon,iconUrl,viewHolder.icon.getWidth(),0);

                final boolean carFlag;
                // A gift with no h_zip and no v_zip shows the send tag and sets carFlag true.
                // INVISIBLE rather than GONE keeps the cell layout the same either way.
                if (TextUtils.isEmpty(h_zip) && TextUtils.isEmpty(v_zip)){
                    viewHolder.sendTag.setVisibility(View.VISIBLE);
                    carFlag = true;
                }else{
                    viewHolder.sendTag.setVisibility(View.INVISIBLE);
                    carFlag = false;
                }

                // Both branches set the background, so a recycled cell that was highlighted before
                // is cleared.
                if (id == selectedId){
                    viewHolder.content.setBackgroundResource(R.drawable.zgtc_gift_item_bg);
                }else{
                    viewHolder.content.setBackgroundColor(Color.TRANSPARENT);
                }

                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gift is read from the list at tap time, while id and carFlag were
                        // captured when the cell was bound.
                        ZgTcNewGiftListBean.DataBean gift = gifts.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCanCarom",carFlag);
                        bundle.putSerializable("gift_key",gift);
                        EventDispatcher.getInstance().dispatch(3120, ""+id,bundle);
                        selectedId = id;

                        // Rebinding every cell moves the highlight from the old gift to the tapped
                        // one.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Only stores the id; the grid shows it after the next notifyDataSetChanged or rebind.
     */
    public void setSelectedId(int selectedId){
        this.selectedId = selectedId;
    }

    class GiftViewHolder{
        RelativeLayout content;
        ImageView icon;
        TextView sendTag;
        TextView nameText;
        LinearLayout priceLayout;
        TextView priceText;
        ImageView priceIcon;
    }
}
