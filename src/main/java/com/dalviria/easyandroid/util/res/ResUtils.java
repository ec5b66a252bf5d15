package com.dalviria.easyandroid.util.res;

import android.content.Context;

/**
 * Resource ids looked up by name; 0 when there is no such resource.
 */
public class ResUtils {

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static CharSequence getStringByName(Context context, String name) {
        int id = getStringId(context, name);
        return id > 0 ? context.getText(id) : "";
    }

    /**
     * A drawable, or else a mipmap, of that name.
     */
    public static int getDrawableId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id > 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
