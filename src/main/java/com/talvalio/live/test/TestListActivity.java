/*
 * Loads a test live list from a fixed endpoint and shows each entry's title in a RecyclerView
 * under a pull-to-refresh layout. onCreate wires the views, then the listeners, then starts a
 * refresh. Each refresh calls requestLiveList, whose success or error callback ends the refresh
 * and then either hands the list to TestLiveAdapter or shows a toast. The close button finishes
 * the activity.
 */
package com.talvalio.live.test;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.net.RequestManager;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.ColorDividerDecoration;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.layout.live.R;

import java.util.HashMap;
import java.util.List;

/**
 * 测试接口（直播接口）
 */
public class TestListActivity extends AppCompatActivity {

    private Context context;
    private ImageView closeButton;
    private RefreshRootLayout refreshLayout;
    private RecyclerView recyclerView;
    private TestLiveAdapter liveAdapter;

    //接口
    private String url = "http://testapi.example/tv_test_live_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        this.context = this;
        initViews();

        // Listeners are bound before startRefresh so the loading listener is already registered
        // when autoRefresh is called.
        bindListeners();
        startRefresh();
    }


    private void initViews(){
        closeButton = findViewById(com.layout.book.R.id.iv_close);
        refreshLayout = findViewById(R.id.rrl_test);
        recyclerView = findViewById(R.id.rv_test);

        // Only pull-to-refresh is used; loading more is switched off, which matches the empty
        // onLoadMore.
        refreshLayout.setPullLoadEnable(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        liveAdapter = new TestLiveAdapter(this);
        recyclerView.setAdapter(liveAdapter);
        // Transparent divider of size 3, so it only spaces the rows apart.
        recyclerView.addItemDecoration(new ColorDividerDecoration(this, 3, Color.TRANSPARENT));
    }

    private void startRefresh(){
        refreshLayout.autoRefresh();
    }

    //绑定监听器
    private void bindListeners(){

        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                requestLiveList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //-----------------------------------------------------------------------
    /**
     * 请求直播列表
     */
    private void requestLiveList(){
        // The request carries no parameters, but the empty map is still passed.
        HashMap<String, String> params = new HashMap<>();

        LogUtil.log("tag", "测试直播接口：" + url);
        // The URL is passed both as the address and as the third argument of request, and the
        // response is parsed into TestLiveModel.
        RequestManager.getInstance().request(url, params, url, TestLiveModel.class, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleLiveList((TestLiveModel)o);
            }

            //处理返回的列表
            private void handleLiveList(TestLiveModel model){
                // The refresh is ended first, here and on the error path, so the refresh state
                // stops whatever the response holds.
                refreshLayout.finishRefresh();
                if(model != null){
                    // A ret of 0 is treated as success. Any other value shows the server message
                    // and leaves the current list unchanged.
                    if(model.getRet() == 0){
                        List<TestLiveModel.DataBean> list = model.getData();
                        liveAdapter.setData(list);
                    }else{
                        ToastUtil.show(context, "没有数据哦! " + model.getMessage());
                    }
                }else{
                    ToastUtil.show(context, "没有数据!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh();
                LogUtil.log("tag", "服务器出错了：" + error.getMessage());
                ToastUtil.showError(context, "服务器出错了：" + error.getMessage());
            }
        });
    }
}
