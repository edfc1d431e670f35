/*
 * Reuses NewsImgLeftAdapter's row binding with the health video row layout; only the layout
 * differs.
 */
package com.dordanor.huaihailive.adapter;

import android.content.Context;

import com.dordanor.huaihailive.R;

/**
 * 健康视频：图片和标题
 */
public class HealthVideoAdapter<T> extends NewsImgLeftAdapter<T> {

    public HealthVideoAdapter(Context context) {
        super(context, R.layout.adapter_health_video);
    }
}
