/*
 * Shows the outcome of a red packet round. Row 0 is a header with totals and timing, and each
 * later row is one entry from the data's list, so the count is list size plus one, or zero when
 * there is no data. setState chooses which header blocks are visible and setData supplies the data
 * and refreshes. setState does not refresh on its own, so its value only shows at the next bind,
 * such as the one triggered by setData. Binding the header also reports a follow once per data
 * object, through a toast and the root manager.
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
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.manager.ZgTcLiveRootManager;
import com.talletia.zgtclive.models.ZgTcLiveRedBagModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RedBagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private ZgTcLiveRedBagModel.DataBean redBagData;
    private final int TYPE_HEAD = 1, TYPE_ITEM = 2;
    /**
     * Starts at 1102, which takes the final else branch when the header is bound.
     */
    private int redBagState = 1102;
    /**
     * Holds the data object whose follow has already been reported. It is compared by reference,
     * so a new object with identical content reports again.
     */
    private ZgTcLiveRedBagModel.DataBean followReportedFor;

    public RedBagAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setState(int redBagState) {
        this.redBagState = redBagState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new RedBagHeadHolder(inflater.inflate(R.layout.zgtc_item_red_bag_head, parent, false));
        } else {
            return new RedBagItemHolder(inflater.inflate(R.layout.zgtc_item_red_bag, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            RedBagHeadHolder h = (RedBagHeadHolder) holder;
            // State 1101 shows the title, the count and the first message block, and hides the
            // subtitle and second-message views. INVISIBLE, rather than GONE, keeps their space in
            // the layout.
            if (redBagState == 1101) {
                h.titleText.setVisibility(View.VISIBLE);
                h.numLayout.setVisibility(View.VISIBLE);
                h.msgLayout.setVisibility(View.VISIBLE);

                h.subtitleText.setVisibility(View.INVISIBLE);
                h.msg2Text.setVisibility(View.INVISIBLE);
                h.msg3Text.setVisibility(View.INVISIBLE);
                h.msg2Layout.setVisibility(View.INVISIBLE);
            } else if (redBagState == 1103) {//手慢了
                h.subtitleText.setVisibility(View.VISIBLE);
                h.msg3Text.setVisibility(View.VISIBLE);
                h.msg2Layout.setVisibility(View.VISIBLE);

                h.msg2Text.setVisibility(View.INVISIBLE);
                h.numLayout.setVisibility(View.INVISIBLE);
                h.msgLayout.setVisibility(View.INVISIBLE);
                h.titleText.setVisibility(View.INVISIBLE);

                h.subtitleText.setText("手慢了~");
            } else {
                // Any other state, including the initial 1102, shows the subtitle with a fixed
                // message, the second message line and the first message block.
                h.subtitleText.setVisibility(View.VISIBLE);
                h.msg2Text.setVisibility(View.VISIBLE);
                h.msgLayout.setVisibility(View.VISIBLE);

                h.msg3Text.setVisibility(View.INVISIBLE);
                h.numLayout.setVisibility(View.INVISIBLE);
                h.msg2Layout.setVisibility(View.INVISIBLE);
                h.titleText.setVisibility(View.INVISIBLE);
                h.subtitleText.setText("本轮红包已开启");

            }

            if (redBagData != null) {
                // The duration is shown in the largest whole unit. For example, 7300 gives 2
                // hours, 3600 gives 60 minutes, 125 gives 2 minutes and 60 gives 60 seconds; 0 or
                // less gives the ended text.
                int duration = CommonUtils.parseIntegerSafe(redBagData.getDuration());

                String str;
                if (duration > 3600) {
                    str = duration / 3600 + "小时被抢光";
                } else if (duration > 60) {
                    str = duration / 60 + "分钟被抢光";
                } else if (duration > 0) {
                    str = duration + "秒被抢光";
                } else {
                    str = "已结束";
                }

                h.msg2Num2.setText(str);//时间

                int geted = redBagData.getGeted();
                int total_red = redBagData.getTotal_red();
                // The first block shows claimed count over total packets. The money text puts
                // total_money before red_money.
                h.msgNum1.setText(geted + "/" + total_red);
                h.msg2Num1.setText(total_red + "");

                int red_money = redBagData.getRed_money();
                int total_money = redBagData.getTotal_money();
                h.msgNum2.setText(total_money + "/"+red_money);

                int sell_money = redBagData.getSell_money();
                h.numText.setText(sell_money + "");
            }

            // Runs once per data object, so rebinding row 0 does not repeat the toast or the
            // follow result.
            if (redBagData.getOp_follow() == 1 && followReportedFor != redBagData) {
                followReportedFor = redBagData;
                CommonUtils.showToastWithBg(context, 0, "已为你关注主播，福利及时抢~");
                ZgTcLiveRootManager.getInstance().setFollowResult(304, true);
            }
        } else {
            // The header offsets item rows by one, so position 1 is list index 0.
            if (redBagData != null && getItemCount() > 1) {
                RedBagItemHolder h = (RedBagItemHolder) holder;
                bindItem(h, position - 1);

            }
        }
    }

    private void bindItem(RedBagItemHolder h, int realPosition) {
        ZgTcLiveRedBagModel.DataBean.ListBean listBean = redBagData.getList().get(realPosition);
        // realPosition is a list index and getItemCount is list size plus one, so the last index
        // equals getItemCount() - 2. A list of 5 gives 6 rows and hides vLine only at index 4.
        if (realPosition == getItemCount() - 2) {
            h.vLine.setVisibility(View.GONE);
        } else {
            h.vLine.setVisibility(View.VISIBLE);
        }

        // In state 1103 the first three entries get numbered badges and the extra separator
        // appears on the third. Other states hide both, which also clears them on recycled rows.
        if (redBagState == 1103) {//显示前三
            if (realPosition == 0) {
                h.userTagView.setVisibility(View.VISIBLE);
                h.userTagView.setBackgroundResource(R.drawable.zgtc_tag_1);
                h.userTagView.setText("1");
            } else if (realPosition == 1) {
                h.userTagView.setVisibility(View.VISIBLE);
                h.userTagView.setBackgroundResource(R.drawable.zgtc_tag_2);
                h.userTagView.setText("2");
            } else if (realPosition == 2) {
                h.userTagView.setVisibility(View.VISIBLE);
                h.userTagView.setBackgroundResource(R.drawable.zgtc_tag_3);
                h.userTagView.setText("3");
            } else {
                h.userTagView.setVisibility(View.GONE);
            }
            if (realPosition == 2) {
                h.vLineSquare.setVisibility(View.VISIBLE);
            } else {
                h.vLineSquare.setVisibility(View.GONE);
            }
        } else {
            h.userTagView.setVisibility(View.GONE);
            h.vLineSquare.setVisibility(View.GONE);
        }

        String name = listBean.getUsername();
        // An empty name or a missing avatar still overwrites the views, so a recycled row shows
        // nothing stale.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        h.userNameView.setText(name);
        String imgUrl = listBean.getHeadimg();
        if (!TextUtils.isEmpty(imgUrl)) {
            int width = h.userIcon.getWidth();
            ImageLoader.loadUserIcon(context, h.userIcon, imgUrl, width, 0);
        } else {
            h.userIcon.setImageDrawable(null);
        }
        int num = listBean.getMoney();
        h.userNumView.setText(num + "");

        // getTime is treated as seconds and scaled to milliseconds. Multiplying by a long literal
        // makes the product a long.
        long t = listBean.getTime() * 1000l;
        // Formatted as 24-hour HH:mm in the device's default time zone, with a new formatter built
        // on every bind.
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(t));
        h.timeView.setText(time);
    }

    @Override
    public int getItemCount() {
        // With data, the header is counted plus one row per list entry. Without data, even the
        // header row is absent.
        return redBagData == null ? 0 : redBagData.getList().size() + 1;
    }

    public void setData(ZgTcLiveRedBagModel.DataBean dataBean) {
        this.redBagData = dataBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    class RedBagHeadHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private TextView msg2Text;
        private TextView msg3Text;
        private LinearLayout numLayout, msg2Layout, msgLayout;
        private TextView numText, msg2Num1, msg2Num2, msgNum1, msgNum2, tagText;

        public RedBagHeadHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.zgtc_rb_con_txt);
            subtitleText = itemView.findViewById(R.id.zgtc_rb_con_txtother);
            msg2Text = itemView.findViewById(R.id.zgtc_rb_con_msg2);
            msg3Text = itemView.findViewById(R.id.zgtc_rb_con_msg3);

            numLayout = itemView.findViewById(R.id.zgtc_rb_ll_num);
            numText = itemView.findViewById(R.id.zgtc_rb_tv_num);

            msg2Layout = itemView.findViewById(R.id.zgtc_rb_msg2);
            msg2Num1 = itemView.findViewById(R.id.zgtc_rb_msg2_num1);
            msg2Num2 = itemView.findViewById(R.id.zgtc_rb_msg2_num2);

            msgLayout = itemView.findViewById(R.id.zgtc_rb_msg);
            msgNum1 = itemView.findViewById(R.id.zgtc_rb_msg_num1);
            msgNum2 = itemView.findViewById(R.id.zgtc_rb_msg_num2);


            tagText = itemView.findViewById(R.id.zgtc_rb_tv_tag);
        }
    }

    class RedBagItemHolder extends RecyclerView.ViewHolder {
        private ImageView userIcon;
        private TextView userNameView, timeView, userNumView, userTagView;
        private View vLine, vLineSquare;

        public RedBagItemHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.zgtc_rb_user_icon);
            userNameView = itemView.findViewById(R.id.zgtc_rb_user_name);
            timeView = itemView.findViewById(R.id.zgtc_rb_time);
            userNumView = itemView.findViewById(R.id.zgtc_rb_user_num);
            vLine = itemView.findViewById(R.id.zgtc_rb_v_line);
            userTagView = itemView.findViewById(R.id.zgtc_rb_user_tag);
            vLineSquare = itemView.findViewById(R.id.zgtc_rb_v_linesqure);
        }
    }
}
