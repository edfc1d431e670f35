/*
 * Shows a category's list of entries fetched from the server and opens SearchNewsImgLeftActivity
 * for the tapped entry. initView reads the "name" and "categoryId" extras and wires the list and
 * back button. Depending on the name, it also adds either a banner header or a map button.
 * initData then posts categoryId and page to Constant.CATEGORYLIST and fills the adapter from the
 * reply's "info" array. typeId is the state the two methods share, so initView has to set it
 * before initData builds the request, or an empty categoryId is sent.
 */
package com.dordanor.huaihailive.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.adapter.NewsImgRightAdapter;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news)
public class NewsImagRightActivty extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv)
    private XListView lv;
    @ViewInject(R.id.ll_chaxun)
    private LinearLayout ll_chaxun;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    private NewsImgRightAdapter<NewsBean> newsImgRightAdapter;
    private String typeId = "";
    private int page = 1;
    private RequestParams params;
    private List<NewsBean> newsList = new ArrayList<>();

    @Override
    public void initView() {
        if (getIntent().hasExtra("name")) {
            tvTitle.setText(getIntent().getStringExtra("name"));
            // Only for the 健康资讯 title is a banner inflated and added as a list header; tapping it
            // returns to MainActivity with tabState "2" and closes this screen.
            if (getIntent().getStringExtra("name").equals("健康资讯")){
                View chaun= LayoutInflater.from(c).inflate(R.layout.activity_chaxun,null) ;
                ImageView ivChaxun=(ImageView)chaun.findViewById(R.id.ll_chaxun);
                lv.addHeaderView(chaun);
                int w = getResources().getDisplayMetrics().widthPixels;
                ViewGroup.LayoutParams layoutParams=ivChaxun.getLayoutParams();
                // The banner height comes from the screen width: on a 1080 px wide screen, 1080 ×
                // 0.347222222 = 374.99999976, which the int cast truncates to 374.
                layoutParams.height=(int)(w*0.347222222);
                ivChaxun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(c, MainActivity.class);
                        intent.putExtra("tabState","2");
                        startActivity(intent);
                        finish();
                    }
                });
            }else if (getIntent().getStringExtra("name").equals("附近医院")
                    ||getIntent().getStringExtra("name").equals("附近药店")){
                // For the two nearby titles the right-hand icon becomes a map button handled in
                // onClick.
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setBackgroundResource(R.drawable.map);
                iv_right.setOnClickListener(this);
            }
        }
        if (getIntent().hasExtra("categoryId")) {
            typeId = getIntent().getStringExtra("categoryId");
        }

        newsImgRightAdapter = new NewsImgRightAdapter<>(c);
        lv.setAdapter(newsImgRightAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(c, SearchNewsImgLeftActivity.class);
                // The adapter index is the list position minus the rows shown before the entries.
                // The banner header added for 健康资讯 is one more such row, so there position 2 maps
                // to item 0, while elsewhere position 1 maps to item 0. The name and categoryId
                // lookups must use the same offset.
                if (getIntent().getStringExtra("name").equals("健康资讯"))
                    intent.putExtra("name", newsImgRightAdapter.getAdapterData().get(position - 2).getTitle());
                else
                    intent.putExtra("name", newsImgRightAdapter.getAdapterData().get(position - 1).getTitle());

                if (getIntent().getStringExtra("name").equals("健康资讯"))
                    intent.putExtra("categoryId", newsImgRightAdapter.getAdapterData().get(position - 2).getCategoryId());
                else
                    intent.putExtra("categoryId", newsImgRightAdapter.getAdapterData().get(position - 1).getCategoryId());
                startActivity(intent);
            }
        });
        llBack.setOnClickListener(this);

        // With pull-to-refresh and load-more off, initData's single request is the only load; the
        // empty view shows while the adapter has no rows.
        lv.setEmptyView(findViewById(R.id.null_view));
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);


    }

    @Override
    public void initData() {
        final XUtilsApi xUtilsApi = new XUtilsApi();
        params = new RequestParams(Constant.CATEGORYLIST);
        params.addBodyParameter("categoryId", typeId);
        // Page and PageType both carry the current page number, which stays 1 because nothing in
        // this class changes it.
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageType", page + "");
        xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                // Only a reply whose result equals ConstantValue.RESULT fills the list; any other
                // reply is dropped without a message.
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    newsList = JSON.parseArray(result.optString("info"), NewsBean.class);
                    newsImgRightAdapter.addendData(newsList, true);
                    newsImgRightAdapter.updateAdapter();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                // Opens WebViewActivity on the "url" extra passed to this screen, with empty name
                // and isBack extras.
                Intent intent=new Intent(c, WebViewActivity.class);
                intent.putExtra("name","");
                intent.putExtra("info", getIntent().getStringExtra("url"));
                intent.putExtra("isBack","");
                startActivity(intent);
                break;
        }
    }

}
