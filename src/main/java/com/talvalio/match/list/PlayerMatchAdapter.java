/*
 * Binds a list of PlayerMatchInfoModel.DataBean entries to two-column cards whose cover height is
 * fixed from the screen width at construction. The constructor computes the item height, and each
 * PlayerViewHolder applies it once when created. bindPlayerViewHolder fills in the number, name,
 * cover image and like count, then routes a tap on the whole card to OnPlayerClickListener with
 * that entry's user id. setData swaps the list and redraws every row.
 */
package com.talvalio.match.list;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talvalio.match.model.PlayerMatchInfoModel;
import com.layout.match.R;

import java.util.List;

public class PlayerMatchAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PlayerMatchInfoModel.DataBean> dataList;
    private OnPlayerClickListener clickListener;
    private int screenWidth;
    private int paddingPx;
    private int spacingPx;
    private int itemWidth;
    private int itemHeight;

    public PlayerMatchAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenUtils2.getScreenWidth(context);
        paddingPx = DensityUtil.dp2px(context,30);
        spacingPx = DensityUtil.dp2px(context,4);
        // itemWidth is half of the width left after 30dp of padding: on a 1080 px screen at
        // density 3, (1080 - 90) / 2 = 495 px. The next line gives (int)(495 * 1.1043478) = 546
        // px, truncated rather than rounded.
        itemWidth = (screenWidth - paddingPx) / 2;
        //根据宽高比计算
        itemHeight = (int) (itemWidth * 1.1043478);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPlayerViewHolder((PlayerViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlayerViewHolder(parent, viewType);
    }

    public PlayerViewHolder createPlayerViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pmatchinfo_list, parent, false));
    }

    public void bindPlayerViewHolder(PlayerViewHolder holder, final int position) {
        // Nothing is bound for a null or empty list. Otherwise position indexes the list directly,
        // so the list must not shrink without a notifyDataSetChanged.
        if (dataList != null && dataList.size() > 0) {
            final PlayerMatchInfoModel.DataBean data = dataList.get(position);
            String img_url = data.getImg_url();
            int number = data.getId();
            holder.numberText.setText("编号：" + String.valueOf(number));
            String name = data.getName();
            // A null or empty name is shown as blank text instead of reaching setText as null.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            holder.nameText.setText(name);
            //加载封面图
            ImageLoader.loadImage(context, holder.iconImage, img_url, screenWidth / 2, 0);
            int likeCount = data.getGood_count();
            holder.likeCountText.setText(String.valueOf(likeCount));


            // The listener is reattached on every bind and captures this row's entry, so a
            // recycled holder reports the user id of the entry it currently shows. clickListener
            // is read at tap time, so setting it after binding still works.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onUserIdClick(data.getUser_id());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<PlayerMatchInfoModel.DataBean> dataList) {
        // The caller's list object itself is stored, so later edits to it show only after another
        // setData or notify call.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPlayerClickListener listener) {
        this.clickListener = listener;
    }


    class PlayerViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private LinearLayout contentLayout;
        private RelativeLayout topLayout;
        private ImageView iconImage;
        private TextView nameText;
        private TextView numberText;
        private TextView likeCountText;


        /**
         * Runs once per created holder, so the constructor's height reaches every card; changing
         * the sizes later needs new holders.
         */
        public PlayerViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(com.layout.mall.R.id.cv_root);
            contentLayout = (LinearLayout) view.findViewById(com.layout.book.R.id.ll_c);
            topLayout = (RelativeLayout) view.findViewById(com.layout.mine.R.id.rl_top);
            iconImage = (ImageView) view.findViewById(com.layout.book.R.id.iv_icon);
            nameText = (TextView) view.findViewById(R.id.tv_player_name);
            numberText = (TextView) view.findViewById(R.id.tv_player_num);
            likeCountText = (TextView) view.findViewById(com.layout.mine.R.id.tv_zan_num);

            //根据屏幕宽度，自适应封面图片大小、保持一个宽高比
            CommonUtils.setLinearSize(topLayout, -1, itemHeight);
            // Both the top container and the cover get width -1, the value of
            // LayoutParams.MATCH_PARENT, and the fixed itemHeight, so every card keeps the same
            // proportions whatever the image size.
            CommonUtils.setRelativeSize(iconImage, -1, itemHeight);

        }
    }


    //点击事件
    public interface OnPlayerClickListener {
        void onUserIdClick(String userid);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the same entry gets a different id once the list is reordered or
        // items are inserted.
        return position;
    }


}
