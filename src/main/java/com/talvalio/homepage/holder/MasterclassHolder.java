/*
 * Builds a row with a title bar and a horizontal inner list of items from a MasterClassAdapter,
 * which is made once per holder and kept in a public field for the binder to feed.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.MasterClassAdapter;
import com.galmemex.sdmarimba.R;

public class MasterclassHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public MasterClassAdapter masterclassAdapter;
    public RecyclerView masterclassList;

    public MasterclassHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_masterclass);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_masterclass);
        masterclassList = (RecyclerView) itemView.findViewById(R.id.rv_adp_masterclass);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        masterclassList.setLayoutManager(layoutManager);
        masterclassAdapter = new MasterClassAdapter(context);
        masterclassList.setAdapter(masterclassAdapter);
        // Added only here, once per holder; RecyclerView keeps all decorations it is given, so
        // adding this again during binding would widen the spacing each time the holder is reused.
        masterclassList.addItemDecoration(new SpaceItemDecoration(context,3,0));
    }
}
