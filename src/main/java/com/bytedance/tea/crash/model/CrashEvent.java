/*
 * Collects the fields of one crash event in a single JSON object through chained calls; the header
 * goes in as a nested object under the key "header".
 */
package com.bytedance.tea.crash.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash event: its params and, under "header", its header.
 */
public class CrashEvent {
    private final JSONObject json = new JSONObject();

    public CrashEvent addParam(String key, Object value) {
        // A param that JSONObject rejects, such as a non-finite number, is dropped silently so the
        // chain of calls goes on.
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public CrashEvent setHeader(CrashHeader header) {
        return addParam("header", header.getJson());
    }

    public JSONObject getJson() {
        return json;
    }
}
