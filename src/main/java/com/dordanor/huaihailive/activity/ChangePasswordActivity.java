/*
 * Screen that lets a logged-in user change the password. It checks the typed old password against
 * the one saved locally and validates the new one twice. It then posts the change, and on a
 * success result saves the new password locally and closes.
 */
package com.dordanor.huaihailive.activity;

import android.text.TextUtils;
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
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.ClearWriteEditText;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
@ContentView(R.layout.activity_chane_password)
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.ll_back) private LinearLayout llBack;
	@ViewInject(R.id.tv_title) public TextView tvTitle;
	@ViewInject(R.id.ed_password) public ClearWriteEditText ed_password;
	@ViewInject(R.id.ed_new_password) public ClearWriteEditText ed_new_password;
	@ViewInject(R.id.ed_new_password_02) public ClearWriteEditText ed_new_password_02;
	@ViewInject(R.id.bt_sumbint) public Button btSumbint;
	
	
	@Override
	public void initView() {
		tvTitle.setText("修改密码");
		llBack.setOnClickListener(this);
		btSumbint.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.bt_sumbint:  //确认提交修改密码
				final String password = ed_password.getText().toString().trim();
				final String newPassword = ed_new_password.getText().toString().trim();
				String newPassword02 =  ed_new_password_02.getText().toString().trim();
				// The old password is checked against the copy that login saved under the
				// "password" key, so no request is sent when they differ.
				if(!password.equals(SPutils.getString(c,"password"))){
					Toast.makeText(c,"请输入正确的密码!",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(newPassword)){
					Toast.makeText(c,"请输入新密码!",Toast.LENGTH_SHORT).show();
				}else if(newPassword.length() < 6){
					// Reached when the trimmed new password is shorter than six characters, e.g.
					// "12345 " trims to five characters and lands here.
					Toast.makeText(c,"请输入大于等于6位数新密码!",Toast.LENGTH_SHORT).show();
				}else if(!newPassword.equals(newPassword02)){
					Toast.makeText(c,"两次输入的密码不一致!",Toast.LENGTH_SHORT).show();
				}else {
					XUtilsApi xUtilsApi=new XUtilsApi();
					RequestParams params=new RequestParams(Constant.MODIFY_PASSWORD);
					// userId is the static value filled in by a successful login; both the old and
					// the new password are sent with it.
					params.addBodyParameter("userId",ConstantValue.userId);
					params.addBodyParameter("password",password);
					params.addBodyParameter("newPassword",newPassword);
					xUtilsApi.sendUrl(c, "post", params, false, new XUtilsApi.URLSuccessListenter() {
						@Override
						public void OnSuccess(NewEntity content, JSONObject result) {
							// Only a result equal to ConstantValue.RESULT updates the saved
							// password and closes the screen; any other result leaves the form
							// open with no message.
							if(content.getResult().equals(ConstantValue.RESULT)){
								// The local copy must follow the change, since the next
								// old-password check and the login prefill both read this key.
								SPutils.save(c, "password",newPassword);
								Toast.makeText(c,content.getMessage(),Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
				}
				break;
		}
	}
}
