/*
 * Reuses NewsImgLeftAdapter's row binding with the health article row layout; views that layout
 * lacks are skipped.
 */
package com.dordanor.huaihailive.adapter;

import android.content.Context;

import com.dordanor.huaihailive.R;

/**
 * 健康文章的一行：标题
 */
public class HealthAbstrctListAdapter<T> extends NewsImgLeftAdapter<T> {

    public HealthAbstrctListAdapter(Context context) {
        super(context, R.layout.adapter_health_abstrct_list);
    }
}
