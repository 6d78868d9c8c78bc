package com.dorlelor.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base64 text encoding (server media URLs come Base64-encoded twice), name hashes and bitmap bytes.
 */
public class BitmapBytesUtils {

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) return text;
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** Text that is not Base64 comes back unchanged. */
    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) return text;
        try {
            return new String(Base64.decode(text, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String hash(String text) {
        return Md5Util.md5(String.valueOf(text).getBytes());
    }

    /** JPEG bytes of the bitmap; recycles the bitmap when needRecycle. */
    public static byte[] toByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectivityUtil.isConnected(context);
    }
}
