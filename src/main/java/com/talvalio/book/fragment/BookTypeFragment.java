/*
 * Lists the third-level books of one subcategory, whose id is stored under "tabName". Data loads
 * only when the refresh layout fires onRefresh, either from a pull or from refreshIfAtTop.
 * Load-more is disabled. A listener on the shared TextBookManager fills the adapter or shows the
 * empty layout. A scroll listener keeps a running vertical offset that decides whether an outside
 * refresh request is honoured. Tapping a book opens its sub-book list, and destroying the fragment
 * cancels the book-list request.
 */
package com.talvalio.book.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.view_common.RefreshRootLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.book.adapter.ThirdBookListAdapter;
import com.talvalio.manager_common.TextBookManager;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookThirdList;

import java.util.List;

public class BookTypeFragment extends Fragment {

    private RefreshRootLayout refreshLayout;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle, emptySubtitle, emptyButton;


    private TextBookManager bookManager;
    private ThirdBookListAdapter adapter;

    private Context context;
    private RecyclerView recyclerView;
    /**
     * The sum of every dy since the view was created. Scrolling back up subtracts, so the value
     * returns toward 0 at the top.
     */
    private int scrollOffset;
    private String subCategoryId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_type_books, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData creates bookManager and initView creates the adapter, and bindListeners
        // registers listeners on both, so this order must hold.
        initData();
        initView(view);
        bindListeners();
        // Pull-to-load-more is switched off, which matches the empty onLoadMore.
        refreshLayout.setPullLoadEnable(false);
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            subCategoryId = arguments.getString("tabName");
        }
        bookManager = new TextBookManager();
        LogUtil.debug("ceshi" + subCategoryId);
    }

    private void initView(View view) {
        refreshLayout = (RefreshRootLayout) view.findViewById(R.id.rrl_type_books);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_type_books);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_no_data_new);
        emptyImage = (ImageView) view.findViewById(R.id.iv_no_data_new);
        emptyTitle = (TextView) view.findViewById(R.id.tv_no_data_one);
        emptySubtitle = (TextView) view.findViewById(R.id.tv_no_data_two);
        emptyButton = (TextView) view.findViewById(R.id.tv_no_data_btn);
        emptyLayout.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new ThirdBookListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnLoadingListener(new RefreshRootLayout.OnLoadingListener() {
            @Override
            public void onRefresh() {
                // Both the pull gesture and refreshIfAtTop reach this request.
                if (bookManager != null) {
                    // subCategoryId is null when the fragment was created without arguments.
                    bookManager.loadThirdList(subCategoryId);
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter.setOnThirdBookClickListener(new ThirdBookListAdapter.OnThirdBookClickListener() {
            @Override
            public void onThirdBookClick(Boolean needUnlock, int id, String bookName, String bookDesc, String logoUrl) {
                // Only the name and id reach the sub-book screen; needUnlock, bookDesc and logoUrl
                // are dropped. The "typebooks" tag and 0 are passed with them.
                if (!CommonUtils.isRapidClickA(500)) {
                    IntentLauncher.openSubBookList(context, "typebooks", bookName, "" + id, 0);
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });


        bookManager.setThirdListListener(new TextBookManager.ThirdListListener() {
            @Override
            public void onSuccess(List<LibTeachTextBookThirdList.DataBean> data) {

                // The refresh indicator is stopped first on both the success and failure paths, so
                // it never keeps spinning after a response.
                refreshLayout.finishRefresh();

                if (data != null && data.size() > 0) {
                    showEmptyState(false);
                    adapter.setThirdBooks(data);
                } else {
                    // The adapter is cleared with null before the empty layout is shown, so an
                    // earlier list cannot stay behind it.
                    adapter.setThirdBooks(null);
                    showEmptyState(true);
                }
            }

            @Override
            public void onFailure(String message) {
                refreshLayout.finishRefresh();
                adapter.setThirdBooks(null);
                showEmptyState(true);
                ToastUtil.show(message);
            }
        });
    }

    // 仅在列表几乎未滚动时触发刷新
    public void refreshIfAtTop() {
        // For example, an offset of 0 or 2 triggers a refresh, 3 or more does not, and a negative
        // offset also triggers one. The null check covers calls made before onViewCreated.
        if (scrollOffset < 3 && refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    /**
     * The list and the empty layout are always toggled as a pair, so exactly one of them is
     * visible.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The id is stored under "tabName", the key initData reads back into subCategoryId.
     */
    public static BookTypeFragment newInstance(String subCategoryId) {

        Bundle args = new Bundle();
        BookTypeFragment fragment = new BookTypeFragment();
        args.putString("tabName", subCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        if (bookManager != null) {
            // The cancel runs once per fragment destruction, before the superclass teardown.
            bookManager.cancelTextBookListRequest();
        }
        super.onDestroy();
    }
}
