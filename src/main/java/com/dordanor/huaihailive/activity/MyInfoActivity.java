/*
 * Edits the signed-in user's name and introduction. initView fills both fields from the
 * ConstantValue user fields shared across screens. Submitting posts the trimmed text together with
 * the user id. On a success result the reply's info object is copied back into those shared
 * fields, RESULT_OK is set and the screen finishes, so the caller can redraw from the new values.
 * Any other result shows the server's message and keeps the screen open.
 */
package com.dordanor.huaihailive.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.entity.Constant;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.XUtilsApi;
import com.dordanor.huaihailive.view.ClearWriteEditText;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息
 */
@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout llBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ed_user_name)
    private ClearWriteEditText edUserName;
    @ViewInject(R.id.ed_user_intro)
    private ClearWriteEditText edUserIntro;
    @ViewInject(R.id.bt_sumbint)
    private Button btSumbint;

    @Override
    public void initView() {
        tvTitle.setText("个人信息");
        edUserName.setText(ConstantValue.userkName);
        edUserIntro.setText(ConstantValue.userRemark);
        llBack.setOnClickListener(this);
        btSumbint.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_sumbint:
                XUtilsApi xUtilsApi = new XUtilsApi();
                RequestParams params = new RequestParams(Constant.MODIFYUSERINFO);
                params.addBodyParameter("userId", ConstantValue.userId);
                params.addBodyParameter("userName", edUserName.getText().toString().trim());
                params.addBodyParameter("userIntro", edUserIntro.getText().toString().trim());
                // The true flag makes sendUrl show a loading dialog until the request finishes,
                // whether it succeeds or fails.
                xUtilsApi.sendUrl(c, "post", params, true, new XUtilsApi.URLSuccessListenter() {
                    @Override
                    public void OnSuccess(NewEntity content, JSONObject result) {
                        if (content.getResult().equals(ConstantValue.RESULT)) {
                            // The info object carries the saved name, intro and image. Writing
                            // them into ConstantValue is how other screens see the change.
                            JSONObject json = result.optJSONObject("info");
                            ConstantValue.userkName = json.optString("userName");
                            ConstantValue.userRemark = json.optString("userIntro");
                            ConstantValue.userImg = json.optString("userImg");
                            // The caller only learns of the edit through this result code and then
                            // reads the updated shared fields.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The edit fields keep their text, so the user can correct it and
                            // submit again.
                            Toast.makeText(c, content.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }
}
