/*
 * Backs a RecyclerView with exactly three fixed rows: position 0 is a shop section, position 1 a
 * coupon section, and position 2 an information section. getItemViewType turns each position into
 * a view-type code. onCreateViewHolder inflates the matching layout into one of three holders.
 * Each holder wraps a nested RecyclerView whose LinearLayoutManager refuses vertical scrolling.
 * setEditMode stores a flag and asks for every row to be rebound.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlelor.utils.file.DensityUtil;
import com.talletia.zgtclive.R;

public class WatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes that onCreateViewHolder and onBindViewHolder compare against, so they only
     * need to differ from each other.
     */
    private final int shopViewType = 10;
    private final int couponViewType = 11;
    private final int informationViewType = 12;

    private Context context;
    private LayoutInflater inflater;

    private boolean editMode;

    /**
     * Pixel sizes converted once from 15dp and 8dp in the constructor through DensityUtil, so they
     * follow the device's screen density.
     */
    private int largeSpacing;
    private int smallSpacing;

    private WatchListener listener;

    public WatchListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        largeSpacing = DensityUtil.dpToPx(context, 15.0F);
        smallSpacing = DensityUtil.dpToPx(context, 8.0F);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, one per section, whatever data exists, so positions run
        // only from 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position other than 0 or 1 falls to the information type, and with three rows that
        // is only position 2.
        if (position == 0) {
            return shopViewType;
        } else if (position == 1){
            return couponViewType;
        } else {
            return informationViewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

            // Every viewType that is not shop or coupon gets the information holder. Passing
            // parent with attachToRoot false applies the parent's layout params but leaves
            // attaching the view to RecyclerView.
            if (shopViewType == viewType) {
                viewHolder = new ShopViewHolder(inflater.inflate(R.layout.zgtc_item_watch_shop, parent, false));
            } else if (couponViewType == viewType) {
                viewHolder = new CouponViewHolder(inflater.inflate(R.layout.zgtc_item_watch_coupon, parent, false));
            } else {
                viewHolder = new InformationViewHolder(inflater.inflate(R.layout.zgtc_item_watch_information, parent, false));
            }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position rather than read from the holder. The
        // cast below holds because position 0 is always created with the shop layout.
        switch (getItemViewType(position)) {
            // A case label must be a constant expression, and shopViewType qualifies only because
            // it is a final int with a constant initializer.
            case shopViewType:
                ShopViewHolder shopHolder = (ShopViewHolder) holder;
                break;

            default:
                break;
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // notifyDataSetChanged rebinds all three rows so that each one can reflect the new mode.
        notifyDataSetChanged();
    }

    public void setListener(WatchListener listener) {
        this.listener = listener;
    }

    public String resolveText(String text) {
        return null;
    }

    public interface WatchListener {

    }

    /**
     * A non-static inner class, so it can use the adapter's context when it builds its layout
     * manager.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private RecyclerView recyclerView;

        public CouponViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.zgtc_ll_coupon);
            recyclerView = (RecyclerView) view.findViewById(R.id.zgtc_rv_coupon);

            // Overriding canScrollVertically to return false stops the nested list from scrolling
            // vertically by itself, so only the outer list scrolls in that direction.
            recyclerView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }

    /**
     * Built the same way as the coupon holder, but bound to the information layout's ids.
     */
    class InformationViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private RecyclerView recyclerView;

        public InformationViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.zgtc_ll_information);
            recyclerView = (RecyclerView) view.findViewById(R.id.zgtc_rv_information);

            recyclerView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }

    /**
     * Built the same way as the other holders, and bound to the shop layout's ids.
     */
    class ShopViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private RecyclerView recyclerView;

        public ShopViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(R.id.zgtc_ll_shop);
            recyclerView = (RecyclerView) view.findViewById(R.id.zgtc_rv_shop);

            recyclerView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }
}
