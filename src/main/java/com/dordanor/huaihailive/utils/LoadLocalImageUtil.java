/*
 * Sets a drawable resource directly on an ImageView.
 */
package com.dordanor.huaihailive.utils;

import android.widget.ImageView;

public class LoadLocalImageUtil {

    public void displayFromDrawable(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
