/*
 * Reuses NewsImgLeftAdapter's row binding with the home grid cell layout; only the layout differs.
 */
package com.dordanor.huaihailive.adapter;

import android.content.Context;

import com.dordanor.huaihailive.R;

/**
 * 首页宫格：图片和标题
 */
public class MainInfoAdapter<T> extends NewsImgLeftAdapter<T> {

    public MainInfoAdapter(Context context) {
        super(context, R.layout.adapter_main_info);
    }
}
