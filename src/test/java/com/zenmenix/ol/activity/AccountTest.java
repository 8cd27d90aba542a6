/*
 * Robolectric tests drive the account screens through their views: login, register, the
 * forgotten-password code and ticket steps, change password, and settings. They check both the
 * session the app stores in OLSchoolConfig and what the server answers. Each test starts an
 * activity with start(), fills its EditTexts through one of the id arrays below and clicks
 * bt_submit. It then reads the latest toast, the tv_error text or the next started activity.
 * Server state is checked outside the UI with post(), for example through login() to see which
 * password now works. Tests that expect a LoginStatusEvent first register this instance on the
 * default EventBus, so onLogin collects the events in posting order.
 */
package com.zenmenix.ol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.sellalin.mylibrary.common.cache.AppCacheManager;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten and changed passwords, settings. */
public class AccountTest extends AppTestCase {

    /**
     * Field id orders for submit(): values are matched to ids by position, so the values must come
     * in the same order and there must be at least as many values as ids, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] LOGIN = {R.id.et_account, R.id.et_password},
            CODE = {R.id.et_account, R.id.et_auth_code, R.id.et_password},
            TICKET = {R.id.et_account, R.id.et_password, R.id.et_password_again},
            CHANGE = {R.id.et_old_password, R.id.et_change_password};

    /**
     * Filled only after a test registers this instance on the default EventBus; index 0 is the
     * first event posted after registration.
     */
    private final List<LoginStatusEvent> events = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginStatusEvent event) {
        events.add(event);
    }

    /** Types the values into the fields, taps bt_submit, waits for the answer and returns the latest toast. */
    private static String submit(Activity a, int[] fields, String... values) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) a.findViewById(fields[i])).setText(values[i]);
        }
        a.findViewById(R.id.bt_submit).performClick();
        // Toasts are read only after settle(); getTextOfLatestToast returns the last toast shown
        // so far, which may come from an earlier step if this click showed none.
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks a single view rather than a form, for buttons such as the SMS countdown and log off,
     * and returns the latest toast the same way submit() does.
     */
    private static String tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so repeated calls see successive
        // starts; if nothing was started it returns null and this line throws
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static int login(String phone, String password) throws Exception {
        // Asks the server directly, bypassing the UI; tests compare the result field with 200 for
        // accepted and 400 for refused credentials.
        return post("/user/mobile/login", "mobileno", phone, "password", password).get("result").getAsInt();
    }

    private static String wrong(String code) {
        // Returns a six-digit code that always differs from the given one: 000000, or 111111 when
        // the real code is 000000. A wrong-code check therefore cannot pass by chance.
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void loginStoresTheSessionPostsTheEventAndClosesWithOk() throws Exception {
        // newUser() gives a registered phone whose password is pass1234, as the submit below and
        // the reset tests rely on.
        String phone = newUser();
        // Registered before the submit so that onLogin receives the event the login posts.
        EventBus.getDefault().register(this);
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.bt_rapid_register).performClick();
        assertEquals(61, shadowOf(a).getNextStartedActivityForResult().requestCode);
        a.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(ResetPasswordAuthActivity.class.getName(), started(a));
        EditText pw = a.findViewById(R.id.et_password);
        pw.setText("pass1234");
        // Ticking cb_agreement shows the password: the variation bits become visible-password and
        // the cursor moves to the end, so with the eight characters of pass1234 the selection
        // starts at 8.
        a.findViewById(R.id.cb_agreement).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertEquals(8, pw.getSelectionStart());

        // A correct login finishes the screen with RESULT_OK, stores the session and posts a
        // logged-in event whose name is the phone.
        submit(a, LOGIN, phone, "pass1234");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(OLSchoolConfig.getIsLogin());
        assertEquals(phone, OLSchoolConfig.getUserName());
        assertTrue(events.get(0).isLogin);
        assertEquals(phone, events.get(0).name);
        String user = post("/user/detail", "token", OLSchoolConfig.getToken()).getAsJsonObject("data").toString();
        // Matches the serialized JSON, so it depends on userid being directly followed by mobileno
        // for the stored user.
        assertTrue(user.contains("\"userid\":\"" + OLSchoolConfig.getUserid() + "\",\"mobileno\":\"" + phone + "\""));
    }

    @Test
    public void loginChecksAndAWrongPassword() throws Exception {
        String phone = newUser();
        LoginActivity a = start(LoginActivity.class, null);
        // Each client check has its own toast, in order: empty phone, a 10-digit number, then
        // empty password. Meanwhile tv_error stays empty.
        assertEquals("请输入手机号", submit(a, LOGIN, "", "x"));
        assertEquals("手机号格式不正确", submit(a, LOGIN, "1380000000", "x"));
        assertEquals("请输入密码", submit(a, LOGIN, phone, ""));
        assertEquals("", text(a, R.id.tv_error));
        // A wrong password is reported in tv_error rather than as a toast, and the screen stays
        // open without a session.
        submit(a, LOGIN, phone, "pass12345");
        assertEquals("手机号或密码错误", text(a, R.id.tv_error));
        assertFalse(a.isFinishing());
        assertFalse(OLSchoolConfig.getIsLogin());
    }

    @Test
    public void registerWithTheSmsCodeAfterItsCountdown() throws Exception {
        // 10000000 plus at most 89999998 always gives eight digits, so the number has 11 digits in
        // all.
        String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
        RegisterActivity a = start(RegisterActivity.class, null);
        ((EditText) a.findViewById(R.id.et_account)).setText(phone);
        assertEquals("验证码已发送", tap(a, R.id.tv_count_down));
        TextView count = a.findViewById(R.id.tv_count_down);
        // After 10 s the text shows 49 or 50 seconds left, depending on whether the tick at the 10
        // s mark has run. After 61 s in all the view is enabled again with the retry text.
        assertFalse(count.isEnabled());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(count.getText().toString().matches("(49|50)秒后重新获取"));
        ShadowLooper.idleMainLooper(51, TimeUnit.SECONDS);
        assertTrue(count.isEnabled());
        assertEquals("重新获取", count.getText().toString());

        // server.lastSmsCode reads the code the test server issued for this phone. A successful
        // register swaps the form for rl_success, and the new password then works for login.
        submit(a, CODE, phone, server.lastSmsCode(phone), "newpass1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_success).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.slv_content).getVisibility());
        assertEquals(200, login(phone, "newpass1"));
        // The agreement link opens a web page whose load_url extra must be the portal's
        // user-agreement page.
        a.findViewById(R.id.tv_agreement).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("http://203.0.113.10:8083/portal/#/agreement/user", web.getStringExtra("load_url"));
    }

    @Test
    public void registerChecksAndWrongOrMissingCodes() throws Exception {
        String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
        RegisterActivity a = start(RegisterActivity.class, null);
        // Checks run in the order phone format, code, password, length. pass12, with six
        // characters, is refused as too short, while pass123, with seven, reaches the server.
        assertEquals("手机号格式不正确", submit(a, CODE, "1234", "1", "pass123"));
        assertEquals("请输入验证码", submit(a, CODE, phone, "", "pass123"));
        assertEquals("请输入密码", submit(a, CODE, phone, "1", ""));
        assertEquals("密码太短", submit(a, CODE, phone, "1", "pass12"));
        // The code must be requested first so that lastSmsCode has a value for wrong() to differ
        // from.
        assertEquals("验证码已发送", tap(a, R.id.tv_count_down));
        assertEquals("验证码错误或已过期", submit(a, CODE, phone, wrong(server.lastSmsCode(phone)), "pass123"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_success).getVisibility());

        // A fresh screen validates the phone before requesting a code. An invalid number and an
        // already registered one are both refused, and the countdown view stays enabled.
        RegisterActivity b = start(RegisterActivity.class, null);
        ((EditText) b.findViewById(R.id.et_account)).setText("12");
        assertEquals("手机号格式不正确", tap(b, R.id.tv_count_down));
        ((EditText) b.findViewById(R.id.et_account)).setText(newUser());
        assertEquals("该手机号已注册", tap(b, R.id.tv_count_down));
        assertTrue(b.findViewById(R.id.tv_count_down).isEnabled());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String phone = newUser();
        ResetPasswordAuthActivity a = start(ResetPasswordAuthActivity.class, null);
        ((EditText) a.findViewById(R.id.et_account)).setText(phone);
        assertEquals("验证码已发送", tap(a, R.id.tv_count_down));
        submit(a, CODE, phone, server.lastSmsCode(phone), "fresh123");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_success).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.slv_content).getVisibility());
        // The reset replaces the password: the new one logs in and the old one is refused with
        // 400.
        assertEquals(200, login(phone, "fresh123"));
        assertEquals(400, login(phone, "pass1234"));
    }

    @Test
    public void forgottenPasswordChecksAndWrongOrMissingCodes() throws Exception {
        String phone = newUser();
        ResetPasswordAuthActivity a = start(ResetPasswordAuthActivity.class, null);
        // Unlike login, an empty phone here gets the format message and an empty password gets the
        // repeat-password message. fresh, with five characters, is too short.
        assertEquals("手机号格式不正确", submit(a, CODE, "", "1", "fresh123"));
        assertEquals("请再次输入密码", submit(a, CODE, phone, "1", ""));
        assertEquals("密码太短", submit(a, CODE, phone, "1", "fresh"));
        assertEquals("验证码已发送", tap(a, R.id.tv_count_down));
        assertEquals("请输入验证码", submit(a, CODE, phone, "", "fresh123")); // only the server checks the code
        assertEquals("验证码错误或已过期", submit(a, CODE, phone, wrong(server.lastSmsCode(phone)), "fresh123"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_success).getVisibility());
        // The failed attempts leave the original password in place.
        assertEquals(200, login(phone, "pass1234"));
    }

    private static ResetPasswordActivity withTicket(String ticket) {
        // Opens the screen as the code step would, with the ticket as an extra; tests pass a real
        // SMS code, 000000, or null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("ticket", ticket);
        return start(ResetPasswordActivity.class, intent);
    }

    @Test
    public void newPasswordIsSetWithTheTicketAndItsFieldsToggle() throws Exception {
        String phone = newUser();
        // Requests a code of type 2 from the server directly; the code it issues serves as the
        // ticket.
        post("/user/mobile/checkcode", "mobileno", phone, "type", "2");
        ResetPasswordActivity a = withTicket(server.lastSmsCode(phone));
        int[] boxes = {R.id.cb_agreement, R.id.cb_see_password_again};
        // Pairs TICKET[1] with cb_agreement and TICKET[2] with cb_see_password_again. Toggling
        // each box shows its own field and moves the cursor from 2 to the end, that is to 7 for
        // other12 and 8 for other123.
        for (int i = 0; i < 2; i++) {
            EditText field = a.findViewById(TICKET[i + 1]);
            field.setText(i == 0 ? "other12" : "other123");
            field.setSelection(2);
            a.findViewById(boxes[i]).performClick();
            assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType() & InputType.TYPE_MASK_VARIATION);
            assertEquals(field.length(), field.getSelectionStart());
        }
        // Success shows a toast and starts the login screen.
        assertEquals("密码重置成功", submit(a, TICKET, phone, "other123", "other123"));
        assertEquals(LoginActivity.class.getName(), started(a));
        assertEquals(200, login(phone, "other123"));
    }

    @Test
    public void newPasswordChecksAndAWrongOrMissingTicket() throws Exception {
        String phone = newUser();
        ResetPasswordActivity a = withTicket("000000");
        // Client checks come first: empty phone, short confirmation, mismatch. Only after them
        // does the server refuse the ticket.
        assertEquals("请输入手机号", submit(a, TICKET, "", "other123", "other123"));
        assertEquals("密码太短", submit(a, TICKET, phone, "other123", "other"));
        assertEquals("两次输入的密码不一致", submit(a, TICKET, phone, "other123", "other124"));
        assertEquals("验证码错误或已过期", submit(a, TICKET, phone, "other123", "other123"));
        // A null ticket is caught with the missing-code message on a second screen, and the first
        // screen must not have started anything.
        assertEquals("请输入验证码", submit(withTicket(null), TICKET, phone, "other123", "other123"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(200, login(phone, "pass1234"));
    }

    @Test
    public void changedPasswordEndsTheSessionAndOpensLogin() throws Exception {
        String phone = loggedIn();
        // The token is kept so that the server can be asked about it after the change.
        String token = OLSchoolConfig.getToken();
        EventBus.getDefault().register(this);
        ChangePasswordActivity a = start(ChangePasswordActivity.class, null);
        // Success clears the stored session, posts a logged-out event and opens login while
        // finishing. The server then answers the old token with 7130003, the same result the
        // log-off test expects.
        assertEquals("密码修改成功", submit(a, CHANGE, "pass1234", "changed12"));
        assertFalse(OLSchoolConfig.getIsLogin());
        assertEquals("", OLSchoolConfig.getToken());
        assertFalse(events.get(0).isLogin);
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        assertEquals(200, login(phone, "changed12"));
        assertEquals(7130003, post("/user/detail", "token", token).get("result").getAsInt());
    }

    @Test
    public void changePasswordChecksAWrongOldPasswordAndAnUnknownToken() throws Exception {
        String phone = loggedIn();
        ChangePasswordActivity a = start(ChangePasswordActivity.class, null);
        // These checks report in tv_error, not as toasts. Each row holds the old password, the new
        // password and the expected text; chang1 has six characters.
        String[][] cases = {{"", "changed12", "请输入原密码"}, {"pass1234", "", "请输入密码"}, {"pass1234", "chang1", "密码太短"}};
        for (String[] c : cases) {
            submit(a, CHANGE, c[0], c[1]);
            assertEquals(c[2], text(a, R.id.tv_error));
        }
        // A wrong old password comes back as a toast and keeps the session.
        assertEquals("原密码错误", submit(a, CHANGE, "wrong123", "changed12"));
        assertTrue(OLSchoolConfig.getIsLogin());
        // With a token the server does not know, the answer asks to log in and the screen stays
        // open; the real password still works afterwards.
        OLSchoolConfig.setToken("unknown-token");
        assertEquals("请先登录", submit(a, CHANGE, "pass1234", "changed12"));
        assertFalse(a.isFinishing());
        assertEquals(200, login(phone, "pass1234"));
    }

    @Test
    public void settingsOpenAboutAndChangePasswordOnlyWhenLoggedIn() throws Exception {
        // The same settings screen opens login while logged out and ChangePasswordActivity once
        // loggedIn() has stored a session, so the login state is read on each click.
        SettingActivity a = start(SettingActivity.class, null);
        a.findViewById(R.id.rl_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), started(a));
        a.findViewById(R.id.rl_change_password).performClick();
        assertEquals(LoginActivity.class.getName(), started(a));
        loggedIn();
        a.findViewById(R.id.rl_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(a));
    }

    @Test
    public void clearCacheEmptiesTheImageDiskCacheOnOk() throws Exception {
        SettingActivity a = start(SettingActivity.class, null);
        SimpleCacheKey key = new SimpleCacheKey("http://127.0.0.1/a.jpg");
        // One 1024×1024-byte entry makes getUserCacheSize report 1.0. Cancel must keep the entry
        // and OK must remove it.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(key, WriterCallbacks.from(new byte[1024 * 1024]));
        assertEquals(1.0, AppCacheManager.getInstance().getUserCacheSize(), 0.01);
        // Cancel runs first, then OK, through the same dialog; comparing button with btn_cancel
        // expects hasKey true after cancel and false after OK.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_ok}) {
            a.findViewById(R.id.rl_clean_cache).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定清除图片缓存吗？"));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(button == R.id.btn_cancel, ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key));
        }
        // Only the OK pass shows the done toast, and the size drops to 0.
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, AppCacheManager.getInstance().getUserCacheSize(), 0.001);
    }

    @Test
    public void logOffEndsTheSessionHereAndOnTheServer() throws Exception {
        loggedIn();
        String token = OLSchoolConfig.getToken();
        EventBus.getDefault().register(this);
        SettingActivity a = start(SettingActivity.class, null);
        // Log off shows its toast, empties both token and user name so their concatenation is
        // empty, posts a logged-out event, and leaves the old token refused by the server.
        assertEquals("已退出登录", tap(a, R.id.tv_log_off));
        assertFalse(OLSchoolConfig.getIsLogin());
        assertEquals("", OLSchoolConfig.getToken() + OLSchoolConfig.getUserName());
        assertFalse(events.get(0).isLogin);
        assertEquals(7130003, post("/user/detail", "token", token).get("result").getAsInt());

        // logged out: nothing is sent; a session the server has ended: the app ends it too, without the toast
        tap(a, R.id.tv_log_off);
        loggedIn();
        OLSchoolConfig.setToken("unknown-token");
        tap(a, R.id.tv_log_off);
        // There are two events in all: the first log off and the one for the session the server
        // had ended. The tap while logged out added none, and only the first toast was ever shown.
        assertEquals(2, events.size());
        assertFalse(events.get(1).isLogin);
        assertFalse(OLSchoolConfig.getIsLogin());
        assertEquals("", OLSchoolConfig.getToken() + OLSchoolConfig.getUserName());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
