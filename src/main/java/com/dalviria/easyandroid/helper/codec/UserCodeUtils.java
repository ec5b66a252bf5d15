package com.dalviria.easyandroid.helper.codec;

/**
 * Short user code made from a numeric user id.
 */
public class UserCodeUtils {

    public static String toCode(int userId) {
        return Integer.toString(userId, 36);
    }
}
