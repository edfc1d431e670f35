/*
 * Robolectric tests of the first and later starts and of the login screen, run against the Backend
 * server that TestBackend.start points the app's requests at. Accounts live on that server for the
 * whole JVM, so each test registers its own mobile. The saved phone, password and first-start flag
 * go through SPutils. The start page's delayed login is driven by advancing the main looper's
 * clock, and the screens the app starts are built with TestBackend.open.
 */
package com.dordanor.huaihailive;

import static com.dordanor.huaihailive.TestBackend.open;
import static com.dordanor.huaihailive.TestBackend.type;
import static com.dordanor.huaihailive.TestBackend.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dordanor.huaihailive.activity.ForgetPasswordActivity;
import com.dordanor.huaihailive.activity.GuideActivity;
import com.dordanor.huaihailive.activity.LoginActivity;
import com.dordanor.huaihailive.activity.MainActivity;
import com.dordanor.huaihailive.activity.RegisteActivity;
import com.dordanor.huaihailive.activity.StartPageActivity;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.SPutils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start page, the guide and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @Test
    public void firstStartOpensTheGuideWhoseButtonOpensLogin() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // A first start records isFirstIn and starts the guide. The guide's button must open login
        // and finish the guide.
        assertEquals("isFirstIn", SPutils.getString(start, "isFirstIn"));
        GuideActivity guide = open(GuideActivity.class, shadowOf(start).getNextStartedActivity());
        guide.findViewById(R.id.bt_start).performClick();
        open(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartLogsInWithTheSavedAccountAfterItsDelay() throws Exception {
        // The saved pair is tried only after 2 s: at 1900 ms nothing has started. After 100 ms
        // more, 2000 ms in all, waitForStarted polls until MainActivity starts, and by then the
        // user's name and mobile are held in ConstantValue.
        TestBackend.register("13900000001", "老王", "secret1");
        StartPageActivity start = startAgain("13900000001", "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
        assertEquals("老王", ConstantValue.userkName);
        assertEquals("13900000001", ConstantValue.mobile);
    }

    @Test
    public void laterStartWithoutSavedAccountOrWithAWrongOneOpensLogin() throws Exception {
        // An empty pair and a pair never registered both end on the login screen after the same 2
        // s.
        StartPageActivity start = startAgain("", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), waitForStarted(start).getComponent().getClassName());

        start = startAgain("13900000009", "nobody1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
    }

    /**
     * The first build takes the first-start path. Its guide intent is taken off the queue so it is
     * not mistaken for what the second start opens. Only then is the pair saved, so the second
     * build is a later start with that pair.
     */
    private static StartPageActivity startAgain(String phone, String password) {
        StartPageActivity first = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        shadowOf(first).getNextStartedActivity();
        SPutils.save(first, "phone", phone);
        SPutils.save(first, "password", password);
        return Robolectric.buildActivity(StartPageActivity.class).setup().get();
    }

    @Test
    public void loginWithTheRightPairSavesItAndOpensMain() throws Exception {
        // Logging in saves the password with SPutils, and a new login screen fills both fields
        // from what was saved.
        MainActivity main = TestBackend.login("13900000002", "小李", "secret2");
        assertEquals("小李", ConstantValue.userkName);
        assertEquals("secret2", SPutils.getString(main, "password"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13900000002", ((EditText) again.findViewById(R.id.ed_phone)).getText().toString());
        assertEquals("secret2", ((EditText) again.findViewById(R.id.ed_password)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageOnAWrongPair() throws Exception {
        TestBackend.register("13900000003", "小张", "secret3");
        // The empty password is refused with a toast that is checked at once. The wrong password
        // must wait for the server's fail message to show as a toast, and no screen starts.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_phone, "13900000003");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_password, "wrong11");
        login.findViewById(R.id.bt_login).performClick();
        TestBackend.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginLinksOpenRegisterAndForgetPassword() {
        // Each link's intent is taken and opened in turn, so both clicks come from the same login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_registe).performClick();
        open(RegisteActivity.class, shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.tv_for_get_the_password).performClick();
        open(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity());
    }
}
