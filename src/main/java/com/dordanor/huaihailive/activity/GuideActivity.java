/*
 * Guide screen with one start button, which opens the login screen and closes this one.
 */
package com.dordanor.huaihailive.activity;

import android.view.View;
import android.widget.Button;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.utils.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.bt_start)
    private Button btStart;

    @Override
    public void initView() {
        btStart.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        Utils.startActivity(c, LoginActivity.class);
        // Finishing drops the guide from the back stack, so pressing back on the login screen does
        // not return here.
        finish();
    }
}
