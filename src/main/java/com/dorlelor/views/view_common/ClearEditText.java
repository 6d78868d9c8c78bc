/*
 * Extends an EditText with a clear icon on the right that shows only while the field has focus and
 * text, and clears the text when tapped. The view registers itself as its own focus listener and
 * text watcher. It updates the icon first and then forwards those events to the optional
 * OnFocusChangedListener and OnInputListener. It also swaps the last length filter it is given for
 * one that counts CJK and full-width characters as two units, and offers a horizontal shake
 * animation.
 */
package com.dorlelor.views.view_common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.dorlelor.R;
import com.dorlelor.utils.file.DensityUtil;

import java.lang.reflect.Field;

/**
 * 带有 X 的 EditText
 * 将 {@link android.widget.EditText} 的 setFilters 方法重写:增加了对指定一个半角字符(1个字节) 全角字符(2个字节)的不同长度限制
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Holds the right compound drawable from the layout, or a default icon. It is hidden by
     * removing it from the compound drawables, not by changing its visibility.
     */
    private Drawable closeIcon;
    /**
     * X大小
     */
    private int closeIconWidth;
    /**
     * Mirrors the last focus state so onTextChanged shows the icon only while the field is
     * focused.
     */
    private boolean hasFocus;
    private OnFocusChangedListener focusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default icon size is 12dp converted to pixels. It is set before initView so the icon
        // bounds use it.
        closeIconWidth = DensityUtil.dp2px(context, 12.0F);
        initView();
    }

    /**
     * Applies the new size at once if the icon exists. The same value is used for width and
     * height, so the icon stays square.
     */
    public void setCloseIconWidth(int closeIconWidth) {
        this.closeIconWidth = closeIconWidth;
        if (closeIcon != null) {
            closeIcon.setBounds(0, 0, this.closeIconWidth, this.closeIconWidth);
        }
    }

    private void initView() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable. setCompoundDrawables draws each drawable at its own
        // bounds, so the bounds are set explicitly here.
        closeIcon = drawables[2];
        if (closeIcon == null) {
            closeIcon = getResources().getDrawable(R.drawable.guanbi_gray);
        }
        closeIcon.setBounds(0, 0, closeIconWidth, closeIconWidth);
        setClearIconVisible(false);
        // Because the view is its own focus listener, a later setOnFocusChangeListener call would
        // replace it and stop the icon updates. Outside code hooks in through
        // setFocusChangeListener instead.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test on finger lift: x must fall between the end of the text area and the right
        // padding, which is where the right drawable sits. The event still goes to super, so
        // normal cursor handling also happens.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            //实际上x,y值是以ImageView本身左上角起算，但getTotalPaddingRight是以整个EditText起算
            boolean touched = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touched)
                this.setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon shows only if there is text, and on losing focus it always
            // hides. The outside listener is told after the icon update.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(v, hasFocus);
        }
    }

    public void setFocusChangeListener(OnFocusChangedListener listener) {
        this.focusChangeListener = listener;
    }

    /**
     * 右侧删除按钮是否可见
     *
     * @param visibility true可见  false不可见
     */
    protected void setClearIconVisible(boolean visibility) {
        Drawable right = visibility ? closeIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    //**** 输入监听 ****//

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon updates only while focused, so setText on an unfocused field leaves it hidden.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
        if (inputListener != null) {
            inputListener.onTextChanged2(s, start, before, count);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (inputListener != null) {
            inputListener.beforeTextChanged2(s, start, count, after);
        }
    }

    public void afterTextChanged(Editable s) {
        if (inputListener != null) {
            inputListener.afterTextChanged2(s);
        }
    }

    private OnInputListener inputListener;

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }


    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        // Uses 5 cycles per second.
        this.setAnimation(createShakeAnimation(5));
    }


    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 pixels on X. CycleInterpolator turns that into counts back-and-forth
        // swings within the 1000 ms duration.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


    //*********- 输入框长度限制 -**********//

    @Override
    public void setFilters(InputFilter[] firletsArray) {
        // A null array leaves the current filters untouched, since super is not called.
        if (firletsArray == null) {
            return;
        }

        // An empty array goes straight to super, which clears all filters.
        int size = firletsArray.length;
        if (size <= 0) {
            super.setFilters(firletsArray);
            return;
        }

        // Searches from the end and replaces only the last LengthFilter, writing into the caller's
        // array itself. Other filters keep their order.
        for (int i = size - 1; i >= 0; i--) {
            InputFilter filter = firletsArray[i];
            if (filter instanceof InputFilter.LengthFilter) {
                firletsArray[i] = new ByteLengthFilter(getMaxLength((InputFilter.LengthFilter) filter));
                break;
            }
        }
        super.setFilters(firletsArray);
    }

    /**
     * 反射得到 InputFilter.LengthFilter 中的 mMax 参数的值
     *
     * @return mMax 的最大值
     */
    private int getMaxLength(InputFilter.LengthFilter filter) {
        Class<? extends InputFilter.LengthFilter> mClass = filter.getClass();
        int max = 0;
        try {
            // Reads the private field mMax by reflection. If the field is missing or unreadable
            // the limit stays 0, and with 0 the ByteLengthFilter rejects every insertion.
            Field field = mClass.getDeclaredField("mMax");
            field.setAccessible(true);
            max = field.getInt(filter);
            Log.d("getMaxLength", "max=" + max);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return max;
    }

    /**
     * 计算实际的字节数  中文字符为 2  其它字符为1
     */
    public static class ByteLengthFilter extends InputFilter.LengthFilter {

        /**
         * Limit in units, where characters that isWideChar accepts count two and all others count
         * one.
         */
        int maxLength = 0;

        public ByteLengthFilter(int max) {
            super(max);
            this.maxLength = max;
        }

        /**
         * Counts the units of dest outside the replaced range dstart..dend, then accepts, drops or
         * truncates the incoming text. For example, max 10 with "abc中" (5 units) leaves 5, so
         * typing "中文字" (6 units) is cut to "中文" (4 units). Returning null keeps the source as
         * typed, and "" rejects it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 源字符串长度 字节数
            int destCount = getByteLength(dest) - getByteLength(dest.subSequence(dstart, dend));
            // 即将进入的字符串字节长度
            int sourceCount = getByteLength(source.subSequence(start, end));
            // 取得剩余长度
            int remainLength = maxLength - destCount;
            if (remainLength <= 0) {
                return "";
            }
            if (remainLength >= sourceCount) {
                return null;
            }
            return truncate(source.subSequence(start, end), remainLength);
        }

        /**
         * 根据字节数将 字符串 切割成合适的大小
         */
        private CharSequence truncate(CharSequence cs, int maxByte) {
            if (cs == null || cs.length() <= 0) {
                return "";
            }
            CharSequence dest = cs;
            int count = 0;
            int maxCount = maxByte;
            // Stops at the first character that would pass maxByte and returns what came before
            // it. A wide character with only one unit left is dropped, so "a中" with 2 units gives
            // "a".
            for (int i = 0; i < dest.length(); i++) {
                char c = dest.charAt(i);
                if (isWideChar(c)) {
                    count = count + 2;
                } else {
                    count = count + 1;
                }
                if (count > maxCount) {
                    if (i == 0) {
                        return "";
                    }
                    return dest.subSequence(0, i);
                }
            }
            return dest;
        }

        /**
         * 返回字符串的字节长度
         */
        private int getByteLength(CharSequence cs) {
            if (cs == null || cs.length() == 0) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < cs.length(); i++) {
                char c = cs.charAt(i);
                if (isWideChar(c)) {
                    count = count + 2;
                } else {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * 判断是否为按2个字节计算的字符：中日韩汉字、中日韩符号和标点、全角形式、常用标点
         */
        private boolean isWideChar(char ch) {
            // Classifies each char by its Unicode block alone. Characters in any other block,
            // including Latin letters and digits, count as one.
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
            return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
        }
    }


    public interface OnFocusChangedListener {
        public void onFocusChanged(View v, boolean hasFocus);
    }

    public interface OnInputListener {
        void onTextChanged2(CharSequence s, int start, int before, int count);

        void beforeTextChanged2(CharSequence s, int start, int count, int after);

        void afterTextChanged2(Editable s);
    }
}
