package com.dalviria.easyandroid.helper.file;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeUtils {

    /**
     * The MIME type for the file's extension, or null when it has none or the type is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
