/*
 * Builds, in code, a header row with a translucent background, a circular avatar, a name line, an
 * online-count line and a follow button, all sized from dimension resources. setTextToView and
 * setFollowResult update the text and the followed state, then call applyLayout. applyLayout
 * re-measures the text and recomputes every child's size and margins, so the background width
 * tracks the longer text line and whether the follow button is shown. The public shrunk flag
 * chooses between the full-height layout and a compact one as tall as the avatar. Taps on the
 * avatar and on the follow button are sent as bundles through EventDispatcher.
 */
package com.talletia.zgtclive.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;

public class ZgTcUserInfoLayout extends RelativeLayout{

    private final String tag=getClass().getSimpleName();
    private TextView nameView;
    private ZgTcNTextView numsView,animNumsView;
    private ImageView avatarView;
    private Context context;
    private int userInfoHeight;
    private int photoWidth;
    private int photoHeight;
    private int photoLeft;
    private int photoTop;
    private int nameSize;
    private int nameLeft;
    private int numsSize;
    private int animNumsSize;
    private int numsLeft;
    private int nameHeight;
    private int numsHeight;
    private int animNumsHeight;
    private int nameTop;
    private int numsTop;
    private int animNumsTop;
    private float animScale;
    private int numsNameMargin;
    private int nameNumsGap;
    private int followWidth;
    private int followHeight;
    private int followTop;
    private int followLeftMargin;
    private int followRightMargin;
    private int nameWidth;
    private int numsWidth;
    private int maxTextWidth;
    private int followTextSize;
    private int shrunkBgWidth;
    private int normalBgWidth;
    private int shrunkFollowLeft;
    private int normalFollowLeft;
    private int normalFollowTop;
    private int lastWidth;
    private int lastHeight;
    private View placeholderView;
    private ZgTcLiveCircleNumBgNTextView numBgView;
    private TextView followView;
    /**
     * Picks the compact layout; it only takes effect on the next applyLayout, which setTextToView
     * and setFollowResult trigger.
     */
    public boolean shrunk;
    /**
     * While true, applyLayout(false) leaves all children where they are.
     */
    private boolean animating;
    private String userId;
    /**
     * Hides the follow button and removes its width from the background widths; the four-argument
     * setTextToView keeps whatever value is stored.
     */
    private boolean followed;

    public ZgTcUserInfoLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ZgTcUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    private void initViews(Context context){
        this.context=context;
        // Dimensions are loaded before any child is created, because the child setup below reads
        // the avatar size, the follow size and the text sizes.
        loadDimens();
        placeholderView = new View(context);
        FrameLayout.LayoutParams laypv = new FrameLayout.LayoutParams(0, 0);
        placeholderView.setLayoutParams(laypv);
        addView(placeholderView);

        numBgView = new ZgTcLiveCircleNumBgNTextView(context);
        RelativeLayout.LayoutParams laynbv = new RelativeLayout.LayoutParams(0, 0);
        numBgView.setLayoutParams(laynbv);
        numBgView.setPaintColor(0xFF000000);
        addView(numBgView);
        // Starts at the normal-state alpha that applyLayout also sets when shrunk is false.
        numBgView.setAlpha(0.7f);

        avatarView = new ImageView(context);
        RelativeLayout.LayoutParams layav = new RelativeLayout.LayoutParams(photoWidth, photoHeight);
        avatarView.setLayoutParams(layav);
        avatarView.setImageResource(R.drawable.zhanwei_yuan);
        avatarView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zgtc_circle_white));
        addView(avatarView);

        followView = new ZgTcNTextView(context);
        RelativeLayout.LayoutParams layfv = new RelativeLayout.LayoutParams(followWidth, followHeight);
        followView.setLayoutParams(layfv);
        followView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.jp_bg_gz_round9));
        followView.setTypeface(Typeface.SANS_SERIF);
        followView.setTextColor(0xFFFFFFFF);
        followView.setText("关注");
        followView.setGravity(Gravity.CENTER);//居中
        followView.setTextSize(TypedValue.COMPLEX_UNIT_PX,followTextSize);
        addView(followView);

        nameView = new ZgTcNTextView(context);
        RelativeLayout.LayoutParams layname=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(layname);
        nameView.setTypeface(Typeface.SANS_SERIF);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setText(" ");
        nameView.setIncludeFontPadding(false);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameSize);
        addView(nameView);

        numsView = new ZgTcNTextView(context);
        RelativeLayout.LayoutParams laynum=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        numsView.setLayoutParams(laynum);
        numsView.setTypeface(Typeface.SANS_SERIF);
        numsView.setTextColor(0xFFFFFFFF);
        numsView.setText(" ");
        numsView.setIncludeFontPadding(false);
        numsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,numsSize);
        addView(numsView);

        animNumsView = new ZgTcNTextView(context);
        RelativeLayout.LayoutParams laynar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        animNumsView.setLayoutParams(laynar);
        animNumsView.setTypeface(Typeface.SANS_SERIF);
        animNumsView.setTextColor(0xFF00FF00);
        animNumsView.setText(" ");
        animNumsView.setIncludeFontPadding(false);
        animNumsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,animNumsSize);
        addView(animNumsView);

        // Heights are measured only once, with the single-space placeholder texts, so later text
        // changes never move the vertical positions computed here.
        measureHeights();

        applyLayout(false);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("playerId", userId);
                EventDispatcher.getInstance().dispatch(3134, "", bundle);
            }
        });
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//防止重复添加
                // The request is sent only when the click is not rapid and the stored user is not
                // already followed. followed changes only through setTextToView or
                // setFollowResult, so taps made before a result arrives can dispatch again once
                // isRapidClickA stops reporting them as rapid.
                if(!CommonUtils.isRapidClickA(500)&&!followed){
                    Bundle bundle=new Bundle();
                    bundle.putInt("followStyle", 303);
                    bundle.putString("followId", userId);
                    EventDispatcher.getInstance().dispatch(3133, "", bundle);
                }
            }
        });
    }

    public void setTextToView(String uId, String name, String onlineCount, boolean isFollowed, String avatarUrl){
        this.followed=isFollowed;
        this.userId=uId;
        // An empty count falls back to "0" and an empty name to a single space, so neither text
        // view is ever given empty text.
        onlineCount = TextUtils.isEmpty(onlineCount) ? "0" : onlineCount;
        name = TextUtils.isEmpty(name) ? " " : name;
        nameView.setText(name+"");
        numsView.setText(onlineCount+"人在线");
        if(isFollowed){
            followView.setVisibility(View.GONE);
        }else{
            followView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(avatarUrl)){
            // The avatar's current width is passed as the target size; it is 0 if the view has not
            // been laid out yet.
            ImageLoader.loadImage(context, avatarView, avatarUrl, avatarView.getWidth(), R.drawable.zhanwei_yuan);
        }
        applyLayout(false);
    }

    /**
     * Works like the five-argument overload but leaves the stored followed flag unchanged and
     * shows or hides the follow button from it.
     */
    public void setTextToView(String uId, String name, String onlineCount, String avatarUrl){
        this.userId=uId;
        onlineCount = TextUtils.isEmpty(onlineCount) ? "0" : onlineCount;
        name = TextUtils.isEmpty(name) ? " " : name;
        nameView.setText(name+"");
        numsView.setText(onlineCount+"人在线");
        if(followed){
            followView.setVisibility(View.GONE);
        }else{
            followView.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(avatarUrl)){
            ImageLoader.loadImage(context, avatarView, avatarUrl, avatarView.getWidth(), R.drawable.zhanwei_yuan);
        }
        applyLayout(false);
    }

    private void loadDimens(){
        userInfoHeight = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_ll_user_h);
        photoWidth = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_iv_user_w);
        photoHeight = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_iv_user_h);
        // Centers the avatar vertically in the full row and uses the same inset on the left; a row
        // of 80 px and an avatar of 64 px give 8 px.
        photoLeft = photoTop = (userInfoHeight-photoHeight)/2;
        nameSize = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_username_size);
        // Text starts to the right of the avatar: with an inset of 8, an avatar width of 64 and a
        // resource margin of 10, nameLeft is 82. numsLeft is built the same way from its own
        // margin.
        nameLeft = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_username_l)+photoLeft+ photoWidth;
        numsSize = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_usernums_size);
        animNumsSize = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_usernums_anim_size);
        numsLeft = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_usernums_l)+photoLeft+ photoWidth;
        numsNameMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_usernums_to_name_margin);
        followWidth = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_follow_w);
        followHeight = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_follow_h);
        followLeftMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_follow_l);
        followRightMargin = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_follow_r);
        followTextSize = CommonUtils.getDimenPixelSize(context, R.dimen.zgtc_dimen_tv_follow_size);
    }
    private void measureHeights(){
        CommonUtils.measureView(nameView);
        CommonUtils.measureView(numsView);
        CommonUtils.measureView(animNumsView);
        nameHeight = nameView.getMeasuredHeight();
        numsHeight = numsView.getMeasuredHeight();
        animNumsHeight = animNumsView.getMeasuredHeight();
        // Half of the extra height a text view adds above its font size is treated as padding on
        // each side, clamped at 0. Both paddings are subtracted from the configured margin so the
        // visible gap between the two lines is close to numsNameMargin.
        int tvOffset = (nameHeight-nameSize)/2<0?0:(nameHeight-nameSize)/2;
        int tvnOffset = (numsHeight-numsSize)/2<0?0:(numsHeight-numsSize)/2;
        nameNumsGap = numsNameMargin-tvOffset-tvnOffset;
        nameNumsGap=nameNumsGap<0?0:nameNumsGap;
        // Centers the name and count block in the row. With heights 30 and 20, offsets 3 and 2 and
        // a margin of 8, the gap is 3, nameTop is (80-30-20-3)/2 = 13 and numsTop is 13+30+3 = 46.
        nameTop = (userInfoHeight-nameHeight-numsHeight-nameNumsGap)/2;
        numsTop = nameTop+nameHeight+nameNumsGap;
        // Used in compact mode to center the count line within the avatar height instead of the
        // full row.
        animNumsTop = (photoHeight-animNumsHeight)/2;
        // Ratio of the enlarged count text to the normal one, used to estimate the count width in
        // compact mode; heights 24 and 20 give 1.2.
        animScale = (float)animNumsHeight/numsHeight;
    }

    private void measureWidths(){
        CommonUtils.measureView(nameView);
        CommonUtils.measureView(numsView);
        // Widths are re-measured on every layout pass because they follow the current name and
        // count texts.
        nameWidth = nameView.getMeasuredWidth();
        numsWidth = numsView.getMeasuredWidth();
        LogUtil.print("msgmsg tvusernameW"+ nameWidth);
        maxTextWidth = numsWidth>nameWidth?numsWidth:nameWidth;
        int numsAnimWidth=(int) (numsWidth * animScale);
        // The compact width is the text start, the right margin and the scaled count width, plus
        // the follow button and its left margin when not followed. For a 100 px count at scale 1.2
        // this gives 82+6+120+(6+50) = 264.
        shrunkBgWidth = nameLeft + followRightMargin + numsAnimWidth + (followed ? 0 : followLeftMargin + followWidth);
        // The normal width uses the wider of the two text lines and keeps followLeftMargin even
        // when the button is hidden.
        if(followed){
            normalBgWidth = nameLeft +followRightMargin+ followLeftMargin+maxTextWidth;
        }else{
            normalBgWidth = nameLeft +followRightMargin+ followLeftMargin+followWidth+maxTextWidth;
        }
        // Places the follow button against the background's right edge, inset by
        // followRightMargin; with the numbers above it starts at 264-6-50 = 208.
        shrunkFollowLeft = shrunkBgWidth - followRightMargin-followWidth;
        normalFollowLeft = normalBgWidth - followRightMargin-followWidth;
        // followTop centers the button in the avatar-high compact background, and normalFollowTop
        // centers it in the full row.
        followTop = (photoHeight-followHeight)/2;
        normalFollowTop = (userInfoHeight-followHeight)/2;
    }

    private void applyLayout(boolean anim){
        measureWidths();
        // Both branches apply the same sizes. The anim=true path runs even while animating is set,
        // and the anim=false path is skipped while it is.
        if(anim){
            if(shrunk){
                // Compact state: the background is only as tall as the avatar and fainter at 0.4
                // alpha, and the count line moves to animNumsTop in opaque white.
                CommonUtils.setRelativeSize(numBgView, shrunkBgWidth,photoHeight);
                CommonUtils.setRelativeSizeAndMargins(followView, followWidth, followHeight, shrunkFollowLeft, followTop);
                CommonUtils.setRelativeSizeAndMargins(numsView, -1, -1, numsLeft,animNumsTop);
                numsView.setTextColor(0xFFFFFFFF);
                numBgView.setAlpha(0.4f);
            }else{
                // Normal state: a full-height background at 0.7 alpha, with the count line below
                // the name in partly transparent white.
                CommonUtils.setRelativeSize(numBgView, normalBgWidth,userInfoHeight);
                CommonUtils.setRelativeSizeAndMargins(followView, followWidth, followHeight, normalFollowLeft, normalFollowTop);
                CommonUtils.setRelativeSizeAndMargins(numsView, -1, -1, numsLeft,numsTop);
                numsView.setTextColor(0x99FFFFFF);
                numBgView.setAlpha(0.7f);
            }
            // Avatar and name positions are the same in both states.
            CommonUtils.setRelativeSizeAndMargins(avatarView, photoWidth, photoHeight, photoLeft, photoTop);
            CommonUtils.setRelativeSizeAndMargins(nameView, -1, -1, nameLeft,nameTop);
        }else if(!anim&&!animating){
            LogUtil.log(tag,"transX=nameT="+nameTop+"numsT="+numsTop);
            LogUtil.log(tag,"transX=bgShrinkW="+shrunkBgWidth+"tvFollowShrinkL="+shrunkFollowLeft);
            LogUtil.log(tag,"transX=bgNomalW="+normalBgWidth+"tvFollowNomalL="+normalFollowLeft);
            LogUtil.log(tag,"transX=userInfoH="+userInfoHeight+"tvUserNameH="+nameHeight+"tvUserNumsNomalH="+numsHeight+"tvUserNumToNameTM"+numsNameMargin+"nameSize"+nameSize+"numSize"+numsSize);
            if(shrunk){
                CommonUtils.setRelativeSize(numBgView, shrunkBgWidth,photoHeight);
                CommonUtils.setRelativeSizeAndMargins(followView, followWidth, followHeight, shrunkFollowLeft, followTop);
                CommonUtils.setRelativeSizeAndMargins(numsView, -1, -1, numsLeft,animNumsTop);
                numsView.setTextColor(0xFFFFFFFF);
                numBgView.setAlpha(0.4f);
            }else{
                CommonUtils.setRelativeSize(numBgView, normalBgWidth,userInfoHeight);
                CommonUtils.setRelativeSizeAndMargins(followView, followWidth, followHeight, normalFollowLeft, normalFollowTop);
                CommonUtils.setRelativeSizeAndMargins(numsView, -1, -1, numsLeft,numsTop);
                numsView.setTextColor(0x99FFFFFF);
                numBgView.setAlpha(0.7f);
            }
            CommonUtils.setRelativeSizeAndMargins(avatarView, photoWidth, photoHeight, photoLeft, photoTop);
            CommonUtils.setRelativeSizeAndMargins(nameView,-1, -1, nameLeft ,nameTop);
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only records the measured size when it changes; child placement is done by applyLayout,
        // not here.
        super.onLayout(changed, l, t, r, b);
        int height= getMeasuredHeight();
        int width=getMeasuredWidth();
        if(height!=lastHeight||width!=lastWidth){
            lastHeight=height;
            lastWidth=width;
        }
    }

    public void setFollowResult(boolean isSuc) {
        this.followed=isSuc;
        // A successful follow hides the button and recomputes the widths so the background no
        // longer makes room for it; a failure shows the button again.
        if(isSuc){
            followView.setVisibility(View.GONE);
            applyLayout(false);
        }else{
            followView.setVisibility(View.VISIBLE);
            applyLayout(false);
        }
    }
}
