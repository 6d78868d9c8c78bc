/*
 * Holds a list item's lead image and a horizontal RecyclerView of ads, and wires that list to a
 * HomeworkBannerAdapter once, in the constructor. The adapter and image are public so binding code
 * can fill them, while the list stays private.
 */
package com.talvalio.malls.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvalio.malls.adapter.HomeworkBannerAdapter;
import com.layout.book.R;

/**
 * Description:商城广告列表
 */

public class AdViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView adList;
    public HomeworkBannerAdapter adAdapter;
    public ImageView leadImage;


    public AdViewHolder(Context context, View itemView) {
        super(itemView);
        leadImage = itemView.findViewById(R.id.iv_siglead);
        adList = itemView.findViewById(R.id.rv_mtn_ad);
        adList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adAdapter = new HomeworkBannerAdapter(context);
        adList.setAdapter(adAdapter);
    }
}
