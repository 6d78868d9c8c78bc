/*
 * Shows a bottom panel for picking a goods variant and a quantity, with name, price and icon
 * filled from the shop detail passed in and the variant list loaded by goods id. The constructor
 * reads the screen metrics and precomputes panel heights. onCreate binds the views, fills the
 * header, starts the variant load and wires the listeners, whose callback hands the list to
 * updateSkus. updateSkus hides the picker when there are no variants or only a lone "默认" variant,
 * and shows tags otherwise. Tag taps record the chosen attrs, attr values and stock, which the OK
 * text reports to the OnConfirmListener.
 */
package com.talvalio.malls.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlelor.utils.CommonUtils;
import com.dorlelor.utils.UserRoleHelper;
import com.dorlelor.utils.file.DensityUtil;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.util_loadimg.ImageLoader;
import com.dorlelor.utils.util_loadimg.RdCTransformation;
import com.dorlelor.views.view_common.CheckShopNumView;
import com.dorlelor.views.view_common.flowlayout.FlowLayout;
import com.dorlelor.views.view_common.flowlayout.FlowTag;
import com.dorlelor.views.view_common.flowlayout.TagAdapter;
import com.talvalio.malls.presenter.GoodsPresenter;
import com.layout.mall.R;
import com.melvolor.models.LibGoodsSku;
import com.melvolor.models.LibShopDetail;

import java.util.List;

/**
 * Description:商品属性选择的Dialog
 */

public class CommodityDialog extends Dialog implements View.OnClickListener {

    private String goodsId;
    private boolean cancelable = true;//从back返回是否可用
    private boolean swapSize = false;
    private OnConfirmListener confirmListener;

    private RelativeLayout bottomLayout;
    private View bgView;
    private RelativeLayout rootLayout;
    /**
     * Heights in pixels, set in initSizes: the large pair is used when variant tags are shown and
     * the small pair when they are hidden.
     */
    private int smallBottomHeight;
    private int largeBottomHeight;
    private int smallBgHeight;
    private int largeBgHeight;

    private int screenWidth;
    private int screenHeight;
    private int cornerRadius;
    private Context context;
    private boolean dismissAfterConfirm = true;//点击确定后是否立即关闭dialog
    private int defaultNum = 0;//默认数量
    private int defaultStock = 0;//默认库存
    private float defaultPrice = 0.00f;//默认价格
    private String showType;//显示类型
    private LibShopDetail.DataBean shopDetail;
    private List<LibGoodsSku.DataBean> skus;//商品的详细规格
    private GoodsPresenter skuLoader;
    private TextView okButton;
    private ImageView iconView;
    private TextView priceText;
    private TextView nameText;
    private TextView numNameText;
    private CheckShopNumView numView;
    private TextView numLastText;
    private TextView categoryText;
    private FlowTag attrTags;
    private TextView checkedText;
    /**
     * Stays null until a tag is tapped, unless updateSkus preselects a single default variant; the
     * confirm callback gets whatever is set at that moment.
     */
    private String selectedAttrs;//选择的属性集合：字符串形式
    private String selectedAttrsV;//选择的 属性 值：字符串形式
    private int selectedStock;//当前属性对应的库存。

    /**
     * Has no effect before onCreate has found the panel, and the cast assumes the panel's layout
     * params are RelativeLayout params.
     */
    public void setBottomMargin(int bottomMargin) {
        if (bottomLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The context must be an Activity: initSizes casts it to read the display metrics. goodsId is
     * the id used to load SKUs.
     */
    public CommodityDialog(Context context, LibShopDetail.DataBean shopDetail, String goodsId, String showType) {
        super(context, R.style.MallDialogbg);
        this.context = context;
        this.goodsId = goodsId;
        this.showType = showType;
        this.shopDetail = shopDetail;
        // Sizes are computed here and again in showDialog, so the contexts passed to both must be
        // Activities.
        initSizes(context);
    }

    /**
     * Converts fixed dp sizes to pixels, and each bottom height is 15dp more than its background
     * height (375 over 360, 255 over 240). The cast throws ClassCastException if the context is
     * not an Activity.
     */
    private void initSizes(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;//手机屏幕可用界面宽度
        screenHeight = dm.heightPixels;//手机屏幕可用界面高度
        largeBottomHeight = DensityUtil.dp2px(context, 375);
        largeBgHeight = DensityUtil.dp2px(context, 360);
        smallBgHeight = DensityUtil.dp2px(context, 240);
        smallBottomHeight = DensityUtil.dp2px(context, 255);
        cornerRadius = DensityUtil.dp2px(context, 4);
    }

    /**
     * 设置为全屏，隐藏内容，但不影响弹窗
     */
    private void setupWindow() {
        // Below KitKat the window type and flags are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = this.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.dlg_mall_commdity_num);
        skuLoader = new GoodsPresenter();
        rootLayout = (RelativeLayout) findViewById(R.id.mall_ll_root_report);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_btm);
        bgView = findViewById(R.id.v_mall_commdity_bg);
        iconView = (ImageView) findViewById(R.id.iv_mall_commdity_icon);
        nameText = (TextView) findViewById(R.id.tv_commodity_name);
        priceText = (TextView) findViewById(R.id.tv_commodity_price);
        numNameText = (TextView) findViewById(R.id.tv_num_name);
        numLastText = (TextView) findViewById(R.id.tv_num_last);
        // Hidden at creation, and no shown code makes it visible again.
        numLastText.setVisibility(View.GONE);
        numView = (CheckShopNumView) findViewById(R.id.mall_csnv);
        categoryText = (TextView) findViewById(R.id.tv_commodity_category);
        attrTags = (FlowTag) findViewById(R.id.ft_commodity);
        checkedText = (TextView) findViewById(R.id.tv_commodity_check);
        okButton = (TextView) findViewById(R.id.tv_ok);
        // OK starts enabled, so if no variant list arrives the dialog can still be confirmed with
        // null selections and a stock of 0.
        okButton.setEnabled(true);
        okButton.setText("确定");
        // The header is filled from shopDetail first, and a variant's cover may later replace the
        // icon.
        fillShopDetail();
        skuLoader.loadGoodsSku(goodsId);
        // The SkuCallback registered here is what passes the loaded list on to updateSkus.
        bindListeners();
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        skuLoader.setSkuCallback(new GoodsPresenter.SkuCallback() {
            @Override
            public void showSkus(List<LibGoodsSku.DataBean> datas) {
                updateSkus(datas);
            }

            @Override
            public void showError(String error) {

            }
        });
        attrTags.setOnTagClickListener(new FlowTag.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // position indexes skus directly because the tag adapter is built from the same
                // list in updateSkus. For example, tapping the third tag reads skus.get(2) and
                // shows "已选择 " followed by its attrsV.
                if (skus != null && skus.size() > 0) {
                    LibGoodsSku.DataBean info = skus.get(position);
                    int stock = info.getStock();
                    String attrsV = info.getAttrsV();
                    checkedText.setText("已选择 " + attrsV);
                    selectedAttrsV = attrsV;
                    selectedAttrs = info.getAttrs();
                    selectedStock = stock;
                    // Zero or negative stock disables OK and shows the restocking text, and a
                    // later tap on an in-stock tag enables it again.
                    if (stock > 0) {
                        okButton.setEnabled(true);
                        okButton.setText("确定");
                    } else {//库存不足
                        okButton.setEnabled(false);
                        okButton.setText("暂时无货，正在补货！");
                    }
                }
                return true;
            }
        });
        // CheckShopNumView reports its current value and the dialog writes back one more or one
        // less; onValueEdited takes no action.
        numView.setActionListener(new CheckShopNumView.OnNumChangeListener() {
            @Override
            public void onAddClick(int num) {
                numView.setValue(num + 1);
            }

            @Override
            public void onSubClick(int num) {
                numView.setValue(num - 1);
            }

            @Override
            public void onValueEdited(int num) {
            }
        });
        // A click listener makes the panel consume taps, so taps inside it do not reach the root
        // layout, whose click dismisses the dialog.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * There are three outcomes. A null or empty list hides the category, tags and checked text,
     * uses the small sizes and sets skus to null. A single variant named "默认" also hides them but
     * preselects it. Any other list shows them with the large sizes, and the adapter is set for
     * every non-empty list.
     */
    private void updateSkus(List<LibGoodsSku.DataBean> datas) {
        skus = datas;
        if (skus == null) {
            setLayoutSizes(false);
            categoryText.setVisibility(View.GONE);
            attrTags.setVisibility(View.GONE);
            checkedText.setVisibility(View.GONE);
            skus = null;
        } else if (skus != null && skus.size() > 0) {
            if (skus.size() <= 1) {//如果只有一个，并且名字是默认的，就不显示选择;其他情况一致
                LibGoodsSku.DataBean info = skus.get(0);
                int stock = info.getStock();
                String attrsV = info.getAttrsV();
                // Example: one variant with attrsV "默认" and stock 0 hides the picker, stores that
                // variant as selected and disables OK with the restocking text. With stock 5
                // instead, OK stays enabled.
                if (CommonUtils.isSameString("默认", attrsV)) {
                    setLayoutSizes(false);
                    categoryText.setVisibility(View.GONE);
                    attrTags.setVisibility(View.GONE);
                    checkedText.setVisibility(View.GONE);
                    selectedAttrsV = attrsV;
                    selectedAttrs = info.getAttrs();
                    String img_url = info.getCover_url();
                    loadCover(img_url);
                    selectedStock = stock;
                    LogUtil.log("tag", "商品 stock:" + stock + "type:" + showType);
                    if (stock > 0) {
                        okButton.setEnabled(true);
                        okButton.setText("确定");
                    } else {//库存不足
                        okButton.setEnabled(false);
                        okButton.setText("暂时无货，正在补货！");
                        LogUtil.log("tag", "商品 stock:" + okButton.getText().toString());
                    }
                } else {
                    setLayoutSizes(true);
                    categoryText.setVisibility(View.VISIBLE);
                    attrTags.setVisibility(View.VISIBLE);
                    checkedText.setVisibility(View.VISIBLE);
                }
            } else {
                setLayoutSizes(true);
                categoryText.setVisibility(View.VISIBLE);
                attrTags.setVisibility(View.VISIBLE);
                checkedText.setVisibility(View.VISIBLE);
            }
            // Each rendered tag also loads its cover into the header icon when the URL is
            // non-empty, so the icon ends on the cover of the last such tag rendered.
            attrTags.setAdapter(new TagAdapter(skus) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    LibGoodsSku.DataBean info = (LibGoodsSku.DataBean) o;
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(com.layout.book.R.layout.flow_tag_item_tv, attrTags, false);
                    int stock = info.getStock();
                    CharSequence attrs = info.getAttrsV();
                    tv.setText(attrs);
                    String img_url = info.getCover_url();
                    loadCover(img_url);
                    // Tags stay enabled whatever their stock; stock is checked only when a tag is
                    // tapped.
                    boolean isStock = true;//不管库存
                    tv.setEnabled(isStock);
                    return tv;
                }
            });
        } else {
            setLayoutSizes(false);
            categoryText.setVisibility(View.GONE);
            attrTags.setVisibility(View.GONE);
            checkedText.setVisibility(View.GONE);
            skus = null;
        }
    }

    /**
     * The price text is the unit string followed by a price string, and the VIP price is used only
     * when is_vip_buy is 1 and the current user is a VIP. For example, unit "¥", price "20" and
     * VIP price "15" show "¥15" to a VIP and "¥20" to others. Nothing is set when shopDetail is
     * null.
     */
    private void fillShopDetail() {
        if (shopDetail != null) {
            String shopPrice = shopDetail.getPrice();
            String shopUnit = shopDetail.getUnit();
            String shopVipPrice = shopDetail.getVip_price();
            int is_vip_buy = shopDetail.getIs_vip_buy();
            if (is_vip_buy == 1) {//会员价格
                boolean isVip = UserRoleHelper.isVip();
                if (isVip) {
                    priceText.setText(shopUnit + shopVipPrice);
                } else {
                    priceText.setText(shopUnit + shopPrice);
                }
            } else {
                priceText.setText(shopUnit + shopPrice);
            }
            String shopName = shopDetail.getName();
            nameText.setText(shopName);
            String img_url = shopDetail.getImg_url();
            ImageLoader.loadImage(context, iconView, img_url, cornerRadius,
                    RdCTransformation.CornerType.ALL, 300, com.layout.book.R.drawable.zhanwei_fang);
        }
    }

    /**
     * Uses the same corner radius and placeholder as fillShopDetail, and a null or empty URL keeps
     * the current image.
     */
    private void loadCover(String img_url) {
        if (!TextUtils.isEmpty(img_url)) {
            ImageLoader.loadImage(context, iconView, img_url, cornerRadius,
                    RdCTransformation.CornerType.ALL, 300, com.layout.book.R.drawable.zhanwei_fang);
        }
    }

    /**
     * Gives both views full width and one of the precomputed heights; it does nothing before
     * onCreate has found them.
     */
    private void setLayoutSizes(boolean large) {
        if (bottomLayout != null && bgView != null) {
            if (large) {
                CommonUtils.setRelativeSize(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, largeBottomHeight);
                CommonUtils.setRelativeSize(bgView, ViewGroup.LayoutParams.MATCH_PARENT, largeBgHeight);
            } else {
                CommonUtils.setRelativeSize(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, smallBottomHeight);
                CommonUtils.setRelativeSize(bgView, ViewGroup.LayoutParams.MATCH_PARENT, smallBgHeight);
            }
        }
    }

    /**
     * Returns 0 until onCreate has created the number view.
     */
    public int getNum() {
        if (numView != null) {
            return numView.getValue();
        } else {
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {//通过cancelable属性知道能否back返回
                dismissSelf();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 弹窗确认之后的回调接口
     */
    public interface OnConfirmListener {
        /**
         * 确定
         *
         * @param showType
         */
        void onConfirm(LibShopDetail.DataBean dataBean, String showType, String attrs, String attrsV, int stock);
    }

    /**
     * initSizes needs an Activity context. After show, the window is sized to the full screen
     * metrics, with width and height swapped when swapSize is set. Any exception is printed and
     * swallowed, so the caller never sees a failed show.
     */
    public void showDialog(Context context) {
        try {
            initSizes(context);
            Log.e("msg", "sw" + screenWidth + "sh" + screenHeight);
            this.show();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (swapSize) {
                layoutParams.height = screenWidth;
                layoutParams.width = screenHeight;
            } else {
                layoutParams.height = screenHeight;
                layoutParams.width = screenWidth;
            }
            Window window = getWindow();
            if (window != null) {
                window.setAttributes(layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSelf() {
        this.dismiss();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDismissAfterConfirm(boolean b) {
        this.dismissAfterConfirm = b;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Clicks on the OK text arrive only while it is enabled, so an out-of-stock selection cannot
     * be confirmed through it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mall_ll_root_report) {//全屏点击
            if (cancelable) {
                dismissSelf();
            }
        } else if (id == R.id.tv_ok) {
            if (confirmListener != null) {
                // attrs and attrsV may be null and stock 0 when no variant has been chosen or
                // preselected.
                confirmListener.onConfirm(shopDetail, showType, selectedAttrs, selectedAttrsV, selectedStock);
            }
            if (dismissAfterConfirm) {
                dismissSelf();
            }
        }
    }

    /**
     * Has no effect before onCreate has created the number view.
     */
    public void setNum(int num) {
        if (numView != null) {
            numView.setValue(num);
        }
    }

}
