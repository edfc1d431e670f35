/*
 * A ViewPager that shows one network image per page and can advance by itself. startShuf replaces
 * the image list, refreshes the built-in adapter and reschedules a repeating task that moves to
 * the next page every three seconds, wrapping back to the first. Page taps report their index to
 * the click listener. Touch events tell an optional WipeLayoutEnabled listener whether a finger is
 * still down. The task is removed when the view leaves the window.
 */
package com.dordanor.huaihailive.lunbo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordanor.huaihailive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一张网络图片，可自动翻页
 */
public class ShufBanner extends ViewPager {

    /** 手指拖动轮播图时为 false（让外层下拉刷新让出手势），松开后为 true */
    public interface WipeLayoutEnabled {
        void onWipeLayoutEnabled(boolean isEnbled);
    }

    /**
     * Milliseconds before the first automatic page turn and between later ones.
     */
    private static final long SHUF_DELAY = 3000;

    private final List<String> mImages = new ArrayList<>();
    private ShufBannerClickListener mClickListener;
    private WipeLayoutEnabled mWipeLayoutEnabled;

    private final Runnable mShufTask = new Runnable() {
        @Override
        public void run() {
            // With one image or none no page change happens, yet the task keeps rescheduling
            // itself.
            if (mImages.size() > 1) {
                // Example: with 3 images, page 2 goes to (2 + 1) % 3 = 0, which wraps to the first
                // page.
                setCurrentItem((getCurrentItem() + 1) % mImages.size());
            }
            postDelayed(this, SHUF_DELAY);
        }
    };

    public ShufBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a replaced image
                // list is redrawn even where positions stay the same.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Utils.imageLoad(container.getContext(), 0, imageView, mImages.get(position));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            // position is captured when the page is built. Since every data change
                            // rebuilds the pages, it stays in step with mImages.
                            mClickListener.onClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startShuf(List<String> images, boolean autoPlay) {
        mImages.clear();
        // The list is copied into mImages, so later changes to the caller's list do not reach the
        // pager until startShuf is called again.
        mImages.addAll(images);
        getAdapter().notifyDataSetChanged();
        // Removing the task first keeps repeated startShuf calls from stacking several timers and
        // speeding up the rotation.
        removeCallbacks(mShufTask);
        if (autoPlay) {
            postDelayed(mShufTask, SHUF_DELAY);
        }
    }

    public void setItemClcikListener(ShufBannerClickListener listener) {
        mClickListener = listener;
    }

    public void setWipeLayoutEnabled(WipeLayoutEnabled wipeLayoutEnabled) {
        mWipeLayoutEnabled = wipeLayoutEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating task so it no longer posts to a detached view.
        removeCallbacks(mShufTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mWipeLayoutEnabled != null) {
            int action = ev.getAction();
            // Reports false on down and move events and true once the gesture ends with up or
            // cancel.
            mWipeLayoutEnabled.onWipeLayoutEnabled(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
