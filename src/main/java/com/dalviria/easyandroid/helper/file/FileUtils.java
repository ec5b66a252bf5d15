/*
 * Builds an ACTION_VIEW intent for a file, combining a MIME type guessed from its extension with a
 * Uri from the app's FileProvider.
 */
package com.dalviria.easyandroid.helper.file;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalviria.easyandroid.h.k.UriUtils;

import java.io.File;

public class FileUtils {
    /**
     * The platform line separator, or "\n" when the property is unset.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /**
     * A view intent for the file, shared through the app's FileProvider with read permission.
     */
    public static Intent getOpenFileIntent(Context context, File file) {
        String mimeType = MimeUtils.getMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.fromFile(context, file), TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        // The grant lets the receiving app read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
