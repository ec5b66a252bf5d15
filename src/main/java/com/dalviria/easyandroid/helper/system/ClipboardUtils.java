/*
 * Copies plain text to the system clipboard and reads back the first item of the current clip as
 * text.
 */
package com.dalviria.easyandroid.helper.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with an unlabelled plain-text clip.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The text of the first clip item, or null when the clipboard is empty.
     */
    public static CharSequence getText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // coerceToText also turns an item holding a Uri or an Intent into text.
        return clip.getItemAt(0).coerceToText(context);
    }
}
