/*
 * Keeps a most-recent-first search history in preferences. An index under fanjian_history_key
 * holds encoded keys, each followed by a semicolon, and each key is itself a preference that holds
 * the original text. Adding moves an existing entry to the front, removing drops it from the index
 * and blanks its text, and reading walks the index and skips blank texts.
 */
package com.privobex.cn.util;

import android.content.Context;
import android.text.TextUtils;

import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.util.encryption.Encryptor;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {
    public static void addToHistory(Context context, String text) {
        String oldHistoryStr = PreferenceUtils.getString(context, "fanjian_history_key", "");
        String historyKey = Encryptor.encode(text);
        // 先判断是否已经存在此搜索记录，存在则移除。保证需要添加的此记录在最前面。
        if (oldHistoryStr.contains(historyKey + ";")) {
            oldHistoryStr = oldHistoryStr.replace(historyKey + ";", "");
        }

        String newHistoryStr = historyKey + ";" + oldHistoryStr;
        // 这里保存的只是历史的key，真正的value另外保存。
        PreferenceUtils.putString(context, "fanjian_history_key", newHistoryStr);
        // 保存历史的value
        PreferenceUtils.putString(context, historyKey, text);
    }

    public static void removeFromHistory(Context context, String text) {
        String oldHistoryStr = PreferenceUtils.getString(context, "fanjian_history_key", "");
        String historyKey = Encryptor.encode(text);
        // 历史记录中包含搜索记录时将其移除
        String newHistoryStr = oldHistoryStr.contains(historyKey + ";") ? oldHistoryStr.replace(historyKey + ";", "") : oldHistoryStr;
        PreferenceUtils.putString(context, "fanjian_history_key", newHistoryStr);
        // Blanks the stored text, so getHistory skips this key even if it stays in the index.
        PreferenceUtils.putString(context, historyKey, "");
    }

    public static void clearHistory(Context context) {
        // Only the index is emptied; the texts stay under their keys but are no longer read.
        PreferenceUtils.putString(context, "fanjian_history_key", "");
    }

    public static List<String> getHistory(Context context) {
        List<String> history = new ArrayList<>();
        String historyStr = PreferenceUtils.getString(context, "fanjian_history_key", "");
        if (!TextUtils.isEmpty(historyStr)) {
            // split drops the trailing empty piece after the last semicolon.
            String[] historyKeys = historyStr.split(";");
            for (String historyKey : historyKeys) {
                String historyValue = PreferenceUtils.getString(context, historyKey, "");
                // Keys with empty text are skipped.
                if (!TextUtils.isEmpty(historyValue)) {
                    history.add(historyValue);
                }
            }
        }
        return history;
    }
}
