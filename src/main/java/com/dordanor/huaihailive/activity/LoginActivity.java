/*
 * Login screen that prefills the phone and password saved by earlier logins or resets. It posts
 * them with the device's JPush registration ID. On success it saves them again and copies the user
 * fields from the response into static ConstantValue fields that other screens read, then replaces
 * itself with the main screen. Two links open the registration and forgot-password screens.
 */
package com.dordanor.huaihailive.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.LoadLocalImageUtil;
import com.dordanor.huaihailive.utils.SPutils;
import com.dordanor.huaihailive.utils.Utils;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.ClearWriteEditText;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener{

 	@ViewInject(R.id.bt_login) private Button btLogin;
	@ViewInject(R.id.ed_phone) private ClearWriteEditText edPhone;
	@ViewInject(R.id.ed_password) private ClearWriteEditText  edPassword;
	@ViewInject(R.id.tv_registe) private TextView tvRegiste;
	@ViewInject(R.id.tv_for_get_the_password) private TextView tv_forgetthepassword;
	@ViewInject(R.id.de_img_backgroud) private ImageView de_img_backgroud;

	@Override
	public void initView() {

		// The background image is set first, and its animation is posted 100 ms later through a
		// Handler on the current thread.
		new LoadLocalImageUtil().displayFromDrawable(R.drawable.login_bg,de_img_backgroud);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.translate_anim);
				de_img_backgroud.startAnimation(animation);
			}
		}, 100);
		btLogin.setOnClickListener(this);
		tvRegiste.setOnClickListener(this);
		tv_forgetthepassword.setOnClickListener(this);
	}

	@Override
	public void initData() {

		if (!TextUtils.isEmpty(SPutils.getString(c, "phone"))) {
			edPhone.setText(SPutils.getString(c, "phone"));
		}

		// The password field is filled only when a phone has been saved, since both blocks test
		// the "phone" key.
		if (!TextUtils.isEmpty(SPutils.getString(c, "phone"))) {
			edPhone.setText(SPutils.getString(c, "phone"));
			edPassword.setText(SPutils.getString(c, "password"));
		}
	}

	@Override
	public void onClick(View v) {

	switch (v.getId()) {
	case R.id.bt_login: 
		final String phone = edPhone.getText().toString().trim();  //phone
 		final String password = edPassword.getText().toString().trim();  //password
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(c,"请输入用户名!",Toast.LENGTH_SHORT).show();
			edPhone.setShakeAnimation();
			break;
		}else if (TextUtils.isEmpty(password)) {
			Toast.makeText(c,"请输入密码!",Toast.LENGTH_SHORT).show();
			edPassword.setShakeAnimation();
			break;
		}else{
			XUtilsApi xUtilsApi=new XUtilsApi();
			RequestParams params=new RequestParams(Constant.LOGIN);
			params.addBodyParameter("mobile",phone);
			params.addBodyParameter("password",password);
			// The device's JPush registration ID is sent along with the credentials on every
			// login.
			params.addBodyParameter("jPushRegisterId",JPushInterface.getRegistrationID(c));
			xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
				@Override
				public void OnSuccess(NewEntity content, JSONObject result) {
					if(content.getResult().equals(ConstantValue.RESULT)){
						// These saved values feed the prefill in initData and the old-password
						// check on the change-password screen.
						SPutils.save(c, "phone",phone);
						SPutils.save(c, "password",password);
 						JSONObject json=result.optJSONObject("info");
						// The userId set here is what the change-password request sends, so it has
						// to be filled before that screen is used.
						ConstantValue.userId=json.optString("userId");
						ConstantValue.mobile =json.optString("mobile");
						ConstantValue.userkName =json.optString("userName");
						ConstantValue.userRemark =json.optString("userIntro");
						ConstantValue.userImg =json.optString("userImg");
						ConstantValue.helpUrl =json.optString("helpUrl");
						// Finishing the login screen keeps Back on the main screen from returning
						// here.
						finish();
						Utils.startActivity(c, MainActivity.class);
					}else{
						// Any non-success result shows the server's message and keeps the entered
						// values.
						Toast.makeText(c,content.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
		break;
	case R.id.tv_registe:  //跳转到快速注册页面
		Utils.startActivity(c, RegisteActivity.class);
		break;
	case R.id.tv_for_get_the_password:  //跳转到忘记密码页面
		Utils.startActivity(c, ForgetPasswordActivity.class);
		break;
	}
	}
}
