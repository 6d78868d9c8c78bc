/*
 * Caches the views of a row with five category slots, each made of a container, a cover image and
 * a name label, so a binder can fill them without repeated lookups. The holder sets no text or
 * images itself, but it starts two of the five slots hidden.
 */
package com.talvalio.homepage.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmemex.sdmarimba.R;

public class CourseTypeHolder extends RecyclerView.ViewHolder{

    public View topView;

    /**
     * Each slot keeps its container apart from its cover and name so the whole slot can be shown
     * or hidden in one call.
     */
    public LinearLayout lxqkContainer;
    public ImageView lxqkCover;
    public TextView lxqkName;

    public LinearLayout spkcContainer;
    public ImageView spkcCover;
    public TextView spkcName;

    public LinearLayout dsktContainer;
    public ImageView dsktCover;
    public TextView dsktName;

    public LinearLayout xxzlContainer;
    public ImageView xxzlCover;
    public TextView xxzlName;

    public LinearLayout zbjxContainer;
    public ImageView zbjxCover;
    public TextView zbjxName;


    public CourseTypeHolder(Context context, View itemView) {
        super(itemView);
        topView = (View) itemView.findViewById(R.id.v_top_recommdforyou);

        lxqkContainer = (LinearLayout) itemView.findViewById(R.id.id_lxqk_recommdforyou);
        lxqkCover = (ImageView) itemView.findViewById(R.id.iv_cover_lxqk_recommdforyou);
        lxqkName = (TextView) itemView.findViewById(R.id.tv_name_lxqk_recommdforyou);

        spkcContainer = (LinearLayout) itemView.findViewById(R.id.id_spkc_recommdforyou);
        spkcCover = (ImageView) itemView.findViewById(R.id.iv_spkc_recommdforyou);
        spkcName = (TextView) itemView.findViewById(R.id.tv_name_spkc_recommdforyou);

        dsktContainer = (LinearLayout) itemView.findViewById(R.id.id_dskt_recommdforyou);
        dsktCover = (ImageView) itemView.findViewById(R.id.iv_dskt_recommdforyou);
        dsktName = (TextView) itemView.findViewById(R.id.tv_name_dskt_recommdforyou);

        xxzlContainer = (LinearLayout) itemView.findViewById(R.id.id_xxzl_recommdforyou);
        xxzlCover = (ImageView) itemView.findViewById(R.id.iv_xxzl_recommdforyou);
        xxzlName = (TextView) itemView.findViewById(R.id.tv_name_xxzl_recommdforyou);

        zbjxContainer = (LinearLayout) itemView.findViewById(R.id.id_zbjx_recommdforyou);
        zbjxCover = (ImageView) itemView.findViewById(R.id.iv_zbjx_recommdforyou);
        zbjxName = (TextView) itemView.findViewById(R.id.tv_name_zbjx_recommdforyou);

        // The zbjx and lxqk slots start as GONE, so a new holder shows only the spkc, dskt and
        // xxzl slots; because RecyclerView reuses holders, a binder that shows one of these slots
        // must also hide it again for rows that need it hidden.
        zbjxContainer.setVisibility(View.GONE);
        lxqkContainer.setVisibility(View.GONE);
    }
}
