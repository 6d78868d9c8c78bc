/*
 * Builds a row with a title bar and a horizontally scrolling inner list, creating its
 * LiveCourseAdapter once so a binder only has to hand it data.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.LiveCourseAdapter;
import com.galmemex.sdmarimba.R;

public class LiveHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public LiveCourseAdapter liveAdapter;
    public RecyclerView liveList;

    public LiveHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_live);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_live);
        liveList = (RecyclerView) itemView.findViewById(R.id.rv_adp_live);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        liveList.setLayoutManager(layoutManager);
        liveAdapter = new LiveCourseAdapter(context);
        liveList.setAdapter(liveAdapter);
        // The decoration is added once, in the constructor, because RecyclerView keeps every
        // decoration it is given; adding it on each bind would stack the spacing on reused
        // holders.
        liveList.addItemDecoration(new SpaceItemDecoration(context, 3, 0));
    }
}
