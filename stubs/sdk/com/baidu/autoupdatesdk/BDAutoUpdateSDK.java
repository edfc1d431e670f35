/*
 * Stand-in for the update SDK, which is not served on the registries here.
 * There is no update server: the check finds no newer version and reports itself complete.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        callback.onCheckComplete();
    }
}
