/*
 * Shows a web page. The title bar text comes from the "name" extra and the address from the "info"
 * extra. The page is loaded in initData, after initView has set up the WebView.
 */
package com.dordanor.huaihailive.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanor.huaihailive.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页：标题为 name，加载 info 的地址
 */
@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    public void initView() {
        tvTitle.setText(getIntent().getStringExtra("name"));
        // JavaScript must be enabled for pages that rely on scripts to render.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        llBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        webView.loadUrl(getIntent().getStringExtra("info"));
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
