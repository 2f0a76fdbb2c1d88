/*
 * Static read and write of boolean flags in the private "billing" preferences file; a key never
 * written reads as false.
 */
package com.mirevik.boostmobile.extendbatterylife.billingUtils;

import android.content.Context;

public class ShareUtils {
    public static boolean getBooleanValue(String key, Context context) {
        return context.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBooleanValue(String key, boolean value, Context context) {
        context.getSharedPreferences("billing", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
