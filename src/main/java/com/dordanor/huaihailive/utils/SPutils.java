/*
 * Reads and writes string values in one private SharedPreferences file named by
 * ConstantValue.PFNAME.
 */
package com.dordanor.huaihailive.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordanor.huaihailive.entity.ConstantValue;

public class SPutils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(ConstantValue.PFNAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply writes to disk in the background, but the value is visible to getString straight
        // away.
        preferences(context).edit().putString(key, value).apply();
    }

    /** 没有保存时返回 "" */
    public static String getString(Context context, String key) {
        // Callers therefore cannot tell a missing key from a saved empty string.
        return preferences(context).getString(key, "");
    }
}
