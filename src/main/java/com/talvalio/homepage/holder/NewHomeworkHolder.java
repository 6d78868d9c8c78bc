/*
 * Builds a row with a title bar and a horizontal inner list of NewHomeworkAdapter items; layout
 * manager, adapter and spacing are set up once here, leaving only data to the binder.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.NewHomeworkAdapter;
import com.galmemex.sdmarimba.R;

public class NewHomeworkHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public NewHomeworkAdapter newHomeworkAdapter;
    public RecyclerView newHomeworkList;

    public NewHomeworkHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_newhomework);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_newhomework);
        newHomeworkList = (RecyclerView) itemView.findViewById(R.id.rv_adp_newhomework);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        newHomeworkList.setLayoutManager(layoutManager);
        newHomeworkAdapter = new NewHomeworkAdapter(context);
        newHomeworkList.setAdapter(newHomeworkAdapter);
        // Calling addItemDecoration again on a reused holder would add a second decoration on top
        // of this one, since RecyclerView appends each one it receives; keeping the call in the
        // constructor avoids that.
        newHomeworkList.addItemDecoration(new SpaceItemDecoration(context,3,0));
    }
}
