/*
 * Robolectric tests that drive the account screens against a backend started before each test.
 * Each test builds real activities, types into their fields, clicks buttons, and waits for toasts,
 * finishing screens or started activities. Verification codes are read back from the backend by
 * phone number. The helpers at the end fill the five-field forms and assert that a submit is
 * refused with a given toast. Steps inside a test depend on shared app state such as ConstantValue
 * and saved preferences, so their order matters.
 */
package com.dordanor.huaihailive;

import static com.dordanor.huaihailive.TestBackend.login;
import static com.dordanor.huaihailive.TestBackend.type;
import static com.dordanor.huaihailive.TestBackend.open;
import static com.dordanor.huaihailive.TestBackend.waitFor;
import static com.dordanor.huaihailive.TestBackend.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dordanor.huaihailive.activity.ChangePasswordActivity;
import com.dordanor.huaihailive.activity.ForgetPasswordActivity;
import com.dordanor.huaihailive.activity.LoginActivity;
import com.dordanor.huaihailive.activity.MainActivity;
import com.dordanor.huaihailive.activity.MyInfoActivity;
import com.dordanor.huaihailive.activity.MyMessagesActivity;
import com.dordanor.huaihailive.activity.RegisteActivity;
import com.dordanor.huaihailive.activity.StartPageActivity;
import com.dordanor.huaihailive.activity.WebViewActivity;
import com.dordanor.huaihailive.entity.ConstantValue;
import com.dordanor.huaihailive.utils.SPutils;
import com.dordanor.huaihailive.xlistview.XListView;

import java.time.Duration;

import backend.Backend;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, forget and change password, the Mine tab, my info and my messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The backend is started before every test, and the tests read issued codes from it
        // through sentCode.
        backend = TestBackend.start();
    }

    @Test
    public void registerWithTheSentCodeOpensMainAndASecondCodeIsRefused() throws Exception {
        RegisteActivity registe = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        // The code field is left empty because the code is only issued after bt_getcode is
        // pressed.
        fillForm(registe, "新用户一", "13700000001", "", "pass123", "pass123");
        registe.findViewById(R.id.bt_getcode).performClick();
        // Waits until the get-code button shows a countdown ending in 秒 before reading the code
        // from the backend.
        waitFor(() -> ((Button) registe.findViewById(R.id.bt_getcode)).getText().toString().endsWith("秒"));
        type(registe, R.id.ed_code, backend.sentCode("13700000001", "1"));
        registe.findViewById(R.id.bt_sumbint).performClick();
        // Builds the screen the register form started as a MainActivity, using the intent it
        // launched.
        open(MainActivity.class, waitForStarted(registe));
        assertEquals("13700000001", SPutils.getString(registe, "phone"));
        assertEquals("pass123", SPutils.getString(registe, "password"));

        // A fresh form with only the phone filled in. The expected toast shows a code is refused
        // for an already registered number.
        RegisteActivity again = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        type(again, R.id.ed_user_phone, "13700000001");
        again.findViewById(R.id.bt_getcode).performClick();
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerChecksItsFieldsBeforeAnyRequest() throws Exception {
        RegisteActivity registe = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        // Twelve digits must fail the phone check before any code request.
        type(registe, R.id.ed_user_phone, "137000000012");
        registe.findViewById(R.id.bt_getcode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Each case changes one field from an otherwise valid set: a three-letter name, a
        // five-digit phone, an empty code, a five-character password, then a mismatched repeat.
        assertSubmitRefused(registe, "请输入大于四位数的用户名!", "abc", "13700000002", "1", "pass123", "pass123");
        assertSubmitRefused(registe, "请填写正确的手机号码!", "abcd", "12345", "1", "pass123", "pass123");
        assertSubmitRefused(registe, "请输入验证码", "abcd", "13700000002", "", "pass123", "pass123");
        assertSubmitRefused(registe, "请输入六位数的密码!", "abcd", "13700000002", "1", "pass1", "pass1");
        assertSubmitRefused(registe, "两次输入的密码不一致", "abcd", "13700000002", "1", "pass123", "pass124");
        // The backend holds no code for the twelve-digit number, so the earlier get-code click
        // sent no request.
        assertNull(backend.sentCode("137000000012", "1"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        RegisteActivity registe = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        fillForm(registe, "新用户三", "13700000003", "000000", "pass123", "pass123");
        registe.findViewById(R.id.bt_sumbint).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
        TestBackend.register("13700000004", "忘记者", "oldpass");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.ed_user_phone, "13700000004");
        forget.findViewById(R.id.bt_getcode).performClick();
        // Polls until the backend records a code for this number.
        waitFor(() -> backend.sentCode("13700000004", "2") != null);
        fillForm(forget, "", "13700000004", backend.sentCode("13700000004", "2"), "newpass", "newpass");
        forget.findViewById(R.id.bt_sumbint).performClick();
        // The screen finishing is the sign that the reset was accepted.
        waitFor(forget::isFinishing);
        assertEquals("success", TestBackend.post("User/Login.aspx", "mobile", "13700000004", "password", "newpass").getString("result"));
        assertEquals("fail", TestBackend.post("User/Login.aspx", "mobile", "13700000004", "password", "oldpass").getString("result"));
    }

    @Test
    public void changedPasswordIsSavedAndTheNextStartStillLogsIn() throws Exception {
        login("13700000005", "changer", "first11");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Order: wrong current password, empty new password, a five-character one, a mismatched
        // repeat, then a valid change whose toast reports success.
        assertChangeRefused(change, "请输入正确的密码!", "wrong11", "second2", "second2");
        assertChangeRefused(change, "请输入新密码!", "first11", "", "");
        assertChangeRefused(change, "请输入大于等于6位数新密码!", "first11", "short", "short");
        assertChangeRefused(change, "两次输入的密码不一致!", "first11", "second2", "second3");
        assertChangeRefused(change, "密码修改成功", "first11", "second2", "second2");
        assertEquals("13700000005", SPutils.getString(change, "phone"));
        assertEquals("second2", SPutils.getString(change, "password"));

        // Clearing ConstantValue.mobile means the value asserted at the end must come from the
        // start page's own login.
        ConstantValue.mobile = null;
        SPutils.save(change, "isFirstIn", "isFirstIn");
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Advances the main looper two seconds so any tasks the start page posted within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), waitForStarted(start).getComponent().getClassName());
        assertEquals("13700000005", ConstantValue.mobile);
    }

    @Test
    public void mineTabShowsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        // Logs in with an empty name, so the Mine tab must show its fallback name and remark
        // texts.
        MainActivity main = login("13700000006", "", "mine123");
        main.findViewById(R.id.rb_main_3).performClick();
        // Idles the main looper so the tab switch takes effect before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未命名", text(main, R.id.userkName));
        assertEquals("......", text(main, R.id.userRemark));

        main.findViewById(R.id.ll_change_password).performClick();
        // getNextStartedActivity takes each started intent off the queue, so every click is
        // checked against its own intent.
        open(ChangePasswordActivity.class, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ll_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals("帮助中心", open(WebViewActivity.class, help).<TextView>findViewById(R.id.tv_title).getText().toString());
        // The help row passes ConstantValue.helpUrl as the info extra that WebViewActivity loads.
        assertEquals(ConstantValue.helpUrl, help.getStringExtra("info"));

        main.findViewById(R.id.ll_my_info).performClick();
        // My info is started for a result, so its intent is taken from
        // getNextStartedActivityForResult.
        MyInfoActivity info = open(MyInfoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        type(info, R.id.ed_user_name, "新名字");
        type(info, R.id.ed_user_intro, "爱跑步");
        info.findViewById(R.id.bt_sumbint).performClick();
        waitFor(info::isFinishing);
        // The result is fed back by hand. With RESULT_OK the Mine tab shows the shared fields that
        // MyInfoActivity updated.
        shadowOf(main).receiveResult(new Intent(main, MyInfoActivity.class), Activity.RESULT_OK, null);
        assertEquals("新名字", text(main, R.id.userkName));
        assertEquals("爱跑步", text(main, R.id.userRemark));

        main.findViewById(R.id.ll_my_messages).performClick();
        MyMessagesActivity messages = open(MyMessagesActivity.class, shadowOf(main).getNextStartedActivity());
        XListView list = messages.findViewById(R.id.lv);
        // A count of 4 is the header, two messages and the footer, because XListView wraps the
        // adapter with both. That is why the messages sit at positions 1 and 2.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("个人信息已修改", ((com.dordanor.huaihailive.bean.NewsBean) list.getItemAtPosition(1)).getTitle());
        assertEquals("注册成功，欢迎使用", ((com.dordanor.huaihailive.bean.NewsBean) list.getItemAtPosition(2)).getTitle());

        // Logging out must open the login screen and finish the main screen.
        main.findViewById(R.id.bt_finish).performClick();
        open(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    /**
     * Types the five fields in a fixed order: name, phone, code, password, repeat.
     */
    private static void fillForm(Activity form, String name, String phone, String code, String password, String repeat) {
        type(form, R.id.ed_user_name, name);
        type(form, R.id.ed_user_phone, phone);
        type(form, R.id.ed_code, code);
        type(form, R.id.ed_password, password);
        type(form, R.id.ed_new_password, repeat);
    }

    /**
     * fields must hold five values in fillForm order. The toast is checked right after the click
     * without waiting, and no started activity confirms the form stayed put.
     */
    private static void assertSubmitRefused(Activity form, String toast, String... fields) {
        fillForm(form, fields[0], fields[1], fields[2], fields[3], fields[4]);
        form.findViewById(R.id.bt_sumbint).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Unlike assertSubmitRefused this waits for the toast, since it may appear only after a
     * request returns.
     */
    private static void assertChangeRefused(Activity change, String toast, String... fields) throws Exception {
        type(change, R.id.ed_password, fields[0]);
        type(change, R.id.ed_new_password, fields[1]);
        type(change, R.id.ed_new_password_02, fields[2]);
        change.findViewById(R.id.bt_sumbint).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
