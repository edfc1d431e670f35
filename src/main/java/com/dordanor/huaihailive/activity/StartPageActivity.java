/*
 * Decides where the app goes on launch. On first launch it stores a marker through SPutils and
 * hands off to GuideActivity. On later launches it shows the start background and, after a 2000 ms
 * delay, tries to log in with the saved phone and password. A successful login fills the static
 * ConstantValue user fields and opens MainActivity, while missing credentials or a rejected login
 * open LoginActivity. onDestroy drops the pending delayed task.
 */
package com.dordanor.huaihailive.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.dordanor.huaihailive.R;
import com.dordanor.huaihailive.bean.NewEntity;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.SPutils;
import com.dordanor.huaihailive.utils.Utils;
import com.dordanor.huaihailive.utils.XUtilsApi;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_statrt_page)
public class StartPageActivity extends BaseActivity {

    @ViewInject(R.id.ll_statrt_page_bg)
    private LinearLayout llStartPageBG;
    private boolean isFirstIn;
    private Handler handler;

    @Override
    public void initView() {
        // The marker counts only when the stored string equals "isFirstIn"; an empty or different
        // value is treated as a first launch.
        if (!TextUtils.isEmpty(SPutils.getString(c,"isFirstIn"))&&SPutils.getString(c,"isFirstIn").equals("isFirstIn")){
            statrPage();
            llStartPageBG.setBackgroundResource(R.drawable.startpagebg);
        } else {
            // The marker is saved before leaving, so the next launch takes the delayed login path
            // instead of the guide.
            SPutils.save(c,"isFirstIn","isFirstIn");
            finish();
            Utils.startActivity(c, GuideActivity.class);
        }
    }


    private void statrPage() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(SPutils.getString(c,"phone"))&&!TextUtils.isEmpty(SPutils.getString(c,"password")))
                {
                    XUtilsApi xUtilsApi = new XUtilsApi();
                    RequestParams params = new RequestParams("http://app.example/App/User/Login.aspx");
                    params.addBodyParameter("mobile", SPutils.getString(c,"phone"));
                    params.addBodyParameter("password", SPutils.getString(c,"password"));
                    // The JPush registration id is sent together with the credentials in the same
                    // login request.
                    params.addBodyParameter("jPushRegisterId", JPushInterface.getRegistrationID(c));
                    xUtilsApi.sendUrl(c,"post",params,false, new XUtilsApi.URLSuccessListenter() {
                        @Override
                        public void OnSuccess(NewEntity content, JSONObject result) {
                            if (content.getResult().equals(ConstantValue.RESULT)) {
                                JSONObject json =  result.optJSONObject("info");
                                // These static fields are filled before MainActivity starts, so
                                // they already hold this user's values when it opens.
                                ConstantValue.userId = json.optString("userId");
                                ConstantValue.mobile = json.optString("mobile");
                                ConstantValue.userkName = json.optString("userName");
                                ConstantValue.userRemark = json.optString("userIntro");
                                ConstantValue.userImg = json.optString("userImg");
                                ConstantValue.helpUrl = json.optString("helpUrl");
                                finish();
                                Utils.startActivity(c, MainActivity.class);
                            }else {
                                // A login answer other than ConstantValue.RESULT sends the user to
                                // the manual login screen, the same as having no saved
                                // credentials.
                                finish();
                                Utils.startActivity(c, LoginActivity.class);
                            }
                        }
                    });
                }else {
                    finish();
                    Utils.startActivity(c, LoginActivity.class);
                }
            }
        },2000);
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback stops the delayed login from running after this activity is
        // gone; handler stays null when the first-launch path was taken.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
