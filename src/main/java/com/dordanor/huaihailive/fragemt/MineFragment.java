/*
 * Shows the profile tab. Name, remark and avatar come from static ConstantValue fields, with 未命名
 * and ...... as placeholders when the text is null or empty. Taps on the menu rows open profile
 * editing, password change, messages or the help web page, or end the session and open the login
 * screen. Profile editing is started for a result, and when it returns the header is redrawn from
 * the same static fields.
 */
package com.dordanor.huaihailive.fragemt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.activity.ChangePasswordActivity;
import com.dordanor.huaihailive.activity.LoginActivity;
import com.dordanor.huaihailive.activity.MyInfoActivity;
import com.dordanor.huaihailive.activity.MyMessagesActivity;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_min)
public class MineFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;

	@ViewInject(R.id.ll_my_info)
	private LinearLayout llMyInfo;
	@ViewInject(R.id.ll_change_password)
	private LinearLayout ll_change_password;
	@ViewInject(R.id.ll_my_messages)
	private LinearLayout llMyMessages;
	@ViewInject(R.id.ll_help)
	private LinearLayout ll_help;
	@ViewInject(R.id.bt_finish)
	private Button btFinish;

	@ViewInject(R.id.userImg)
	private ImageView userImg;
	@ViewInject(R.id.userkName)
	private TextView userkName;
	@ViewInject(R.id.userRemark)
	private TextView userRemark;
	//更新信息
	public final int UPDATE = 1000;
	@Override
	public void initView() {
		tvTitle.setText("我的");
		iv_back.setVisibility(View.GONE);
		// TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
		// placeholder.
		if (!TextUtils.isEmpty(ConstantValue.userkName)){
			userkName.setText(ConstantValue.userkName);
		}else {
			userkName.setText("未命名");
		}
		if (!TextUtils.isEmpty(ConstantValue.userRemark)){
			userRemark.setText(ConstantValue.userRemark);
		}else {
			userRemark.setText("......");
		}
		// The avatar is fetched only when the URL is neither empty nor the bare host string;
		// otherwise the layout's default image stays. ConstantValue.userImg must be non-null
		// because equals is called on it.
		if (!ConstantValue.userImg.equals("") && !ConstantValue.userImg.equals("http://health.example")){
			Utils.imageLoad(getActivity(),R.drawable.min_head_photo,userImg,ConstantValue.userImg);
		}
		llMyInfo.setOnClickListener(this);
		ll_change_password.setOnClickListener(this);
		llMyMessages.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		btFinish.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here; all content comes from the static fields read in initView.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.ll_my_info:
				Intent intentInfo = new Intent(getActivity(), MyInfoActivity.class);
				// Started for a result with request code UPDATE (1000), so that onActivityResult
				// can refresh the header after editing.
				startActivityForResult(intentInfo,UPDATE);
				break;
			case R.id.ll_change_password:
				Utils.startActivity(getActivity(), ChangePasswordActivity.class);
				break;
			case R.id.ll_my_messages:
				//个人消息
				Utils.startActivity(getActivity(), MyMessagesActivity.class);
				break;
			case R.id.ll_help:
				Intent intent =new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("name","帮助中心");
				intent.putExtra("info",ConstantValue.helpUrl);
				startActivity(intent);
				break;
			case R.id.bt_finish:
				// The host activity is asked to finish first, and then the same activity reference
				// is used to launch LoginActivity.
				getActivity().finish();
				Utils.startActivity(getActivity(), LoginActivity.class);
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked; the result code and data are ignored, so the header is
		// redrawn however MyInfoActivity closed.
		switch (requestCode) {
			case UPDATE:
				if (!TextUtils.isEmpty(ConstantValue.userkName)){
					userkName.setText(ConstantValue.userkName);
				}else {
					userkName.setText("未命名");
				}
				if (!TextUtils.isEmpty(ConstantValue.userRemark)){
					userRemark.setText(ConstantValue.userRemark);
				}else {
					userRemark.setText("......");
				}
				// Unlike initView, the avatar is loaded here without checking the URL, with
				// min_head_photo passed as the drawable argument.
				Utils.imageLoad(getActivity(),R.drawable.min_head_photo,userImg,ConstantValue.userImg);
				break;
		}
	}
}
