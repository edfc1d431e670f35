/*
 * Stand-in for the update SDK, which is not served on the registries here: told when the check is over.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

    void onCheckComplete();
}
