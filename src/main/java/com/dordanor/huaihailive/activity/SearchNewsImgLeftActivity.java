/*
 * Shows a searchable, paged list of news items for one category and opens the tapped item in
 * WebViewActivity. initView reads the title, category id and optional keyword from the launching
 * Intent and wires the list, back and search views. initData posts categoryId, keyword, Page and
 * PageType and passes the parsed "info" array to the adapter. The fields page and refresh are
 * shared state: search and pull-to-refresh reset them to page 1 and replace the list, while
 * load-more increments page and appends. A load only starts from a keyword extra, the search
 * button, refresh or load-more.
 */
package com.dordanor.huaihailive.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.adapter.NewsImgLeftAdapter;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.ClearWriteEditText;
import com.dordanor.huaihailive.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_right)
public class SearchNewsImgLeftActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;

    @ViewInject(R.id.lv)
    private XListView lv;

    private NewsImgLeftAdapter<NewsBean> newsImgLeftAdapter;

    private RequestParams params;

    @ViewInject(R.id.ed_key_word)
    private ClearWriteEditText ed_search;

    @ViewInject(R.id.tv_search)
    private TextView tv_search;

    /**
     * Stays empty unless the launching Intent supplies a categoryId, and is sent as it stands
     * either way.
     */
    private String typeId = "";
    private String keyword = "";
    private int page = 1;
    private List<NewsBean> newsList = new ArrayList<>();
    /**
     * Passed as the clear flag to addendData: true replaces the shown items, false appends the
     * next page to them.
     */
    private boolean refresh = true;
    @Override
    public void initView() {
        if (getIntent().hasExtra("name")) {
            tvTitle.setText(getIntent().getStringExtra("name"));
        }
        if (getIntent().hasExtra("categoryId")){
            typeId = getIntent().getStringExtra("categoryId");
        }
        // Only a keyword extra triggers an immediate load; without it the list stays empty until
        // the user searches or pulls.
        if (getIntent().hasExtra("keyword")){
            keyword = getIntent().getStringExtra("keyword");
            ed_search.setText(keyword);
            initData();
        }

        newsImgLeftAdapter = new NewsImgLeftAdapter<>(c);
        lv.setAdapter(newsImgLeftAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(c, WebViewActivity.class);
                // List positions run one ahead of the adapter data, so tapping position 1 opens
                // getAdapterData().get(0).
                intent.putExtra("name", newsImgLeftAdapter.getAdapterData().get(i-1).getTitle());
                intent.putExtra("info", newsImgLeftAdapter.getAdapterData().get(i-1).getUrl());
                startActivity(intent);
            }
        });
        llBack.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        lv.setEmptyView(findViewById(R.id.null_view));
        lv.setPullLoadEnable(true);

        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    @Override
    public void initData() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        params = new RequestParams("http://app.example/App/Home/ThreeNewsList.aspx");
        params.addBodyParameter("categoryId", typeId);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("Page", page+"");
        params.addBodyParameter("PageType",1+"");
        xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                // Only a result equal to ConstantValue.RESULT touches the adapter; any other
                // result leaves the shown list as it was.
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    newsList = JSON.parseArray(result.optString("info"), NewsBean.class);
                    newsImgLeftAdapter.addendData(newsList,refresh);
                    newsImgLeftAdapter.updateAdapter();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_search:
                // Restarting at page 1 with refresh true makes the new keyword's results replace
                // the old ones instead of being appended.
                page = 1;
                refresh = true;
                keyword = ed_search.getText().toString().trim();
                initData();
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        refresh = true;
        initData();
        // Called right after initData returns rather than from the success listener, so stopping
        // the indicators does not wait on the response handling.
        onLoad();
    }

    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime(getTime());
    }

    private String getTime() {
        // Formats the current time as month-day and 24-hour hour:minute for the list's
        // last-refresh label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page and appends its items; for example, after pages 1 and 2 have
        // loaded, the request sends Page=3.
        page++;
        refresh = false;
        initData();
        onLoad();
    }
}
