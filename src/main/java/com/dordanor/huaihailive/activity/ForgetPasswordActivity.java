/*
 * Password-reset screen that reuses the registration layout with its username and hint rows
 * hidden. Pressing the code button validates the phone and requests a verification code; once the
 * server accepts, a 120-second countdown locks the button. Submit validates the phone, the typed
 * code and a twice-typed new password, posts them, and on success saves the phone and password
 * locally for the login screen to prefill. A text watcher warns whenever the password field holds
 * Chinese characters, and the countdown is cancelled when the screen is destroyed.
 */
package com.dordanor.huaihailive.activity;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.SPutils;
import com.dordanor.huaihailive.utils.Utils;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.ClearWriteEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_registe)
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	/**
	 * Created on each valid code-button press, before the request, but started only from the
	 * send-code success callback; onDestroy cancels it so ticks stop with the screen.
	 */
	private CountDownTimer countDownTimer;
	@ViewInject(R.id.ll_back) private LinearLayout llBack;
	@ViewInject(R.id.tv_title) private TextView tvTilte;
	@ViewInject(R.id.ed_user_phone) private ClearWriteEditText edPhone;
	@ViewInject(R.id.bt_getcode) private Button btGetCode;
	@ViewInject(R.id.ed_code) private ClearWriteEditText edCode;
	@ViewInject(R.id.ed_password) private ClearWriteEditText edPassword;
	@ViewInject(R.id.ed_new_password) private ClearWriteEditText edNewPassword;
	@ViewInject(R.id.bt_sumbint) private Button bt_sumbint;
	@ViewInject(R.id.ll_tishi) private LinearLayout ll_tishi;
	@ViewInject(R.id.ll_username) private LinearLayout ll_username;
	@ViewInject(R.id.ed_user_name) private ClearWriteEditText edUserName;
	private String getCode = "";
	private boolean isSenedCode;


	@Override
	public void initView() {
		tvTilte.setText("忘记密码");
		// Hides the username row and the hint row that the shared registration layout would
		// otherwise show.
		ll_username.setVisibility(View.GONE);
		ll_tishi.setVisibility(View.GONE);
		bt_sumbint.setText("确认提交");
		llBack.setOnClickListener(this);
		btGetCode.setOnClickListener(this);
		// Only the first password field is watched; the confirmation field gets no
		// Chinese-character check.
		edPassword.addTextChangedListener(this);
		bt_sumbint.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	/**
	 * Returns true as soon as one character falls in the range U+4E00 to U+9FA5, e.g. "abc中1"
	 * gives true and "abc123" false; an empty string gives false.
	 */
	public static boolean isContainChinese(String str) {

		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		// Read on every click, including back, because both the submit branch and the code branch
		// need it.
		String phone= edPhone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_back: //返回
			finish();
			break;
		case R.id.bt_sumbint: //确认修改
			final String code= edCode.getText().toString().trim();
			final String password = edPassword.getText().toString().trim();
			String newPassword = edNewPassword.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
				Toast.makeText(c,"请输入手机号!",Toast.LENGTH_SHORT).show();
				edPhone.setShakeAnimation();
			}else if(edPhone.length() > 12 || edPhone.length() < 6){
					Toast.makeText(c,"请填写正确的手机号码!",Toast.LENGTH_SHORT).show();
					edPhone.setShakeAnimation();
			}else if (!Utils.textIsEmpty(code)) {
				Toast.makeText(c,"请输入验证码",Toast.LENGTH_SHORT).show();
				edCode.setShakeAnimation();
			}else if (!Utils.textIsEmpty(password)) {
				Toast.makeText(c,"请输入密码!",Toast.LENGTH_SHORT).show();
				edPassword.setShakeAnimation();
			}else if (password.length() < 6) {
				Toast.makeText(c,"请输入六位数的密码!",Toast.LENGTH_SHORT).show();
				edPassword.setShakeAnimation();
			}else if (!newPassword.equals(password)) {
				Toast.makeText(c,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
				edNewPassword.setShakeAnimation();
			} else{
			XUtilsApi xUtilsApi = new XUtilsApi();
			RequestParams params = new RequestParams(Constant.FIND_PASSWORD);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("verifyCode", code);
			params.addBodyParameter("password", newPassword);
			xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
				@Override
				public void OnSuccess(NewEntity content, JSONObject result) {
					if(content.getResult().equals(ConstantValue.RESULT)){
						// Saving both values here lets the login screen prefill the new
						// credentials.
						SPutils.save(c, "phone",phone);
						SPutils.save(c, "password",newPassword);
 						Toast.makeText(c,content.getMessage(),Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(c,content.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			});
			}
			break;
		case R.id.bt_getcode: //获取验证码
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(c,"手机号码不能为空",Toast.LENGTH_SHORT).show();
				edPhone.setShakeAnimation();
				break;
			}
			// Unlike submit, this branch only caps the trimmed length at 11, so a 5-digit number
			// still requests a code.
			if (phone .length()>11){
				Toast.makeText(c,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
				edPhone.setShakeAnimation();
				break;
			}
			// Each press builds a new timer over 120000 ms with 1000 ms ticks; a tick with 119400
			// ms left shows "119秒". The button stays unclickable and gray until onFinish restores
			// it.
			countDownTimer = new CountDownTimer(120000, 1000) {
				@Override
				public void onTick(long l) {
					btGetCode.setClickable(false);
					btGetCode.setText(l / 1000 + "秒");
					btGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.rs_select_btn_gray));
				}
				@Override
				public void onFinish() {
					btGetCode.setClickable(true);
					btGetCode.setText("获取验证码");
					btGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.rs_select_btn_blue));
				}
			};
			senCode(phone);
			break;
		}
	}

	/**
	 * 获取验证码
	 * @param phone
	 */
	private void senCode(String phone){
		XUtilsApi xUtilsApi = new XUtilsApi();
		RequestParams params = new RequestParams(Constant.SEND_CODE);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("useType", "2");
		xUtilsApi.sendUrl(c, "post",params, true, new XUtilsApi.URLSuccessListenter() {
			@Override
			public void OnSuccess(NewEntity content, JSONObject result) {
				if(content.getResult().equals(ConstantValue.RESULT)){
					// The countdown starts only after the server accepts the request, so a
					// rejected number leaves the button usable.
					countDownTimer.start();
					JSONObject jsonObject = result.optJSONObject("info");
 					getCode = jsonObject.optString("code");

				}else {
					Toast.makeText(c,content.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rechecks the whole trimmed field on every keystroke, so the toast and shake repeat for
		// each edit while any Chinese character remains.
		if(isContainChinese(edPassword.getText().toString().trim())){
			Toast.makeText(c,"输入格式不正确!",Toast.LENGTH_SHORT).show();
			edPassword.setShakeAnimation();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is still null when no code request ever passed validation.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
