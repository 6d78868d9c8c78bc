/*
 * Caches the views of a row with a title bar and three slots, jiaocai, shiping and yuequ, each a
 * container, cover image and name label. Views are looked up once per holder; filling them and
 * setting their visibility is left to whoever binds the row, and no slot is hidden by default.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.views.ItemTitleLayout;
import com.galmemex.sdmarimba.R;

public class CurStudyHolder extends RecyclerView.ViewHolder{

    public View topView;
    public ItemTitleLayout titleLayout;

    /**
     * Container, cover and name are separate fields per slot so a binder can hide the whole slot
     * or update just its image or text.
     */
    public LinearLayout jiaocaiContainer;
    public ImageView jiaocaiCover;
    public TextView jiaocaiName;

    public LinearLayout shipingContainer;
    public ImageView shipingCover;
    public TextView shipingName;

    public LinearLayout yuequContainer;
    public ImageView yuequCover;
    public TextView yuequName;

    public CurStudyHolder(Context context, View itemView) {
        super(itemView);

        topView = (View) itemView.findViewById(R.id.v_top_curstudy);
        titleLayout = (ItemTitleLayout) itemView.findViewById(R.id.itl_adp_curstudy);

        jiaocaiContainer = (LinearLayout) itemView.findViewById(R.id.id_jiaocai_curstudy);
        jiaocaiCover = (ImageView) itemView.findViewById(R.id.iv_cover_jiaocai_curstudy);
        jiaocaiName = (TextView) itemView.findViewById(R.id.tv_name_jiaocai_curstudy);

        shipingContainer = (LinearLayout) itemView.findViewById(R.id.id_shiping_curstudy);
        shipingCover = (ImageView) itemView.findViewById(R.id.iv_cover_shiping_curstudy);
        shipingName = (TextView) itemView.findViewById(R.id.tv_name_shiping_curstudy);

        yuequContainer = (LinearLayout) itemView.findViewById(R.id.id_yuequ_curstudy);
        yuequCover = (ImageView) itemView.findViewById(R.id.iv_cover_yuequ_curstudy);
        yuequName = (TextView) itemView.findViewById(R.id.tv_name_yuequ_curstudy);

    }
}
