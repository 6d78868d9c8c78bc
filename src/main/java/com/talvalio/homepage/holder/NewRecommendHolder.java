/*
 * Builds a row with a title bar and a horizontally scrolling list whose NewRecommendAdapter and
 * spacing decoration are attached once, when the holder is created.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.NewRecommendAdapter;
import com.galmemex.sdmarimba.R;

public class NewRecommendHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public NewRecommendAdapter newRecommendAdapter;
    public RecyclerView newRecommendList;

    public NewRecommendHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_newrecommd);
        // The title id is itl_adpnewrecommd, without the underscore that the list id
        // rv_adp_newrecommd has, so the layout must keep this exact spelling or findViewById
        // returns null.
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adpnewrecommd);
        newRecommendList = (RecyclerView) itemView.findViewById(R.id.rv_adp_newrecommd);
        // Passing false keeps items in start-to-end order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        newRecommendList.setLayoutManager(layoutManager);
        newRecommendAdapter = new NewRecommendAdapter(context);
        newRecommendList.setAdapter(newRecommendAdapter);
        newRecommendList.addItemDecoration(new SpaceItemDecoration(context,3,0));
    }
}
