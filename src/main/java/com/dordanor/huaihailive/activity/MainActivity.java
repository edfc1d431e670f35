/*
 * Main screen whose bottom bar of three radio buttons swaps the home, health and personal-center
 * fragments inside one container. Each fragment is created on its first selection and then hidden
 * or shown rather than replaced, and the fragment field tracks the visible one. An optional
 * tabState extra picks the starting tab, and the bar height is scaled to the screen width. An
 * update check runs at start, and Back must be pressed twice within two seconds to finish the
 * app's activities.
 */
package com.dordanor.huaihailive.activity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.fragemt.HealthFragment;
import com.dordanor.huaihailive.fragemt.HomeFragment;
import com.dordanor.huaihailive.fragemt.MineFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页的Activity
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.rg) private RadioGroup rg;
	@ViewInject(R.id.rb_main_1) private RadioButton rb_main_1;
	@ViewInject(R.id.rb_main_2) private RadioButton rb_main_2;
	@ViewInject(R.id.rb_main_3) private RadioButton rb_main_3;
	@ViewInject(R.id.rl_botoom) private RelativeLayout rl_botoom;
	private FragmentManager fm;
	private HomeFragment home;
	private HealthFragment health;
	private MineFragment mine;
	private Fragment fragment;
	private long exitTime;


	@Override
	public void initView() {

		fm = getSupportFragmentManager();
		rg.setOnCheckedChangeListener(this);
		// The listener is set first, so this call fires onCheckedChanged and shows home. tabState
		// can then move to another tab, while "1" or an unknown value keeps home, because
		// re-checking a checked button fires nothing.
		rb_main_1.setChecked(true);
		if (getIntent().hasExtra("tabState")) {

			switch (getIntent().getStringExtra("tabState")) {
			case "1":
				rb_main_1.setChecked(true);
				break;
			case "2":
				rb_main_2.setChecked(true);
				break;
			case "3":
				rb_main_3.setChecked(true);
				break;
			}
		}
	}

	@Override
	public void initData() {
		//按屏幕宽度设置底部栏高度
		int w = getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams layoutParams = rl_botoom.getLayoutParams();
		// The bar is 15% of the screen width, e.g. 1080 px wide gives a 162 px bar.
		layoutParams.height = (int) (w * 0.15d);
		rl_botoom.setLayoutParams(layoutParams);
		Update(); //Update版本更新
	}

	/**
	 * Update版本更新
	 */
	private void Update() {
		BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
			@Override
			public void onCheckComplete() {

			}
		});
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_main_1: //首页
			if (home == null) {
				home = new HomeFragment();
			}
			// switchContent runs before fragment is reassigned, so it receives the previously
			// shown fragment to hide, which is null on the first selection.
			switchContent(fragment, home);
			fragment = home;
			break;
		case R.id.rb_main_2: //海医
			if (health == null) {
				health = new HealthFragment();
			}
			switchContent(fragment, health);
			fragment = health;
			break;
		case R.id.rb_main_3: //个人中心
			if (mine == null) {
				mine = new MineFragment();
			}
			switchContent(fragment, mine);
			fragment = mine;
			break;

		default:
			break;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
				// A press more than 2000 ms after the last recorded one only warns and restarts
				// the window; a second press within it finishes every activity of the affinity.
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finishAffinity();
			}
			// Returns true to consume Back, so the default finish never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 代码区域：通过判断fragment的状态进行操作中间的代码区域
	public void switchContent(Fragment from, Fragment to) {
		FragmentTransaction fragmentTransaction = fm.beginTransaction(); // 开始Fragment事务
		if (from != null) { // 隐藏当前的fragment
			fragmentTransaction.hide(from);
		}
		// Adding each fragment only once keeps its state, and later switches just toggle its
		// visibility inside fl_content.
		if (!to.isAdded()) { // 先判断是否被add过
			fragmentTransaction.add(R.id.fl_content, to).commit(); // add下一个到Activity中
		} else {
			fragmentTransaction.show(to).commit(); // 显示下一个
		}
	}

}
