/*
 * Shows live-stream entries as cards with a cover, a title and an action button whose label
 * depends on the entry's content type and booking state, and handles booking for entries of type
 * "preparation". Card taps, and button taps on anything other than an unbooked preparation entry,
 * go to the ItemClickListener. The button on an unbooked preparation entry goes to
 * showEnrollDialog, which chooses between booking at once, a CurrencyDialog with prices, or a
 * members-only notice, from the prices in subtitle1 and subtitle2 and the remaining VIP time.
 * Booking ends in requestAppointment, whose response marks the bean as booked, opens a recharge
 * dialog or shows a toast. The requesting flag, shared by all rows, lets only one booking request
 * run at a time.
 */
package com.talvalio.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.ItemClickListener;
import com.talvalio.ApiUrls;
import com.talvalio.IntentLauncher;
import com.galmemex.sdmarimba.R;
import com.melvolor.base.BaseNetModel;
import com.melvolor.models.LibFragMainOne;
import com.talletia.zgtclive.request.LiveUserPrefs;
import com.talletia.zgtclive.views.CurrencyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleTwoAdapter extends RecyclerView.Adapter<ModuleTwoAdapter.VipLiveViewHolder> {
    private Context context;
    private List<LibFragMainOne.DataBean.NewHomeworkBean> items;
    private ItemClickListener itemClickListener;
    private boolean requesting;
    private int margin;
    private int coverHeight;
    private int itemSpacing;
    private int screenWidth;
    /**
     * Converts dp sizes to pixels once per adapter; coverHeight, which is 174 dp in pixels (522 px
     * at density 3), is passed to ImageLoader.load for every cover.
     */
    public ModuleTwoAdapter(Context context) {
        super();
        this.context = context;
        screenWidth= ScreenUtils2.getScreenWidth(context);
        margin=DensityUtil.dp2px(context,5.0F);
        coverHeight=DensityUtil.dp2px(context,174.0F);
        itemSpacing=DensityUtil.dp2px(context,4.0F);

    }

    @Override
    public VipLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VipLiveViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public VipLiveViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_vh_vip_live, parent, false);
        return new VipLiveViewHolder(itemView);
    }

    public void bindHolder(VipLiveViewHolder holder, int position) {
        populate(holder, position);
    }

    /**
     * When the list is null or empty, or the entry at position is null, the holder's views and
     * listeners are left untouched.
     */
    private void populate(final VipLiveViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            final LibFragMainOne.DataBean.NewHomeworkBean homeworkBean = items.get(position);
            if (homeworkBean != null) {
                final String cover_url = homeworkBean.getCover_url();
                final String content = homeworkBean.getContent();
                final String title = homeworkBean.getTitle();
                final String content_type = homeworkBean.getContent_type();
                holder.nameView.setText(title);
                ImageLoader.load(context, holder.coverView, cover_url, coverHeight, com.layout.book.R.drawable.zhanwei_fang);
                final String subtitle1 = homeworkBean.getSubtitle1();
                final String subtitle2 = homeworkBean.getSubtitle2();
                final String subtitle3 = homeworkBean.getSubtitle3();//"预定成功"返回值："1"即预约成功，否则没预约成功
                // Reset on every bind so a recycled holder starts in the same state whatever row
                // it showed before.
                holder.actionButton.setEnabled(true);
                // A preparation entry shows booked or book-now depending on subtitle3, playback
                // shows the replay label, and every other type shows watch-now; the selected state
                // set here is what the click handler reads later.
                if(CommonUtils.isSameString("preparation",content_type)){
                    if(CommonUtils.isSameString("1",subtitle3)){
                        holder.actionButton.setSelected(true);
                        holder.actionButton.setText("预约成功");
                    }else{
                        holder.actionButton.setSelected(false);
                        holder.actionButton.setText("立即预约");
                    }
                }else if(CommonUtils.isSameString("playback",content_type)){
                    holder.actionButton.setSelected(false);
                    holder.actionButton.setText("精彩回放");
                }else {
                    holder.actionButton.setSelected(false);
                    holder.actionButton.setText("立即观看");
                }
                // The decision uses the button's current selected state rather than subtitle3, so
                // a row marked booked by a successful request opens playback on the next tap
                // without being rebound.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //未预约的预告直播：展示报名对话框
                        if(CommonUtils.isSameString("preparation",content_type)){
                            if(!holder.actionButton.isSelected()){
                                showEnrollDialog(subtitle1, subtitle2,content,holder,homeworkBean);
                            }else{
                                //点击进入播放
                                if(itemClickListener!=null){
                                    itemClickListener.onItemClick(content_type,content,title);
                                }
                            }
                        }else{
                            if(itemClickListener!=null){
                                itemClickListener.onItemClick(content_type,content,title);
                            }
                        }

                    }
                });
                // A card tap always goes to the listener, whatever the booking state, and does
                // nothing if no listener is set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(content_type,content,title);
                        }
                    }
                });
            }
        }
    }
    //显示报名对话框
    private void showEnrollDialog(String subtitle1, String subtitle2,String mLiveId,VipLiveViewHolder holder,LibFragMainOne.DataBean.NewHomeworkBean homeworkBean) {
        // Worked cases: with VIP time left, subtitle2 "20" opens a dialog offering to pay 20 coins
        // and "0" books at once. Without VIP time, subtitle1 "50" with subtitle2 "20" opens the
        // two-option dialog, subtitle1 "-1" opens the members-only notice, and 0 or any other
        // non-positive value apart from -1 books directly.
        int mIntegralPrice=CommonUtils.parseIntegerSafe(subtitle1);
        int mMoneyPrice=CommonUtils.parseIntegerSafe(subtitle2);
        //判断会员剩余时间
        int surplusTime=LiveUserPrefs.getVipSurplus();
        if(surplusTime>0){
            //已开通会员，根据会员价判断是否展示价格
            if(mMoneyPrice>0){
                showConfirmDialog(mLiveId,holder,"支付"+mMoneyPrice+"金币，立即报名","","","确定","取消",homeworkBean);
            }else{
                //直接报名
                requestAppointment(mLiveId,holder,homeworkBean);
            }
        }else{
            //未开通会员，根据原价判断是否展示价格,
            //key原价=-1，只有会员可以看，其他按钮隐藏，只展示“开通会员”按钮
            //key原价=0，直接报名
            //key原价>0，判断会员价是否大于零
            if(mIntegralPrice>0){
                // Both variants show the ticket price from subtitle1; only the membership option
                // changes, naming subtitle2 as the member ticket price, or saying members register
                // free when subtitle2 is not positive.
                String one_text;
                String two_text;
                if(mMoneyPrice>0){
                    one_text="购买门票 （"+mIntegralPrice+"金币）";
                    two_text="开通会员 （"+mMoneyPrice+"金币购买门票）";
                }else{
                    one_text="购买门票 （"+mIntegralPrice+"金币）";
                    two_text="开通会员 （会员报名免费）";
                }
                showConfirmDialog(mLiveId,holder,"报名活动",one_text,two_text,"","取消",homeworkBean);
            }else if(mIntegralPrice==-1){
                showConfirmDialog(mLiveId,holder,"此直播仅会员可看",null,null,"开通会员","我知道了",homeworkBean);
            }else{
                requestAppointment(mLiveId,holder,homeworkBean);
            }
        }
    }
    /**
     * 提示的dialog：带两个选项
     */
    private void showConfirmDialog(final String liveId,final VipLiveViewHolder holder,String dialogTitle,String oneTitle,String twoTitle,String sureButtonText,String cancelButtonText,final LibFragMainOne.DataBean.NewHomeworkBean homeworkBean) {
        // Option "one" books through requestAppointment, option "two" opens the member centre, and
        // any other key is ignored; the listeners are attached right after showDialog.
        final CurrencyDialog chooseDialog=new CurrencyDialog(context);
        chooseDialog.setCancelable(true);
        chooseDialog.setTitleText(dialogTitle);
        chooseDialog.setFirstOptionText(oneTitle);
        chooseDialog.setSecondOptionText(twoTitle);
        chooseDialog.setSureText(sureButtonText);
        chooseDialog.setCancelText(cancelButtonText);
        chooseDialog.showDialog();
        chooseDialog.setOptionSelectListener(new CurrencyDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(String optionStr) {
                switch (optionStr){
                    case "one":
                        //点击立即报名
                        requestAppointment(liveId, holder,homeworkBean);
                        break;
                    case "two":
                        //点击开通会员
                        IntentLauncher.openMemberCenter(context,"livetrailer",101,true,"");
                        break;
                }
            }
        });
        chooseDialog.setButtonClickListener(new CurrencyDialog.ButtonClickListener() {
            @Override
            public void onSure(String str) {
                //点击立即报名
                if(CommonUtils.isSameString("开通会员",str)){//开通会员
                    IntentLauncher.openMemberCenter(context,"livetrailer",101,true,"");
                }else{
                    requestAppointment(liveId, holder,homeworkBean);
                }

            }

            // Cancelling leaves the booking state and the button as they are.
            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * Reached from requestAppointment when the response code is 35; the sure button opens the coin
     * purse, and no booking is retried afterwards.
     */
    public void showRechargeDialog() {
        final CurrencyDialog rechargeDialog=new CurrencyDialog(context);
        rechargeDialog.setCancelable(true);
        rechargeDialog.setTitleText("余额不足，请充值");
        rechargeDialog.setSureText("充值");
        rechargeDialog.showDialog();
        rechargeDialog.setButtonClickListener(new CurrencyDialog.ButtonClickListener() {
            @Override
            public void onSure(String str) {
                //点击充值
                IntentLauncher.openCoinPurse(context,"livetrailer",101,true);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    //请求接口
    private void requestAppointment(String liveId,final VipLiveViewHolder holder,final LibFragMainOne.DataBean.NewHomeworkBean homeworkBean) {
        // A call made while another request is pending, from any row, is dropped without feedback;
        // both callbacks clear the flag first so a later tap can try again.
        if(!requesting){
            requesting=true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", UserPrefs.getInstance().getToken());
            // The live id is the bean's content value, handed down from the click handler through
            // showEnrollDialog or showConfirmDialog.
            params.put("live_id",liveId);
            ApiUrls.setLiveAppointment(params, new Response.Listener<BaseNetModel>() {
                @Override
                public void onResponse(BaseNetModel response) {
                    requesting=false;
                    if (response!=null) {
                        if(response.getCode()==0){
                            //更换按钮状态
                            homeworkBean.setSubtitle3("1");
                            int pos=holder.getAdapterPosition();
                            if(pos!=RecyclerView.NO_POSITION&&items!=null&&pos<items.size()&&items.get(pos)==homeworkBean){
                                holder.actionButton.setSelected(true);
                                holder.actionButton.setText("预约成功");
                            }
                        }else if(response.getCode()==35){
                            //余额不足，展示余额框
                            showRechargeDialog();
                        }else{
                            // Any other non-zero code shows the server's message and leaves the
                            // bean as it was.
                            ToastUtil.showToast(response.getMessage());
                        }
                    } else {
                        // A null response shows a toast; the flag is already cleared above.
                        ToastUtil.showToast("数据请求失败！无应答~");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    requesting=false;
                    ToastUtil.showToast("数据请求错误！服务器通信翻车啦~");
                    LogUtil.d("tag", "volleyError:" + volleyError.getMessage());
                }
            });

        }
    }
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the caller's list reference; a pending booking callback checks against this new list,
     * so after a replace the holder changes only if the same bean object sits at its position.
     */
    public void setItems(List<LibFragMainOne.DataBean.NewHomeworkBean> itemList) {
        items = itemList;
        notifyDataSetChanged();
    }

    class VipLiveViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverView;
        private TextView nameView;
        private TextView actionButton;
        private View bottomView;

        /**
         * Views are looked up once per holder so binding does not search the view hierarchy again.
         */
        public VipLiveViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_c_root);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            nameView = (TextView) itemView.findViewById(com.layout.live.R.id.tv_name);
            actionButton = (TextView) itemView.findViewById(R.id.tv_btn);
            bottomView = itemView.findViewById(com.layout.mall.R.id.v_btm);

        }
    }
    /**
     * Can be set before or after setItems, since both click handlers read the field when a tap
     * happens.
     */
    public void setClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
