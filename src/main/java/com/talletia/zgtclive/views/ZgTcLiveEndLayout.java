/*
 * Builds in code a dark vertical panel for a finished live stream: avatar, name, title, a fixed
 * end message, gift count, a follow button and a close button. setPlayerInfoToView fills the
 * streamer fields and stores playerId. The follow button later sends that id in event 3133 with
 * followStyle 301, and the close button dispatches 3118. setFollowResult switches the follow
 * button between active red and disabled grey, so callers report the follow outcome back through
 * it.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.models.ZgTcLiveMessage;

/**
 * 主播结束直播后的结束页：主播信息、关注(3133)、关闭(3118)
 */
public class ZgTcLiveEndLayout extends LinearLayout {
    private Context context;
    private ImageView avatarView;
    private TextView nameText;
    private TextView titleText;
    private TextView giftText;
    private TextView followText;
    private String playerId;

    public ZgTcLiveEndLayout(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xE6000000);
        // Clickable so that touches on the panel are consumed and do not reach the views
        // underneath.
        setClickable(true);
        int size = DensityUtil.dip2px(context, 72);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        nameText = addText(16);
        titleText = addText(14);
        TextView endText = addText(18);
        endText.setText("直播已结束");
        giftText = addText(14);
        followText = addText(15);
        followText.setText("关注");
        followText.setBackgroundColor(0xFFF04848);
        int pad = DensityUtil.dip2px(context, 8);
        followText.setPadding(pad * 3, pad, pad * 3, pad);
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("followStyle", 301);
                // Sends the id stored by setPlayerInfoToView, which is null if that method has not
                // been called yet.
                bundle.putString("followId", playerId);
                EventDispatcher.getInstance().dispatch(3133, "", bundle);
            }
        });
        TextView closeText = addText(15);
        closeText.setText("关闭");
        closeText.setPadding(pad * 3, pad, pad * 3, pad);
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDispatcher.getInstance().dispatch(3118, "", null);
            }
        });
    }

    /**
     * Creates a centered white text row with a 10dp top margin and appends it, so the order of
     * calls in the constructor fixes the vertical order of the rows.
     */
    private TextView addText(int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(sizeSp);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dip2px(context, 10);
        addView(textView, lp);
        return textView;
    }

    public void setPlayerInfoToView(String playerId, String name, String headImage, int follow, String title) {
        this.playerId = playerId;
        nameText.setText(name);
        titleText.setText(title);
        ImageLoader.loadCircleImage(context, avatarView, headImage, DensityUtil.dip2px(context, 72), R.drawable.zhanwei_yuan);
        // Any nonzero follow value counts as already followed.
        setFollowResult(follow != 0);
    }

    //结束消息带来的礼物统计
    public void setDataToView(ZgTcLiveMessage.ContentBean.GiftBean gift) {
        // A missing gift or an empty gift number blanks the line instead of showing a count.
        if (gift != null && !TextUtils.isEmpty(gift.getGift_number())) {
            giftText.setText("本场收到礼物 " + gift.getGift_number());
        } else {
            giftText.setText("");
        }
    }

    public void setFollowResult(boolean followed) {
        followText.setText(followed ? "已关注" : "关注");
        // Disabled once followed, so this button cannot dispatch 3133 again until
        // setFollowResult(false).
        followText.setEnabled(!followed);
        followText.setBackgroundColor(followed ? 0xFF888888 : 0xFFF04848);
    }
}
