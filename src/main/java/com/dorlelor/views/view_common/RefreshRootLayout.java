/*
 * Wraps one scrolling child in a FrameLayout with a header bar at the top and a footer bar at the
 * bottom, both hidden until a pull. onInterceptTouchEvent takes over a vertical drag only when the
 * child cannot scroll further that way and no refresh or load is running. onTouchEvent then
 * updates the bar text while dragging and, on release, starts a refresh or a load-more if the drag
 * passed the threshold. The refreshing, loadingMore and loadAll flags block new pulls until the
 * finish calls or setLoadAll clear them.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh and pull-up-to-load-more around one scrolling child (e.g. a RecyclerView).
 * Pulling down at the top past the threshold calls onRefresh; pulling up at the bottom calls
 * onLoadMore, unless loading more is off or everything is loaded. The screen ends each with
 * finishRefresh / finishLoadMore. The other stop/start names are the same calls.
 */
public class RefreshRootLayout extends FrameLayout {
    private TextView header;
    private TextView footer;
    private OnLoadingListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * While refreshing or loadingMore is true, onInterceptTouchEvent declines every gesture.
     * loadAll blocks only the pull-up, until startRefresh or resetLoadState clears it.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadAll;
    /**
     * Set on ACTION_DOWN, so onTouchEvent measures each drag from where the gesture began, even
     * though it only receives the stream after interception.
     */
    private float downY;
    private final int touchSlop;
    private final int threshold;

    public RefreshRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Distance a pull must reach to trigger an action, 60dp in pixels: at density 2 it is 120
        // px. The touch slop only decides when interception starts.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = bar(context, Gravity.TOP);
        footer = bar(context, Gravity.BOTTOM);
    }

    private TextView bar(Context context, int gravity) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(0xfff3f6f9);
        bar.setTextColor(0xff9c9c9c);
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * context.getResources().getDisplayMetrics().density));
        lp.gravity = gravity;
        bar.setLayoutParams(lp);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bars are added after inflation, so the inflated content is already a child.
        // getContent skips the bars by identity.
        addView(header);
        addView(footer);
    }

    public interface OnLoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Returns the first child that is neither bar. With no such child it returns null, which turns
     * off every pull.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved down. With a slop of 8 px, a 10 px downward
                // move while the child is at its top (canScrollVertically(-1) false) intercepts.
                float dy = ev.getY() - downY;
                if (dy > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)) {
                    return true;
                }
                // The pull-up mirrors the pull-down: the finger moves up past the slop while the
                // child cannot scroll further down.
                if (dy < -touchSlop && pullLoadEnable && !loadAll && !content.canScrollVertically(1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // downY comes from onInterceptTouchEvent, or from this method's own ACTION_DOWN when the
        // gesture starts on the layout itself.
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            // Returning true for the down keeps the rest of the gesture coming here.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && pullRefreshEnable) {
                    // The header text changes once dy reaches the threshold, so it shows while the
                    // finger is held whether releasing will refresh.
                    header.setText(dy >= threshold ? "释放立即刷新" : "下拉刷新");
                    header.setVisibility(VISIBLE);
                } else if (dy < 0 && pullLoadEnable && !loadAll) {
                    footer.setText("上拉加载更多");
                    footer.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL counts as a release. With a threshold of 120, a release at dy 130
                // refreshes, at dy -130 loads more, and at dy -50 hides both bars.
                if (dy >= threshold && pullRefreshEnable) {
                    startRefresh();
                } else if (dy <= -threshold && pullLoadEnable && !loadAll) {
                    startLoadMore();
                } else {
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shows the refresh bar and asks the listener for fresh data.
     */
    public void startRefresh() {
        // A second call while a refresh runs returns without asking the listener again.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A refresh clears loadAll, so pulling up works again once new data arrives.
        loadAll = false;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Has no re-entry guard of its own: it is reached only from onTouchEvent, and
     * onInterceptTouchEvent declines new gestures while loadingMore is true.
     */
    private void startLoadMore() {
        loadingMore = true;
        footer.setText("正在加载...");
        footer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** Refreshes once the view is attached, so a listener set right after this call is asked. */
    public void autoRefresh() {
        // post runs startRefresh from the view's message queue after the current code returns, so
        // a listener set just after this call is already in place.
        post(this::startRefresh);
    }

    public void refresh() {
        startRefresh();
    }

    /**
     * Ends only the refresh. The load-more state and the footer are left as they are.
     */
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopRefresh() {
        finishRefresh();
    }

    public void stopRefreshing() {
        finishRefresh();
    }

    public void finishLoading() {
        finishRefresh();
    }

    public void finishLoadMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    public void stopLoadMore() {
        finishLoadMore();
    }

    /**
     * Refresh and load-more both end.
     */
    public void stopLoading() {
        finishRefresh();
        finishLoadMore();
    }

    /**
     * With loadAll on, pulling up loads nothing more until the next refresh.
     */
    public void setLoadAll(boolean loadAll) {
        // Turning it on also ends any running load-more and hides the footer. Turning it off
        // leaves the footer's visibility unchanged.
        this.loadAll = loadAll;
        if (loadAll) {
            finishLoadMore();
        }
    }

    public void finishLoadMoreNoData() {
        setLoadAll(true);
    }

    public void setNoMoreData() {
        setLoadAll(true);
    }

    public void hideFooter() {
        footer.setVisibility(GONE);
    }

    /**
     * Clears both load flags, so a pull-up can start a load-more again.
     */
    public void resetLoadState() {
        loadingMore = false;
        setLoadAll(false);
    }

    public void initLayout() {
        resetLoadState();
    }
}
