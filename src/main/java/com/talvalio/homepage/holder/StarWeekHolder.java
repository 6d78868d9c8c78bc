/*
 * Builds a row with a title bar and a horizontal inner list whose StarWeekAdapter is created from
 * the same context as the layout manager and kept in a public field.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.StarWeekAdapter;
import com.galmemex.sdmarimba.R;

public class StarWeekHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public StarWeekAdapter starWeekAdapter;
    public RecyclerView starWeekList;

    public StarWeekHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_starweek);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_starweek);
        starWeekList = (RecyclerView) itemView.findViewById(R.id.rv_adp_starweek);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        starWeekList.setLayoutManager(layoutManager);
        // Created once per holder, so each row that reuses this holder gets the same adapter
        // instance and must push its own data into it.
        starWeekAdapter = new StarWeekAdapter(context);
        starWeekList.setAdapter(starWeekAdapter);
        starWeekList.addItemDecoration(new SpaceItemDecoration(context,3,0));
    }
}
