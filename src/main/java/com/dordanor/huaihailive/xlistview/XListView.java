/*
 * A ListView with a text header for pull-to-refresh and a text footer for tap-to-load-more. Both
 * are added in the constructor and hidden or shown by the enable setters. Releasing a drag that
 * moved more than PULL_DISTANCE pixels down while the first row is visible calls onRefresh, and
 * tapping the footer calls onLoadMore. Each sets a busy label that stays until the caller calls
 * stopRefresh or stopLoadMore. The footer starts hidden.
 */
package com.dordanor.huaihailive.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的 ListView。
 * 总是带一个头部（点击的位置要减 1）和一个底部。
 */
public class XListView extends ListView implements View.OnClickListener {

    /** 下拉多少像素后松开即刷新 */
    private static final int PULL_DISTANCE = 100;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private String mRefreshTime = "";
    /**
     * Raw screen y at the last ACTION_DOWN, compared against the release point.
     */
    private float mLastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = createTextView(context);
        mFooterView = createTextView(context);
        mFooterView.setOnClickListener(this);
        // Passing false makes the header and footer unselectable, yet they still take list
        // positions, so adapter rows start at position 1.
        addHeaderView(mHeaderView, null, false);
        addFooterView(mFooterView, null, false);
        // Sets the idle labels before any listener or refresh time exists.
        stopRefresh();
        stopLoadMore();
        setPullLoadEnable(false);
    }

    private static TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 24, 0, 24);
        return textView;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // GONE hides the header, but it still takes position 0 in the list.
        mHeaderView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void stopRefresh() {
        mHeaderView.setText("下拉刷新" + mRefreshTime);
    }

    public void stopLoadMore() {
        mFooterView.setText("加载更多");
    }

    public void setRefreshTime(String time) {
        // Example: time "10:30" makes the header read "下拉刷新  最近更新：10:30", because stopRefresh runs
        // right away.
        mRefreshTime = "  最近更新：" + time;
        stopRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Only the down and release points count. Down at raw y 200 and up at 320 gives
                // 120 > 100 and refreshes, while up at 300 gives exactly 100 and does not.
                if (mEnablePullRefresh && mListViewListener != null && getFirstVisiblePosition() == 0
                        && ev.getRawY() - mLastY > PULL_DISTANCE) {
                    mHeaderView.setText("正在刷新...");
                    mListViewListener.onRefresh();
                }
                break;
        }
        // The event always reaches ListView too, so ordinary scrolling is unchanged.
        return super.onTouchEvent(ev);
    }

    /** 点击底部加载更多 */
    @Override
    public void onClick(View view) {
        // Taps are ignored while loading is disabled or no listener is set.
        if (mEnablePullLoad && mListViewListener != null) {
            mFooterView.setText("正在加载...");
            mListViewListener.onLoadMore();
        }
    }
}
