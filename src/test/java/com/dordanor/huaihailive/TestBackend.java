package com.dordanor.huaihailive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;
import com.dordanor.huaihailive.activity.LoginActivity;
import com.dordanor.huaihailive.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Starts the backend stand-in in this process and points the app's requests at it through the proxy setting. */
public final class TestBackend {

    private static Backend backend;

    public static Backend start() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /** Runs the main looper until the condition holds, while the requests run on their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the app did not get there in 6 s");
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent waitForStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the started activity as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Posts a form straight to the backend (not through the app) and returns its JSON answer. */
    public static JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example/App/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers an account at the backend, as the register screen does, and returns its userId. */
    public static String register(String mobile, String name, String password) throws Exception {
        String code = post("User/VerifyCode.aspx", "mobile", mobile, "useType", "1").getJSONObject("info").getString("code");
        return post("User/Register.aspx", "name", name, "mobile", mobile, "verifyCode", code, "password", password)
                .getJSONObject("info").getString("userId");
    }

    /** Registers an account and logs in through the login screen, as its user does. */
    public static MainActivity login(String mobile, String name, String password) throws Exception {
        TestBackend.register(mobile, name, password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_phone, mobile);
        type(login, R.id.ed_password, password);
        login.findViewById(R.id.bt_login).performClick();
        return open(MainActivity.class, waitForStarted(login));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
