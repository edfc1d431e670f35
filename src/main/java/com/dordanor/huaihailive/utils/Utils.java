/*
 * Static helpers for starting an activity by class, binding a network image through xUtils, and
 * checking text for content.
 */
package com.dordanor.huaihailive.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Utils {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /** 加载网络图片，加载中和失败时显示 placeholder */
    public static void imageLoad(Context context, int placeholder, ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(placeholder)
                .setFailureDrawableId(placeholder)
                .build();
        // bind loads asynchronously and shows the same placeholder id both while loading and on
        // failure.
        x.image().bind(imageView, url, options);
    }

    /** 有内容时返回 true */
    public static boolean textIsEmpty(String text) {
        // Example: "a" gives true, while "" and null both give false.
        return !TextUtils.isEmpty(text);
    }
}
