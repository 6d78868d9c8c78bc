/*
 * Caches the views of a row with a title bar, a horizontal inner list backed by a
 * TodayCourseAdapter, a content layout and a no-data label. It sets the list up once and leaves
 * the choice between showing the content and showing the no-data label to the binder.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.views.ItemTitleLayout;
import com.talvalio.homepage.adapter.TodayCourseAdapter;
import com.galmemex.sdmarimba.R;

public class TodayCourseHolder extends RecyclerView.ViewHolder {

    public View topView;
    public ItemTitleLayout titleLayout;
    public TodayCourseAdapter todayCourseAdapter;
    public RecyclerView todayCourseList;
    public RelativeLayout contentLayout;
    public TextView noDataInfo;

    public TodayCourseHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_todaycourse);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_todaycourse);
        todayCourseList = (RecyclerView) itemView.findViewById(R.id.rv_adp_todaycourse);
        // rl_content is resolved through com.layout.book.R rather than the imported R used for the
        // other ids, so the id must exist in that resource class.
        contentLayout = (RelativeLayout) itemView.findViewById(com.layout.book.R.id.rl_content);
        noDataInfo = (TextView) itemView.findViewById(R.id.tv_no_data_info);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        todayCourseList.setLayoutManager(linearLayoutManager);
        todayCourseAdapter = new TodayCourseAdapter(context);
        todayCourseList.setAdapter(todayCourseAdapter);
    }
}
