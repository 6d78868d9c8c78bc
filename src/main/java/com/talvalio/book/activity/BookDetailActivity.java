/*
 * Shows one textbook's detail page. It reads the book id from the launching intent, builds a
 * two-page pager of BookDetailFragment instances, and asks TextBookManager for the book's detail;
 * on success the detail fills the header, the title bar and an unlock panel. The lock fields of
 * that detail decide whether the detail layout or the unlock panel is visible. Unlocking starts a
 * scan with request code 61680, and onActivityResult passes the scanned text to
 * UserApiManager.verifyCode, whose callback switches the panel to its success or failure state.
 * onCreate's call order matters because each step uses fields that the step before it set.
 */
package com.talvalio.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseFActivity;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.ExpandableTextView;
import com.dorlelor.views.view_common.NewNestedLayout;
import com.dorlelor.views.view_common.tablayout.MTabLayout;
import com.talvalio.IntentLauncher;
import com.talvalio.book.fragment.BookDetailFragment;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.manager_common.TextBookManager;
import com.talvalio.manager_common.UserApiManager;
import com.layout.book.R;
import com.melvolor.models.LibTeachTextBookDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材的详情界面
 */
public class BookDetailActivity extends BaseFActivity implements View.OnClickListener {

    /**
     * Starts empty. initViews replaces a null or empty value with the default title, and setLocked
     * falls back to it when the book name is empty.
     */
    private String pageTitle = "";
    /**
     * Stays 0 when the extra is missing. It is sent as a string both to every fragment and to the
     * detail request.
     */
    private int bookId;
    private String bookName;
    private Context activityContext;
    /**
     * Filled by bindBook. In showLockedState, 0 leaves only the scan option, and any other value
     * also shows the shop option, which passes this id to the commodity page.
     */
    private int relationGoodsId;

    private LinearLayout titleRoot;
    private View statusBar;
    private RelativeLayout titleLayout;
    private ImageView leftImage;
    private TextView leftText;
    private ImageView rightImage;
    private TextView rightText;
    private TextView titleText;

    private NewNestedLayout detailLayout;
    private RelativeLayout headContent;
    private ImageView bookImage;
    private ImageView lockTag;
    private TextView bookTitle;
    private TextView bookDesc;

    private LinearLayout tabLayout;
    private MTabLayout tabBar;

    private RelativeLayout contentLayout;
    private ViewPager contentPager;
    private ExpandableTextView expandableDesc;
    private TextView sourceText;
    private TextView expandText;

    private RelativeLayout unlockRoot;
    private LinearLayout bookMsgLayout;
    private ImageView unlockBookImage;
    private TextView unlockBookTitle;
    private TextView unlockBookDesc;
    private LinearLayout successLayout;
    private TextView successName;
    private LinearLayout failLayout;
    private TextView failName;
    private LinearLayout failHelpLayout;
    private RelativeLayout bottomContent;
    private LinearLayout openLockRoot;
    private LinearLayout openLockShop;
    private LinearLayout openLock;
    private TextView openLockText1;
    private TextView openLockText2;
    private TextView toStudyText;

    private TextBookManager bookLoader;
    private UserApiManager unlockPresenter;
    private ProgressHelper loadingDialog;

    /**
     * One fragment is built per entry, so the tab at index i and the page at index i describe the
     * same thing.
     */
    private String[] tabNames = {"跟谱练习", "教学音频"};
    private List<BookDetailFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        // readIntent must run first because initViews and setupPager read bookId and
        // activityContext. bindListeners must run before loadData so that the detail callback is
        // registered before the request is sent.
        readIntent();
        initViews();
        setupPager();
        bindListeners();
        loadData();
    }

    /**
     * A null intent leaves pageTitle empty and bookId 0. A missing title extra gives null, which
     * initViews treats like empty.
     */
    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            pageTitle = intent.getStringExtra("title");
            bookId = intent.getIntExtra("bookId", 0);
        }
        // Set here because initViews passes it to ProgressHelper, so readIntent has to come before
        // initViews.
        activityContext = this;
    }

    public void initViews() {
        bookLoader = new TextBookManager();
        unlockPresenter = new UserApiManager();
        loadingDialog = new ProgressHelper(activityContext);

        titleRoot = findViewById(R.id.ll_title_root);
        statusBar = findViewById(R.id.v_statusbar);
        titleLayout = findViewById(R.id.rl_title_root);
        leftImage = findViewById(R.id.iv_left);
        leftText = findViewById(R.id.tv_left);
        rightImage = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);

        detailLayout = findViewById(R.id.nnl_detail);
        headContent = findViewById(R.id.rl_head_content);
        bookImage = findViewById(R.id.iv_book);
        lockTag = findViewById(R.id.iv_lock_tag);
        bookTitle = findViewById(R.id.tv_book_title);
        bookDesc = findViewById(R.id.tv_book_desc);
        expandableDesc = findViewById(R.id.etv_c);
        sourceText = findViewById(R.id.id_source_textview);
        expandText = findViewById(R.id.id_expand_textview);

        tabLayout = findViewById(R.id.ll_tab);
        tabBar = findViewById(R.id.mtl_tab);

        contentLayout = findViewById(R.id.rl_content);
        contentPager = findViewById(R.id.vp_content);

        // The detail and both unlock containers start hidden until bindBook chooses one through
        // setLocked. If the request fails or returns null data, the page stays blank apart from
        // the title bar.
        detailLayout.setVisibility(View.INVISIBLE);

        unlockRoot = findViewById(R.id.rl_unlock_root);
        bookMsgLayout = findViewById(R.id.ll_book_msg);
        unlockBookImage = findViewById(R.id.iv_unlock_book);
        unlockBookTitle = findViewById(R.id.tv_unlock_book_title);
        unlockBookDesc = findViewById(R.id.tv_unlock_book_desc);
        successLayout = findViewById(R.id.ll_success);
        successName = findViewById(R.id.tv_success_name);
        failLayout = findViewById(R.id.ll_fail);
        failName = findViewById(R.id.tv_fail_name);
        failHelpLayout = findViewById(R.id.ll_fail_help);
        bottomContent = findViewById(R.id.rl_bottom_content);
        unlockRoot.setVisibility(View.GONE);

        openLockRoot = findViewById(R.id.ll_open_lock_root);
        openLockShop = findViewById(R.id.ll_open_lock_shop);
        openLock = findViewById(R.id.ll_open_lock);
        openLockText1 = findViewById(R.id.tv_open_lock_txt1);
        openLockText2 = findViewById(R.id.tv_open_lock_txt2);
        toStudyText = findViewById(R.id.tv_to_study);
        openLockRoot.setVisibility(View.GONE);

        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "教材详情";
        }

        // Back arrow on the left, with a right icon resource of 0 and no right text.
        UserRoleHelper.setTitleBar(leftText, null, leftImage, R.drawable.fanhuijiantou,
                titleText, pageTitle, rightText, null, rightImage,
                0, statusBar, ScreenSize.statusBarHeight);
    }

    private void setupPager() {
        // Clearing the list keeps a repeated call from appending a second set of fragments.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
        // The tab titles come from the same array that sizes the fragment list, which keeps the
        // tabs and pages the same length.
        tabBar.setTitle(tabNames);

        for (int i = 0; i < tabNames.length; i++) {
            // Each fragment gets its index and the book id as text, for example (0, "12") and (1,
            // "12") for book 12.
            fragments.add(BookDetailFragment.newInstance(i, String.valueOf(bookId)));
        }

        // The adapter hands out the instances built above instead of creating new ones, so
        // getCount is always tabNames.length.
        contentPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Click and swipe are synchronised in both directions: a tab click moves the pager, and
        // pager scrolling drives the tab indicator by position plus fractional offset.
        tabBar.setOnItemClickListener(new MTabLayout.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                contentPager.setCurrentItem(position);
            }
        });
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabBar.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabBar.setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page opens on index 1, the second tab, rather than on the first.
        contentPager.setCurrentItem(1);
    }

    public void bindListeners() {
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        failHelpLayout.setOnClickListener(this);
        openLock.setOnClickListener(this);
        openLockShop.setOnClickListener(this);
        toStudyText.setOnClickListener(this);
        // Both outcomes dismiss the dialog that loadData showed. A failure only shows a toast and
        // leaves the views hidden.
        bookLoader.setDetailListener(new TextBookManager.DetailListener() {
            @Override
            public void onSuccess(LibTeachTextBookDetail.DataBean data) {
                loadingDialog.dismiss();
                bindBook(data);

            }

            @Override
            public void onFailure(String message) {
                loadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
        unlockPresenter.setVerifyCallback(new UserApiManager.VerifyCallback() {
            @Override
            public void onVerified() {
                // Success switches the panel to its success state. Failure shows a toast and then
                // the failure state.
                showUnlockSuccess();
            }

            @Override
            public void onVerifyError(String errorInfo) {
                CommonUtils.showTitleToast(activityContext, R.drawable.jiesuoshibai, errorInfo, null, 14);
                showUnlockFail();
            }
        });
    }

    /**
     * Null data changes nothing. An empty name becomes "" and leaves the title bar untouched at
     * this step, but setLocked can still set the title afterwards.
     */
    private void bindBook(LibTeachTextBookDetail.DataBean book) {
        if (book != null) {
            relationGoodsId = book.getRelation_goods_id();
            bookName = book.getName();
            if (TextUtils.isEmpty(bookName)) {
                bookName = "";
            } else {
                titleText.setText(bookName);
            }
            bookTitle.setText(bookName);
            unlockBookTitle.setText(bookName);
            successName.setText(bookName);
            failName.setText(bookName);
            int isLock = book.getIs_lock();
            int isUnlock = book.getUnlock();
            // The outcome depends on two flags. With is_lock 1 and unlock 1 the tag shows unlocked
            // and the detail is visible. With is_lock 1 and any other unlock value the tag shows
            // locked and the unlock panel is visible. With any other is_lock value the tag shows
            // free and the detail is visible.
            if (isLock == 1) {
                if (isUnlock == 1) {
                    lockTag.setImageResource(R.drawable.yijiesuo);
                    setLocked(false);
                } else {
                    lockTag.setImageResource(R.drawable.weijiesuo);
                    setLocked(true);
                }
            } else {
                lockTag.setImageResource(R.drawable.mianfei);
                setLocked(false);
            }
            String desc = book.getDescription();
            if (TextUtils.isEmpty(desc)) {
                desc = "";
            }
            bookDesc.setText(desc);
            expandableDesc.setText(desc);
            unlockBookDesc.setText(desc);

            // The same cover URL goes to both the header image and the unlock panel image, with
            // the same placeholder drawable. When the URL is empty, neither image is loaded.
            String imgUrl = book.getCover_url();
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.loadImage(this, bookImage, imgUrl,
                        bookImage.getWidth(), R.drawable.zhanwei_juxingv);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.loadImage(this, unlockBookImage, imgUrl,
                        unlockBookImage.getWidth(), R.drawable.zhanwei_juxingv);
            }
        }
    }

    /**
     * Also called from the to-study button after a successful unlock. The new response runs
     * through bindBook again, so setLocked reflects the new lock state.
     */
    private void loadData() {
        loadingDialog.show("数据加载中...");
        bookLoader.loadTextBookDetail(String.valueOf(bookId));
    }

    @Override
    public void onClick(View v) {
        // Each action runs only when CommonUtils.isRapidClickA(500) returns false.
        switch (v.getId()) {
            case R.id.iv_left:
                if (!CommonUtils.isRapidClickA(500))
                    finish();
                break;
            case R.id.ll_open_lock:
                if (!CommonUtils.isRapidClickA(500))
                    IntentLauncher.openCaptureScan(this, "buybook", 61680);
                break;
            case R.id.ll_open_lock_shop:
                if (!CommonUtils.isRapidClickA(500))
                    ActivityLauncher.launchCommodityDetail(this, "buybook", String.valueOf(relationGoodsId), 0);
                break;
            case R.id.tv_to_study:
                // Reloading the detail is how the page leaves the success panel and shows the
                // unlocked content.
                if (!CommonUtils.isRapidClickA(500))
                    loadData();
                break;
        }
    }

    /**
     * A locked book uses INVISIBLE, not GONE, so the detail keeps its layout space under the
     * unlock panel. An unlocked book puts the book name, or the page title when the name is empty,
     * into the title bar.
     */
    private void setLocked(boolean isLock) {
        if (isLock) {
            detailLayout.setVisibility(View.INVISIBLE);
            unlockRoot.setVisibility(View.VISIBLE);
            showLockedState();
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            unlockRoot.setVisibility(View.GONE);
            titleText.setText(TextUtils.isEmpty(bookName) ? pageTitle : bookName);
        }
    }

    /**
     * Hides the book info and the failure block, and keeps the bottom area with only the to-study
     * button visible.
     */
    private void showUnlockSuccess() {
        bookMsgLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        bottomContent.setVisibility(View.VISIBLE);
        openLockRoot.setVisibility(View.GONE);
        toStudyText.setVisibility(View.VISIBLE);
        titleText.setText("解锁成功");
    }

    /**
     * Hides the whole bottom area, so neither the unlock buttons nor the to-study button is
     * reachable from the failure state. Only the title and the failure block change.
     */
    private void showUnlockFail() {
        bookMsgLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        bottomContent.setVisibility(View.GONE);
        titleText.setText("解锁失败");
    }

    /**
     * Every sub-view's visibility is reset here because an earlier success or failure state may
     * have changed it.
     */
    private void showLockedState() {
        bookMsgLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        bottomContent.setVisibility(View.VISIBLE);
        openLockRoot.setVisibility(View.VISIBLE);
        toStudyText.setVisibility(View.GONE);

        // A goods id of 0 shows only the scan button, with the first colour set. Any other id
        // shows both buttons, and the scan button uses the second colour set.
        if (relationGoodsId == 0) {
            openLock.setVisibility(View.VISIBLE);
            openLockShop.setVisibility(View.GONE);
            openLock.setBackgroundColor(0xffda6666);
            openLockText1.setTextColor(0xffffffff);
            openLockText2.setTextColor(0xffffffff);
        } else {
            openLock.setVisibility(View.VISIBLE);
            openLockShop.setVisibility(View.VISIBLE);
            openLock.setBackgroundColor(0xfff9f9f9);
            openLockText1.setTextColor(0xff4a4a4a);
            openLockText2.setTextColor(0xff4a4a4a);
        }
        // Overrides the title bar text for the whole locked state.
        titleText.setText("商品详情");
    }

     @Override
    protected void onDestroy() {

        // The cancel calls run before super.onDestroy. The null check covers a destroy that
        // happens before initViews has run.
        if (bookLoader != null) {
            // All three requests are cancelled before super.onDestroy, whether or not they were
            // started.
            bookLoader.cancelTextBookDetailRequest();
            bookLoader.cancelAudioListRequest();
            bookLoader.cancelTrainListRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 61680 is handled. It needs RESULT_OK, non-null data and a non-empty
        // SCAN_RESULT, and the whole scanned text goes to verifyCode.
        switch (requestCode) {
            case 61680:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String result = data.getStringExtra("SCAN_RESULT");
                        if (!TextUtils.isEmpty(result)) {
                            if (unlockPresenter != null) {
                                unlockPresenter.verifyCode(result);
                            }
                        }
                    }
                }
                break;
        }
    }
}
