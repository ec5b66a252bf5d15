/*
 * URL-encodes text as UTF-8 form data, so spaces become +. If UTF-8 were unsupported, the text
 * comes back unchanged.
 */
package com.dalviria.easyandroid.helper.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {
    /**
     * URL-encodes the text as UTF-8.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
