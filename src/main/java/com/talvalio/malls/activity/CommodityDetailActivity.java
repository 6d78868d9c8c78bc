/*
 * Shows one mall product's detail page for the id passed in the launching intent. On every resume
 * it requests the product, the cart count and the last customer-service chat, and callbacks
 * registered in initViews and initListeners put the results into the carousel, the price and
 * freight texts, the WebView description and the two badges. Buy-now and add-to-cart both open a
 * spec dialog built from the last loaded product. Its confirm handler checks quantity, spec and
 * stock, then either opens the order screen with computed totals or sends an add-to-cart request
 * whose success reloads the cart badge.
 */
package com.talvalio.malls.activity;

import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.base.baseview.BaseNActivity;
import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.ScreenSize;
import com.dorlelor.utils.UmengAnalytics;
import com.dorlelor.utils.UserPrefs;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;
import com.dorlelor.utils.file.SoftKeyboardHelper;
import com.dorlelor.utils.file.ToastUtil;
import com.dorlelor.views.TitleLayout;
import com.dorlelor.views.view_common.CircleNumBgNTextView;
import com.dorlelor.views.view_common.CustomTvIndicator;
import com.dorlelor.views.view_common.MyViewPager;
import com.dorlelor.views.view_dialog.ShareDialog;
import com.dorlelor.views.view_dialog.ThreeButtonDialog;
import com.talvalio.IntentLauncher;
import com.talvalio.conversation.repository.ConversationRepository;
import com.talvalio.malls.ActivityLauncher;
import com.talvalio.malls.adapter.BannerAdapter;
import com.talvalio.malls.dialog.CommodityDialog;
import com.talvalio.malls.presenter.CartRequester;
import com.talvalio.malls.presenter.GoodsPresenter;
import com.melvolor.models.CartsNumModel;
import com.melvolor.models.LibShopDetail;
import com.melvolor.models.LibShoppingCarList;
import com.melvolor.models.UserServerLastChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商品详情
 */

public class CommodityDetailActivity extends BaseNActivity {
    /**
     * Alias for this activity, set in initParams and used as the Context for dialogs, launchers,
     * analytics and dp conversions.
     */
    private Activity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout viewPagerLayout;
    private TitleLayout titleLayout;

    /**
     * Read from the "id" intent extra, so it is null when the extra is absent; used for the detail
     * request, add-to-cart and analytics labels.
     */
    private String goodsId;
    /**
     * Filled by showGoodsDetail from the loaded product; the share button opens the dialog only
     * when shareUrl is non-empty.
     */
    private String shareUrl, shareImgUrl, shareTitle, shareNotice;
    /**
     * Assigned from the last loaded product at the end of showGoodsDetail.
     */
    private String goodsName, category, priceSummary, imgUrl;
    /**
     * Captured once in initParams; screenWidth sizes the square pager and places the carousel
     * dots.
     */
    private int screenWidth, screenHeight;
    private BannerAdapter imageAdapter;
    private CustomTvIndicator indicator;
    /**
     * Carousel image URLs from the last loaded product; null until the first load, and used to map
     * pager positions to dot indexes.
     */
    private List<String> imageList;
    private TextView nameText, priceText, postPriceText, lastNumText, supplierText, vipPriceText;
    private ImageView vipTagIcon;

    /**
     * Last product delivered by showDetail; null until a load succeeds, and passed as-is to every
     * spec dialog.
     */
    private LibShopDetail.DataBean goodsDetail;
    private GoodsPresenter goodsDetailLoader;
    private ConversationRepository serviceChatManager;

    private CartRequester cartManager;
    private MyViewPager imagePager;
    private WebView detailWebView;
    private LinearLayout contentLayout;
    private LinearLayout noDataLayout;

    private ImageView noDataImage;
    private TextView noDataTitle;
    private TextView noDataSubtitle;
    private TextView noDataRetryButton;


    private LinearLayout bottomLayout;
    private LinearLayout cartLayout, serviceLayout;
    private ImageView serviceIcon, cartIcon;
    private TextView serviceText, cartText;
    private CircleNumBgNTextView cartBadge, serviceMsgBadge;
    private TextView addCartButton, buyNowButton;
    /**
     * Most recently opened spec dialog; replaced on each open, and the keyboard listener moves it.
     */
    private CommodityDialog specDialog;
    private SoftKeyboardHelper keyboardWatcher;

    @Override
    public int getLayoutId() {
        return com.layout.mall.R.layout.act_commodity_detail;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams() {
        activity = this;
        goodsId = getIntent().getStringExtra("id");
        screenWidth = ScreenUtils2.getScreenWidth(activity);
        screenHeight = ScreenUtils2.getScreenHeight(activity);
    }

    @Override
    public void initViews() {
        // The three managers are created before any callback is attached to them, both here and in
        // initListeners.
        cartManager = new CartRequester();
        goodsDetailLoader = new GoodsPresenter();
        serviceChatManager = new ConversationRepository();

        rootLayout = (RelativeLayout) findViewById(com.layout.mall.R.id.rl_root);
        titleLayout = findViewById(com.layout.mall.R.id.tl_title);
        // Back arrow on the left, "商品详情" as the title, and a share icon on the right whose
        // visibility showGoodsDetail sets.
        titleLayout.setTitleLayoutContent("", com.layout.book.R.drawable.fanhuijiantou, "商品详情", "", com.layout.book.R.drawable.jpfenxiang);
        contentLayout = findViewById(com.layout.book.R.id.ll_content);
        // Must be found before initCarousel below, which adds the dot indicator into this layout.
        viewPagerLayout = findViewById(com.layout.mall.R.id.rl_fm_cf);
        //viewpager图片自适应
        imagePager = (MyViewPager) findViewById(com.layout.mall.R.id.mvp_fm_cf);
        CommonUtils.setRelativeSize(imagePager, screenWidth, screenWidth);
        imageAdapter = new BannerAdapter(activity);
        imagePager.setAdapter(imageAdapter);
        //初始化轮播图
        initCarousel();

        nameText = (TextView) findViewById(com.layout.mall.R.id.tv_commodity_name);
        priceText = (TextView) findViewById(com.layout.mall.R.id.tv_commodity_price);
        postPriceText = (TextView) findViewById(com.layout.mall.R.id.tv_post_price);
        lastNumText = (TextView) findViewById(com.layout.mall.R.id.tv_last_num);
        // Hidden here and not shown again anywhere in this activity.
        lastNumText.setVisibility(View.GONE);
        supplierText = (TextView) findViewById(com.layout.mall.R.id.tv_supplier);

        vipTagIcon = (ImageView) findViewById(com.layout.mall.R.id.iv_price_vip_tag);
        vipPriceText = (TextView) findViewById(com.layout.mall.R.id.tv_shop_vip_price);

        bottomLayout = findViewById(com.layout.mall.R.id.ll_btm);
        cartLayout = findViewById(com.layout.mall.R.id.ll_shoppingcarts);
        cartIcon = findViewById(com.layout.mall.R.id.iv_shoppingcarts);
        cartText = findViewById(com.layout.mall.R.id.tv_shoppingcarts);
        cartBadge = findViewById(com.layout.mall.R.id.cnbtv_cart);
        // Stays hidden until updateCartBadge receives a count above zero.
        cartBadge.setVisibility(View.GONE);
        addCartButton = findViewById(com.layout.mall.R.id.tv_add_shoppingcarts);
        buyNowButton = findViewById(com.layout.mall.R.id.tv_buy_shoppingcarts);

        detailWebView = (WebView) findViewById(com.layout.mall.R.id.wv_comm_detail);

        noDataLayout = findViewById(com.layout.book.R.id.ll_no_data_new);
        noDataImage = findViewById(com.layout.book.R.id.iv_no_data_new);
        noDataTitle = findViewById(com.layout.book.R.id.tv_no_data_one);
        noDataSubtitle = findViewById(com.layout.book.R.id.tv_no_data_two);
        noDataRetryButton = findViewById(com.layout.book.R.id.tv_no_data_btn);
        // The empty panel is preset as a network-error panel with a refresh button, and only
        // showError makes it visible.
        noDataLayout.setVisibility(View.GONE);
        noDataImage.setImageResource(com.layout.book.R.drawable.wangluobujia);
        noDataTitle.setText("网络不佳");
        noDataSubtitle.setText("换个姿势试试吧");
        noDataRetryButton.setText("刷新");
        noDataRetryButton.setVisibility(View.VISIBLE);

        serviceLayout = (LinearLayout) findViewById(com.layout.mall.R.id.ll_kefu);
        serviceIcon = (ImageView) findViewById(com.layout.mall.R.id.iv_kefu);
        serviceText = (TextView) findViewById(com.layout.mall.R.id.tv_kefu);

        serviceMsgBadge = (CircleNumBgNTextView) findViewById(com.layout.mall.R.id.cnbtv_kefu_msg);
        // Hidden until onLastChatLoaded reports an unread last message.
        serviceMsgBadge.setVisibility(View.GONE);
        // Settings are applied here, before showGoodsDetail loads any content into the WebView.
        initWebView();
        // Callbacks are registered here before validateServer runs on the next line, so its result
        // reaches them.
        bindActionListeners();
        serviceChatManager.validateServer();
    }

    private void bindActionListeners() {
        // Buy-now passes "next", which the confirm handler in openSpecDialog treats as going
        // straight to ordering.
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengAnalytics.trackEventWithLabel(activity, "goods_buynow", "goodsId：" + goodsId);
                openSpecDialog("next");
            }
        });
        // Any type other than "next" goes down the add-to-cart branch of the confirm handler.
        addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengAnalytics.trackEventWithLabel(activity, "goods_addtocart", "goodsId：" + goodsId);
                openSpecDialog("add");
            }
        });
        //客服服务 聊天的回调接口
        serviceChatManager.setReadStateCallback(new ConversationRepository.ReadStateCallback() {
            @Override
            public void onServerConfirmed() {
                // The stored flag is read in onLastChatLoaded below and in the service click
                // handler. It decides how the service badge is computed and whether tapping service
                // opens the conversation list or a single chat.
                UserPrefs.getInstance().setUserServerSp(true);
            }

            @Override
            public void onServerRejected() {
                // A false flag makes the service button open a single chat and lets answer_id
                // decide the badge.
                UserPrefs.getInstance().setUserServerSp(false);
            }

            @Override
            public void onServerCheckFailed(String failMsg) {
                // On failure the stored flag is not touched, so whatever value an earlier check
                // saved stays in force.
                LogUtil.log("tag", "验证客服身份失败 failMsg:" + failMsg);
            }
        });
        //客服服务 获取最近一条聊天的回调接口
        serviceChatManager.setLastChatCallback(new ConversationRepository.LastChatCallback() {
            @Override
            public void onLastChatLoaded(UserServerLastChat.DataBean dataBean) {
                // A null result leaves the badge as it was.
                if (dataBean != null) {
                    //0是未读    1是已读
                    if (UserPrefs.getInstance().isUserServerSp()) {
                        // The badge is only ever 0 or 1, meaning the last message is read or
                        // unread, never a count. Which branch runs depends on the flag stored by
                        // the server-check callbacks above.
                        updateServiceBadge(dataBean.getIs_read() == 1 ? 0 : 1);
                    } else {
                        //如果当前没有聊天记录
                        if (dataBean.getAnswer_id() == 0) {
                            updateServiceBadge(0);
                        } else {
                            // Outside the answer_id 0 case this is the same read/unread mapping as
                            // the confirmed branch, so the two branches differ only in forcing the
                            // badge hidden when there is no chat.
                            updateServiceBadge(dataBean.getIs_read() == 1 ? 0 : 1);
                        }
                    }
                }
            }

            @Override
            public void onLastChatFailed(String failMag) {
                // Failure is only logged; the badge keeps its last state.
                LogUtil.log("tag", "failMag:" + failMag);
            }
        });
    }

    /**
     * 函数描述：初始化轮播图
     */
    private void initCarousel() {
        //indicator 操作
        int maxRadius = DensityUtil.dip2px(activity, 5);//红点
        int margin = DensityUtil.dip2px(activity, 5); // 红点边距
        int minRadius = DensityUtil.dip2px(activity, 3);//白点
        int nrColor = activity.getResources().getColor(com.layout.book.R.color.app_white);//白点颜色
        int ncolor = activity.getResources().getColor(com.layout.book.R.color.red_da6666);//红点颜色
        // Gets the 3dp white-dot radius, 5dp spacing and 5dp red-dot radius computed above; the
        // indicator is built in code and lives only in this field and the layout.
        indicator = new CustomTvIndicator(activity, minRadius, margin, maxRadius,
                1, nrColor, ncolor);
        RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the top centre and pushed down by topMargin, rather than aligned to the
        // pager's bottom.
        itemLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        itemLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The pager is square at screen width (see initViews), so a top margin of 97% of the width
        // puts the dots near the image's bottom edge. On a 1080px-wide screen the margin is
        // 1047px.
        itemLp.topMargin = (int) (screenWidth * 0.97);
        indicator.setLayoutParams(itemLp);
        // Added after the pager, so RelativeLayout draws it on top of the images.
        viewPagerLayout.addView(indicator);
    }

    /**
     * 函数描述：刷新购物车标记数
     *
     * @param cartNum 购物车标记数
     */
    public void updateCartBadge(int cartNum) {
        // The null check covers calls that arrive before initViews has found the badge.
        if (cartBadge != null) {
            // Counts of zero or below hide the badge; for example 3 shows "3", while 0 hides it
            // and leaves the old text in place.
            if (cartNum > 0) {
                if (cartBadge.getVisibility() == View.GONE) {
                    cartBadge.setVisibility(View.VISIBLE);
                }
                cartBadge.setText(cartNum + "");
            } else {
                cartBadge.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initListeners() {
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that CommonUtils.isRapidClickA(500) reports as rapid are dropped; the same
                // guard is used on the other buttons and share targets.
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                if (UserPrefs.getInstance().isUserServerSp()) {
                    IntentLauncher.openConversationList(activity, "CommodityDetail", 0);
                } else {
                    IntentLauncher.openChat(activity, "CommodityDetail", 0, "",
                            "客服");
                }
            }
        });

        noDataRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Retry reloads the detail and the cart count, as onResume does, but does not
                // reload the last chat.
                requestGoodsDetail();
                refreshCartCount();
            }
        });

        titleLayout.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back arrow and the hardware back key both go through exitPage.
                exitPage();
            }
        });

        goodsDetailLoader.setShopDetailCallback(new GoodsPresenter.ShopDetailCallback() {
            @Override
            public void showDetail(LibShopDetail.DataBean dataBean) {
                // Success hides the loading dialog and the error panel, then keeps the product so
                // later spec dialogs use it.
                dismissLoading();
                noDataLayout.setVisibility(View.GONE);
                goodsDetail = dataBean;
                showGoodsDetail(goodsDetail);
            }

            @Override
            public void showError(String error) {
                // On error, goodsDetail and the fields already on screen keep their previous
                // values; only the error panel is shown.
                dismissLoading();
                ToastUtil.show(error);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });

        cartManager.setActionListener(new CartRequester.CartActionCallback() {

            @Override
            public void onSuccess() {
                ToastUtil.show("已加入购物车");
                dismissLoading();
                // After a successful add, the count is reloaded so the badge includes the new
                // item.
                if (null != cartManager)
                    cartManager.loadCartNum();
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                ToastUtil.show(error);
            }
        });

        cartManager.setCartNumListener(new CartRequester.CartNumCallback() {
            @Override
            public void onSuccess(CartsNumModel.DataBean dataBean) {
                // A null payload is treated as an empty cart and hides the badge.
                if (dataBean != null) {
                    updateCartBadge(dataBean.getCart_amount());
                }else{
                    updateCartBadge(0);
                }
            }

            @Override
            public void onFailure(String error) {
                // A count failure only shows a toast; the badge keeps its last value.
                ToastUtil.show(error);
            }
        });

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                IntentLauncher.openShoppingCar(activity, "commodityDetail", 0);
            }
        });


        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard prevents a modulo by zero before images load. With 4 images, position
                // 4002 maps to dot 2.
                if (null != imageList && imageList.size() > 0) {
                    int realPosition = (position) % imageList.size();
                    indicator.setCurrentPosition(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Watches rootLayout for the soft keyboard; the listener is removed again in exitPage.
        keyboardWatcher = new SoftKeyboardHelper(rootLayout);
        keyboardWatcher.addListener(keyboardListener);

        titleLayout.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                // Does nothing until a product with a share URL has loaded, even though the icon
                // is shown or hidden to match.
                if (!TextUtils.isEmpty(shareUrl)) {
                    showShareDialog();
                }
            }
        });
    }

    /**
     * 函数描述：显示商品详情
     *
     * @param dataBean 商品详情
     */
    private void showGoodsDetail(LibShopDetail.DataBean dataBean) {
        // A null product changes nothing, so the screen keeps its previous values.
        if (dataBean != null) {
            shareUrl = dataBean.getShared_url();
            if (!TextUtils.isEmpty(shareUrl)) {
                titleLayout.rightView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the title bar's layout unchanged when the icon
                // is hidden.
                titleLayout.rightView.setVisibility(View.INVISIBLE);
            }
            shareImgUrl = dataBean.getImg_url();
            shareTitle = dataBean.getShared_title();
            shareNotice = dataBean.getShared_notice();

            String name = dataBean.getName();
            if (null != nameText) {
                nameText.setText(name);
            }

            // 1 means the product has a VIP price; this flag drives the freight text, the VIP tag
            // and the order totals.
            int isVipBuy = dataBean.getIs_vip_buy();

            String postPrice = dataBean.getFreight();
            String vipPostPrice = dataBean.getVip_freight();
            String unit = dataBean.getUnit();

            String postPriceSummary = "";
            // Only the parsed amounts decide the branch, and an amount of zero or less counts as
            // free, while the text shows the raw strings. Example: freight "10", VIP freight "0",
            // unit "¥", flag 1 gives "运费：¥10  vip：免运费".
            if (null != postPriceText) {
                float postNum = CommonUtils.parseFloatSafe(postPrice);
                float vipPostNum = CommonUtils.parseFloatSafe(vipPostPrice);

                if (postNum > 0) {
                    if (isVipBuy == 1) {
                        if (vipPostNum > 0) {
                            postPriceSummary = "运费：" + unit + postPrice + "  vip：" + unit + vipPostPrice;
                        } else {
                            postPriceSummary = "运费：" + unit + postPrice + "  vip：免运费";
                        }
                    } else {
                        postPriceSummary = "运费：" + unit + postPrice;
                    }
                } else {
                    if (isVipBuy == 1) {
                        if (vipPostNum > 0) {
                            postPriceSummary = "运费：免运费  vip：" + unit + vipPostPrice;
                        } else {
                            postPriceSummary = "运费：免运费";
                        }
                    } else {
                        postPriceSummary = "运费：免运费";
                    }
                }
            }
            postPriceText.setText(postPriceSummary);

            String price = dataBean.getPrice();
            if (null != priceText) {
                // Prices are shown as received strings prefixed with the currency unit; no number
                // formatting is applied.
                priceText.setText(unit + price);
            }
            String vipPrice = dataBean.getVip_price();
            if (null != vipPriceText) {
                vipPriceText.setText("特权价" + unit + vipPrice);
            }

            // The VIP price text is always set above but is shown only when the VIP flag is 1.
            if (isVipBuy == 1) {
                vipTagIcon.setVisibility(View.VISIBLE);
                vipPriceText.setVisibility(View.VISIBLE);
            } else {
                vipTagIcon.setVisibility(View.GONE);
                vipPriceText.setVisibility(View.GONE);
            }

            LibShopDetail.DataBean.SupplierBean supplierBean = dataBean.getSupplier();
            if (supplierBean != null) {
                String supplierName = supplierBean.getName();
                // An empty or missing supplier name leaves the text as it was.
                if (!TextUtils.isEmpty(supplierName)) {
                    supplierText.setText("供应商：" + supplierName);
                }
            }

            imageList = dataBean.getImg_list();
            if (null != imageAdapter) {
                // The URLs must be set before the jump below, since getCount is read from the
                // adapter afterwards. With 4 images the pager goes to item 4000, which is 0 modulo
                // 4, so the first image and the first dot line up.
                imageAdapter.setUrls(imageList);
                //定位到靠中间的位置，以便循环滑动
                imagePager.setCurrentItem(imageAdapter.getCount() == 0 ? 0 : (imageList.size() * 1000));
            }

            // Null or empty image lists reset the indicator to zero dots.
            if (null != imageList && imageList.size() > 0) {
                indicator.setTotalCount(imageList.size());
            } else {
                indicator.setTotalCount(0);
            }
            String contentUrl = dataBean.getH5_url();
            // A null URL becomes "" so the startsWith checks in loadDetailContent get a non-null
            // string.
            contentUrl = TextUtils.isEmpty(contentUrl) ? "" : contentUrl;
            loadDetailContent(contentUrl);

            goodsName = dataBean.getName();
            category = dataBean.getCategory();
            // Example: unit "¥", price "99", VIP price "89" gives "价格: ¥ 99(特权价¥89)  " followed by
            // the freight summary built above.
            priceSummary = "价格: " + unit + " " + price + "(特权价" + unit + vipPrice + ")  " + postPriceSummary;
            imgUrl = dataBean.getImg_url();

        }
    }

    /**
     * 刷新客服聊天的角标
     *
     * @param num 角标数量
     */
    private void updateServiceBadge(int num) {
        // Callers in this file pass only 0 or 1, so a visible badge shows "1".
        if (num > 0) {
            serviceMsgBadge.setVisibility(View.VISIBLE);
            serviceMsgBadge.setText(String.valueOf(num));
        } else {
            serviceMsgBadge.setVisibility(View.GONE);
            serviceMsgBadge.setText(String.valueOf(0));
        }
    }

    /**
     * 函数描述：显示分享弹窗
     */
    private void showShareDialog() {
        // A new dialog is built on each tap, and each chosen type is forwarded with the four share
        // fields stored by showGoodsDetail.
        ShareDialog mShareDialog = new ShareDialog(activity);
        mShareDialog.setShareListener(new ShareDialog.OnShareListener() {

            @Override
            public void onShare(String type) {
                if (CommonUtils.isRapidClickA(500)) {
                    return;
                }
                IntentLauncher.openToShare(activity, type, shareUrl, shareTitle, shareNotice, shareImgUrl, 0);
            }
        });
        mShareDialog.showSafely();
    }

    private void initWebView() {
        // 获得设置属性
        WebSettings webViewSettings = detailWebView.getSettings();
        // 设置是否允许webview访问文件
        webViewSettings.setAllowFileAccess(true);
        //设置不用缓存
        webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript and DOM storage are on so that H5 description pages can run.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setSupportZoom(false);
        webViewSettings.setDisplayZoomControls(false);
        webViewSettings.setDomStorageEnabled(true);// 设置适应Html5
        //开启mixed content mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets passive http content such as images load inside https pages,
            // while active content such as scripts is blocked. This setter exists only from Lollipop on.
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        detailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both overrides only call super; no progress or finish handling happens here.
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView, and returning true tells the
                // WebView the navigation has been handled, so it does not hand the link elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        detailWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
    }

    private void loadDetailContent(String url) {
        if (null != detailWebView) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                LogUtil.log("tag", "加载商品描述 content：" + url);
                detailWebView.loadUrl(url);
            } else {
                detailWebView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the detail, the cart count and the last chat, so coming back from
        // the cart, chat or order screens refreshes both badges.
        requestGoodsDetail();
        refreshCartCount();
        serviceChatManager.loadLastChat();
    }

    /**
     * 函数描述：加载指定id的商品详情
     */
    private void requestGoodsDetail() {
        if (null != goodsDetailLoader) {
            // The loading dialog shown here is dismissed by either showDetail or showError.
            showLoading("数据加载中...");
            goodsDetailLoader.loadShopDetail(goodsId);
        }
    }

    /**
     * 函数描述：刷新购物车角标
     */
    private void refreshCartCount() {
        if (null != cartManager) {
            cartManager.loadCartNum();
        }
    }

    /**
     * 函数描述：显示商品规格选择弹窗
     *
     * @param actionType next 去下单，其他都为添加到购物车并刷新角标
     */
    private void openSpecDialog(String actionType) {
        // goodsDetail is null here if no load has succeeded yet; the current goodsId and action
        // type go in with it.
        specDialog = new CommodityDialog(activity, goodsDetail, goodsId, actionType);
        specDialog.showDialog(activity);
        // The dialog stays open after confirm so a failed check can leave it up; the handler
        // dismisses it itself on success.
        specDialog.setDismissAfterConfirm(false);
        specDialog.setOnConfirmListener(new CommodityDialog.OnConfirmListener() {
            @Override
            public void onConfirm(LibShopDetail.DataBean dataBean, String type, String sku, String skuv, int stock) {
                // The quantity is read from the dialog, not from the callback. Checks run in
                // order: quantity, then spec, then stock.
                int goodsNum = specDialog.getNum();
                if (goodsNum <= 0) {
                    showTipDialog("请添加至少一件本商品");
                    return;
                }
                if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(skuv)) {
                    showTipDialog("请选择商品规格");
                    return;
                }
                //商品数量大于库存数量
                if (goodsNum > stock) {
                    // Clamps the quantity to stock before the tip; for example stock 3 and
                    // quantity 5 set the dialog to 3.
                    specDialog.setNum(stock);
                    showTipDialog("购买数据量超出库存数量");
                    return;
                }
                if (CommonUtils.isSameString(type, "next")) {

                    ArrayList<LibShoppingCarList.DataBean> shops = new ArrayList<>();
                    LibShoppingCarList.DataBean bean = new LibShoppingCarList.DataBean();
                    //商品数量
                    bean.setAmount(String.valueOf(goodsNum));
                    //	商品类别Id
                    bean.setCategory_id(dataBean.getCategory_id());
                    //	商品类别名称
                    bean.setCategory(dataBean.getCategory());
                    //	商品ID
                    bean.setId(dataBean.getId());
                    //	商品图片
                    bean.setImg_url(dataBean.getImg_url());
                    //	商品名称
                    bean.setName(dataBean.getName());
                    //		普通价格
                    double price = CommonUtils.parseDoubleSafe(dataBean.getPrice());
                    // Prices go through parseDoubleSafe and String.valueOf, so "99" is stored as
                    // "99.0".
                    bean.setPrice(String.valueOf(price));
                    //		邮费
                    double postPrice = CommonUtils.parseDoubleSafe(dataBean.getFreight());
                    bean.setFreight(String.valueOf(postPrice));
                    //		VIP价格
                    double vipPrice = CommonUtils.parseDoubleSafe(dataBean.getVip_price());
                    bean.setVip_price(String.valueOf(vipPrice));
                    //		VIP邮费
                    double vipPostPrice = CommonUtils.parseDoubleSafe(dataBean.getVip_freight());
                    bean.setVip_freight(String.valueOf(vipPostPrice));
                    //		0不可特价购买,1可特价购买
                    int isVipBuy = dataBean.getIs_vip_buy();
                    bean.setIs_vip_buy(isVipBuy);
                    //		货币符号,$,￥
                    bean.setUnit(dataBean.getUnit());
                    //		商品规格
                    bean.setSku(sku);
                    //	商品规格值
                    bean.setSkuV(skuv);

                    shops.add(bean);
                    double orderMoney = 0, postTotal = 0;
                    // The VIP price and freight apply only when both the product flag is 1 and the
                    // user is VIP. Freight is not multiplied by quantity: price 99, VIP price 89,
                    // quantity 2 and a VIP user give 178 plus the VIP freight.
                    if (isVipBuy == 1) {
                        if (UserRoleHelper.isVip()) {
                            orderMoney = (vipPrice * goodsNum);
                            postTotal = vipPostPrice;
                        } else {
                            orderMoney = (price * goodsNum);
                            postTotal = postPrice;
                        }
                    } else {
                        orderMoney = (price * goodsNum);
                        postTotal = postPrice;
                    }
                    //去下单
                    ActivityLauncher.launchCommodityOrder(activity, "cda", shops, orderMoney, postTotal, 0);
                    // Dismissed after the order screen is launched, with the one-item list and the
                    // computed totals.
                    specDialog.dismissSelf();
                } else {
                    //添加到购物车
                    showLoading("添加商品中");
                    // The loading dialog is closed by the cart callbacks, and success also reloads
                    // the badge.
                    cartManager.addToCart(goodsId, String.valueOf(goodsNum), sku, skuv);
                    specDialog.dismissSelf();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to exitPage; all other keys keep the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        if (keyboardWatcher != null) {
            // Only the back arrow and the back key pass through here, removing the keyboard
            // listener and cancelling the detail request before finishing.
            keyboardWatcher.removeListener(keyboardListener);
        }
        goodsDetailLoader.cancelGoodsDetail();
        finish();
    }

    /**
     * 函数描述：显示提示小弹窗
     *
     * @param tip 提示内容
     */
    private void showTipDialog(String tip) {
        // A fresh single-button tip dialog is built on each call, with "我知道了" as its only action.
        ThreeButtonDialog dialog = new ThreeButtonDialog(activity);
        dialog.setTitle("提示");
        dialog.setContent(tip);
        dialog.setCancelText("我知道了");
        dialog.setIconVisible(true);
        dialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy.
        if (detailWebView != null) {
            detailWebView.removeAllViews();
            detailWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Built as a field initializer, so it already exists when initListeners registers it.
     */
    private SoftKeyboardHelper.SoftKeyboardListener keyboardListener = new SoftKeyboardHelper.SoftKeyboardListener() {
        @Override
        public void onKeyboardShown(int softKeyboardHeight) {
            if (specDialog != null) {
                // Lifts the spec dialog above the keyboard. Example: a 800px keyboard, a 60px
                // status bar and 50dp at density 3 (150px) give a 590px margin.
                specDialog.setBottomMargin(softKeyboardHeight - ScreenSize.statusBarHeight - DensityUtil.dip2px(activity, 50));
            }
        }

        @Override
        public void onKeyboardHidden() {
            if (specDialog != null) {
                // Restores the dialog to the bottom when the keyboard closes.
                specDialog.setBottomMargin(0);
            }
        }
    };

    /**
     * Left empty; all loading happens in onResume and the retry button.
     */
    @Override
    public void initData() {

    }

}
