/*
 * Feeds a RecyclerView chat stream for a live room. addMessage appends each incoming
 * ZgTcLiveMessage and collapses back-to-back type 1 entries into one. onBindViewHolder renders
 * each message as a clickable name span followed by text chosen by message type, and tapping a
 * name dispatches event 4110 with the sender's uid. Name and body colours are shared fields that
 * setLandscape switches before rebinding every row; styleViews reapplies margins, padding, shadow
 * and colour on each bind because holders are recycled.
 */
package com.talletia.zgtclive.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.EventDispatcher;
import com.talletia.zgtclive.models.ZgTcLiveMessage;
import com.talletia.zgtclive.views.ZgTcNTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private Context context;
    /**
     * Starts empty, and only addMessage changes it.
     */
    private List<ZgTcLiveMessage> messages = new ArrayList<>();
    private boolean landscape;

    private int nameMargin;
    private int smallPadding;
    private int tinyPadding;
    private int hairline;
    private int shadowWidth;

    private int contentColor;
    private int nameColor;
    private boolean showAvatar;

    public MessageAdapter(Context context,boolean showAvatar) {
        this.context = context;
        nameMargin = DensityUtil.dip2px(context,15.0F);
        smallPadding = DensityUtil.dip2px(context,11.0F);
        tinyPadding = DensityUtil.dip2px(context,6.0F);
        hairline = DensityUtil.dip2px(context,1.0F);

        shadowWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? hairline : 0;
        this.showAvatar = showAvatar;

        // Both colours start as app_white until setLandscape picks the pair for the orientation.
        nameColor = this.context.getResources().getColor(R.color.app_white);
        contentColor = this.context.getResources().getColor(R.color.app_white);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgtc_liv_adp_cmmt,parent,false);

        return new MessageViewHolder(view);
    }

    public void addMessage(ZgTcLiveMessage message){
        if (messages != null){
            // The merge needs at least two stored messages. With [2,1], a new type 1 replaces the
            // last to give [2,1'], but with a single stored [1] the new one is appended to give
            // [1,1].
            if (messages.size() > 1){  //判断是否是连续两条入场消息，如果是，则替换，否则新增
                int type = message.getType();
                int size = messages.size();
                int previousType = messages.get(size -1).getType();
                if (previousType == 1 && type == 1){
                    messages.remove(messages.size() - 1);
                    messages.add(message);
                    // The row count does not change on replacement, so only the last row is
                    // redrawn.
                    notifyItemChanged(messages.size() -1);
                }else{
                    messages.add(message);
                    notifyItemInserted(messages.size() -1);
                }
            }else {
                messages.add(message);
                notifyItemInserted(messages.size() -1);
            }
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Styling comes first, so it is applied even when binding fails below.
        styleViews(holder);
        try {

            if (messages.size() > 0) {
                ZgTcLiveMessage bean = messages.get(position);
                ZgTcLiveMessage.ContentBean content = bean.getContent();
                if (content != null){
                    int type = messages.get(position).getType();
                    final ZgTcLiveMessage.UserBean user = messages.get(position).getUser();

                    CommonUtils.parseIntegerSafe(user.getGrade());

                    // The level text is cleared and its layout hidden for every message type.
                    holder.levelText.setText("");
                    String name = user.getName();
                    String text;

                    // Type 9 shows only the message text in a fixed teal colour, with no name span
                    // and no tap target.
                    if (type == 9){
                        holder.levelLayout.setVisibility(View.INVISIBLE);
                        holder.contentView.setTextColor(0xFF62B8A3);
                        holder.contentView.setText(content.getMsg());
                    }else{
                        holder.levelLayout.setVisibility(View.INVISIBLE);
                        holder.contentView.setTextColor(contentColor);

                        if (type == 1){
                            text = "进入直播间~";
                        }else if (type == 3){
                            // A null gift on a type 3 message throws here, and the catch below
                            // ends binding for this row.
                            text = " 送了"+content.getGift().getGift_name();
                        }else if (type == 4){
                            text = " 点亮了";
                        }else if (type == 2){
                            text = content.getMsg();
                        }else if (type == 13){
                            text = content.getMsg();
                        }else {
                            // Other types show the type number before the message, so type 7 with
                            // msg hi gives 7 hi.
                            text = type + " " +content.getMsg();
                        }

                        // A null or empty result becomes one space, so the appended text is never
                        // empty.
                        if (TextUtils.isEmpty(text)){
                            text = " ";
                        }

                        // For name Ann and type 4 the row reads Ann :   点亮了, and only the part up
                        // to and including the spaces is clickable.
                        String full = name+" :   ";
                        SpannableString span = new SpannableString(full);

                        ClickableSpan nameSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                EventDispatcher.getInstance().dispatch(4110, user.getUid(), null);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Removes the default link underline and uses nameColor instead of
                                // the link colour.
                                ds.setUnderlineText(false);
                                ds.setColor(nameColor);
                            }
                        };

                        span.setSpan(nameSpan, 0, full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Clearing first is needed because a recycled holder may still carry text
                        // from an earlier message.
                        holder.contentView.setText("");
                        holder.contentView.append(span);
                        holder.contentView.append(text);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void styleViews(MessageViewHolder holder) {
        CommonUtils.setLinearMargins(holder.levelLayout,smallPadding,tinyPadding,10000,10000);
        CommonUtils.setLinearMargins(holder.contentView,smallPadding/2,10000,10000,10000);
        holder.contentView.setPadding(smallPadding/2,0,smallPadding,0);
        // A light dark shadow under the text is reapplied on every bind.
        holder.contentView.setShadowLayer(1.0f, 1.0f, 0.5f, 0x59000000);
        holder.contentView.setTextColor(contentColor);

    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public void setLandscape(boolean landscape) {
        // The flag is stored, and the matching colour pair is applied to every row through the
        // refresh below.
        this.landscape = landscape;

        if (landscape){
            nameColor = context.getResources().getColor(R.color.zgtc_cmmt_land_name);
            contentColor = context.getResources().getColor(R.color.zgtc_cmmt_land_content);
        }else{
            nameColor = context.getResources().getColor(R.color.zgtc_cmmt_portrait_name);
            contentColor = context.getResources().getColor(R.color.zgtc_cmmt_portrait_content);
        }

        notifyDataSetChanged();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private RelativeLayout levelLayout;
        private TextView levelText;
        private TextView numberText;
        private ZgTcNTextView contentView;

        public MessageViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            levelLayout = (RelativeLayout) rootView.findViewById(R.id.zgtc_ll_lv);
            levelText = (TextView) rootView.findViewById(R.id.zgtc_tv_lv);
            numberText = (TextView) rootView.findViewById(R.id.zgtc_tv_no);
            contentView = (ZgTcNTextView) rootView.findViewById(R.id.zgtc_tv_content);

            CommonUtils.measureView(numberText);
            numberText.getMeasuredHeight();

            // LinkMovementMethod lets the ClickableSpan name receive taps; long clicks on the text
            // are turned off.
            contentView.setMovementMethod(LinkMovementMethod.getInstance() );
            contentView.setLongClickable(false);
        }
    }
}
