/*
 * Builds a row with a title bar and a horizontally scrolling inner list driven by a
 * NewAlbumAdapter created with the holder's context.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlelor.views.ItemTitleLayout;
import com.dorlelor.views.view_common.SpaceItemDecoration;
import com.talvalio.homepage.adapter.NewAlbumAdapter;
import com.galmemex.sdmarimba.R;

public class NewAlbumHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public NewAlbumAdapter newAlbumAdapter;
    public RecyclerView newAlbumList;

    public NewAlbumHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_newalbum);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_newalbum);
        newAlbumList = (RecyclerView) itemView.findViewById(R.id.rv_adp_newalbum);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        newAlbumList.setLayoutManager(layoutManager);
        // The adapter lives as long as the holder, so a recycled row keeps its adapter and needs
        // only new data, not a new adapter.
        newAlbumAdapter = new NewAlbumAdapter(context);
        newAlbumList.setAdapter(newAlbumAdapter);
        // Kept in the constructor so the spacing decoration is attached exactly once per holder.
        newAlbumList.addItemDecoration(new SpaceItemDecoration(context,3,0));
    }
}
