/*
 * Hosts the two health sub-tabs, video and articles, and switches between them with a radio group.
 * Each child fragment is created lazily the first time its button is checked. It is then kept in
 * the activity's fragment manager and only hidden or shown afterwards. After each switch a string
 * naming the selected tab is posted on the EventBus so that the tab reloads its data.
 */
package com.dordanor.huaihailive.fragemt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordanor.huaihailive.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_health)
public class HealthFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private FragmentManager fm;
    /**
     * The child currently shown; null until the first button is checked, in which case nothing is
     * hidden.
     */
    private Fragment fragment;
    private FragmentTransaction transaction;
    private HealthVideoFragment healthVideoFragment;
    private HealthAbstractFragment healthAbstractFragment;
    @ViewInject(R.id.rb_main_1)
    private RadioButton rb_main_1;
    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @Override
    public void initView() {
        fm = getActivity().getSupportFragmentManager();

        transaction = getActivity().getSupportFragmentManager().beginTransaction();

        rg.setOnCheckedChangeListener(this);

        // Checking the first button fires onCheckedChanged, which is how the video tab is shown on
        // startup.
        rb_main_1.setChecked(true);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_1:
                if (healthVideoFragment == null) {
                    healthVideoFragment = new HealthVideoFragment();
                }
                // The old child is hidden before this field is pointed at the new one.
                switchContent(fragment, healthVideoFragment);
                fragment = healthVideoFragment;
                // HealthVideoFragment listens for this exact string and reloads its first request
                // when it sees it.
                EventBus.getDefault().post("healthVideoFragment");
                break;
            case R.id.rb_main_2:
                if (healthAbstractFragment == null) {
                    healthAbstractFragment = new HealthAbstractFragment();
                }
                switchContent(fragment, healthAbstractFragment);
                fragment = healthAbstractFragment;
                EventBus.getDefault().post("healthAbstractFragment");

                break;
            default:
                break;
        }

    }


    /**
     * Hides from, if any, then either adds to into health_frame on its first use or shows it again
     * later, in one committed transaction. Hiding rather than replacing keeps each child's views
     * and loaded data between switches.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }

        if (!to.isAdded()) {
            // 先判断是否被add过
            transaction.add(R.id.health_frame, to).commit();
            // 隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.show(to).commit();
            // 隐藏当前的fragment，显示下一个
        }

    }


}
