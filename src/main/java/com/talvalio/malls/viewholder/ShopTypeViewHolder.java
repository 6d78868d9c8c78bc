/*
 * Finds a category row's ShopTypeLayout once, when the holder is created, and exposes it for
 * binding code to fill.
 */
package com.talvalio.malls.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.view_common.ShopTypeLayout;
import com.layout.mall.R;

/**
 * Description: 商城分类布局
 */

public class ShopTypeViewHolder extends RecyclerView.ViewHolder {

    public ShopTypeLayout typeLayout;

    public ShopTypeViewHolder(Context context, View itemView) {
        super(itemView);
        typeLayout=itemView.findViewById(R.id.shop_stl);
    }
}
