package com.dalviria.easyandroid.h.k;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    /**
     * A content Uri through the app's FileProvider (authority "<package>.fileprovider"); a file
     * outside its configured paths gets a plain file Uri.
     */
    public static Uri fromFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
