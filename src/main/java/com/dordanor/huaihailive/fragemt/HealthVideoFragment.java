/*
 * Shows the health video tab: a half-screen-high banner carousel above a grid of videos, each of
 * which opens a web view when tapped. The grid is paged: page and refresh are shared by three
 * triggers, pull-to-refresh, the EventBus key "healthVideoFragment", and lifting a finger at the
 * exact bottom of the scroll view. getNewsInfo then posts the current page and hands the reply to
 * the adapter with the refresh flag. Pull-to-refresh resets to page one with refresh true.
 * Reaching the bottom advances the page and sets refresh to false before requesting.
 */
package com.dordanor.huaihailive.fragemt;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.adapter.HealthVideoAdapter;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.bean.NewsBean;
import com.dordanor.huaihailive.entity.BannerBean;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.lunbo.ShufBanner;
import com.dordanor.huaihailive.lunbo.ShufBannerClickListener;
import com.dordanor.huaihailive.utils.XUtilsApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_health_video)
public class HealthVideoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.gv)
    private GridView gv;


    private List<NewsBean> listHealthVideo = new ArrayList<>();
    private HealthVideoAdapter<NewsBean> adapter;
    private List<BannerBean> listMainBanner;
    @ViewInject(R.id.shuf)
    private ShufBanner mShufBanner;
    @ViewInject(R.id.sw)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.sc)
    private ScrollView mScrollView;

    /**
     * The next page number sent to the server; it starts at 1 and is raised by the
     * bottom-of-scroll check.
     */
    private int page = 1;
    /**
     * Passed to the adapter with each reply and to startShuf; it is true for page one and false
     * once a later page has been requested.
     */
    private boolean refresh = true;

    @Override
    public void initView() {
        // The guard stops repeated initView calls from registering twice, which would run each
        // event twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加了一个判断，保证EventBus只注册一次
            EventBus.getDefault().register(this);

        }
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.yeelow, R.color.blueness, R.color.gary);

        //处理冲突
        mShufBanner.setWipeLayoutEnabled(new ShufBanner.WipeLayoutEnabled() {
            @Override
            public void onWipeLayoutEnabled(boolean isEnbled) {
                // Turns pull-to-refresh off while the banner is being dragged so the two gestures
                // do not compete.
                mSwipeLayout.setEnabled(isEnbled);
            }
        });
        //处理冲突  end

        adapter = new HealthVideoAdapter<>(getActivity());
        gv.setAdapter(adapter);
        // Sets the banner height before any data arrives, so the layout does not jump later.
        setWidthAndHeight();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("name", "视频");
                // Reads the adapter's data rather than listHealthVideo, because that field holds
                // only the latest page while the grid can show several.
                intent.putExtra("info", adapter.getAdapterData().get(position).getUrl());
                startActivity(intent);
            }
        });
        // The scroll view's touches drive the load-more check below.
        mScrollView.setOnTouchListener(new TouchListenerImpl());
    }

    @Override
    public void initData() {

        getBanner();
        getNewsInfo();
    }

    private void getNewsInfo() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.HEALTH_VIDEO);
        // The page is sent as a string, for example "2" after one load-more.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pageType", "1");
        xUtilsApi.sendUrl(getActivity(), "post", params, false, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    listHealthVideo = JSON.parseArray(result.optString("info"), NewsBean.class);
                    // The refresh value read here is the value at the time the reply arrives, not
                    // when the request was sent.
                    adapter.addendData(listHealthVideo, refresh);
                    adapter.updateAdapter();

                }
            }
        });
    }

    private void getBanner() {
        List<String> mImages = new ArrayList<>();
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.MAIN_BANNER_LIST);
        xUtilsApi.sendUrl(getActivity(), "post", params, false, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    String banner = result.optString("info");
                    listMainBanner = JSON.parseArray(banner, BannerBean.class);
                    for (int i = 0; i < listMainBanner.size(); i++) {
                        mImages.add(listMainBanner.get(i).getImgUrl());
                    }
                    // The same refresh flag is passed to the carousel; it is true on the initial
                    // load.
                    mShufBanner.startShuf(mImages, refresh);
                }
            }
        });
        mShufBanner.setItemClcikListener(new ShufBannerClickListener() {
            @Override
            public void onClick(int position) {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("name", "banner详情");
                // listMainBanner is null until the banner reply is parsed, and positions follow
                // reply order because mImages was filled in that order.
                i.putExtra("info", listMainBanner.get(position).getAdUrl());
                startActivity(i);

            }
        });

    }

    private void setWidthAndHeight() {
        int w = getActivity().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = mShufBanner.getLayoutParams();
        // Half the screen width, for example 720 px gives a 360 px tall banner.
        layoutParams.height = (int) (w * 0.5);
        mShufBanner.setLayoutParams(layoutParams);
    }

    @Subscribe
    public void eventBusCallBack(String message) {
        // Every posted String reaches here; only this tab's own key triggers a reload, using
        // whatever page is current.
        if (message.equals("healthVideoFragment")) {
            getNewsInfo();
        }

    }

    @Override
    public void onRefresh() {
        // Resetting the page to 1 before the request makes a pull start from the first page again.
        page = 1;
        refresh = true;
        getNewsInfo();
        // Hides the spinner right after the request is started rather than when it completes.
        mSwipeLayout.setRefreshing(false);
    }


    // 滑到底部时加载下一页
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only the finger-up event is checked, so a fling that settles at the bottom after the
            // finger is lifted does not load more.
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_UP:

                    int scrollY = view.getScrollY();
                    int height = view.getHeight();
                    // The measured height of the scroll view's single child is the total
                    // scrollable content height.
                    int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();

                    // Triggers only on an exact match, for example scrollY 1200 plus view height
                    // 800 equals content height 2000; stopping a pixel short loads nothing.
                    if (scrollY + height == scrollViewMeasuredHeight) {

                        // The page is raised before the request so that getNewsInfo sends the next
                        // page, and refresh is set to false so the reply is handed over with
                        // false.
                        page++;
                        refresh = false;
                        getNewsInfo();

                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls
            // normally.
            return false;
        }
    }
}
