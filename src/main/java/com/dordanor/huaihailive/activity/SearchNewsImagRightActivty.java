/*
 * Shows a category's entry list with a keyword box that hands the search to
 * SearchNewsImgLeftActivity. initView reads the "name", "categoryId" and "type" extras and wires
 * the list and buttons. initData posts typeId and page to Constant.CATEGORYLIST and fills the
 * adapter from the reply's "info" array. TouchListenerImpl is the only code here that changes
 * page: it increments it and reruns initData when a move gesture reaches the bottom, so the page
 * number persists in the field between requests.
 */
package com.dordanor.huaihailive.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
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
import com.dordanor.huaihailive.view.ClearWriteEditText;
import com.dordanor.huaihailive.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_right)
public class SearchNewsImagRightActivty extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.ed_key_word)
    private ClearWriteEditText ed_search;
    @ViewInject(R.id.lv)
    private XListView lv;

    private RequestParams params;

    private NewsImgRightAdapter<NewsBean> newsImgRightAdapter;

    private String typeId = "";

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    private int page = 1;

    private List<NewsBean> newsList = new ArrayList<>();

    @Override
    public void initView() {
        if (getIntent().hasExtra("name")) {
            tvTitle.setText(getIntent().getStringExtra("name"));

        }
        if (getIntent().hasExtra("categoryId")) {
            typeId = getIntent().getStringExtra("categoryId");
        }
        // The map button appears only when a "type" extra equal to "3" is present; hasExtra is
        // checked first, so a missing type skips the comparison.
        if (getIntent().hasExtra("type")&&getIntent().getStringExtra("type").equals("3")){
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setBackgroundResource(R.drawable.map);
            iv_right.setOnClickListener(this);
        }
        newsImgRightAdapter = new NewsImgRightAdapter<>(c);

        lv.setAdapter(newsImgRightAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(c, SearchNewsImgLeftActivity.class);
                // List position p maps to adapter item p − 1, so position 1 opens item 0; this
                // screen adds no header of its own.
                intent.putExtra("name", newsImgRightAdapter.getAdapterData().get(position - 1).getTitle());
                intent.putExtra("categoryId", newsImgRightAdapter.getAdapterData().get(position - 1).getCategoryId());
                startActivity(intent);
            }
        });
        llBack.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        // With pull refresh and load-more off, more rows appear only when initData is called again
        // with a larger page.
        lv.setEmptyView(findViewById(R.id.null_view));
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(false);
    }

    @Override
    public void initData() {
        final XUtilsApi xUtilsApi = new XUtilsApi();
        params = new RequestParams(Constant.CATEGORYLIST);
        params.addBodyParameter("categoryId", typeId);
        // Page and PageType both carry the current page number, e.g. "2" for each after one
        // bottom-reached move.
        params.addBodyParameter("Page", page + "");
        params.addBodyParameter("PageType", page + "");
        xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    newsList = JSON.parseArray(result.optString("info"), NewsBean.class);
                    // Each successful reply's list is passed to addendData with true and the
                    // adapter is refreshed; replies with any other result are ignored.
                    newsImgRightAdapter.addendData(newsList, true);
                    newsImgRightAdapter.updateAdapter();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // The search forwards this screen's own name and categoryId extras together with
                // the trimmed keyword, which may be empty.
                Intent intent = new Intent(c, SearchNewsImgLeftActivity.class);
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("categoryId", getIntent().getStringExtra("categoryId"));
                intent.putExtra("keyword",ed_search.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_right:
                // Opens WebViewActivity on the incoming "url" extra, with empty name and isBack
                // extras.
                Intent map=new Intent(c, WebViewActivity.class);
                map.putExtra("name","");
                map.putExtra("info", getIntent().getStringExtra("url"));
                map.putExtra("isBack","");
                startActivity(map);
                break;
        }
    }

    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The bottom counts as reached when the scroll offset plus the visible height
                    // equals the first child's measured height exactly, e.g. 600 + 1200 = 1800;
                    // any other sum, even one pixel off, loads nothing.
                    int scrollYEnd = v.getScrollY();
                    int heightEnd = v.getHeight();
                    int scrollViewMeasuredHeightEnd = lv.getChildAt(0).getMeasuredHeight();
                    // Load the next page once scrolled to the bottom
                    if ((scrollYEnd + heightEnd) == scrollViewMeasuredHeightEnd) {
                        page++;
                        initData();
                    }
                    break;

            }
            // Returning false leaves the event to the view's own handling, so scrolling carries on
            // normally.
            return false;
        }
    }

}
