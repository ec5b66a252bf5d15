/*
 * Parses a JSON object string in one pass into a new map of its top-level keys, with every value
 * turned into a string.
 */
package com.dalviria.easyandroid.helper;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 把推送的自定义内容（JSON 对象）解析为字符串键值表
 */
public class MapParser {

    /**
     * 每个值都转为字符串（JSON null 为空串）；空串或不是 JSON 对象时返回 null
     */
    public static ArrayMap<String, String> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ArrayMap<String, String> map = new ArrayMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // JSON null needs its own check because its toString() gives "null"; nested
                // objects and arrays become their JSON text, and a number 1 becomes "1".
                map.put(key, json.isNull(key) ? "" : json.get(key).toString());
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
