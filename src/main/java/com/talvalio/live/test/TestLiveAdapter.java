/*
 * Renders the test live entries as gray cards built entirely in code, each with one centred white
 * title, and opens a playback screen when a card is tapped. TestListActivity supplies the list
 * through setData, and getItemCount and binding read that list. A tap builds a play URL from the
 * entry's publish fields and starts TestPlayLiveActivity with it. Views are found by tag rather
 * than by id, so the tags set at creation must match those looked up in the holder.
 */
package com.talvalio.live.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;

import java.util.List;

public class TestLiveAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TestLiveModel.DataBean> dataList;

    private int cardHeight;
    private int titleSize;
    private int spacing;

    public TestLiveAdapter(Context context) {
        this.context    = context;
        // Card height is 60 dp converted to pixels once in the constructor; the other two sizes
        // are converted the same way.
        cardHeight      = DensityUtil.dp2px(context, 60);
        titleSize       = DensityUtil.dp2px(context, 18);
        spacing         = DensityUtil.dp2px(context, 5);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTestViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTestViewHolder((TestViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // An unset list counts as empty, so the RecyclerView shows nothing until setData is called
        // with a list.
        return dataList == null ? 0 : dataList.size();
    }

    //-----------------------------------------------------------------------
    class TestViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rootLayout;
        private TextView titleView;

        public TestViewHolder(View v){
            super(v);
            // findViewWithTag also checks the view it is called on, so this returns the root
            // itself, which carries the "rlRoot" tag.
            rootLayout  = v.findViewWithTag("rlRoot");
            titleView   = v.findViewWithTag("tvTitle");
        }
    }

    @NonNull
    public TestViewHolder createTestViewHolder(@NonNull ViewGroup parent, int viewType){
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setTag("rlRoot");
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));
        rootLayout.setBackgroundColor(0xff999999);

        TextView titleView = new TextView(context);
        titleView.setTag("tvTitle");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rootLayout.addView(titleView);

        return new TestViewHolder(rootLayout);
    }

    public void bindTestViewHolder(@NonNull TestViewHolder viewHolder, int position){
        if(dataList != null && dataList.size() > 0){
            // With a non-empty list the position indexes it directly; a null or empty list leaves
            // the holder unbound.
            final TestLiveModel.DataBean dataBean = dataList.get(position);
            String title = dataBean.getTitle();
            viewHolder.titleView.setText(title);

            // dataBean is captured as final, so the listener opens the entry bound at this moment,
            // and rebinding the holder replaces the listener.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CommonUtils.isRapidClickA(500)){
                        startLivePlayback(dataBean);
                    }
                }
            });
        }
    }
    //-----------------------------------------------------------------------

    //设置数据
    public void setData(List<TestLiveModel.DataBean> dataBeanList){
        // Stores the caller's list reference and redraws every row; passing null empties the list.
        this.dataList   = dataBeanList;
        notifyDataSetChanged();
    }

    //由推流地址拼出播放地址并打开播放页
    private void startLivePlayback(TestLiveModel.DataBean dataBean){
        String pushUrl  = dataBean.getPublish_url();
        String pushCode = dataBean.getPublish_para();
        // Every "push" in the publish URL becomes "play", and then the part of publish_para before
        // its first "?" is appended: "a/push/" with "s1?k=v" gives "a/play/s1". publish_para must
        // contain "?", because indexOf would otherwise return -1 and substring(0, -1) throws.
        String playUrl  = pushUrl.replace("push", "play") + pushCode.substring(0, pushCode.indexOf("?"));
        LogUtil.debug("tag", "测试直播播放地址:" + playUrl);

        Intent intent   = new Intent(context, TestPlayLiveActivity.class);
        // TestPlayLiveActivity reads the URL back under the same "testLiveUrl" key.
        intent.putExtra("testLiveUrl", playUrl);
        context.startActivity(intent);
    }
}
