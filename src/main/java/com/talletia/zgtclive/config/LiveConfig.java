/*
 * Keeps live-module settings as public static fields that any code can read or change, plus lookup
 * tables keyed by user level. Levels fall into seven buckets ten wide: up to 10 is index 0, 11–20
 * is 1, and so on up to 51–60 at 5, while anything above 60 is 6. getLevelIndex returns that
 * bucket. getLevelColor and getLevelBadge use the same ranges to pick a text colour and a badge
 * drawable. If the lookup throws, each one falls back to the value that the first entry starts
 * with.
 */
package com.talletia.zgtclive.config;

import com.talletia.zgtclive.R;

/**
 * 直播模块全局配置与等级相关工具方法
 */
public class LiveConfig {

    /**
     * 30_000 milliseconds, which is 30 seconds.
     */
    public static long likeFlushIntervalMs = 30_000;
    public static int panelsSlidOut = 0;

    public static boolean isGiftListShown = false;
    public static boolean isChatEnabled = false;
    public static boolean isGiftEnabled = false;
    public static boolean isFloatCueShown = false;
    public static boolean isSparringCueShown = false;
    public static boolean isTutorListShown = false;
    public static boolean isRecording = false;
    public static boolean isLandscape = false;

    //用户等级颜色渐变值
    public static int[][] liveLevelColorValue = {{-33775, -16126}, {-837535, -25808}, {-12922209, -8790659}, {-15879942, -13839123}, {-1890440, -1159516}, {-6675244, -3588909}, {-8899141, -1759364}};
    /**
     * Seven colours stored as signed ARGB ints, one per level bucket, read in the same order as
     * getLevelIndex.
     */
    public static int[] liveLevelMoneyTextColorValue = {-13382441, -6433711, -13985281, -342784, -2337976, -3792391, -2902463};
    //用户等级icon
    public static int [] liveUserLevelIcon = {R.drawable.zgtc_icon_badge_1,R.drawable.zgtc_icon_badge_2,R.drawable.zgtc_icon_badge_3,R.drawable.zgtc_icon_badge_4,R.drawable.zgtc_icon_badge_5,R.drawable.zgtc_icon_badge_6,R.drawable.zgtc_icon_badge_7};

    /**
     * rootHeight has no initializer and so starts at 0, the same as rootWidth.
     */
    public static int rootHeight;
    public static int rootWidth = 0;
    public static int getLevelColor(int value) {
        try {
            // For example, value 25 fails the first two ranges and matches 21–30, giving index 2.
            // Zero and negative values land at index 0, and 61 or more at index 6. The arrays are
            // public and can be reassigned, so a shorter array could throw here.
            return value <= 10 ? liveLevelMoneyTextColorValue[0] : (value > 10 && value <= 20 ? liveLevelMoneyTextColorValue[1] :
                    (value > 20 && value <= 30 ? liveLevelMoneyTextColorValue[2] : (value > 30 && value <= 40 ? liveLevelMoneyTextColorValue[3] : (value > 40 && value <= 50 ? liveLevelMoneyTextColorValue[4] :
                            (value > 50 && value <= 60 ? liveLevelMoneyTextColorValue[5] : liveLevelMoneyTextColorValue[6])))));
        }catch (Exception e){
           e.printStackTrace();
        }catch (Throwable e){

        }
        // Reached only when the lookup above threw. This literal equals the starting first entry
        // of liveLevelMoneyTextColorValue.
        return -13382441;
    }

    public static int getLevelBadge(int value){
        int defaultIcon = R.drawable.zgtc_icon_badge_1;
        try{
          return  value <= 10 ? liveUserLevelIcon[0] : (value > 10 && value <= 20 ? liveUserLevelIcon[1] :
                  (value > 20 && value <= 30 ? liveUserLevelIcon[2] : (value > 30 && value <= 40 ? liveUserLevelIcon[3] : (value > 40 && value <= 50 ? liveUserLevelIcon[4] :
                          (value > 50 && value <= 60 ? liveUserLevelIcon[5] : liveUserLevelIcon[6])))));
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){

        }
        // Reached only when the lookup threw. It returns the first badge, the same as
        // liveUserLevelIcon's starting entry 0.
        return defaultIcon;
    }

    public static int getLevelIndex(int value){
        // The same chain as the two lookups but returning the index itself. For example, 40 gives
        // 3 and 41 gives 4.
        return value <= 10 ? 0 : (value > 10 && value <= 20 ? 1 :
                (value > 20 && value <= 30 ? 2 : (value > 30 && value <= 40 ? 3 : (value > 40 && value <= 50 ? 4 :
                        (value > 50 && value <= 60 ? 5 : 6)))));
    }




}
