/*
 * Shows a music album: a header with cover, title, category, author, price and a buy button, above
 * two tabs (an introduction web page and a track list) in a ViewPager inside a nested scrolling
 * layout. onCreate reads albumId, builds the views, pager and dialogs, and wires the listeners.
 * onStart shows a progress dialog and asks AlbumInfoLoader for the album, and the loader's
 * callback fills the header and both fragments through bindAlbum. A purchase goes through one of
 * two dialogs, chosen by VIP status, that lead to collectAlbum, and its result shows or hides the
 * buy area. Scrolling fades in the title bar and reveals the title text.
 */
package com.talvalio.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.dorlelor.dialog.DialogHelper;
import com.dorlelor.dialog.ProgressHelper;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.views.view_common.CourseNestedLayout;
import com.dorlelor.views.view_common.tablayout.MIndicator;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.music.album.AlbumInfoLoader;
import com.talvalio.music.fragment.DetailWebFragment;
import com.talvalio.music.fragment.TrackListFragment;
import com.melvolor.models.MusicAlbumInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐库曲集
 */
public class NBMDetailActivity extends BaseFActivity implements View.OnClickListener {
    private Context context;
    private CourseNestedLayout nestedLayout;
    private RelativeLayout headContent;
    private ImageView bgImage;
    private View shadowView;
    private ImageView iconImage;
    private TextView titleText, categoryText, authorText;
    private View splitView;
    private TextView priceText, buyButton;
    private LinearLayout tabLayout;
    private MIndicator indicator;
    private RelativeLayout contentLayout;
    private ViewPager viewPager;
    private LinearLayout titleRoot;
    private View statusBarView;
    private RelativeLayout titleRootLayout;
    private ImageView leftIcon;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView titleView;

    /**
     * The same loader fetches album info and performs the purchase; its single listener is set in
     * bindListeners.
     */
    private AlbumInfoLoader albumPresenter;
    private ProgressHelper progressHelper;
    private ThreeButtonDialog buyDialog;
    private DialogHelper payDialog;
    private ShareDialog shareDialog;

    /**
     * Read from the "albumId" intent extra; it stays null when the extra is absent.
     */
    private String albumId;
    private String shareUrl, albumName, coverUrl, categoryName, masterName;
    /**
     * Per-track prices computed in bindAlbum and handed to TrackListFragment.
     */
    private int perMusicPrice;
    private int perMusicVipPrice;
    /**
     * Price of the rest of the album after bought tracks and the discount are taken off; shown in
     * the buy dialogs.
     */
    private int coinPrice;
    private int vipCoinPrice;
    /**
     * Full album prices as the server sends them, before any discount.
     */
    private float price, vipPrice;

    /**
     * Index 0 is the introduction fragment and index 1 is the track list; onPageSelected and
     * bindAlbum cast fragments by these positions.
     */
    private String[] tabTitles = {"专辑介绍", "专辑内容"};
    private List<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    private int titleBarHeight;
    /**
     * True while the nested scroll has not reached the header's top height; passed to the
     * fragments' scrollToTop.
     */
    private boolean isHeaderVisible;
    /**
     * Title bar height plus status bar height in pixels, set in findViews.
     */
    private int topOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.layout.music.R.layout.activity_nbmdetail);
        // Must run first: it sets context, which the DialogHelper and ShareDialog constructors
        // below use.
        initData();
        albumPresenter = new AlbumInfoLoader();
        progressHelper = new ProgressHelper(this);
        payDialog = new DialogHelper(context);
        // The views must exist before initViewPager uses the indicator and the pager, and before
        // bindListeners attaches listeners.
        findViews();
        initViewPager();
        buyDialog = new ThreeButtonDialog(this);
        buyDialog.setFaceVisible(false);
        buyDialog.setSureText("购买");
        buyDialog.setCancelText("取消");
        shareDialog = new ShareDialog(context);
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the album and its purchase state are reloaded each time the
        // screen comes back to the foreground.
        progressHelper.show("数据加载中...");
        albumPresenter.loadAlbumInfo(albumId);
    }

    private void initData() {
        context = this;
        // A 44dp title bar converted to pixels for this screen's density.
        titleBarHeight = DensityUtil.dp2px(this, 44.0F);
        Intent intent = getIntent();
        if (intent != null) {
            albumId = intent.getStringExtra("albumId");
        }
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        // Tab clicks move the pager, and pager scrolling moves the indicator, so the two stay in
        // step in both directions.
        indicator.setOnItemClickListener(new MIndicator.OnTabClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.setScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelectTab(position);
                // The casts depend on the fragment order set in initViewPager.
                Fragment fragment = fragments.get(position);
                if (position == 0) {
                    ((DetailWebFragment) fragment).scrollToTop(isHeaderVisible);
                } else {
                    ((TrackListFragment) fragment).scrollToTop(isHeaderVisible);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        nestedLayout.setOnViewScrollListener(new CourseNestedLayout.ScrollListener() {
            @Override
            public void onViewScroll(int scrollY) {
                if (scrollY >= nestedLayout.getTopHeight()) {
                    isHeaderVisible = false;
                } else {
                    isHeaderVisible = true;
                }
                // Alpha grows with scroll: with a top height of 400 and scrollY 200, per is 0.5
                // and the alpha is 127.
                float per = ((float) scrollY / nestedLayout.getTopHeight());
                float ap = 255 * per;
                statusBarView.setBackgroundColor(Color.argb((int) ap, 37, 37, 47));
                titleRootLayout.setBackgroundColor(Color.argb((int) ap, 37, 37, 47));
                // The title-bar text appears once the header title has scrolled up behind the bar,
                // which covers topOffset pixels.
                if (scrollY >= titleText.getBottom() - topOffset) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.INVISIBLE);
                }
            }
        });
        albumPresenter.setListener(new AlbumInfoLoader.AlbumInfoCallback() {
            @Override
            public void onAlbumLoaded(MusicAlbumInfoModel.DataBean data) {
                progressHelper.dismiss();
                bindAlbum(data);
            }

            @Override
            public void onLoadError(String error) {
                progressHelper.dismiss();
                ToastUtil.show(error);
            }

            // A successful purchase hides the price and buy button, because true means the album
            // is owned.
            @Override
            public void onSuccess() {
                progressHelper.dismiss();
                setBuyVisible(true);
                ToastUtil.show("购买成功！");
            }

            @Override
            public void onActionError(String error) {
                progressHelper.dismiss();
                // After a failed purchase the buy area is shown again; a server message is added
                // on a new line when there is one.
                setBuyVisible(false);
                ToastUtil.show("购买失败！" + (!TextUtils.isEmpty(error) ? "\n" + error : ""));
            }
        });
        payDialog.setCallback(new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm(String code) {
                // The "one" and "购买" codes buy the album at once; "two" opens the member center
                // instead.
                switch (code) {
                    case "one":
                    case "购买":
                        progressHelper.show("购买中...");
                        albumPresenter.collectAlbum(albumId);
                        break;
                    case "two":
                        IntentLauncher.openMemberCenter(context, "nbmDetail", 0, false, "");
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        buyDialog.setClickListener(new ThreeButtonDialog.ButtonListener() {
            @Override
            public void onSure() {
                // Unlike the pay-dialog path, no progress dialog is shown before this purchase
                // call.
                albumPresenter.collectAlbum(albumId);
            }

            @Override
            public void onCancel() {

            }
        });
        shareDialog.setShareListener(new ShareDialog.OnShareListener() {
            @Override
            public void onShare(String shareType) {
                // Repeated taps within 500 ms are ignored.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Builds the share text: category "Jazz" and author "Trio" give "Jazz Trio"; an
                // empty category gives just the author; if both are empty, a default text is used.
                String category = categoryName;
                if (!TextUtils.isEmpty(category)) {
                    category = category + " ";
                }
                String desc = category + masterName;
                if (TextUtils.isEmpty(desc)) {
                    desc = "星河乐曲";
                }
                if (TextUtils.isEmpty(albumName)) {
                    albumName = "星河乐曲";
                }
                IntentLauncher.openToShare((Activity) context, shareType, shareUrl, albumName, desc, coverUrl, 0);
            }
        });
    }


    private void bindAlbum(MusicAlbumInfoModel.DataBean data) {
        // Null data is ignored, and the views keep whatever they showed before.
        if (data != null) {
            MusicAlbumInfoModel.DataBean.AlbumInfoBean detail = data.getAlbumInfo();
            shareUrl = detail.getShared_url();
            int buyAlbum = detail.getIs_buy_album();
            int currentTotle = detail.getMusic_count();
            if (currentTotle < 0) {
                currentTotle = 0;
            }
            int bought = detail.getIs_buy_music();
            if (bought < 0) {
                bought = 0;
            }
            // An is_buy_album value of 1 marks the album as owned, which hides the buy area.
            if (buyAlbum == 1) {
                setBuyVisible(true);
            } else {
                setBuyVisible(false);
            }
            // A discount outside the open range (0, 1) counts as no discount.
            float totleDv = detail.getDiscount();
            if (totleDv <= 0 || totleDv >= 1) {
                totleDv = 1;
            }
            price = detail.getPrice();
            vipPrice = detail.getVip_price();
            // Users with VIP time left see the VIP price in the header.
            float currentPrice = UserPrefs.getInstance().getVipSurplus() > 0 ? vipPrice : price;
            //多乘以一个乐曲折扣
            if (currentTotle > 0) {
                // Charges only for tracks not yet bought: with price 100, 8 tracks, 4 bought and a
                // discount of 0.5, leftDv is 0.5, coinPrice is 25, and perMusicPrice is ceil(12.5)
                // = 13.
                float leftDv = 1.0f - ((float) bought / currentTotle);
                coinPrice = (int) Math.ceil(price * leftDv * totleDv);
                vipCoinPrice = (int) Math.ceil(vipPrice * leftDv * totleDv);
                int currentTotleMoney = (int) Math.ceil(currentPrice * leftDv * totleDv);
                priceText.setText(currentTotleMoney + "金币");
                perMusicPrice = (int) Math.ceil(price / currentTotle);
                perMusicVipPrice = (int) Math.ceil(vipPrice / currentTotle);
            } else {
                // An album with no tracks costs 0, which also avoids dividing by a zero track
                // count.
                coinPrice = 0;
                vipCoinPrice = 0;
                priceText.setText(0 + "金币");
                perMusicPrice = 0;
                perMusicVipPrice = 0;
            }
            // Empty names are stored as "", so the views and the share text never get null.
            albumName = detail.getAlbum_name();
            if (TextUtils.isEmpty(albumName)) {
                albumName = "";
            }
            titleText.setText(albumName);
            titleView.setText(albumName);
            categoryName = detail.getCategory_name();
            if (TextUtils.isEmpty(categoryName)) {
                categoryName = "";
            }
            categoryText.setText(categoryName);
            masterName = detail.getMaster_name();
            if (TextUtils.isEmpty(masterName)) {
                masterName = "";
            }
            authorText.setText(masterName);
            coverUrl = detail.getCover_url();
            // Cover and blurred background are loaded only when a cover URL exists; otherwise the
            // layout's images stay as they are.
            if (!TextUtils.isEmpty(coverUrl)) {
                ImageLoader.loadImage(context, iconImage, coverUrl, iconImage.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
                ImageLoader.loadBackgroundImage(context, bgImage, coverUrl, bgImage.getWidth(), com.layout.book.R.drawable.zhanwei_fang);
            }
            String description = detail.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = "暂无介绍";
            }
            // Hands the description, or a placeholder when there is none, to the introduction tab.
            DetailWebFragment webFragment = (DetailWebFragment) fragments.get(0);
            webFragment.loadContent(description);
            List<MusicAlbumInfoModel.DataBean.MusicBean> albumList = data.getMusic();
            TrackListFragment contentFragment = (TrackListFragment) fragments.get(1);
            // The track list gets the per-track prices so it can price single tracks.
            contentFragment.updateTracks(albumList, albumId, perMusicPrice, perMusicVipPrice, categoryName, masterName);
        }
    }

    /**
     * The parameter means "already owned": true hides the split line, the price and the buy
     * button.
     */
    private void setBuyVisible(boolean isBought) {
        if (isBought) {
            splitView.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
            buyButton.setVisibility(View.INVISIBLE);
        } else {
            splitView.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        indicator.setTitle(tabTitles);
        fragments = new ArrayList<>();
        fragments.add(DetailWebFragment.newInstance(tabTitles[0]));
        fragments.add(TrackListFragment.newInstance(tabTitles[1]));
        // The adapter always returns the same two fragment instances from the list instead of
        // creating new ones.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // The screen opens on the track list tab, and the indicator is set to match.
        viewPager.setCurrentItem(1);
        indicator.setSelectTab(1);
    }

    private void findViews() {
        nestedLayout = (CourseNestedLayout) findViewById(com.layout.music.R.id.cnl_root);
        headContent = (RelativeLayout) findViewById(com.layout.book.R.id.rl_head_content);
        bgImage = (ImageView) findViewById(com.layout.music.R.id.iv_m_bg);
        shadowView = findViewById(com.layout.music.R.id.v_m_shadow);
        iconImage = (ImageView) findViewById(com.layout.music.R.id.iv_m_icon);
        titleText = (TextView) findViewById(com.layout.music.R.id.tv_m_title);
        categoryText = (TextView) findViewById(com.layout.music.R.id.tv_m_category);
        authorText = (TextView) findViewById(com.layout.music.R.id.tv_m_athor);
        splitView = findViewById(com.layout.music.R.id.v_l_split);
        priceText = (TextView) findViewById(com.layout.music.R.id.tv_m_price);
        buyButton = (TextView) findViewById(com.layout.music.R.id.tv_buy_m);
        tabLayout = (LinearLayout) findViewById(com.layout.book.R.id.ll_tab);
        indicator = (MIndicator) findViewById(com.layout.book.R.id.mi_tab);
        contentLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_content);
        viewPager = (ViewPager) findViewById(com.layout.music.R.id.vp_c);

        titleRoot = (LinearLayout) findViewById(com.layout.book.R.id.ll_title_root);
        statusBarView = findViewById(com.layout.book.R.id.v_statusbar);
        titleRootLayout = (RelativeLayout) findViewById(com.layout.book.R.id.rl_title_root);
        leftIcon = (ImageView) findViewById(com.layout.book.R.id.iv_left);
        leftText = (TextView) findViewById(com.layout.book.R.id.tv_left);
        rightIcon = (ImageView) findViewById(com.layout.book.R.id.iv_right);
        rightText = (TextView) findViewById(com.layout.book.R.id.tv_right);
        titleView = (TextView) findViewById(com.layout.book.R.id.tv_title);

        // This offset sets the covered top area of the nested layout and the threshold for showing
        // the title text.
        topOffset = titleBarHeight + ScreenSize.statusBarHeight;
        UserRoleHelper.setTitleBar(leftText, null, leftIcon, com.layout.book.R.drawable.fanhuijiantou, titleView, "", rightText, null, rightIcon, com.layout.book.R.drawable.jpfenxiang, statusBarView, ScreenSize.statusBarHeight);
        nestedLayout.setTitleH(topOffset);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every button is guarded against taps repeated within 500 ms.
        if (id == com.layout.book.R.id.iv_left) {//返回
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            finish();
        } else if (id == com.layout.book.R.id.iv_right) {//分享
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            if (shareDialog != null) {
                shareDialog.showSafely();
            }
        } else if (id == com.layout.music.R.id.tv_buy_m) {//购买
            if (CommonUtils.isRapidClickA(500)) {
                return;
            }
            if (payDialog == null) {
                return;
            }
            // VIP users get a simple confirm dialog at the VIP price; other users get a pay dialog
            // that offers the normal price or membership at the VIP price.
            if (UserPrefs.getInstance().getVipSurplus() > 0) {
                buyDialog.setTitle("《" + albumName + "》");
                buyDialog.setContent("购买此专辑需" + vipCoinPrice + "金币");
                buyDialog.showDialog();
            } else {
                payDialog.showDialog("《" + albumName + "》", coinPrice + "金币购买专辑", "开通会员(" + vipCoinPrice + "金币购买专辑)", null, "取消", true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed when the activity is destroyed so no dialog window outlives it.
        if (buyDialog != null) {
            buyDialog.dismiss();
            buyDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }
}
