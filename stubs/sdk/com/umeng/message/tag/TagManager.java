// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// the tags of this install, kept in memory (weighted tags with their weight).
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tag calls here finish in memory and call back on the caller's thread before returning, unlike
 * Umeng, whose tag calls go through its server.
 */
public class TagManager {
    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    private final Map<String, Integer> tags = new LinkedHashMap<>();
    private final Map<String, Integer> weightedTags = new LinkedHashMap<>();

    public synchronized void addTags(TCallBack callBack, String... names) {
        for (String name : names) {
            tags.put(name, 0);
        }
        callBack.onMessage(true, new ITagManager.Result("ok", tags.size()));
    }

    public synchronized void deleteTags(TCallBack callBack, String... names) {
        for (String name : names) {
            tags.remove(name);
        }
        callBack.onMessage(true, new ITagManager.Result("ok", tags.size()));
    }

    public synchronized void addWeightedTags(TCallBack callBack, Hashtable<String, Integer> weights) {
        weightedTags.putAll(weights);
        callBack.onMessage(true, new ITagManager.Result("ok", weightedTags.size()));
    }

    public synchronized void deleteWeightedTags(TCallBack callBack, String... names) {
        for (String name : names) {
            weightedTags.remove(name);
        }
        callBack.onMessage(true, new ITagManager.Result("ok", weightedTags.size()));
    }
}
