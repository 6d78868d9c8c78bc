package com.melvolor;

/**
 * 仅仅是提供一个library的R文件
 */
public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131558454;

        public string() {
        }
    }
}
