/*
 * Caches the views of a news row: a container, a title with a left tag icon, a second tag icon, a
 * content text and an EasyPickerView. It only looks views up; no text, images, listeners or
 * visibility are set here.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.views.view_common.wheelviews.EasyPickerView;
import com.galmemex.sdmarimba.R;

public class NewsHolder extends RecyclerView.ViewHolder {

    public View topView;
    public RelativeLayout newsContainer;
    public ImageView leftTagIcon;
    public TextView newsTitle;
    public ImageView tagIcon;
    public TextView newsContent;
    public EasyPickerView newsPicker;

    public NewsHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_news);
        newsContainer = (RelativeLayout) itemView.findViewById(R.id.rl_con_news);
        leftTagIcon = (ImageView) itemView.findViewById(R.id.iv_left_tag_news);
        newsTitle = (TextView) itemView.findViewById(R.id.tv_title_news);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag_news);

        newsContent = (TextView) itemView.findViewById(R.id.tv_content_news);

        // Unlike the other views, this one is found by the short id epv, so that id must stay in
        // the row's layout or the field is null.
        newsPicker = (EasyPickerView) itemView.findViewById(R.id.epv);
    }
}
