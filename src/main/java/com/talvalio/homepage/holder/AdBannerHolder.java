/*
 * Holds the views of a banner row: a lead image and a horizontal inner list whose adapter type is
 * picked once, at construction, by the forMainTwo flag.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talvalio.homepage.adapter.TfadAdapterOne;
import com.talvalio.homepage.adapter.TfadAdapterTwo;
import com.layout.book.R;

public class AdBannerHolder extends RecyclerView.ViewHolder{

    public ImageView leadImage;
    private RecyclerView adList;
    public TfadAdapterOne adAdapter;
    public TfadAdapterTwo bannerAdapter;

    /**
     * When forMainTwo is false only adAdapter is created and bannerAdapter stays null; when it is
     * true the reverse holds, so callers must use the field that matches the flag they passed.
     */
    public AdBannerHolder(Context context, View itemView, boolean forMainTwo) {
        super(itemView);
        leadImage = (ImageView)itemView.findViewById(R.id.iv_siglead);
        adList = (RecyclerView) itemView.findViewById(R.id.rv_mtn_ad);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        adList.setLayoutManager(layoutManager);
        if(!forMainTwo) {
            adAdapter = new TfadAdapterOne(context);
            adList.setAdapter(adAdapter);
        }else {
            bannerAdapter = new TfadAdapterTwo(context);
            adList.setAdapter(bannerAdapter);
        }
    }
}
