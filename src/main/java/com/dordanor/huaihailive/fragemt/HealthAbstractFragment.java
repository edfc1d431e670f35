/*
 * Shows the health article tab: a half-screen-high banner carousel above a list of articles, each
 * of which opens a web view when tapped. Data arrives through two requests: one for the banner
 * images and one for the article list, which the adapter shows. The parent tab fragment posts the
 * string "healthAbstractFragment" on the EventBus whenever this tab is selected, which reloads the
 * list. A pull-to-refresh gesture reloads the list as well. The banner turns the swipe layout on
 * and off so that its horizontal swipes do not start a refresh.
 */
package com.dordanor.huaihailive.fragemt;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.adapter.HealthAbstrctAdapter;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.entity.AbstactBean;
import com.dordanor.huaihailive.entity.BannerBean;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.lunbo.ShufBanner;
import com.dordanor.huaihailive.lunbo.ShufBannerClickListener;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_health_abstract)
public class HealthAbstractFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    @ViewInject(R.id.lv)
    private NoScrollListView lv;
    /**
     * Replaced by each successful list reply, so item positions in the click handler index the
     * latest reply.
     */
    private List<AbstactBean> listHealthAbstract = new ArrayList<>();
    private HealthAbstrctAdapter<AbstactBean> adapter;
    /**
     * Stays null until the banner reply has been parsed; the banner click handler reads it by
     * position.
     */
    private List<BannerBean> listMainBanner;
    @ViewInject(R.id.shuf)
    private ShufBanner mShufBanner;

    @ViewInject(R.id.sw)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.sc)
    private ScrollView mScrollView;


    @Override
    public void initView() {

        //处理冲突
        mShufBanner.setWipeLayoutEnabled(new ShufBanner.WipeLayoutEnabled() {
            @Override
            public void onWipeLayoutEnabled(boolean isEnbled) {
                // The banner reports when it is being dragged, and this turns pull-to-refresh off
                // for that time so the two gestures do not compete.
                mSwipeLayout.setEnabled(isEnbled);
            }
        });
        //处理冲突  end


        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.yeelow, R.color.blueness, R.color.gary);

        // The adapter is created before any request is sent, so replies always have a target to
        // fill.
        adapter = new HealthAbstrctAdapter<>(getActivity());
        lv.setAdapter(adapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("name", "文章");
                // Opens the first entry of the tapped article's type list, so each article reply
                // is expected to carry at least one entry there.
                intent.putExtra("info", listHealthAbstract.get(position).getTypeList().get(0).getUrl());
                startActivity(intent);
            }
        });
        // The guard keeps a second call to initView from registering twice, which would deliver
        // each event twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加了一个判断，保证EventBus只注册一次
            EventBus.getDefault().register(this);

        }
        // Sizes the banner before content loads, so the layout does not jump when the images
        // arrive.
        setWidthAndHeight();
        mScrollView.setFocusable(false);
        // Scrolls a little so the scroll view starts at its content rather than at a child that
        // took focus.
        mScrollView.smoothScrollBy(0, 20);
    }

    private void getNewsInfo() {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.HEALTH_ABSTRACT);
        xUtilsApi.sendUrl(getActivity(), "post", params, false, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                // Replies whose result differs from ConstantValue.RESULT are ignored, which leaves
                // the current list on screen.
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    listHealthAbstract = JSON.parseArray(result.optString("info"), AbstactBean.class);
                    // Passes true, the same flag the video fragment uses when it loads page one.
                    adapter.addendData(listHealthAbstract, true);
                    adapter.updateAdapter();

                }
            }
        });
    }

    @Override
    public void initData() {

        // Both requests start together; the banner and the list fill in independently as their
        // replies arrive.
        getBanner();
        getNewsInfo();
    }

    @Subscribe
    public void eventBusCallBack(String message) {
        // Every String posted on the default bus reaches this method, so it reacts only to this
        // tab's own key.
        if (message.equals("healthAbstractFragment")) {
            getNewsInfo();
        }

    }

    private void getBanner() {
        // Image addresses are added in reply order, so a carousel position is also an index into
        // listMainBanner.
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

                    mShufBanner.startShuf(mImages, true);
                }
            }
        });
        // The click listener is set at once, before the banner reply has arrived.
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

    private void setWidthAndHeight() {
        int w = getActivity().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = mShufBanner.getLayoutParams();
        // Keeps a 2:1 banner aspect ratio, for example 1080 px of screen width gives a 540 px tall
        // banner.
        layoutParams.height = (int) (w * 0.5);
        mShufBanner.setLayoutParams(layoutParams);
    }


    @Override
    public void onRefresh() {
        getNewsInfo();
        // The spinner is hidden as soon as getNewsInfo returns, not when its reply arrives.
        mSwipeLayout.setRefreshing(false);
    }
}
