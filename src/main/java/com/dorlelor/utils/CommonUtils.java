/*
 * Static helpers for an Android app. They cover lenient string-to-number parsing that falls back
 * to 0, timestamp formatting that guesses seconds versus milliseconds from the digit count,
 * compact count formatting, layout-parameter edits whose cast must match the parent layout type,
 * custom Toast builders, and width-based text fitting and truncation. The isRapidClick methods
 * keep process-wide static timestamps, one per letter, so every caller using the same letter
 * shares one throttle window. setDynamicText relies on measureView and removeWhitespace, and
 * formatChatTime and the short date getters go through formatTime. createLengthFilter and
 * truncateByWidth share isCjkChar's rule that wide characters take two columns. Many methods catch
 * exceptions, print the stack trace and return 0, null or an empty string instead.
 */
package com.dorlelor.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelor.R;
import com.dorlelor.utils.file.LogUtil;
import com.dorlelor.utils.file.ScreenUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtils {
    /**
     * 标记，只允许点击一次，底下的事件
     */
    private static long lastCallTimeA = 0;
    /**
     * These fields, together with lastCallTimeA above, hold the last accepted call time in
     * milliseconds for the matching isRapidClick variant. They start at 0, so the first call sees
     * an enormous gap and is accepted.
     */
    private static long lastCallTimeB = 0;
    private static long lastCallTimeC = 0;
    private static long lastCallTimeE= 0;//点击通用标记E
    /**
     * One shared generator, used only by randomColor.
     */
    private static Random random = new Random();

    /**
     * 测量View
     */
    public static void measureView(View view) {
        // Measures the view outside a real layout pass, so getMeasuredWidth and getMeasuredHeight
        // can be read before it is laid out. A view without layout params is treated as full width
        // and wrap-content height.
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // A parent spec of 0 is UNSPECIFIED with size 0. A fixed params.width then becomes an
            // EXACTLY spec, while match_parent or wrap_content leave the width unconstrained.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
            int childHeightSpec;
            // Only a positive fixed height is honoured exactly. A height of 0, match_parent (-1)
            // or wrap_content (-2) is measured unbounded, so wrapped content reports its full
            // natural height.
            if (params.height > 0) {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            view.measure(childWidthSpec, childHeightSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SpannableStringBuilder buildColorSpan(CharSequence text, int color, int start,
                                                        int end) {
        // The span goes on a new builder copy, so the caller's text is not modified. start and end
        // are char indices with end exclusive. An out-of-range pair makes setSpan throw; that is
        // caught and the uncoloured copy is returned.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
        try {
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // EXCLUSIVE_EXCLUSIVE means text later inserted exactly at start or end does not pick
            // up the colour.
            spanStr.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanStr;
    }

    public static SpannableStringBuilder buildSizeSpan(CharSequence text, float proportion,
                                                       int start,
                                                       int end) {
        // Same contract as buildColorSpan, but it scales text size instead of colour: a proportion
        // of 1.5 makes characters start to end-1 half again as large as the rest.
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
        try {
            RelativeSizeSpan span = new RelativeSizeSpan(proportion);
            spanStr.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanStr;
    }


    /**
     * 是否是快速重复点击
     */
    public static boolean isRapidClickA(int time) {
        // Returns true when this call comes less than time ms after the last accepted call. Only
        // accepted calls update lastCallTimeA, so taps inside the window do not extend it. Example
        // with time 1000: accepted at t=0, a tap at t=400 returns true, and one at t=1000 returns
        // false and restarts the window.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastCallTimeA;
        if (time <= 0) {
            time = 1000;
        }
        // An elapsed time of 0 (two calls in the same millisecond), or a negative one after the
        // clock moves back, counts as not rapid and is accepted.
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastCallTimeA = currentTime;
        return false;
    }

    /**
     * 是否是快速重复点击
     */
    public static boolean isRapidClickB(int time) {
        // Same logic as isRapidClickA but with its own timestamp, so guards on A and B never block
        // each other.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastCallTimeB;
        if (time <= 0) {
            time = 1000;
        }
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastCallTimeB = currentTime;
        return false;
    }

    /**
     * 是否是快速重复点击
     */
    public static boolean isRapidClickC(int time) {
        // Third independent copy of the throttle, keyed on lastCallTimeC.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastCallTimeC;
        if (time <= 0) {
            time = 1000;
        }
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastCallTimeC = currentTime;
        return false;
    }

    /**
     * 是否是快速重复点击E
     */
    public static boolean isRapidClickE(int time) {
        // Fourth independent copy of the throttle, keyed on lastCallTimeE, with the same 1000 ms
        // fallback for a non-positive time.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastCallTimeE;
        if (time <= 0) {
            time = 1000;
        }
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastCallTimeE = currentTime;
        return false;
    }



    /**
     * 两个字符串都为空时，认为是相同
     */
    public static boolean isSameString(String s1, String s2) {
        // Two non-empty strings are compared with equals. null and "" count as equal to each
        // other, and an empty string never matches a non-empty one.
        if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
            return s1.equals(s2);
        }
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        }
        return false;
    }

    /**
     * 去除首尾空白及换行、制表符
     */
    public static String removeWhitespace(String str) {
        // Null input yields "" rather than null.
        String dest = "";
        if (null != str) {
            try {
                // The alternation removes trailing whitespace, leading whitespace, and every
                // newline, tab and carriage return anywhere in the string; inner spaces stay.
                // Example: "  a\tb c \n" becomes "ab c".
                Pattern p = Pattern.compile("\\s*$|^\\s*|\n|\t|\r");
                Matcher m = p.matcher(str);
                dest = m.replaceAll("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dest;

    }

    /**
     * 获得一个半透明的随机颜色
     */
    public static int randomColor() {
        // nextInt(255) yields 0 to 254 per channel. The alpha of 100 out of 255 makes each colour
        // roughly 40 percent opaque.
        return Color.argb(100, random.nextInt(255), random.nextInt(255), random.nextInt(255));
    }

    /**
     * 当前日期时间
     */
    public static String getCurrentDateTime() {
        long time = System.currentTimeMillis();
        // Fourteen digits with the year first and no separators, so values sort chronologically as
        // plain strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * 当前年份
     */
    public static String getCurrentYear() {
        long time = System.currentTimeMillis();
        // Four-digit year in the device's default time zone; formatChatTime compares this against
        // the year of a timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.CHINA);
        return format.format(new Date(time));
    }

    public static String getYearString() {
        // Same result as getCurrentYear but built through formatTime. currentTimeMillis already
        // has 13 digits, so formatTime leaves it unscaled.
        return formatTime(System.currentTimeMillis(), "yyyy");
    }

    public static String getMonth() {
        // Zero-padded month from 01 to 12. getDay, getHour (24-hour clock) and getMinute follow
        // the same pattern with their own fields.
        return formatTime(System.currentTimeMillis(), "MM");
    }

    public static String getDay() {
        return formatTime(System.currentTimeMillis(), "dd");
    }

    public static String getHour() {
        return formatTime(System.currentTimeMillis(), "HH");
    }

    public static String getMinute() {
        return formatTime(System.currentTimeMillis(), "mm");
    }

    /**
     * 返回当前年份的第几天
     */
    public static String getDayOfYear() {
        long time = System.currentTimeMillis();
        // Pattern "D" gives the day within the year without padding, from 1 to 366.
        SimpleDateFormat format = new SimpleDateFormat("D", Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * 从String类型中获取long类型数值
     */
    public static long parseLongSafe(String longStr) {
        // Null or empty input returns 0 without an exception. Text that Long.parseLong rejects,
        // including values beyond the long range, logs the trace and also returns 0, so 0 does not
        // distinguish bad input from a real zero.
        long longValue = 0;
        try {
            if (!TextUtils.isEmpty(longStr)) {
                longValue = Long.parseLong(longStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longValue;
    }

    /**
     * 从String类型中获取int类型数值
     */
    public static int parseIntegerSafe(String str) {
        int integerValue = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                String value = str;
                // A leading plus is stripped, and any text starting with minus is replaced by "0",
                // so negative inputs yield 0. Examples: "+12" gives 12, "-5" gives 0, and "12a"
                // gives 0 after logging.
                if (value.startsWith("+")) {
                    value = str.substring(1, str.length());
                } else if (value.startsWith("-")) {
                    value = "0";
                }
                integerValue = Integer.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return integerValue;
    }

    /**
     * 从String类型中获取double类型数值
     */
    public static double parseDoubleSafe(String doubleStr) {
        double doubleValue = 0;
        try {
            if (!TextUtils.isEmpty(doubleStr)) {
                String value = doubleStr;
                // Same sign handling as parseIntegerSafe: "+2.5" gives 2.5 and "-2.5" gives 0.0.
                if (value.startsWith("+")) {
                    value = doubleStr.substring(1, doubleStr.length());
                } else if (value.startsWith("-")) {
                    value = "0.00";
                }
                doubleValue = Double.parseDouble(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubleValue;
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimestamp(String timestampString) {
        String formatTimeStr = null;
        try {
            // Strings shorter than 11 characters are taken as seconds and padded with three zeros
            // to become milliseconds, so "1500000000" becomes 1500000000000. Null or empty input
            // skips the padding and fails in parseLong, so the result is null.
            if (!TextUtils.isEmpty(timestampString) && timestampString.length() < 11) {
                timestampString = timestampString + "000";
            }
            Long timestamp = Long.parseLong(timestampString);
            // Uses the default locale and time zone; SimpleDateFormat.format accepts the boxed
            // Long as a millisecond count.
            formatTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatTimeStr;
    }

    /**
     * 格式化时间戳
     */
    public static String formatTime(long timestamp, String dateFormat) {
        String formatTimeStr = "";
        try {
            String tempData = String.valueOf(timestamp);
            // The digit count decides the unit: fewer than 13 characters means seconds, which are
            // multiplied by 1000. For instance 1500000000 (10 digits) is scaled and 1500000000000
            // (13 digits) is not. A minus sign counts as a character, and 0 stays 0.
            if (tempData.length() < 13) {
                timestamp = timestamp * 1000;
            }
            // dateFormat is any SimpleDateFormat pattern. An invalid pattern throws in the
            // constructor, which is caught, and the method returns "".
            formatTimeStr = new SimpleDateFormat(dateFormat, Locale.CHINA).format(new Date(
                    timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatTimeStr;
    }

    /**
     * 聊天时间
     */
    public static String formatChatTime(long timestamp) {
        String result = null;
        /**
         * 当前年份
         */
        String currentYear = getCurrentYear();
        /**
         * 该时间戳年份
         */
        String tempYear = formatTime(timestamp, "yyyy");
        getDayOfYear();
        formatTime(timestamp, "D");
        // The year strings decide the layout. A timestamp from another year shows year, month, day
        // and time, while one from the current year drops the year. Both years come from the
        // device's default time zone.
        if (!isSameString(currentYear, tempYear)) {
            // 不同年份，显示带年份的时间
            result = formatTime(timestamp, "yyyy年MM月dd日 HH:mm");
        } else {
            // 同一年份，不显示年份
            result = formatTime(timestamp, "MM月dd日 HH:mm");
        }
        return result;
    }

    /**
     * 格式化时间戳类型为 yyyy-MM-dd
     */
    public static String formatDateFromSeconds(String createtimeseconds) {
        String result = null;
        try {
            // Unlike formatTime, the input here is always treated as seconds and multiplied by
            // 1000, whatever its length. Non-numeric or null input is caught and gives null.
            long seconds = Long.parseLong(createtimeseconds);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            result = simpleDateFormat.format(new Date(seconds * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化时间戳类型为 yyyy年MM月
     */
    public static String formatYearMonth(long timestamp) {
        String result = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
            // Also always treated as seconds. The output is the four-digit year, 年, the two-digit
            // month and 月.
            result = simpleDateFormat.format(new Date(timestamp * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断sourceStr是否包含targetStr
     */
    public static boolean containsString(String targetStr, String sourceStr) {
        boolean result = false;
        // True only when both strings are non-empty and sourceStr contains targetStr. Note the
        // argument order: the string searched for comes first.
        if (!TextUtils.isEmpty(targetStr) && !TextUtils.isEmpty(sourceStr)) {
            if (sourceStr.contains(targetStr)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 从String类型中获取float类型数值
     */
    public static float parseFloatSafe(String str) {
        float value = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                String tempStr = str;
                // Sign handling matches parseIntegerSafe: a leading plus is dropped and any
                // leading minus gives 0.
                if (str.startsWith("+")) {
                    tempStr = str.substring(1, str.length());
                } else if (str.startsWith("-")) {
                    tempStr = "0";
                }
                value = Float.parseFloat(tempStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 从String类型中获取float类型数值
     */
    public static double parseFloatSafeAsDouble(String str) {
        double value = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                String tempStr = str;
                if (str.startsWith("+")) {
                    tempStr = str.substring(1, str.length());
                } else if (str.startsWith("-")) {
                    tempStr = "0";
                }
                // Parses with Float.parseFloat and widens to double, so the value carries float
                // precision: "0.1" returns about 0.10000000149 rather than 0.1.
                value = Float.parseFloat(tempStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }



    public static void setRelativeMargins(View view, int leftMargin, int topMargin,
                                          int rightMargin,
                                          int bottomMargin) {
        // A value of 10000 for any margin means leave that margin unchanged; every other value,
        // including negatives, is written. The view's current params must be
        // RelativeLayout.LayoutParams, otherwise the cast throws ClassCastException, which is not
        // caught here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (topMargin != 10000) {
            lp.topMargin = topMargin;
        }
        if (leftMargin != 10000) {
            lp.leftMargin = leftMargin;
        }
        if (rightMargin != 10000) {
            lp.rightMargin = rightMargin;
        }
        if (bottomMargin != 10000) {
            lp.bottomMargin = bottomMargin;
        }
        // Setting the params again is what requests a new layout, so the changed margins take
        // effect.
        view.setLayoutParams(lp);
    }

    public static void setLinearMargins(View view, int leftMargin, int topMargin, int rightMargin,
                                        int bottomMargin) {
        // LinearLayout counterpart of setRelativeMargins, with the same 10000 skip value; the view
        // must sit in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (topMargin != 10000) {
            lp.topMargin = topMargin;
        }
        if (leftMargin != 10000) {
            lp.leftMargin = leftMargin;
        }
        if (rightMargin != 10000) {
            lp.rightMargin = rightMargin;
        }
        if (bottomMargin != 10000) {
            lp.bottomMargin = bottomMargin;
        }
        view.setLayoutParams(lp);
    }

    public static void setRelativeSizeAndMargins(View view, int width, int height, int leftMargin,
                                                 int topMargin) {
        // Width and height are applied only when positive, so 0, match_parent (-1) and
        // wrap_content (-2) cannot be set through this method. Left and top margins use the 10000
        // skip value, and right and bottom margins are left as they are.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        if (topMargin != 10000) {
            lp.topMargin = topMargin;
        }
        if (leftMargin != 10000) {
            lp.leftMargin = leftMargin;
        }
        view.setLayoutParams(lp);
    }

    public static void setLinearSizeAndMargins(View view, int width, int height, int leftMargin,
                                               int topMargin) {
        // Same rules as setRelativeSizeAndMargins, for a child of a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        if (topMargin != 10000) {
            lp.topMargin = topMargin;
        }
        if (leftMargin != 10000) {
            lp.leftMargin = leftMargin;
        }
        view.setLayoutParams(lp);
    }

    public static void setFrameMargins(View view, int leftMargin, int topMargin, int rightMargin,
                                       int bottomMargin) {
        // FrameLayout counterpart of setRelativeMargins, with the same 10000 skip value and cast
        // requirement.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (topMargin != 10000) {
            lp.topMargin = topMargin;
        }
        if (leftMargin != 10000) {
            lp.leftMargin = leftMargin;
        }
        if (rightMargin != 10000) {
            lp.rightMargin = rightMargin;
        }
        if (bottomMargin != 10000) {
            lp.bottomMargin = bottomMargin;
        }
        view.setLayoutParams(lp);
    }

    public static void setFrameSizeAndMargins(View view, int width, int height, int leftMargin,
                                              int topMargin) {
        // Unlike the Relative and Linear versions, a width or height of 0 is accepted here. Only
        // negative values, which include match_parent and wrap_content, are skipped.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (width >= 0) {
            lp.width = width;
        }
        if (height >= 0) {
            lp.height = height;
        }
        if (leftMargin != 10000) {
            lp.leftMargin = leftMargin;
        }
        if (topMargin != 10000) {
            lp.topMargin = topMargin;
        }
        view.setLayoutParams(lp);
    }

    public static void setRelativeSize(View view, int width, int height) {
        // A negative width or height leaves that dimension as it was; 0 is written.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width >= 0) {
            lp.width = width;
        }
        if (height >= 0) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void setLinearSize(View view, int width, int height) {
        // LinearLayout version of setRelativeSize, with the same rules.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (width >= 0) {
            lp.width = width;
        }
        if (height >= 0) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    public static void setTextSizePx(TextView mTextview, float size) {
        // The size is in raw pixels, unlike TextView.setTextSize(float), which takes scaled
        // pixels.
        mTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 根据日期格式字符串，解析为Date类
     */
    public static Date parseDate(String date, String template) {
        Date returnDate = null;
        // The template follows SimpleDateFormat. The formatter is built outside the try, so an
        // invalid template throws IllegalArgumentException to the caller, while text that does not
        // match the template gives null.
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
        try {
            returnDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnDate;
    }

    /**
     * 根据日期格式字符串，解析为时间戳
     */
    public static long parseDateToMillis(String date, String template) {
        long returnTime = 0;
        // A parse failure returns 0, the same value as the epoch instant, so callers cannot tell
        // the two apart.
        Date dateTime = parseDate(date, template);
        if (dateTime == null) {
            return 0;
        }
        returnTime = dateToMillis(dateTime);
        return returnTime;
    }

    /**
     * 日期时间类型日期时间转换成毫秒数
     */
    public static long dateToMillis(Date date) {
        //将日期时间转换为时间戳
        return date.getTime();
    }

    /**
     * 格式化显示点赞、评论等数量
     */
    public static String formatCount(int count) {
        /** 格式化后的数字，默认为0*/
        String strCount = 0 + "";
        /** 千以上显示k, 且保留一位小数点*/
        int unitBase = 1000;
        /** 取一位小数所用的除数*/
        int pointBits = 100;
        /** 如果大于一万，显示万*/
        if (count > 9999) {
            // Above 9999 the unit becomes ten thousand, and the single decimal is the thousands
            // digit, truncated rather than rounded. For example 123456 gives 12 and 3456/1000 = 3,
            // so "12.3万".
            unitBase = 10000;
            pointBits = 1000;
            strCount = count / unitBase + "." + (count % unitBase) / pointBits + "万";
        } else if (count > 999) {
            // From 1000 to 9999 the unit is thousands and the decimal is the hundreds digit: 1999
            // gives "1.9k" and 1050 gives "1.0k".
            strCount = count / unitBase + "." + (count % unitBase) / pointBits + "k";
        } else if (count > 0) {
            // Values from 1 to 999 are printed unchanged; zero and negatives keep the default "0".
            strCount = count + "";
        }

        return strCount;
    }

    /**
     * 从String类型中获取int类型数值
     */
    public static int parseIntSafe(String sourceString) {
        // Same behaviour as parseIntegerSafe, using Integer.parseInt instead of Integer.valueOf.
        // Both give 0 for empty, negative, non-numeric or out-of-range input.
        int integerValue = 0;
        try {
            if (!TextUtils.isEmpty(sourceString)) {
                String tmpString = sourceString;
                if (tmpString.startsWith("+")) {
                    tmpString = sourceString.substring(1, sourceString.length());
                } else if (tmpString.startsWith("-")) {
                    tmpString = "0";
                }
                integerValue = Integer.parseInt(tmpString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return integerValue;
    }

    /**
     * 获取一个尺寸值
     */
    public static int getDimenPixelSize(Context context, int resDimension) {
        int size = 0;
        try {
            // A missing resource id or any other failure logs the trace and returns 0 pixels.
            size = context.getResources().getDimensionPixelSize(resDimension);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /***
     *  是否是空字符串 匹配一些空格换行之类的空字符
     */
    public static boolean isBlank(String str) {
        // null and "" are blank, and so is any string made only of characters that trim removes,
        // which are code points up to the space, such as tabs and newlines. A full-width space
        // U+3000 survives trim, so a string of those is not blank.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        String nsTr = str.trim();
        if (TextUtils.isEmpty(nsTr)) {
            return true;
        }
        return false;
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String msg) {
        try {
            // Builds the Toast from a plain view instead of Toast.makeText: a centred
            // RelativeLayout holding white 16dp text. The 23 padding is in raw pixels, not dp. Any
            // failure, for example creating a Toast on a thread without a Looper, is only logged.
            Toast toast = new Toast(context);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setGravity(Gravity.CENTER);
            int meTextSpace = 23;
            relativeLayout.setPadding(meTextSpace, meTextSpace, meTextSpace, meTextSpace);
            TextView mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setText(msg);
            mTextView.setGravity(Gravity.CENTER);
            relativeLayout.addView(mTextView);
            toast.setView(relativeLayout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示Toast
     */
    public static void showToastWithBg(Context context, int position, String msg) {
        try {
            Toast toast = new Toast(context);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            // Same as showToast, plus a background drawable and 14dp text. Horizontal padding is
            // 46 raw pixels and vertical padding is 23.
            relativeLayout.setBackgroundResource(R.drawable.zgtc_bg_custom_toast);
            relativeLayout.setGravity(Gravity.CENTER);
            int meTextSpace = 23;
            relativeLayout.setPadding(46, meTextSpace, 46, meTextSpace);
            TextView mTextView = new TextView(context);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setText(msg);
            mTextView.setGravity(Gravity.CENTER);
            relativeLayout.addView(mTextView);
            toast.setView(relativeLayout);
            // A position of -1 places the toast at the bottom centre, raised by the dimen_70dp
            // resource; any other value centres it.
            if (position == -1) {
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.dimen_70dp));
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏显示带标题和内容的Toast
     */
    public static void showJpToast(Context context, String title, String content) {
        try {
            Toast toast = new Toast(context);
            // Inflated with a null parent, so the layout's root params are dropped; screen-sized
            // params are supplied below instead.
            View view = LayoutInflater.from(context).inflate(R.layout.laytout_custom_toast_jp, null);
            TextView topTitleTV = (TextView) view.findViewById(R.id.jp_tv_ct_title);
            topTitleTV.setText(title);
            TextView centerContentTV = (TextView) view.findViewById(R.id.jp_tv_ct_c);
            // Empty content hides the content TextView entirely, while the title is set even when
            // it is empty.
            if (TextUtils.isEmpty(content)) {
                centerContentTV.setVisibility(View.GONE);
            } else {
                centerContentTV.setVisibility(View.VISIBLE);
                centerContentTV.setText(content);
            }
            // The full-screen layout flag, screen-sized params, zero margins and Gravity.FILL
            // together make the toast cover the whole screen.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.width = ScreenUtils2.getScreenWidth(context);
            layoutParams.height = ScreenUtils2.getScreenHeight(context);
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
            toast.setMargin(0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.FILL, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 全屏显示带图标、标题和内容的Toast，padding为内容区的四边内边距
     */
    public static void showIconToast(Context context, int iconResId, String title, String content, int[] padding) {
        try {
            Toast toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.laytout_custom_toast, null);
            RelativeLayout rl_ct_bg = (RelativeLayout) view.findViewById(R.id.rl_ct_bg);
            RelativeLayout rl_c = (RelativeLayout) view.findViewById(R.id.rl_c);
            LinearLayout ll_c = (LinearLayout) view.findViewById(R.id.ll_c);
            // padding must hold exactly four pixel values in setPadding order (left, top, right,
            // bottom). Null or any other length keeps the layout's own padding.
            if (padding != null && padding.length == 4) {
                ll_c.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }


            LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

            TextView topTitleTV = (TextView) view.findViewById(R.id.jp_tv_ct_title);
            // An empty title hides the whole title row, not only its text view.
            if (TextUtils.isEmpty(title)) {
                ll_title.setVisibility(View.GONE);
            } else {
                ll_title.setVisibility(View.VISIBLE);
                topTitleTV.setText(title);
            }

            ImageView iv_toast_tag = (ImageView) view.findViewById(R.id.iv_toast_tag);
            // An icon id of 0 means no icon and hides the image view.
            if (iconResId != 0) {
                iv_toast_tag.setVisibility(View.VISIBLE);
                iv_toast_tag.setImageResource(iconResId);
            } else {
                iv_toast_tag.setVisibility(View.GONE);
            }

            TextView centerContentTV = (TextView) view.findViewById(R.id.jp_tv_ct_c);
            if (TextUtils.isEmpty(content)) {
                centerContentTV.setVisibility(View.GONE);
            } else {
                centerContentTV.setVisibility(View.VISIBLE);
                centerContentTV.setText(content);
            }
            // Same full-screen setup as showJpToast.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.width = ScreenUtils2.getScreenWidth(context);
            layoutParams.height = ScreenUtils2.getScreenHeight(context);
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
            toast.setMargin(0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.FILL, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏显示带图标、标题和内容的Toast，可指定标题字号
     */
    public static void showTitleToast(Context context, int iconResId, String title, String content, int titleSize) {
        // Works like showIconToast without the padding argument, but adds a title size.
        try {
            Toast toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.laytout_custom_toast, null);
            RelativeLayout rl_ct_bg = (RelativeLayout) view.findViewById(R.id.rl_ct_bg);
            RelativeLayout rl_c = (RelativeLayout) view.findViewById(R.id.rl_c);
            LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);

            TextView topTitleTV = (TextView) view.findViewById(R.id.jp_tv_ct_title);
            // The title size is in dp and is applied before the visibility check, so it takes
            // effect whenever the title is shown.
            topTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            if (TextUtils.isEmpty(title)) {
                ll_title.setVisibility(View.GONE);
            } else {
                ll_title.setVisibility(View.VISIBLE);
                topTitleTV.setText(title);
            }

            ImageView iv_toast_tag = (ImageView) view.findViewById(R.id.iv_toast_tag);
            if (iconResId != 0) {
                iv_toast_tag.setVisibility(View.VISIBLE);
                iv_toast_tag.setImageResource(iconResId);
            } else {
                iv_toast_tag.setVisibility(View.GONE);
            }

            TextView centerContentTV = (TextView) view.findViewById(R.id.jp_tv_ct_c);
            if (TextUtils.isEmpty(content)) {
                centerContentTV.setVisibility(View.GONE);
            } else {
                centerContentTV.setVisibility(View.VISIBLE);
                centerContentTV.setText(content);
            }
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.width = ScreenUtils2.getScreenWidth(context);
            layoutParams.height = ScreenUtils2.getScreenHeight(context);
            layoutParams.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutParams);
            toast.setMargin(0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.FILL, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClipboard(Context mContext, String label, String content) {
        // Not wrapped in a try, so failures reach the caller. label describes the clip, and
        // content is the text that will be pasted.
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, content);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 唤醒应用
     */
    public static void startLauncherActivity(Context mContext, String packageName, String launcherActivityName, String noAppTips) {
        try {
            Intent intent = new Intent();
            // Targets one exact activity by package and class name instead of resolving a launcher
            // intent, so both names must match the other app exactly.
            ComponentName componentName = new ComponentName(packageName, launcherActivityName);
            //根据应用包名打开或者启动应用
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets this start from a non-Activity context such as an Application or a
            // Service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, for example the app not being installed or the component not existing,
            // shows noAppTips instead.
            Toast.makeText(mContext, noAppTips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置自动适应宽度的字号
     */
    public static void setDynamicText(String strText, TextView view, int width, int baseTextSize) {
        // Order matters: the view is measured, the text is cleaned by removeWhitespace, and then
        // the base size is set, so getTextSize returns that size in pixels.
        measureView(view);
        strText = removeWhitespace(strText);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, baseTextSize);
        // 先设置基准字号
        float textSize = view.getTextSize();
        // 获取TextView的TextSize
        TextPaint paint = view.getPaint();
        // 获取TextView的画笔对象
        float vTextWidth = paint.measureText(strText);
        // 计算出用基准字号显示时的字符串长度
        while (vTextWidth > width) { // 如果默认字体大小＞宽度则减小字体
            // paint.setTextSize是修改画笔的字号大小，为的是计算设置字体大小时的字体长度
            // 如果该长度大于TextView的长度则减小字体,直至大小合适
            textSize -= 1; // 每次以1px递减
            // The view's own TextPaint is resized in place, 1px per step, until the text fits in
            // width pixels or the size reaches 6px. Example: a 16dp base at density 3 is 48px. A
            // string measuring 300px with a width of 200 steps down to about 32px, since text
            // width scales roughly with size (300 × 32/48 = 200).
            paint.setTextSize(textSize); // 以textSize为基准，依次递减尝试
            vTextWidth = paint.measureText(strText);
            // 再次计算如果字体长度仍超出了则继续减少字体大小,直至大小合适
            if (textSize <= 6) {
                break;
            }
        }
        LogUtil.log("tag", "dealDynamicText textSize:" + textSize + "  width:" + width);
        // Setting the final size in pixels applies the fitted value to the view itself before the
        // text is assigned.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 设置文本内容
        view.setText(strText);
    }


    /**
     * 对“数字:数字:数字”这样的时间进行拆分
     */
    public static String[] splitThreeParts(String originalStr, String divideKey) {
        String[] result = null;
        if (!TextUtils.isEmpty(originalStr)) {
            // divideKey is a regular expression, so "." or "|" must be escaped. split drops
            // trailing empty parts, so "10:20:" yields two parts and the method returns null. Only
            // exactly three parts are returned, as with "10:20:30" split on ":".
            String[] temp = originalStr.split(divideKey);
            if (temp != null && temp.length == 3) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 对“数字:数字”这样的时间进行拆分
     */
    public static String[] splitTwoParts(String originalStr, String divideKey) {
        String[] result = null;
        if (!TextUtils.isEmpty(originalStr)) {
            // Same rules as splitThreeParts but with exactly two parts: "10:20" gives {"10","20"},
            // and "10:20:30" gives null.
            String[] temp = originalStr.split(divideKey);
            if (temp != null && temp.length == 2) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 格式化源：123456，最终形式：12.3w
     */
    public static String formatWanShort(long sourceInt) {
        String desStr = String.valueOf(sourceInt);
        // Only values of 100000 or more are shortened, so 99999 stays as digits. Example: 123456
        // gives 12 with remainder 3456, whose thousands digit 3 forms "12.3w". The decimal is
        // truncated, so 129999 gives "12.9w".
        if (sourceInt > 99999) {
            int desInt = (int) (sourceInt / 10000);
            int remainder = (int) (sourceInt % 10000);
            desStr = String.valueOf(desInt) + "." + String.valueOf(remainder / 1000) + "w";
        }
        return desStr;
    }

    /**
     * 水平移动展示
     */
    public static void animateTranslationShow(final View view, long duration, float... values) {
        // values are translationX keyframes in pixels; a single value animates from the current
        // translation to that value.
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", values);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXAnim);
        animatorSet.setDuration(duration);
        // The view becomes visible when the slide begins, so it can be seen moving in, and it
        // stays visible at the end.
        translationXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        translationXAnim.setDuration(duration);
        // The listener is attached before start, so onAnimationStart is delivered.
        translationXAnim.start();
    }

    /**
     * 水平移动隐藏
     */
    public static void animateTranslationHide(final View view, long duration, float... values) {
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", values);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXAnim);
        animatorSet.setDuration(duration);
        // The view stays visible while sliding and is set to GONE when the animation ends, which
        // also removes its space from the layout.
        translationXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        translationXAnim.setDuration(duration);
        translationXAnim.start();
    }

    /**
     * 格式化源：123456，最终形式：12.3万
     * v >= 10000:格式化后的值：123456-->12.3万
     */
    public static String formatWanChinese(long sourceInt) {
        String desStr;
        //v值小于0时按0处理
        long i = sourceInt <= 0 ? 0 : sourceInt;
        //【v】是否需要格式化成万，count≥10000
        if (i > 9999) {
            // Unlike formatCount and formatWanShort, this rounds to one decimal: 123456 becomes
            // 12.3456 and prints "12.3万", while 19999 prints "2.0万".
            double tenThousands = (double) i / 10000;
            desStr = String.format(Locale.CHINA, "%.1f万", tenThousands);
        } else {
            // Values up to 9999 print as plain digits, and zero or negative inputs print "0".
            desStr = String.valueOf(i);
        }
        return desStr;
    }

    /**
     * 限制输入长度：总共最多maxLength个字符，
     * 汉字等占2个字符长度，英文等其它从键盘上能
     * 输入的符号占1个字符长度.
     */

    public static InputFilter createLengthFilter(final int maxLength) {
        // Returns an InputFilter that weighs each character with isCjkChar, wide ones as 2 and
        // others as 1, and keeps the field's total at or below maxLength by trimming the incoming
        // text. Example with maxLength 10 and "abcdefgh" (8) already in the field: typing "中文"
        // counts 中 to 10 and 文 to 12, so only "中" is kept.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Counts the text already in the field, CJK characters as 2 and all others as 1.
                // Counting stops as soon as the total passes maxLength. The range dstart..dend
                // that the edit replaces is not counted.
                int dindex = 0;
                int count = 0;
                //统计已经输入的字符长度，超过预设定的最大值时截断
                while (count <= maxLength && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    // Skipping these positions here, rather than subtracting them later, keeps a
                    // selection replacement from being charged for both the old and the new text.
                    if (dindex - 1 >= dstart && dindex - 1 < dend) {
                        continue;
                    }
                    if (!isCjkChar(c)) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                if (count > maxLength) {
                    // When the remaining text alone exceeds maxLength, the returned value is the
                    // prefix of dest read so far minus its last character, not any part of source.
                    return dest.subSequence(0, dindex - 1);
                }

                int sindex = 0;
                // Source is read from index 0 rather than from start. Counting continues while the
                // total is at or below maxLength, so the character that first pushes it over is
                // read and then backed out.
                while (count <= maxLength && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (!isCjkChar(c)) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                if (count > maxLength) {
                    // sindex points one past the overflowing character, and stepping back drops
                    // it. An exact fit, such as a final 2-wide character reaching exactly
                    // maxLength, is kept, because the loop only stops after the total is exceeded.
                    sindex--;
                }
                // When everything fits, the whole source is returned, so the edit goes through
                // unchanged.
                return source.subSequence(0, sindex);

            }
        };
    }

    /**
     * 是否为占两格的中日韩文字或全角标点
     */
    private static boolean isCjkChar(char c) {
        boolean isCJK = false;
        // Each UTF-16 char is classified by its Unicode block. CJK ideographs, CJK punctuation,
        // the half-width and full-width forms block, and General Punctuation (for example the
        // ellipsis and curly quotes) all count as two columns. Half-width katakana falls in the
        // forms block, so it also counts as wide.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                /***
                 * 该Block包括CJK的标点符号。但不包括Cjk的全角ASCII，全角的中/英文标点。
                 */
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                /***
                 * 该Block包括Cjk的全角ASCII，全角的中/英文标点，
                 * 半宽(halfwidth)的片假名/朝鲜文字母。
                 */
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                ) {
            isCJK = true;
        }

        return isCJK;
    }

    /**
     * 按显示宽度截取字符串，汉字占2格
     */
    public static String truncateByWidth(String str, int width) {
        // Null, empty, or a non-positive width gives "".
        if (TextUtils.isEmpty(str) || str.length() <= 0 || width <= 0) {
            return "";
        }
        char[] chars = str.toCharArray();
        int count = 0;
        // Adds 2 for each wide char and 1 otherwise, and cuts before the first char that would
        // exceed width. Example: "ab中文" with width 4 reaches 2 at b, 4 at 中 and 6 at 文, returning
        // "ab中"; "中" with width 1 returns "". A string that fits is returned unchanged.
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (isCjkChar(ch)) {
                count += 2;
            } else {
                count += 1;
            }
            if (count > width) {
                return (i == 0) ? "" : new String(chars, 0, i);
            }
        }
        return str;
    }

    /**
     * 根据数字返回对应的中文星期
     */
    public static String getChineseWeekday(int weekday) {
        // Numbering runs from Monday = 1 to Sunday = 7, which differs from
        // java.util.Calendar.DAY_OF_WEEK, where 1 is Sunday. Any other number returns "".
        String chineseWeekday = "";
        if (weekday == 1) {
            chineseWeekday = "星期一";
        } else if (weekday == 2) {
            chineseWeekday = "星期二";
        } else if (weekday == 3) {
            chineseWeekday = "星期三";
        } else if (weekday == 4) {
            chineseWeekday = "星期四";
        } else if (weekday == 5) {
            chineseWeekday = "星期五";
        } else if (weekday == 6) {
            chineseWeekday = "星期六";
        } else if (weekday == 7) {
            chineseWeekday = "星期日";
        }
        return chineseWeekday;
    }
}
