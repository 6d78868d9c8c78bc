/*
 * Builds a row with a title bar and a vertical inner list backed by a MasterColumnAdapter created
 * once per holder.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.talvalio.homepage.adapter.MasterColumnAdapter;
import com.galmemex.sdmarimba.R;

public class MasterColumnHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public MasterColumnAdapter masterColumnAdapter;
    public RecyclerView masterColumnList;

    public MasterColumnHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_mastercolum);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_mastercolum);
        masterColumnList = (RecyclerView) itemView.findViewById(R.id.rv_adp_mastercolum);
        // canScrollVertically returns false so the inner list never scrolls on its own; vertical
        // drags go to the enclosing list, and the inner items lay out as part of the outer page
        // rather than as a separate scroll area.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        masterColumnList.setLayoutManager(layoutManager);
        masterColumnAdapter = new MasterColumnAdapter(context);
        masterColumnList.setAdapter(masterColumnAdapter);
    }
}
