/*
 * Holds a titled, horizontal row of shop items. The constructor finds the top view, title layout
 * and list, then gives the list a horizontal layout manager, a ShopShowAdapter and a spacing
 * decoration. All fields are public so binding code can fill them for each row.
 */
package com.talvalio.malls.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpacingItemDecoration;
import com.talvalio.malls.adapter.ShopShowAdapter;
import com.layout.mall.R;

public class ShopShowViewHolder extends RecyclerView.ViewHolder {

    public ItemTitleLayout titleLayout;
    public View topView;
    public RecyclerView shopList;
    public ShopShowAdapter shopAdapter;

    public ShopShowViewHolder(Context context, View itemView) {
        super(itemView);
        topView = itemView.findViewById(R.id.v_top_shopshow);
        titleLayout = itemView.findViewById(R.id.itl_adp_shopshow);
        shopList = itemView.findViewById(R.id.rv_adp_shopshow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        shopList.setLayoutManager(layoutManager);
        shopAdapter = new ShopShowAdapter(context);
        shopList.setAdapter(shopAdapter);
        // Added once per holder, in the constructor, because RecyclerView keeps every decoration
        // added to it.
        shopList.addItemDecoration(new SpacingItemDecoration(context, 5, 0));
    }
}
