/*
 * Builds a quantity stepper from a minus button, an editable number and a plus button, inflated
 * from a layout and sized from styled attributes. Button clicks and focus loss on the number only
 * report to an OnNumChangeListener. The shown number and the cached value change in two ways:
 * setValue clamps to the limits and enables or disables the buttons, and getValue re-reads the
 * typed text. Set the limits before calling setValue, because the limit setters alone neither
 * clamp nor touch the buttons.
 */
package com.dorlelor.views.view_common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.TintTypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelor.R;
import com.dorlelor.utils.ScreenSize;

/**
 * 检测商品数字的view
 */
public class CheckShopNumView extends LinearLayout {
    private Context context;
    private EditText numEdit;
    private TextView subButton, addButton;
    //数字大小
    private int value = 1;
    //最小限制
    private int minValue = 1;
    //最大限制
    private int maxValue = Integer.MAX_VALUE;
    private OnNumChangeListener listener;

    public CheckShopNumView(Context context) {
        this(context, null);
    }

    public CheckShopNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public CheckShopNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Each size falls back to a dimension resource when its attribute is absent. The array is
        // recycled before the layout is inflated.
        TintTypedArray ta = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.ShopNumView);
        float etTextSize = ta.getDimension(R.styleable.ShopNumView_etSize, getResources().getDimension(R.dimen.dimen_15dp));
        float tvTextSize = ta.getDimension(R.styleable.ShopNumView_tvSize, getResources().getDimension(R.dimen.dimen_15dp));
        float etWidth = ta.getDimension(R.styleable.ShopNumView_etWidth, getResources().getDimension(R.dimen.dimen_45dp));
        float tvWidth = ta.getDimension(R.styleable.ShopNumView_tvWidth, getResources().getDimension(R.dimen.dimen_35dp));
        float tvHeight = ta.getDimension(R.styleable.ShopNumView_lheight, getResources().getDimension(R.dimen.dimen_35dp));
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.check_shopnum_view, this);
        addButton = findViewById(R.id.tv_add_num);
        numEdit = findViewById(R.id.et_num);
        subButton = findViewById(R.id.tv_sub_num);
        addButton.setEnabled(true);
        // Minus starts disabled because value and minValue both start at 1.
        subButton.setEnabled(false);
        initListeners();
        // A size of zero or less is skipped, so the layout's own text size stays. A positive size
        // is multiplied by ScreenSize.width / 720 and applied in pixels.
        if (etTextSize > 0)
            numEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, etTextSize * (ScreenSize.width / 720));
        if (tvTextSize > 0) {
            float tvScaledSize = tvTextSize * (ScreenSize.width / 720);
            addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvScaledSize);
            subButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvScaledSize);
        }
        numEdit.setLayoutParams(new LayoutParams((int) etWidth, (int) tvHeight));
        // Both buttons share one LayoutParams instance, with the button width and the same height
        // as the edit field.
        LayoutParams tvParams = new LayoutParams((int) tvWidth, (int) tvHeight);
        subButton.setLayoutParams(tvParams);
        addButton.setLayoutParams(tvParams);
    }

    private void initListeners() {
        addButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // At the limit the button is disabled and the listener is not called. The click
                // never changes value or the text. Value is the number cached by the last getValue
                // or setValue, so it can lag text the user is still typing.
                if (value >= maxValue) {
                    addButton.setEnabled(false);
                    return;
                }
                addButton.setEnabled(true);
                if (listener != null) {
                    listener.onAddClick(value);
                }
            }
        });

        subButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (value <= minValue) {
                    subButton.setEnabled(false);
                    return;
                }
                subButton.setEnabled(true);
                if (listener != null) {
                    listener.onSubClick(value);
                }
            }
        });

        numEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus loss reports. getValue re-parses the text and updates the cached
                // value before onValueEdited sees it. The parsed number is not clamped to the
                // limits here.
                if (!hasFocus) {
                    int editedValue = getValue();
                    if (listener != null) {
                        listener.onValueEdited(editedValue);
                    }
                }
            }
        });
    }

    /**
     * 获取当前数
     */
    public int getValue() {
        value = parseValue(numEdit.getText().toString());
        return value;
    }

    /**
     * 设置当前数
     */
    public void setValue(int value) {
        // Clamps into [minValue, maxValue] and disables the button whose bound is reached. With
        // limits 1 and 10, 0 becomes 1 with minus disabled, and 15 becomes 10 with plus disabled.
        if (value <= minValue) {
            value = minValue;
            subButton.setEnabled(false);
        } else {
            subButton.setEnabled(true);
        }
        if (value >= maxValue) {
            value = maxValue;
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        this.value = value;
        numEdit.setText(value + "");
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * 设置最小数
     */
    public void setMinValue(int minValue) {
        // Only stores the limit; the current value is not re-clamped and the buttons are not
        // updated until the next setValue or click.
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * 设置最大数
     */
    public void setMaxValue(int maxValue) {
        // Like setMinValue, this only stores the limit.
        this.maxValue = maxValue;
    }

    /**
     * edittext的字符串转换成数字
     */
    private int parseValue(String s) {
        // Unparsable text gives 0, so empty text, "abc" or a number beyond int range all end at 0.
        // A leading minus turns the whole text into "0", and a leading plus is stripped, so "+5"
        // gives 5.
        int v = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                if (s.startsWith("+")) {
                    s = s.substring(1, s.length());
                } else if (s.startsWith("-")) {
                    s = "0";
                }
                v = Integer.parseInt(s);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return v;
    }

    /**
     * 设置回调
     */
    public void setActionListener(OnNumChangeListener listener) {
        this.listener = listener;
    }

    //回调相关

    public interface OnNumChangeListener {
        /**
         * 增加num
         */
        void onAddClick(int old_num);

        /**
         * 减少num
         */
        void onSubClick(int old_num);

        /**
         * 输入num
         */
        void onValueEdited(int editedValue);
    }
}
