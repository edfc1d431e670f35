/*
 * Registers a user with name, phone, verification code and password, then enters the app as that
 * user. The get-code button validates the phone, builds a 120-second countdown and calls senCode,
 * which starts that countdown only when the server accepts the request. The submit button runs a
 * chain of field checks and posts the form to Constant.REGISTER. A successful registration stores
 * the returned userId in ConstantValue and the phone and password through SPutils before opening
 * MainActivity. The password field is checked for CJK characters as the user types, and onDestroy
 * cancels any running countdown.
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

import cn.jpush.android.api.JPushInterface;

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
 * 注册
 */
@ContentView(R.layout.activity_registe)
public class RegisteActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTilte;
    @ViewInject(R.id.ed_user_name)
    private ClearWriteEditText edUserName;
    @ViewInject(R.id.ed_user_phone)
    private ClearWriteEditText edPhone;
    @ViewInject(R.id.ed_code)
    private ClearWriteEditText edCode;
    @ViewInject(R.id.ed_password)
    private ClearWriteEditText edPassword;
    @ViewInject(R.id.ed_new_password)
    private ClearWriteEditText edNewPassword;
    @ViewInject(R.id.bt_getcode)
    private Button btGetCode;
    @ViewInject(R.id.bt_sumbint)
    private Button bt_sumbint;
    /**
     * A new timer is created on each get-code tap but started only in senCode's success branch, so
     * a failed send leaves the button usable.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the "code" field of the send-code reply's info object.
     */
    private String getCode = "";
    private boolean isSenedCode;


    @Override
    public void initView() {
        tvTilte.setText("用户注册");
        llBack.setOnClickListener(this);
        edPassword.addTextChangedListener(this);
        btGetCode.setOnClickListener(this);
        bt_sumbint.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * 检查字符串是否含有 [\u4e00-\u9fa5] 的中文字符
     * @param str
     * @return boolean
     */
    public static boolean isContainChinese(String str) {
        // Matches any single character in the CJK range U+4E00–U+9FA5; find stops at the first
        // hit, so "abc中" returns true and "" returns false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // The phone is read before the switch because both the submit and the get-code branches
        // validate it.
        final String phone = edPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_sumbint:
                final String userName = edUserName.getText().toString().trim();
                String code = edCode.getText().toString().trim();
                String password = edPassword.getText().toString().trim();
                final String newPassword = edNewPassword.getText().toString().trim();
                // Checks run in field order. Each failure shows a toast, shakes the offending
                // field and breaks out of the switch, so no request is sent until every check
                // passes.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(c, "请输入用户名!", Toast.LENGTH_SHORT).show();
                    edUserName.setShakeAnimation();
                    break;
                }

                if (userName.length() < 4) {
                    Toast.makeText(c, "请输入大于四位数的用户名!", Toast.LENGTH_SHORT).show();
                    edUserName.setShakeAnimation();
                    break;
                }

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(c, "请输入手机号!", Toast.LENGTH_SHORT).show();
                    edPhone.setShakeAnimation();
                    break;
                }

                // This check uses the field's raw, untrimmed length and accepts 6 to 12
                // characters, whereas the get-code branch only rejects trimmed lengths over 11.
                if (edPhone.length()>12||edPhone.length()<6){
                    Toast.makeText(c, "请填写正确的手机号码!", Toast.LENGTH_SHORT).show();
                    edPhone.setShakeAnimation();
                    break;
                }

                if (!Utils.textIsEmpty(code)) {
                    Toast.makeText(c, "请输入验证码", Toast.LENGTH_SHORT).show();
                    edCode.setShakeAnimation();
                    break;
                }
                if (!Utils.textIsEmpty(password)) {
                    Toast.makeText(c, "请输入密码!", Toast.LENGTH_SHORT).show();
                    edPassword.setShakeAnimation();
                    break;
                }
                if (password.length() < 6) {
                    Toast.makeText(c, "请输入六位数的密码!", Toast.LENGTH_SHORT).show();
                    edPassword.setShakeAnimation();
                    break;
                }

                // The confirmation must match exactly; newPassword is what gets sent and saved,
                // and this check makes it identical to password.
                if (!newPassword.equals(password)) {
                    Toast.makeText(c, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    edNewPassword.setShakeAnimation();
                    break;
                }

                XUtilsApi xUtilsApi = new XUtilsApi();
                RequestParams params = new RequestParams(Constant.REGISTER);
                params.addBodyParameter("name", userName);
                params.addBodyParameter("mobile", phone);
                params.addBodyParameter("verifyCode", code);
                // The device's JPush registration ID is sent along with the form.
                params.addBodyParameter("jPushRegisterId", JPushInterface.getRegistrationID(c));
                params.addBodyParameter("password", newPassword);
                xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
                    @Override
                    public void OnSuccess(NewEntity content, JSONObject result) {
                        if (content.getResult().equals(ConstantValue.RESULT)) {
                            // The new userId is taken from the reply's info object and the avatar
                            // is reset to empty, so the session starts without a picture.
                            ConstantValue.userId = result.optJSONObject("info").optString("userId");
                            ConstantValue.userImg = "";
                            // Phone and password are saved locally, then MainActivity opens and
                            // this screen finishes, so pressing back does not return to the form.
                            SPutils.save(c, "phone", phone);
                            SPutils.save(c, "password", newPassword);
                            Utils.startActivity(c, MainActivity.class);
                            finish();
                        }else {
                            Toast.makeText(c, content.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                break;
            case R.id.bt_getcode:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(c, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    edPhone.setShakeAnimation();
                    break;
                }
                if (phone.length() > 11) {
                    Toast.makeText(c, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    edPhone.setShakeAnimation();
                    break;
                }

                // Ticks every second for 120 s; l / 1000 truncates, so 119,400 ms remaining shows
                // "119秒". The button stays unclickable and gray until onFinish restores its label
                // and blue background.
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
     *
     * @param phone
     */
    private void senCode(final String phone) {
        XUtilsApi xUtilsApi = new XUtilsApi();
        RequestParams params = new RequestParams(Constant.SEND_CODE);
        params.addBodyParameter("mobile", phone);
        // useType "1" is sent with the phone in this send-code request.
        params.addBodyParameter("useType", "1");
        xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
            @Override
            public void OnSuccess(NewEntity content, JSONObject result) {
                if (content.getResult().equals(ConstantValue.RESULT)) {
                    // The countdown starts only here, on a successful send; on failure the server
                    // message is shown and the button stays clickable.
                    isSenedCode = true;
                    countDownTimer.start();
                    JSONObject jsonObject = result.optJSONObject("info");
                    getCode = jsonObject.optString("code");
                } else {
                    Toast.makeText(c, content.getMessage(), Toast.LENGTH_SHORT).show();
                    isSenedCode = false;
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after every change to the password field and checks the whole trimmed text, so a
        // typed or pasted CJK character triggers a toast and a shake. The text itself is left in
        // place.
        if (isContainChinese(edPassword.getText().toString().trim()) && !TextUtils.isEmpty(edPassword.getText().toString().trim())) {
            Toast.makeText(c, "输入格式不正确!", Toast.LENGTH_SHORT).show();
            edPassword.setShakeAnimation();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise keep updating the button after the
        // activity is destroyed; the null check covers screens where get code was never pressed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
