package com.dalviria.easyandroid.helper.text;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.util.List;

/**
 * Converts Chinese text between simplified and traditional characters with opencc4j, whole texts
 * at once so that its phrase tables choose by context. Where that changes the length, each char is
 * converted on its own, so the result always has the length of the input.
 */
public class ChineseConverter {

    public static String toSimplified(String text) {
        return convert(text, true);
    }

    public static String toTraditional(String text) {
        return convert(text, false);
    }

    private static String convert(String text, boolean simplified) {
        if (text == null) {
            return null;
        }
        String whole = simplified ? ZhConverterUtil.toSimple(text) : ZhConverterUtil.toTraditional(text);
        if (whole.length() == text.length()) {
            return whole;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            List<String> candidates = simplified ? ZhConverterUtil.toSimple(c) : ZhConverterUtil.toTraditional(c);
            // Characters without a single-char counterpart stay as they are.
            if (candidates != null && !candidates.isEmpty() && candidates.get(0).length() == 1) {
                builder.append(candidates.get(0));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
