/*
 * Lists the signed-in user's messages. initView sets up an XListView with pull refresh and
 * load-more both switched off, plus an empty view. initData posts the user id once, and on a
 * success result the info array is parsed into NewsBean items and handed to the adapter. Tapping a
 * message that has a URL opens it in WebViewActivity, titled with the message title.
 */
package com.dordanor.huaihailive.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.adapter.NewsImgLeftAdapter;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.xlistview.XListView;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的消息
 */
@ContentView(R.layout.activity_my_messages)
public class MyMessagesActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv)
    private XListView lv;

    private NewsImgLeftAdapter<NewsBean> adapter;

    @Override
    public void initView() {
        tvTitle.setText("我的消息");
        llBack.setOnClickListener(this);
        adapter = new NewsImgLeftAdapter<>(c);
        lv.setAdapter(adapter);
        // The empty view shows while the adapter holds no messages, including before the request
        // returns.
        lv.setEmptyView(findViewById(R.id.null_view));
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // XListView always puts a header at position 0, so list position i maps to adapter
                // index i - 1. For example, the first message is clicked at position 1 and read at
                // index 0.
                NewsBean message = adapter.getAdapterData().get(i - 1);
                // Messages without a URL do nothing when tapped.
                if (!TextUtils.isEmpty(message.getUrl())) {
                    Intent intent = new Intent(c, WebViewActivity.class);
                    intent.putExtra("name", message.getTitle());
                    intent.putExtra("info", message.getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.MY_MESSAGES);
        params.addBodyParameter("userId", ConstantValue.userId);
        xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    // The info field is a JSON array string that fastjson turns into NewsBean
                    // items. updateAdapter then redraws the list with them.
                    adapter.addendData(JSON.parseArray(result.optString("info"), NewsBean.class), true);
                    adapter.updateAdapter();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
