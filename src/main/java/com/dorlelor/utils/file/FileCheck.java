/*
 * Handles files and folders. A relative folder name is resolved under rootPath, and the
 * app-private locations come from the Context. Lookups such as getFilePath first reuse a local
 * copy and otherwise fall through to downloadFile. downloadFile writes to a ".tmp" sibling and
 * renames it only after a complete transfer, so a file under the final name was fully downloaded.
 * Many public names are aliases that simply call one implementation. Deletes, unzip and downloads
 * report failure through their return value instead of throwing.
 */
package com.dorlelor.utils.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.dorlelor.config.ConfigManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files and folders on the storage root: checks, paths, deletes, sizes, bitmaps, unzip and the
 * synchronous downloads (run them off the main thread). A download returns the local path, or ""
 * when it failed.
 */
public class FileCheck {

    /** Storage root, ending with "/". */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Both names are the same string as rootPath, so they change together with it.
     */
    public static final String DEFAULT_DIR = rootPath;
    public static final String baseDir = rootPath;

    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes. It is used by hasEnoughSpace and downloadToStorage.
     */
    private static final long MIN_FREE_BYTES = 30L * 1024 * 1024;

    // checks

    public static boolean exists(String path) {
        // A null or empty path is treated as absent without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        // A directory path returns false here. isDirExists is the counterpart for directories.
        return exists(path) && new File(path).isFile();
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean isDirExists(String path) {
        return exists(path) && new File(path).isDirectory();
    }

    // paths; a relative folder name lives under rootPath and is created when missing

    public static File getOrCreateDir(String folder) {
        // A folder starting with the separator is taken as absolute. Any other name is appended to
        // rootPath, so "SdMarimba/cache" becomes rootPath + "SdMarimba/cache". A null folder
        // throws NullPointerException.
        File dir = new File(folder.startsWith(File.separator) ? folder : rootPath + folder);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned File may still not exist. Callers
            // that need the folder have to check it themselves.
            dir.mkdirs();
        }
        return dir;
    }

    public static File createDir(String folder) {
        return getOrCreateDir(folder);
    }

    public static File getFolder(String folder) {
        return getOrCreateDir(folder);
    }

    public static File getDirectory(String folder) {
        return getOrCreateDir(folder);
    }

    public static String getFolderPath(String folder) {
        return getOrCreateDir(folder).getAbsolutePath();
    }

    public static String getDirPath(String folder) {
        return getFolderPath(folder);
    }

    /**
     * Unlike getOrCreateDir, this only builds the string and creates nothing.
     */
    public static String buildSdCachePath(String folder) {
        return rootPath + folder;
    }

    /**
     * The path is under the app's internal cache, not under rootPath, and this method does not
     * create it either.
     */
    public static String buildLocalCachePath(Context context, String folder) {
        return context.getCacheDir().getAbsolutePath() + File.separator + folder;
    }

    /** The app's own files directory on external storage (internal when there is none). */
    public static String getDirectory(Context context) {
        // getExternalFilesDir returns null when external storage is not available, so internal
        // files storage is used instead and the result is never null.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** The app's cache directory on external storage (internal when there is none). */
    public static String getCacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    public static String getStorageDir(Context context, String folder) {
        File dir = new File(getDirectory(context), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The local copy of url in folder under rootPath, downloaded when it is not there yet. */
    public static String getFilePath(String url, String folder, String fileName) {
        // getDirPath creates the folder here, so the existence check and the download both see the
        // same folder.
        String path = getDirPath(folder) + File.separator + fileName;
        // An existing file is reused as is. Because downloads go through a ".tmp" name first, a
        // file under fileName is never a partial download.
        if (isFileExists(path)) {
            return path;
        }
        return downloadFile(url, getDirPath(folder), fileName);
    }

    /** Paths of the files in dir sorted by name (numbers in order), only images when imagesOnly. */
    public static List<String> getFilePaths(String dirPath, boolean imagesOnly) {
        // listFiles gives null when the path does not exist or is not a directory. That case
        // returns null, while a folder with no matching files returns an empty list.
        File[] files = new File(dirPath).listFiles();
        if (files == null) return null;
        List<String> paths = new ArrayList<>();
        for (File f : files) {
            // Subfolders are never included. With imagesOnly, only names with an image extension
            // are kept.
            if (f.isFile() && (!imagesOnly || isImage(f.getName()))) {
                paths.add(f.getAbsolutePath());
            }
        }
        Collections.sort(paths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The shorter path sorts first and equal lengths compare as text, so ".../p2.png"
                // comes before ".../p10.png". Plain text order would put p10 first. This only
                // orders numbers correctly when the names otherwise have the same shape.
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        return paths;
    }

    public static List<String> listFiles(String dirPath, boolean imagesOnly) {
        return getFilePaths(dirPath, imagesOnly);
    }

    private static boolean isImage(String name) {
        // Locale.US keeps the lowercasing the same on every device, because some locales map
        // letters such as "I" differently. Only the extension is checked, not the file content.
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".webp") || n.endsWith(".gif");
    }

    // delete

    public static boolean deleteFile(String path) {
        // File.delete removes a directory only when it is empty, so use deleteFolder for a folder
        // with contents.
        return exists(path) && new File(path).delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteFolder(String path) {
        // The result is that of deleting the top folder. If any child could not be deleted, the
        // folder is not empty, so this returns false.
        return !TextUtils.isEmpty(path) && deleteRecursively(new File(path));
    }

    public static boolean deleteDir(String path) {
        return deleteFolder(path);
    }

    public static boolean deleteDirectory(String path) {
        return deleteFolder(path);
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static void deleteFiles(String path) {
        // A missing folder or a plain file gives a null listing and nothing is deleted. A null
        // path throws NullPointerException when the File is built.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                deleteRecursively(f);
            }
        }
    }

    private static boolean deleteRecursively(File file) {
        // Contents are removed depth first, because a directory can only be deleted once it is
        // empty. For a plain file the listing is null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    // sizes and space

    public static long getFolderSize(File file) {
        // A missing file or a null argument counts as 0 bytes, so sizes of folders that vanish
        // mid-walk still add up.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Bytes as "0.0B", "12.5KB", "3.2MB" or "1.1GB". */
    public static String formatFileSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Each pass divides by 1024 until the value is below 1024. For example, 1536 becomes 1.5
        // and formats as "1.5KB". The loop stops at GB, so 2 TiB shows as "2048.0GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // With one decimal, 0 formats as "0.0B" and 1023 as "1023.0B".
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    private static long getFreeBytes(Context context) {
        // This measures the volume that holds the app's files directory, which is the same one
        // downloadToStorage writes to.
        StatFs stat = new StatFs(getDirectory(context));
        return stat.getAvailableBytes();
    }

    /** At least 30 MB free for the app's files. */
    public static boolean hasEnoughSpace(Context context) {
        // The limit is MIN_FREE_BYTES, so exactly 31,457,280 free bytes still passes.
        return getFreeBytes(context) >= MIN_FREE_BYTES;
    }

    public static boolean hasFreeSpace(Context context) {
        return hasEnoughSpace(context);
    }

    // content

    public static String readFileToString(String path) {
        try {
            InputStream in = new FileInputStream(path);
            // The whole file is read into memory and decoded as UTF-8, so very large files cost
            // that much heap.
            String text = new String(readAll(in), "UTF-8");
            in.close();
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unreadable file returns "", which callers cannot tell apart from an
            // empty file.
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream. The buffer is never empty, so a read of 0
        // cannot end the loop early.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Unpacks the zip into targetDir (created when missing); an existing file is replaced only when
     * overwrite. Entries that would land outside targetDir are skipped. Returns false on an error.
     */
    public static boolean unzip(File zipFile, File targetDir, boolean overwrite) {
        try {
            // The trailing separator stops a sibling such as "/x/out2" from passing the prefix
            // check meant for "/x/out".
            String root = targetDir.getCanonicalPath() + File.separator;
            try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(targetDir, entry.getName());
                    // The canonical path resolves ".." and links, so an entry named "../a.txt"
                    // resolves outside root and is skipped.
                    if (!out.getCanonicalPath().startsWith(root)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else if (overwrite || !out.exists()) {
                        // Entries can appear before the entry for their folder, so the parent
                        // folders are created here first.
                        out.getParentFile().mkdirs();
                        try (OutputStream os = new FileOutputStream(out)) {
                            copy(zin, os);
                        }
                    }
                    // This closes only the current entry, so the stream moves on to the next one.
                    zin.closeEntry();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure midway returns false, but files already written stay in targetDir.
            return false;
        }
    }

    // bitmaps

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    /** Decodes at the largest power-of-two reduction that still covers reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height. If the file cannot be decoded, outWidth
        // is -1 and the sample size stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next halving still meets both sizes. For a 4000x3000 image
        // and a request of 1000x750: 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500 < 1000,
        // so the sample is 4. A zero or negative request decodes at full size.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // This must be reset to false, or the second decode would again return only the bounds and
        // no bitmap.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves into the app's picture folder as JPEG (compress) or PNG; returns the path or "". */
    public static String saveBitmap(Bitmap bitmap, boolean compress, Context context) {
        if (bitmap == null) return "";
        try {
            // The folder is the config's picture folder, "SdMarimba/pic", under the app's cache
            // root, not under rootPath.
            File dir = new File(getCacheRoot(context), ConfigManager.getInstance().getConfig().getPicFolder());
            dir.mkdirs();
            // The name comes from the current milliseconds, so two saves in the same millisecond
            // write to the same file.
            File file = new File(dir, "pic_" + System.currentTimeMillis() + (compress ? ".jpg" : ".png"));
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG uses quality 80. PNG is lossless, so its quality value has no effect.
                bitmap.compress(compress ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, compress ? 80 : 100, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // downloads

    /** Downloads url to dir/folder/fileName. */
    public static String download(String url, String dir, String folder, String fileName) {
        // The folder is joined to dir with the separator before calling downloadFile.
        return downloadFile(url, dir + File.separator + folder, fileName);
    }

    public static String downloadFile(String url, String dir, String folder, String fileName) {
        // This overload only forwards to download, which in turn calls the three-argument
        // downloadFile.
        return download(url, dir, folder, fileName);
    }

    /** Downloads url to dir/fileName. */
    public static String downloadFile(String url, String dir, String fileName) {
        // Any empty argument returns "" before any folder is created or any connection is made.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) return "";
        File target = new File(dir, fileName);
        // Bytes go to the ".tmp" file, so an interrupted transfer never leaves a partial file
        // under fileName.
        File temp = new File(dir, fileName + ".tmp");
        HttpURLConnection conn = null;
        try {
            target.getParentFile().mkdirs();
            // rewriteUrl sends the request to the configured server when one is set, while the url
            // in the log stays as the caller passed it.
            conn = (HttpURLConnection) new URL(ConfigManager.rewriteUrl(url)).openConnection();
            // The connection times out after 15 s and each read after 30 s. A timeout throws, and
            // the catch returns "".
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any non-2xx status, redirects included, returns "" before a temp file is created.
            if (conn.getResponseCode() / 100 != 2) {
                LogUtil.log("FileCheck", "download failed " + conn.getResponseCode() + " " + url);
                return "";
            }
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                copy(in, out);
            }
            // An older file under the target name is removed first, so the rename can take its
            // place.
            if (target.exists()) {
                target.delete();
            }
            // If the rename fails, the result is "" even though the bytes were received.
            return temp.renameTo(target) ? target.getAbsolutePath() : "";
        } catch (Exception e) {
            e.printStackTrace();
            // The partial ".tmp" file is removed so it cannot be mistaken for data later.
            temp.delete();
            return "";
        } finally {
            if (conn != null) {
                // This runs on every return path, including the early return for a bad status.
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads url into the app's storage folder. Returns the path, "" on failure, or "err" with
     * the free space (e.g. "err12.0MB") when less than 30 MB is free.
     */
    public static String downloadToStorage(Context context, String url, String folder, String fileName) {
        // Free space is measured on the volume of the app's files directory, which is where
        // getStorageDir puts the file.
        long free = getFreeBytes(context);
        if (free < MIN_FREE_BYTES) {
            // For example, 12.5 MB free returns "err12.5MB". Callers must check for the "err"
            // prefix before treating the result as a path or as "".
            return "err" + formatFileSize(free);
        }
        return downloadFile(url, getStorageDir(context, folder), fileName);
    }
}
