/*
 * Stand-in for the push SDK, which is not served on the registries here.
 * No push service runs: the registration id is "", as the SDK answers before a device has registered.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        return "";
    }
}
