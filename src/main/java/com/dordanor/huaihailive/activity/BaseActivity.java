/*
 * Base for the app's activities: onCreate keeps the activity as a context in c, has xUtils inflate
 * the annotated layout and inject annotated fields, then calls initView before initData.
 */
package com.dordanor.huaihailive.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {

    protected Context c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c = this;
        x.view().inject(this);
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();
}
