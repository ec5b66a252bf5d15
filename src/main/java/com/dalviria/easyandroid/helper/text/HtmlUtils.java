package com.dalviria.easyandroid.helper.text;

import android.os.Build;
import android.text.Html;

public class HtmlUtils {
    /**
     * HTML text to styled text; null gives an empty text.
     */
    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
