/*
 * Sends one xUtils HTTP request, as GET when method is exactly "get" and as POST otherwise,
 * optionally under a loading dialog. The reply body is parsed twice, by fastjson into NewEntity
 * and by org.json into a JSONObject, and both are handed to the listener. Failures are logged and
 * shown as a toast. The dialog is dismissed in onFinished whatever the outcome.
 */
package com.dordanor.huaihailive.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dordanor.huaihailive.bean.NewEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求：应答解析为 NewEntity 和 JSONObject 后交给 URLSuccessListenter
 */
public class XUtilsApi {

    public interface URLSuccessListenter {
        void OnSuccess(NewEntity content, JSONObject result);
    }

    public void sendUrl(final Context context, String method, RequestParams params, boolean showDialog,
                        final URLSuccessListenter listener) {
        // The dialog is null when none is wanted, and onFinished checks for that.
        final ProgressDialog dialog = showDialog ? ProgressDialog.show(context, null, "加载中...") : null;
        Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // fastjson parses first. If building the JSONObject then throws, the listener
                    // is never called.
                    listener.OnSuccess(JSON.parseObject(result, NewEntity.class), new JSONObject(result));
                } catch (JSONException e) {
                    // An org.json parse error takes the same log-and-toast path as a failed
                    // connection.
                    onError(e, false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("XUtilsApi", "request failed", ex);
                Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        // The match is case-sensitive, so "GET" or any other string sends a POST.
        if ("get".equals(method)) {
            x.http().get(params, callback);
        } else {
            x.http().post(params, callback);
        }
    }
}
