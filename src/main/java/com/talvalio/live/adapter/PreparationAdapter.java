/*
 * Supplies three preparation rows whose content block is sized to 92% of the screen width with a
 * fixed height ratio. Each block opens the live transfer screen when tapped. Sizing and the click
 * handler are set once per holder at creation, not on each bind, so every row behaves alike
 * whatever its position.
 */
package com.talvalio.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.talvalio.IntentLauncher;
import com.layout.live.R;

/**
 * 直播准备
 */
public class PreparationAdapter extends RecyclerView.Adapter {

    private Context context;
    private int screenWidth;
    private int itemWidth;

    public PreparationAdapter(Context context) {
        this.context    = context;
        this.screenWidth= ScreenSize.width;
        // Computed once; on a 1080-pixel screen this is 993, and the content height below is
        // derived from it.
        this.itemWidth  = (int)(screenWidth * 0.92);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPreparationItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreparationItemHolder((PreparationItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    public PreparationItemHolder createPreparationItemHolder(ViewGroup parent, int viewType){
        return new PreparationItemHolder(LayoutInflater.from(context).inflate(R.layout.item_livelist_preparation_d, parent, false));
    }

    class PreparationItemHolder extends RecyclerView.ViewHolder{

        private RelativeLayout contentLayout;
        private ImageView coverView;
        private TextView titleView;
        private TextView dateView;

        public PreparationItemHolder(View v){
            super(v);

            contentLayout   = v.findViewById(com.layout.book.R.id.rl_content);
            coverView       = v.findViewById(com.layout.book.R.id.iv_icon);
            titleView       = v.findViewById(R.id.tv_name);
            dateView        = v.findViewById(R.id.tv_date);

            // Height ratio 0.3768: with itemWidth 993 the block is 374 pixels high (374.16
            // truncated).
            CommonUtils.setRelativeSize(contentLayout, itemWidth, (int)(itemWidth * 0.3768));
            //点击跳转
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row passes the same "preparation" and 0, because the listener is built
                    // in the holder constructor, where no position or item data is available.
                    IntentLauncher.openLiveTransfer(context, "preparation", 0);
                }
            });
        }
    }

    public void bindPreparationItemHolder(PreparationItemHolder viewHolder, int position){

    }
}
