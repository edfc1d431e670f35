/*
 * Only the row layout differs from NewsImgLeftAdapter; binding and holder are inherited.
 */
package com.dordanor.huaihailive.adapter;

import android.content.Context;

import com.dordanor.huaihailive.R;

/**
 * 列表：标题在左，图片在右
 */
public class NewsImgRightAdapter<T> extends NewsImgLeftAdapter<T> {

    public NewsImgRightAdapter(Context context) {
        super(context, R.layout.adapter_news_img_right);
    }
}
