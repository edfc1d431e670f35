/*
 * Builds the home tab of the health app: a banner carousel, a category grid and a news list inside
 * a pull-to-refresh layout. initView sizes the banner and top bar and attaches empty adapters.
 * initData then sends three POST requests through XUtilsApi; each success callback parses the
 * "info" JSON array, stores it in a field and hands it to the matching adapter or to the banner.
 * Click handlers read those same fields by position, so each list must stay aligned with what its
 * view shows.
 */
package com.dordanor.huaihailive.fragemt;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.activity.NewsImagRightActivty;
import com.dordanor.huaihailive.activity.SearchNewsImagRightActivty;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.adapter.MainInfoAdapter;
import com.dordanor.huaihailive.adapter.NewsImgLeftAdapter;
import com.dordanor.huaihailive.app.MyApplication;
import com.dordanor.huaihailive.bean.MainInfoBean;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.entity.BannerBean;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.lunbo.ShufBanner;
import com.dordanor.huaihailive.lunbo.ShufBannerClickListener;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.NoScrollGridView;
import com.dordanor.huaihailive.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.gv)
    private NoScrollGridView gv;
    @ViewInject(R.id.lv)
    private NoScrollListView lv;
    @ViewInject(R.id.shuf)
    private ShufBanner mShufBanner;
    @ViewInject(R.id.sw)
    private SwipeRefreshLayout mSwipeLayout;

    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.rl_top)
    private RelativeLayout rl_top;
    //数据
    private MainInfoBean mainInfoBean;
    /**
     * Stays unassigned until the first successful category response; the grid click handler reads
     * each item's type and target from it by position.
     */
    private List<MainInfoBean> listMainInfo;

    /**
     * Starts as an empty list and is replaced wholesale by each successful banner response; banner
     * click positions index into it.
     */
    private List<BannerBean> listMainBanner = new ArrayList<>();

    /**
     * Replaced by each successful news response, and the same list is given to newsAdapter, so row
     * positions match its indices.
     */
    private List<NewsBean> listMainNews = new ArrayList<>();
    private MainInfoAdapter<MainInfoBean> infAdapter;
    private NewsImgLeftAdapter<NewsBean> newsAdapter;

    @Override
    public void initView() {
        mTitle.setText("职工健康云");
        iv_back.setVisibility(View.GONE);
        //Banner适配
        int w = getActivity().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = mShufBanner.getLayoutParams();
        // Banner height is half the screen width, e.g. 1080 px wide gives 540 px; the params are
        // set back on the view so the new height takes effect.
        layoutParams.height = (int) (w * 0.5);
        mShufBanner.setLayoutParams(layoutParams);

        // Both adapters start empty and are attached now; their data arrives later through the
        // request callbacks.
        infAdapter = new MainInfoAdapter<>(getActivity());
        gv.setAdapter(infAdapter);

        newsAdapter = new NewsImgLeftAdapter<>(getActivity());
        lv.setAdapter(newsAdapter);

        // Pull-to-refresh calls this fragment's onRefresh, and the three colour resources tint the
        // spinner.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.yeelow, R.color.blueness, R.color.gary);
        ViewGroup.LayoutParams linepar = rl_top.getLayoutParams();
        // Top bar height is 11% of the screen width, truncated by the int cast: 1080 px gives 118
        // px.
        linepar.height = (int) (w * 0.11);
        rl_top.setLayoutParams(linepar);
    }

    @Override
    public void initData() {
        // The banner request is sent only here and not from onRefresh, so the carousel images load
        // once per initData call.
        getBanner();

        // The banner reports a boolean through this callback and the swipe layout is enabled or
        // disabled to match, so the carousel controls when pull-to-refresh is allowed.
        mShufBanner.setWipeLayoutEnabled(new ShufBanner.WipeLayoutEnabled() {

            @Override
            public void onWipeLayoutEnabled(boolean isEnbled) {
                mSwipeLayout.setEnabled(isEnbled);
            }
        });

        getDataInfo();
        getNewsList();

        //item点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("name", "文章");
                // Position i indexes listMainNews directly; this is the list handed to
                // newsAdapter, so the tapped row and its entry line up.
                intent.putExtra("info", listMainNews.get(i).getUrl());
                startActivity(intent);
            }
        });
        //GridView点击事件
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // Built on every click but started only for types 1 and 3; types 0 and 2 build
                // their own intents, and a type matching no case starts nothing.
                Intent intentList = new Intent(getActivity(), SearchNewsImagRightActivty.class);
                switch (listMainInfo.get(pos).getType()) {
                    case "0":
                        // 新功能页面
                        Intent intentNew = new Intent(getActivity(), NewsImagRightActivty.class);
                        intentNew.putExtra("categoryId", listMainInfo.get(pos).getCategoryId());
                        intentNew.putExtra("name", listMainInfo.get(pos).getTitle());
                        intentNew.putExtra("url", listMainInfo.get(pos).getUrl());
                        startActivity(intentNew);
                        break;
                    case "1":
                        //列表页面右图--一级
                        intentList.putExtra("categoryId", listMainInfo.get(pos).getCategoryId());
                        intentList.putExtra("name", listMainInfo.get(pos).getTitle());
                        intentList.putExtra("type", listMainInfo.get(pos).getType());
                        intentList.putExtra("url", listMainInfo.get(pos).getUrl());
                        startActivity(intentList);
                        break;
                    // Type 2 opens the item's url in WebViewActivity under the item title, with an
                    // empty isBack extra.
                    case "2":
                        //连接跳转--WebViewActivity
                        Intent web = new Intent(getActivity(), WebViewActivity.class);
                        web.putExtra("name", listMainInfo.get(pos).getTitle());
                        web.putExtra("info", listMainInfo.get(pos).getUrl());
                        web.putExtra("isBack", "");
                        startActivity(web);
                        break;
                    case "3":
                        //列表页底图--二级
                        intentList.putExtra("categoryId", listMainInfo.get(pos).getCategoryId());
                        intentList.putExtra("name", listMainInfo.get(pos).getTitle());
                        intentList.putExtra("type", listMainInfo.get(pos).getType());
                        intentList.putExtra("url", listMainInfo.get(pos).getUrl());
                        startActivity(intentList);
                        break;
                }
            }
        });

    }

    /**
     * 首页Info GridView
     */
    private void getDataInfo() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams("http://health.example/App/Home/categoryList.aspx");
        // Coordinates come from static MyApplication fields and become strings by concatenation
        // with an empty string.
        params.addBodyParameter("longitude", MyApplication.longitude + ""); //经度
        params.addBodyParameter("latitude", MyApplication.latitude + ""); //纬度
        xUtilsApi.sendUrl(getActivity(), "post", params, false, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                // A response is applied only when its result equals ConstantValue.RESULT; any
                // other result leaves the grid and listMainInfo unchanged.
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    String info = result.optString("info");
                    // fastjson parses the info array string into beans, and that list becomes both
                    // the field the click handler reads and the adapter's data.
                    listMainInfo = JSON.parseArray(info, MainInfoBean.class);
                    infAdapter.addendData(listMainInfo, true);
                    infAdapter.updateAdapter();
                }
            }
        });
    }

    /**
     * 首页News ListView
     */
    private void getNewsList() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams("http://health.example/App/Home/NewsList.aspx");
        xUtilsApi.sendUrl(getActivity(), "post", params, false, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    String info = result.optString("info");
                    // Same flow as the category grid: the parsed list replaces listMainNews and
                    // goes to newsAdapter, so click positions and rows stay in step.
                    listMainNews = JSON.parseArray(info, NewsBean.class);
                    newsAdapter.addendData(listMainNews, true);
                    newsAdapter.updateAdapter();
                }
            }
        });
    }

    //Home 头图
    private void getBanner() {
        // Holds the carousel image URLs. It is final so the anonymous callback can add to it.
        final List<String> mImages = new ArrayList<>();
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams("http://health.example/App/Home/bannerList.aspx");
        xUtilsApi.sendUrl(getActivity(), "post", params, false, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    String banner = result.optString("info");
                    listMainBanner = JSON.parseArray(banner, BannerBean.class);
                    // URLs are added in listMainBanner order, so carousel position n matches
                    // listMainBanner entry n in the click listener.
                    for (int i = 0; i < listMainBanner.size(); i++) {
                        mImages.add(listMainBanner.get(i).getImgUrl());
                    }
                    mShufBanner.startShuf(mImages, true);
                }
            }
        });

        // Registered right after the request is sent, without waiting for the response; until data
        // arrives, listMainBanner is still the initial empty list.
        mShufBanner.setItemClcikListener(new ShufBannerClickListener() {
            @Override
            public void onClick(int position) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("name", "banner详情");
                i.putExtra("info", listMainBanner.get(position).getAdUrl());
                startActivity(i);
            }
        });
    }

    @Override
    public void onRefresh() {
        getDataInfo();
        getNewsList(); //更新新闻列表
        // The spinner is hidden as soon as both requests are sent rather than in their callbacks;
        // the banner is not reloaded here.
        mSwipeLayout.setRefreshing(false);
    }

}
