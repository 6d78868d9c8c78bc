/*
 * Shows a pull-to-refresh list of live sessions inside a RelativeLayout hosted by an Activity. A
 * pull loads the first page, and scrolling to the end loads further playback pages.
 * getHomeLiveList fetches page 0 and replaces the adapter data, while getHomeLiveListMore fetches
 * the next page and appends its playback items. The refreshing and loading flags keep the two
 * requests from overlapping, and page with lastPage track which page to ask for next and roll it
 * back when a load brings nothing. A failed or empty first load swaps the list for a no-data
 * panel, and getSysLiveNotice separately stores a system notice text in user prefs.
 */
package com.talletia.zgtclive.views;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.talletia.zgtclive.R;
import com.talletia.zgtclive.adapter.LiveListAdapter2;
import com.talletia.zgtclive.launcher.LiveNavigator;
import com.talletia.zgtclive.models.WDMLiveListModel;
import com.talletia.zgtclive.models.ZgtcSysLiveNoticeModel;
import com.talletia.zgtclive.request.LiveApi;
import com.talletia.zgtclive.request.LiveUserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZgTcLiveMag extends RelativeLayout{
    private View rootView;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;//无数据提示图布局
    private ImageView noDataImage;
    private TextView noDataTextOne;
    private TextView noDataTextTwo;
    private TextView noDataButton;
    private LiveListAdapter2 adapter;
    /**
     * True while a load-more request is in flight; the scroll listener and both request methods
     * check it so that no request starts over another.
     */
    private boolean loading;
    /**
     * Last page requested; set to 0 after each first-page reply and advanced by one before each
     * load-more request.
     */
    private int page;
    /**
     * Page value before the current load-more increment, put back into page when that request
     * brings nothing or fails.
     */
    private int lastPage;
    /**
     * True while the first-page request is in flight.
     */
    private boolean refreshing;
    private boolean noticeLoaded;
    private final int ITEM_TYPE_ONE=101;
    private final int ITEM_TYPE_TWO=102;
    private final int ITEM_TYPE_THREE=103;
    /**
     * Set false when a load-more returns no playback items, a non-zero ret or no data, which stops
     * the scroll listener from asking again until a first-page reply sets it back to true.
     */
    private boolean hasMore = true;
    public ZgTcLiveMag(Activity context) {
        this(context,null);
    }
    public ZgTcLiveMag(Activity context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Only this constructor does setup; the other two delegate here, so every instance needs an
     * Activity for navigation and for the adapter.
     */
    public ZgTcLiveMag(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activity=context;
        initViews();
    }
    //初始化视图
    private void initViews() {
        // The navigator is prepared before any view or adapter exists, so the click handlers bound
        // later can open pages.
        LiveNavigator.ensureInitialized(activity);
        // Attaching to this view makes the inflated root this layout itself, so the lookups below
        // search its children.
        rootView= LayoutInflater.from(activity).inflate(R.layout.zgtc_v_livemsg,this,true);
        refreshLayout= (SwipeRefreshLayout) rootView.findViewById(R.id.zgtc_srl);
        recyclerView= (RecyclerView) rootView.findViewById(R.id.zgtc_rv);

        noDataLayout= (LinearLayout) rootView.findViewById(R.id.ll_no_data_new);
        noDataImage= (ImageView) rootView.findViewById(R.id.iv_no_data_new);
        noDataTextOne= (TextView) rootView.findViewById(R.id.tv_no_data_one);
        noDataTextTwo= (TextView) rootView.findViewById(R.id.tv_no_data_two);
        noDataButton= (TextView) rootView.findViewById(R.id.tv_no_data_btn);

        noDataTextOne.setText("还没有直播");
        // The no-data panel starts hidden; setGetDataStatus is the only place that shows it again.
        noDataLayout.setVisibility(GONE);

        refreshLayout.setColorSchemeColors(0xfff04848, 0xfff04848);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter=new LiveListAdapter2(activity);
        recyclerView.setAdapter(adapter);

        //绑定监听
        bindListeners();
    }

    //绑定监听
    private void bindListeners() {
        adapter.setListener(new LiveListAdapter2.ItemClickListener() {
            @Override
            public void onLiveClick(String typeId, int id, String streamId, String url) {
                // Live items open the page with mode 1; preparation and playback items below both
                // use mode 2.
                LiveNavigator.openPractisePageById(activity, id, 1);
            }

            @Override
            public void onPreparationClick(int id, String typeId, String url, String streamId, String name, String playTime) {
                LiveNavigator.openPractisePageById(activity, id, 2);
            }

            @Override
            public void onPlaybackClick(String typeId, int id, String streamId, String url) {
                LiveNavigator.openPractisePageById(activity, id, 2);
            }
        });
        //刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from page 0, and it is ignored while either request is
                // running.
                getHomeLiveList();
            }
        });
        //滑动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) ZgTcLiveMag.this.recyclerView.getLayoutManager();
                // Only downward scrolls can trigger paging; scrolling up never loads more.
                if (dy>0){
                    int visibleItemCount = manager.getChildCount();
                    int totalItemCount = manager.getItemCount();
                    int pastVisiblesItems = manager.findFirstVisibleItemPosition();
                    // Fires when the last visible item reaches the end of the list: with 20 items,
                    // first visible position 15 and 5 visible children, 15 + 5 >= 20 starts a
                    // load.
                    if (hasMore && !loading && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        loadMoreIfNeeded();
                    }
                }

            }
        });
    }

    private void loadMoreIfNeeded() {
        getHomeLiveListMore();
    }

    public void getHomeLiveListMore() {
        // Refresh and load-more share the spinner and the page state, so neither starts while the
        // other is running.
        if (refreshing||loading) {
            return;
        }
        loading=true;
        // The spinner is switched on through post, so the change runs from the view's message
        // queue.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Example: page 2 becomes lastPage 2 and page 3 is requested; an empty or failed reply
        // puts page back to 2, so the next attempt asks for 3 again.
        lastPage=page;
        page++;
        Map<String,String> params=new HashMap<>();
        params.put("token", LiveUserPrefs.getTokenZgtc());
        params.put("page",""+page);
        LiveApi.getLiveList("livemsg", params, new Response.Listener<WDMLiveListModel>() {
            @Override
            public void onResponse(WDMLiveListModel model) {
                handleLiveList(model);
            }

            private void handleLiveList(WDMLiveListModel model) {
                // The flag and spinner are cleared before the reply is inspected, so every outcome
                // below leaves the view ready for another request.
                loading=false;
                refreshLayout.setRefreshing(false);
                if (model!=null){
                    if (model.getRet()==0){
                        WDMLiveListModel.DataBean data = model.getData();
                        if (data!=null){
                            List<WDMLiveListModel.DataBean.LiveListItemBean> playback = data.getPlayback();
                            // Only the playback list is appended; an empty list counts as the end
                            // of the data and shows a toast.
                            if (playback!=null&&playback.size()>0){
                                hasMore=true;
                                adapter.appendPlayback(playback);
                            }else{
                                page=lastPage;
                                hasMore=false;
                                CommonUtils.showToastWithBg(activity,-1,"没有了哦！");
                            }
                        }else{
                            page=lastPage;
                            hasMore=false;
                            CommonUtils.showToastWithBg(activity,-1,"没有了哦！");
                            LogUtil.log("tag","获取更多列表信息失败:");
                        }
                    }else{
                        page=lastPage;
                        hasMore=false;
                        CommonUtils.showToastWithBg(activity,-1,"没有了哦！");
                        LogUtil.log("tag","获取更多列表信息失败:"+model.getMessage());
                    }
                }else{
                    // A null reply rolls the page back but leaves hasMore as it was, so a later
                    // scroll can request the same page again.
                    page=lastPage;
                    LogUtil.log("tag","获取更多列表信息失败 数据为空:");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error rolls back the page and clears the flag without changing
                // hasMore, so the same page can be requested on the next scroll.
                loading=false;
                refreshLayout.setRefreshing(false);
                page=lastPage;
                LogUtil.log("tag","获取更多列表信息错误:"+error);
            }
        });
    }


    //请求数据
    public void getHomeLiveList() {
        if (refreshing||loading) {
            return;
        }
        // refreshing blocks load-more for the whole first-page request.
        refreshing = true;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("page", "0");
        params.put("token", LiveUserPrefs.getTokenZgtc());
        LiveApi.getLiveList("livemsg", params, new Response.Listener<WDMLiveListModel>() {
            @Override
            public void onResponse(WDMLiveListModel liveListModel) {
                handleLiveList(liveListModel);
            }

            private void handleLiveList(WDMLiveListModel model) {
                refreshing = false;
                refreshLayout.setRefreshing(false);
                // Any reply restarts paging: hasMore goes back to true and page to 0, so the next
                // load-more asks for page 1.
                hasMore=true;
                page=0;
                if (model!=null){
                    if (model.getRet()== 0) {
                        LogUtil.log("tag","all:"+model.toString());
                        WDMLiveListModel.DataBean data = model.getData();
                        if (data!=null){
                            // A non-null data block shows the list and replaces the adapter
                            // contents; only missing data, a non-zero ret or a null reply shows
                            // the no-data panel.
                            setGetDataStatus(false);
                            adapter.setData(data);
                        }else{
                            //显示nodata
                            setGetDataStatus(true);
                            adapter.setData((WDMLiveListModel.DataBean) null);
                        }
                    }else{//显示nodata
                        setGetDataStatus(true);
                        adapter.setData((WDMLiveListModel.DataBean) null);
                    }
                }else{
                    setGetDataStatus(true);
                    adapter.setData((WDMLiveListModel.DataBean) null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshing = false;
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                hasMore=true;
                // On an error the list is cleared and the no-data panel shown, so items from an
                // earlier load do not stay on screen.
                adapter.setData((WDMLiveListModel.DataBean) null);
                ToastUtil.show("数据请求错误！服务器通信翻车啦~");
                //显示nodata
                setGetDataStatus(true);
                LogUtil.log("tag","获取列表信息错误:"+error);
                LogUtil.log("tag","获取列表信息错误:"+error.getMessage());
            }
        });
    }

    //获取直播系统消息
    public void getSysLiveNotice() {
        // Skips the request once noticeLoaded is true.
        if(noticeLoaded){
            return;
        }
        LiveApi.getLiveNotice("syslivenotice", new Response.Listener<ZgtcSysLiveNoticeModel>() {
            @Override
            public void onResponse(ZgtcSysLiveNoticeModel model) {
                handleSysLiveNotice(model);
            }

            public void handleSysLiveNotice(ZgtcSysLiveNoticeModel model) {
                if (model!=null){
                    if (model.getRet()==0){
                        ZgtcSysLiveNoticeModel.DataBean data = model.getData();
                        if (data!=null){
                            String notice=data.getNotice();
                            LogUtil.logMsg("notice"+notice);
                            // Empty notices are ignored, and the stored notice is written only
                            // when the new text differs from it, so a repeated notice leaves the
                            // prefs unchanged.
                            if (!TextUtils.isEmpty(notice)){
                                if (!CommonUtils.isSameString(notice,LiveUserPrefs.getNoticeZgtc())){
                                    LiveUserPrefs.setNoticeZgtc(notice);
                                }
                            }
                        }else{
                            LogUtil.print("tag","获取系统消息失败：data==null");
                        }
                    }else{
                        LogUtil.print("tag","获取系统消息失败："+model.getMessage());
                    }
                }else {
                    LogUtil.print("tag","获取系统消息失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.print("tag","获取系统消息错误:"+error.getMessage());
            }
        });
    }

    /**
     * Shows exactly one of the list and the no-data panel: true hides the list, false hides the
     * panel.
     */
    private void setGetDataStatus(boolean isNoData){
        if(isNoData) {
            recyclerView.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
        }else{
            noDataLayout.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }
}
