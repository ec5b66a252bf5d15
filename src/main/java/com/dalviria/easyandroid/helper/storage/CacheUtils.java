package com.dalviria.easyandroid.helper.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders: the external cache when there is one, else the internal cache.
 */
public class CacheUtils {

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    public static File getImageCacheDir(Context context) {
        File dir = new File(getCacheDir(context), "image");
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the files under dir (the folder itself stays) that are older than the given number
     * of days; a negative number deletes them all.
     */
    public static void deleteFiles(Context context, File dir, int days) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(context, file, days);
                file.delete();
            } else if (days < 0 || file.lastModified() < limit) {
                file.delete();
            }
        }
    }
}
