/*
 * Builds a row with a title bar and a horizontally scrolling inner list; the
 * RecommendStudyAdapter, layout manager and spacing decoration are all attached once here, so
 * binding only supplies data.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.RecommendStudyAdapter;
import com.galmemex.sdmarimba.R;

public class RecommendStudyHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public RecommendStudyAdapter recommendStudyAdapter;
    public RecyclerView recommendStudyList;

    public RecommendStudyHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_recommdstudy);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_recommdstudy);
        recommendStudyList = (RecyclerView) itemView.findViewById(R.id.rv_adp_recommdstudy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recommendStudyList.setLayoutManager(layoutManager);
        recommendStudyAdapter = new RecommendStudyAdapter(context);
        recommendStudyList.setAdapter(recommendStudyAdapter);
        // Attached in the constructor rather than on bind: RecyclerView stores every decoration it
        // is given, and a reused holder would otherwise gain one more each time it is bound.
        recommendStudyList.addItemDecoration(new SpaceItemDecoration(context,3,0));
    }
}
