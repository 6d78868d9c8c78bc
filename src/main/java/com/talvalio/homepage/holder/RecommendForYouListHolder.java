/*
 * Builds a row with a title bar and a horizontal inner list backed by a RecommendAdapter that is
 * created once and exposed for the binder to fill.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.talvalio.homepage.adapter.RecommendAdapter;
import com.galmemex.sdmarimba.R;

public class RecommendForYouListHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public RecommendAdapter recommendAdapter;
    public RecyclerView recommendList;

    public RecommendForYouListHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_recommdforyou);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_recommdforyou);
        // No spacing decoration is added to this list, so any gap between its items comes from the
        // item layouts or the adapter.
        recommendList = (RecyclerView) itemView.findViewById(R.id.rv_adp_recommdforyou);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);
        recommendAdapter = new RecommendAdapter(context);
        recommendList.setAdapter(recommendAdapter);
    }
}
