/*
 * Lays out students in a RecyclerView, either one student per item or two side by side, depending
 * on the global LiveConfig.isLandscape flag. getItemCount and onBindViewHolder both read that
 * flag, so a change to it needs setData or another notify call before items are recounted.
 * onBindViewHolder maps an item position to one or two list indices and calls bindStudent for each
 * side. bindStudent fills the name, avatar and status icon, then calls bindClickListeners, which
 * reports taps on a whole half or on its avatar to the OnStudentClickListener, along with which
 * side was tapped.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.config.LiveConfig;
import com.talletia.zgtclive.models.JPLivePraStuModel;
import com.talletia.zgtclive.models.JPLivePraStuModel.DataBean;

import java.util.List;

/**
 * Shows one student per row while LiveConfig.isLandscape is true, otherwise two per row in the
 * left and right halves of one item view.
 */
public class PraStudentAdapter extends RecyclerView.Adapter<PraStudentAdapter.PraStudentHolder> {

    private List<JPLivePraStuModel.DataBean> items;
    private Context context;
    private boolean twoColumn;

    public PraStudentAdapter(Context context, boolean twoColumn) {
        this.context = context;
        this.twoColumn = twoColumn;
    }

    @Override
    public PraStudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PraStudentHolder(LayoutInflater.from(context).inflate(R.layout.adp_jplivepra_stu, parent, false));
    }

    @Override
    public void onBindViewHolder(PraStudentHolder holder, final int position) {
        try {
            // Each item shows the student at the same index; the right half is hidden so that a
            // recycled view last used in two-per-item mode does not keep an old right student.
            if (LiveConfig.isLandscape) {
                holder.leftContainer.setVisibility(View.VISIBLE);
                holder.rightContainer.setVisibility(View.GONE);
                bindStudent(holder, items.get(position), true);
            } else {
                holder.leftContainer.setVisibility(View.VISIBLE);
                // Item p covers indices 2p and 2p+1: with 5 students, item 2 shows index 4 on the
                // left and, since 5 is not below 5, hides the right half.
                int index = position * 2;
                final int rightIndex = index + 1;
                bindStudent(holder, items.get(index), true);
                if (rightIndex < items.size()) {
                    holder.rightContainer.setVisibility(View.VISIBLE);
                    bindStudent(holder, items.get(rightIndex), false);
                } else {
                    holder.rightContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A null list or an index past the end is only logged here, leaving the reused view
            // showing whatever it was last bound to.
            e.printStackTrace();
        }
    }

    private void bindStudent(PraStudentHolder holder, DataBean bean, boolean left) {
        String name = bean.getNick_name();
        if (TextUtils.isEmpty(name)) {
            // Null or empty nicknames fall back to a fixed placeholder name.
            name = "匿名";
        }
        int status = bean.getStatus();
        String headUrl = bean.getHead_image();
        // Recomputed from 40dp on every bind; the result does not depend on the student.
        int headSize = DensityUtil.dp2px(context, 40.0F);
        // The left and right branches do the same work on the two sets of views selected by the
        // left flag.
        if (left) {
            holder.leftName.setText(name);
            // With no URL the default avatar is set directly, skipping the loader, which would
            // otherwise use the same drawable as its placeholder.
            if (TextUtils.isEmpty(headUrl)) {
                holder.leftHead.setImageResource(R.drawable.jplive_pra_touxiangmoren);
            } else {
                ImageLoader.loadCircleImage(context, holder.leftHead, headUrl, headSize, R.drawable.jplive_pra_touxiangmoren);
            }
            // Only status 2 shows the overlay on the avatar; status 1 and any other value hide it
            // with INVISIBLE, so the overlay still keeps its space in the layout.
            if (status == 2) {//结束
                holder.leftHeadOver.setVisibility(View.VISIBLE);
                holder.leftStatus.setImageResource(R.drawable.jplive_pra_jieshu_liebiao);
            } else if (status == 1) {//举手
                holder.leftHeadOver.setVisibility(View.INVISIBLE);
                holder.leftStatus.setImageResource(R.drawable.jplive_pra_jushou_liebiao);
            } else {//正常
                holder.leftHeadOver.setVisibility(View.INVISIBLE);
                holder.leftStatus.setImageResource(R.drawable.zgtc_translation);
            }
        } else {
            holder.rightName.setText(name);
            if (TextUtils.isEmpty(headUrl)) {
                holder.rightHead.setImageResource(R.drawable.jplive_pra_touxiangmoren);
            } else {
                ImageLoader.loadCircleImage(context, holder.rightHead, headUrl, headSize, R.drawable.jplive_pra_touxiangmoren);
            }
            if (status == 2) {//结束
                holder.rightHeadOver.setVisibility(View.VISIBLE);
                holder.rightStatus.setImageResource(R.drawable.jplive_pra_jieshu_liebiao);
            } else if (status == 1) {//举手
                holder.rightHeadOver.setVisibility(View.INVISIBLE);
                holder.rightStatus.setImageResource(R.drawable.jplive_pra_jushou_liebiao);
            } else {//正常
                holder.rightHeadOver.setVisibility(View.INVISIBLE);
                holder.rightStatus.setImageResource(R.drawable.zgtc_translation);
            }
        }
        // Listeners are rebound on every bind so that each half refers to the student it shows
        // now, not one from an earlier position.
        bindClickListeners(holder, bean, left);
    }

    /**
     * The bean and side are captured as finals, so the callbacks report the student bound at this
     * moment, while the listener field is read only when clicked, so setting it later still takes
     * effect.
     */
    private void bindClickListeners(PraStudentHolder holder, final DataBean bean, final boolean left) {
        try {
            if (left) {
                holder.leftContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(bean, left);
                        }
                    }
                });
                holder.leftHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClick(bean, left);
                        }
                    }
                });
            } else {
                holder.rightContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(bean, left);
                        }
                    }
                });
                holder.rightHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAvatarClick(bean, left);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape gives one item per student; otherwise the count rounds up, e.g. 5 students give
     * 5/2 + 5%2 = 2 + 1 = 3 items and 4 students give 2.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        if (LiveConfig.isLandscape) {
            return items.size();
        } else {
            return items.size() / 2 + items.size() % 2;
        }
    }

    /**
     * Stores the caller's list reference and refreshes every item; both layout modes index into
     * this same list.
     */
    public void setData(List<JPLivePraStuModel.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class PraStudentHolder extends RecyclerView.ViewHolder {
        private LinearLayout leftContainer;
        private RelativeLayout leftHeadRoot;
        private ImageView leftHead, leftHeadOver;
        private TextView leftName;
        private ImageView leftStatus;
        private LinearLayout rightContainer;
        private RelativeLayout rightHeadRoot;
        private ImageView rightHead, rightHeadOver;
        private TextView rightName;
        private ImageView rightStatus;

        public PraStudentHolder(View itemView) {
            super(itemView);
            leftContainer = (LinearLayout) itemView.findViewById(R.id.ll_left);
            leftHeadRoot = (RelativeLayout) itemView.findViewById(R.id.rl_stu_head);
            leftHead = (ImageView) itemView.findViewById(R.id.iv_stu_head);
            leftHeadOver = (ImageView) itemView.findViewById(R.id.iv_stu_head_over);
            leftName = (TextView) itemView.findViewById(R.id.tv_stu_name);
            leftStatus = (ImageView) itemView.findViewById(R.id.iv_stu_status);

            rightContainer = (LinearLayout) itemView.findViewById(R.id.ll_right);
            rightHeadRoot = (RelativeLayout) itemView.findViewById(R.id.rl_stu_head_r);
            rightHead = (ImageView) itemView.findViewById(R.id.iv_stu_head_r);
            rightHeadOver = (ImageView) itemView.findViewById(R.id.iv_stu_head_over_r);
            rightName = (TextView) itemView.findViewById(R.id.tv_stu_name_r);
            rightStatus = (ImageView) itemView.findViewById(R.id.iv_stu_status_r);
        }
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnStudentClickListener listener;

    public void setOnItemClickListener(OnStudentClickListener listener) {
        this.listener = listener;
    }

    /**
     * The left flag tells which half of the item was tapped; in one-per-item mode bindStudent is
     * always called with true, so it is always true there.
     */
    public interface OnStudentClickListener {
        void onItemClick(DataBean bean, boolean left);

        void onAvatarClick(DataBean bean, boolean left);
    }
}
