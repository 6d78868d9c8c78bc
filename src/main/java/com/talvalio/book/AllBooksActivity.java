/*
 * Shows the textbook catalogue as two tab rows over a pager: a first row of top-level categories
 * and a second row of sub-categories, whose pages are fragments built by PageAdapter. On the first
 * onResume it shows a loading dialog and asks TextBookManager for the categories. The success
 * callback copies them into books, rebuilds the first row, restores the last chosen category from
 * UserPrefs and loads that category's sub-categories into the second row and the pager. Clicking a
 * first-row tab stores the new category id and reloads the second row and the pager, while swipes
 * and second-row clicks keep the pager and its tabs in step. Any pending request is cancelled in
 * onDestroy.
 */
package com.talvalio.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.talvalio.book.adapter.PageAdapter;
import com.talvalio.manager_common.TextBookManager;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookSubList;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材列表Activity
 */

public class AllBooksActivity extends BaseFActivity implements View.OnClickListener {

    private Context context;//上下文
    private final String tag = "AllBooksActivity";
    /**
     * Set true in initViews and cleared on the first onResume, so the category request runs once
     * per activity instance; later returns to the screen rely on onRestart refreshing the visible
     * page instead.
     */
    private boolean firstLoad;//是否第一次加载

    private ProgressHelper loadingDialog;
    private TextBookManager bookManager;

    private RelativeLayout rootLayout;
    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleLayout;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, rightText, titleText;

    /**
     * 一级标题TabLayout
     */
    private MTabLayout firstTabLayout;

    /**
     * 二级标题TabLayout
     */
    private MTabLayout tabLayout;
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;
    private LinearLayout dataLayout;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataTextOne, noDataTextTwo, noDataButton;

    /**
     * 二级Tab的标题列表
     */
    private List<String> subTitles;

    /**
     * 二级页面Fragment的数据列表
     */
    private List<LibTeachTextBookSubList.DataBean.SubBean> subBeans;

    private Handler handler;
    /**
     * 当前选择的教材大类目
     */
    LibTeachTextBookSubList.DataBean currentBook;

    /**
     * 教材大类目列表
     */
    private List<LibTeachTextBookSubList.DataBean> books;
    /**
     * Titles for the first tab row, cleared and rebuilt from books each time refreshBookTabs runs.
     */
    private List<String> bookNames;


    /**
     * The lists are created here, before onCreate, so callbacks and lookups never see them null;
     * books is afterwards only cleared and refilled, never replaced.
     */
    public AllBooksActivity() {
        handler = new Handler();
        books = new ArrayList<>();
        bookNames = new ArrayList<>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_books);

        context = this;
        initViews();
    }


    /**
     * Must run after setContentView because every view is looked up by id; it also creates the
     * loading dialog and TextBookManager, which bindListeners registers callbacks on.
     */
    private void initViews() {
        firstLoad = true;
        loadingDialog = new ProgressHelper(this);
        bookManager = new TextBookManager();

        rootLayout = (RelativeLayout) findViewById(R.id.activity_all_books);
        titleRoot = (LinearLayout) findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);

        //一级Tab
        firstTabLayout = (MTabLayout) findViewById(R.id.mi_tab_first);
        firstTabLayout.setTabColors(-2464154, -10658714);
        firstTabLayout.setTxtSize(16);
        firstTabLayout.setLineToBtm(0);


        tabLayout = (MTabLayout) findViewById(R.id.mi_tab);
        tabLayout.setTabColors(-2464154, -10658714);
        tabLayout.setIndicatorColor(0x00ffffff);
        tabLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_f6));
        tabLayout.setTxtSize(14);
        tabLayout.setMDivider(true);
        tabLayout.setDividerH(14);
        tabLayout.setDividerPaintColor(context.getResources().getColor(R.color.gray_e4));


        viewPager = (ViewPager) findViewById(R.id.vp_content);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_new);
        noDataIcon = (ImageView) findViewById(R.id.iv_no_data_new);
        noDataTextOne = (TextView) findViewById(R.id.tv_no_data_one);
        noDataTextTwo = (TextView) findViewById(R.id.tv_no_data_two);
        noDataButton = (TextView) findViewById(R.id.tv_no_data_btn);
        // The empty-state panel starts hidden; showEmptyView later toggles it against dataLayout
        // once the request has answered.
        noDataLayout.setVisibility(View.GONE);

        UserRoleHelper.setTitleBar(leftText, null, leftIcon, R.drawable.fanhuijiantou,
                titleText, "教材", rightText, null, rightIcon, 0, statusBar, ScreenSize.statusBarHeight);

        // Listeners are bound last because they reference the views and the manager created above.
        bindListeners();
    }

    /**
     * 绑定二级子目录TabLayout页面的数据
     */
    private void updatePager() {
        //将新的标题告知TabLayout
        tabLayout.setMixWidth(true);
        // Called from loadSubTabs after subTitles and subBeans are set; tabs and pager are fed
        // lists in the same order, so tab i matches page i.
        tabLayout.setTitle(subTitles);

        // The adapter is created once; later category switches go through updateFragments, which
        // removes the old fragments and builds new ones for the new sub-categories.
        if (pagerAdapter == null) {
            pagerAdapter = new PageAdapter(getSupportFragmentManager(), subBeans);
            viewPager.setAdapter(pagerAdapter);
        } else {
            //将新的Fragment数据列表告知PagerAdapter
            pagerAdapter.updateFragments(subBeans);
        }

        //滚动至第一个Fragment页面
        viewPager.setCurrentItem(0);
        // Every category switch returns both the pager and the second tab row to the first
        // sub-category.
        tabLayout.setSelectTab(0);

        //如果当前显示页面有时，马上加载数据
        if (pagerAdapter.getFragmentAt(0) != null) {
            // Refreshing page 0 directly lets the first page load without waiting for a
            // page-change callback; getFragmentAt returns null when the category has no
            // sub-categories, so nothing is called then.
            pagerAdapter.getFragmentAt(0).refreshIfAtTop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Coming back from a stopped state refreshes only the page currently shown; the null
        // checks cover the case where no data has arrived yet and the pager has no adapter.
        if (pagerAdapter != null && pagerAdapter.getFragmentAt(viewPager.getCurrentItem()) != null) {
            pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).refreshIfAtTop();
        }
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);

        bookManager.setSubCategoryListener(new TextBookManager.SubCategoryListener() {
            @Override
            public void onSuccess(List<LibTeachTextBookSubList.DataBean> books) {
                // The dialog is dismissed on both paths. A non-empty result replaces the contents
                // of books, not the reference; refreshBookTabs must run before loadSubTabs because
                // it restores currentBook, which loadSubTabs reads. A null or empty result shows
                // the empty panel instead.
                loadingDialog.dismiss();

                if (books != null && books.size() > 0) {
                    showEmptyView(false);

                    AllBooksActivity.this.books.clear();
                    AllBooksActivity.this.books.addAll(books);
                    refreshBookTabs();
                    loadSubTabs();
                } else {
                    showEmptyView(true);
                }
            }

            @Override
            public void onFailure(String reason) {
                // The failure reason is not shown; the user only sees the empty panel.
                loadingDialog.dismiss();
                showEmptyView(true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.debug(tag, "positionOffset=" + positionOffset + "postion=" + position);
                // Passes the pager's position and fractional offset to the second tab row
                // continuously while a swipe is in progress.
                tabLayout.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page highlights its tab and refreshes that page's fragment.
                tabLayout.setSelectTab(position);
                if (pagerAdapter.getFragmentAt(0) != null) {
                    pagerAdapter.getFragmentAt(position).refreshIfAtTop();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // Moving the pager to a different page fires onPageSelected, which then updates
                // the tab and refreshes the page.
                viewPager.setCurrentItem(position);
            }
        });

        firstTabLayout.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                // selectBook must run before loadSubTabs because it updates currentBook, which
                // loadSubTabs reads; the tab row is then moved to the clicked position with a zero
                // offset.
                selectBook(position);
                firstTabLayout.setSelectTab(position);
                firstTabLayout.setScroll(position, 0);

                loadSubTabs();
            }
        });


    }

    /**
     * 更新一级标题的数据
     */
    public void refreshBookTabs() {
        // Rebuilds the first-row titles from books, restores currentBook and moves the row to that
        // category's index; when nothing can be restored, only a log line is written.
        bookNames.clear();

        LogUtil.info(tag, "setDatatoView" + books.size());


        if (books != null && books.size() > 0) {
            for (int i = 0; i < books.size(); i++) {
                LibTeachTextBookSubList.DataBean d = books.get(i);
                if (d != null) {
                    bookNames.add(d.getName());
                }
            }
        }

        firstTabLayout.setMixWidth(true);
        firstTabLayout.setTitle(bookNames);

        //还原当前用户所选择的教材大类目
        currentBook = restoreSelectedBook();

        if (currentBook != null) {
            // findSelectedIndex falls back to 0, so an unmatched category selects the first tab.
            int index = findSelectedIndex();
            firstTabLayout.setSelectTab(index);
            firstTabLayout.setScroll(index, 0);
        } else {
            LogUtil.info(tag, "当前数据内容为空");
        }

    }

    /**
     * 当用户点击某一标题时，切换教材项目,同时缓存到本地
     */
    public void selectBook(int position) {
        // Positions at or beyond the list size are ignored. The id is written to UserPrefs first
        // and currentBook is then re-read through restoreSelectedBook, so the stored id and
        // currentBook agree; if the entry at position is null, nothing is stored and the previous
        // choice is restored.
        if (books != null && books.size() > 0) {
            if (position < books.size()) {
                LibTeachTextBookSubList.DataBean book = books.get(position);
                if (book != null) {
                    //缓存用户所选择的标题
                    UserPrefs.getInstance().setCurrentTeachBookTypeId(book.getId());
                }
                currentBook = restoreSelectedBook();
            }
        }
    }

    /**
     * 找到用户所选择的教材项目所在标题列表索引
     */
    public int findSelectedIndex() {
        // Returns the index of the first book whose id equals currentBook's id, or 0 when
        // currentBook is null or no id matches.
        if (currentBook != null) {
            for (int i = 0; i < books.size(); i++) {
                LibTeachTextBookSubList.DataBean book = books.get(i);
                if (book != null) {
                    if (currentBook.getId() == book.getId()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * 获取本地缓存的用户上次所选择的教材项目
     */
    public LibTeachTextBookSubList.DataBean restoreSelectedBook() {
        // A stored id of 0 counts as no stored choice. Example: stored 7 with book ids 3, 7, 9
        // returns the book with id 7; stored 5 matches nothing, so it falls back to the first book
        // and writes 3 back so the next call agrees. If several books share the id, the loop keeps
        // the last one; with an empty list it returns null and leaves UserPrefs alone.
        int bookId = UserPrefs.getInstance().getCurrentTeachBookTypeId();
        LibTeachTextBookSubList.DataBean currentBook = null;
        if (books != null && books.size() > 0) {
            if (bookId != 0) {
                for (int i = 0; i < books.size(); i++) {
                    LibTeachTextBookSubList.DataBean book = books.get(i);
                    if (book != null) {
                        if (bookId == book.getId()) {
                            currentBook = book;
                        }
                    }
                }

                if (currentBook == null) {
                    currentBook = books.get(0);
                    if (currentBook != null) {
                        UserPrefs.getInstance().setCurrentTeachBookTypeId(currentBook.getId());
                    }
                }
            } else {
                currentBook = books.get(0);
                if (currentBook != null) {
                    UserPrefs.getInstance().setCurrentTeachBookTypeId(currentBook.getId());
                }
            }
        }

        return currentBook;
    }

    /**
     * 装载当前教材大类目下的小分类项目
     */
    private void loadSubTabs() {
        // Does nothing while currentBook is null. With sub-categories, one title per sub is
        // collected in order; without them the pager is still updated with null data, so the
        // previous category's pages are removed and both the tabs and the pager end up empty.
        if (currentBook != null) {
            List<LibTeachTextBookSubList.DataBean.SubBean> subs = currentBook.getSub();
            if (subs != null && subs.size() > 0) {
                showEmptyView(false);

                subTitles = new ArrayList<>();
                for (int i = 0; i < subs.size(); i++) {
                    subTitles.add(subs.get(i).getName());
                }

                //更新页面数据
                subBeans = subs;
                updatePager();
            } else {
                subBeans = null;
                subTitles = new ArrayList<>();
                updatePager();
            }
        }
    }

    /**
     * 是否加载出没有数据的画面
     */
    private void showEmptyView(boolean emptyView) {
        if (emptyView) {
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener; finish runs unless CommonUtils reports a rapid
        // repeat click.
        if (v.getId() == R.id.iv_left && !CommonUtils.isRapidClickA(500)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstLoad) {
            firstLoad = false;

            // The dialog is shown before the request is sent and is dismissed in either of the
            // manager's callbacks.
            loadingDialog.show("数据加载中...", false);

            //装载教材大类目的分类列表
            bookManager.loadSubCategories(1);
        }

        // Page start and end are reported under the same page name in onResume and onPause, so
        // they stay paired.
        UmengAnalytics.onPageStart("textbook_list");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd("textbook_list");
    }

    @Override
    protected void onDestroy() {
        // bookManager is null-checked because it is only created in initViews; the pending
        // sub-category request is cancelled before super.onDestroy runs.
        if (bookManager != null) {
            bookManager.cancelSubCategoryListRequest();
        }

        super.onDestroy();
    }

}
