/*
 * Drives the login, registration and password-recovery screens under Robolectric against
 * StandInServer, checking both the toasts shown and the parameters each request carried. The
 * server starts once for the class, so the tests share its state and each one registers its own
 * phone numbers. Local validation is proven by comparing the server's request count before and
 * after an attempt. Each flow ends by logging in again, which shows the server really stored the
 * new account or password.
 */
package com.talriza.app.mstarchelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talriza.app.mstarchelper.base.MApplication;

import java.util.Map;

import standin.StandInServer;

import static com.talriza.app.mstarchelper.Screens.*;
import static org.junit.Assert.*;

/** Logging in, registering and finding a lost password, through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Runs once before all tests, so users added by one test stay visible to the next; this is why
     * every test picks numbers of its own.
     */
    @BeforeClass
    public static void server() { StandInServer.startWithSeed(); }

    @Test
    public void logIn() {
        // Screens.logIn returns the intent the login screen started; for PHONE that intent targets
        // MainActivity and carries the account's bound IMEI as the imei extra.
        Intent main = Screens.logIn(PHONE, PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("868120300000001", main.getStringExtra("imei"));
        // Reads back the login request: the typed phone goes out as shouji and the password as
        // mima.
        Map<String, String> sent = sent("/user/login");
        assertEquals(PHONE, sent.get("shouji"));
        assertEquals(PASSWORD, sent.get("mima"));
        MApplication app = MApplication.share();
        // The share token must no longer be the literal string "token" and must match getToken(),
        // so both accessors hold the value set by this login.
        assertNotEquals("token", app.getShareToken());
        assertEquals(app.getToken(), app.getShareToken());
        // The same IMEI is also saved in the private preferences file "mstar" under key imei.
        assertEquals("868120300000001", app.getSharedPreferences("mstar", Context.MODE_PRIVATE).getString("imei", null));
        // A freshly opened login screen must prefill the phone field with the last phone that
        // logged in.
        LoginActivity next = open(LoginActivity.class);
        assertEquals(PHONE, text(next, R.id.login_phone_edt));

        StandInServer.addUser("13600000001", "abcdef", "新用户");
        // An account with no watch goes to BindActivity instead of MainActivity.
        assertEquals(BindActivity.class.getName(), Screens.logIn("13600000001", "abcdef").getComponent().getClassName());

        assertEquals("密码错误", loginToast(PHONE, "654321"));
        // Counted after the wrong-password attempt, so only the next two are measured: an empty
        // phone and a 5-character password (below 6–18) must be refused with no request sent.
        int sentBefore = StandInServer.requests().size();
        assertEquals("请输入手机号", loginToast("", PASSWORD));
        assertEquals("请输入6-18位密码", loginToast(PHONE, "12345"));
        assertEquals(sentBefore, StandInServer.requests().size());
    }

    @Test
    public void register() {
        String phone = "13600000101";
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.activity_register_phone_edt, phone);
        // The code button sends the number check first and then the SMS request with type reg;
        // both are read back below.
        assertEquals("验证码已发送", toastAfter(() -> click(reg, R.id.activity_register_yzm_btn)));
        assertEquals(phone, sent("/user/checkphone").get("shouji"));
        assertEquals("reg", sent("/user/smscode").get("type"));
        Button yzm = reg.findViewById(R.id.activity_register_yzm_btn);
        // During the countdown the button text is digits followed by 秒 and the button stays
        // disabled.
        assertTrue(yzm.getText().toString(), yzm.getText().toString().matches("\\d+秒"));
        assertFalse(yzm.isEnabled());
        // The code the server issued for this phone, used below as the correct answer.
        String code = StandInServer.smsCode(phone);
        assertNotNull(code);

        int sentBefore = StandInServer.requests().size();
        type(reg, R.id.activity_register_pwd_edt, "abc123");
        type(reg, R.id.activity_register_pwd_again_edt, "abc124");
        type(reg, R.id.activity_register_yzm_edt, code);
        // abc123 and abc124 differ in one character, enough to fail the match check even though
        // the code is right.
        assertEquals("两次密码输入不一致!请重新输入", toastAfter(() -> click(reg, R.id.activity_register_regist_btn)));
        type(reg, R.id.activity_register_pwd_edt, "abc123");
        type(reg, R.id.activity_register_pwd_again_edt, "abc123");
        type(reg, R.id.activity_register_yzm_edt, "");
        assertEquals("请填写验证码", toastAfter(() -> click(reg, R.id.activity_register_regist_btn)));
        // Neither refusal above may reach the server: the count taken before both attempts is
        // unchanged.
        assertEquals(sentBefore, StandInServer.requests().size());

        type(reg, R.id.activity_register_yzm_edt, code);
        click(reg, R.id.activity_register_regist_btn);
        // Success finishes the screen; the reg request then carries phone, password and code.
        waitFor(reg::isFinishing);
        Map<String, String> sent = sent("/user/reg");
        assertEquals(phone, sent.get("shouji"));
        assertEquals("abc123", sent.get("mima"));
        assertEquals(code, sent.get("yanzhengma"));
        // The new account has no watch, so its first login reaches BindActivity, which proves it
        // exists with password abc123.
        assertEquals(BindActivity.class.getName(), Screens.logIn(phone, "abc123").getComponent().getClassName());

        RegisterActivity taken = open(RegisterActivity.class);
        type(taken, R.id.activity_register_phone_edt, PHONE);
        int before = StandInServer.requests().size();
        // PHONE is already registered, so only the check goes out and no code is requested;
        // settle() lets any pending request land before counting.
        assertEquals("已注册", toastAfter(() -> click(taken, R.id.activity_register_yzm_btn)));
        settle();
        assertEquals(before + 1, StandInServer.requests().size()); // the check only, no code sent

        // the server's refusals are shown: of the number check, then of the code
        RegisterActivity refused = open(RegisterActivity.class);
        type(refused, R.id.activity_register_phone_edt, "13600000102");
        // refuseNext makes the next call to that path fail with the given message, which the toast
        // must show as is.
        StandInServer.refuseNext("/user/checkphone", "服务繁忙");
        assertEquals("服务繁忙", toastAfter(() -> click(refused, R.id.activity_register_yzm_btn)));
        // The check passes this time, so the click reaches smscode; its refusal must leave the
        // button enabled rather than counting down.
        StandInServer.refuseNext("/user/smscode", "验证码发送过于频繁");
        assertEquals("验证码发送过于频繁", toastAfter(() -> click(refused, R.id.activity_register_yzm_btn)));
        assertTrue(refused.findViewById(R.id.activity_register_yzm_btn).isEnabled());
    }

    @Test
    public void findPassword() {
        String phone = "13600000201";
        StandInServer.addUser(phone, "old123", "忘记者");
        FindPwdActivity find = open(FindPwdActivity.class);
        type(find, R.id.edUser, phone);
        assertEquals("验证码已发送", toastAfter(() -> click(find, R.id.btnYZM)));
        // Recovery asks for the code with type back instead of reg.
        assertEquals("back", sent("/user/smscode").get("type"));
        assertFalse(find.findViewById(R.id.btnYZM).isEnabled());
        String code = StandInServer.smsCode(phone);

        // Types a code that cannot be the real one: 000001 if the real code is 000000, otherwise
        // 000000.
        type(find, R.id.edYZM, code.equals("000000") ? "000001" : "000000");
        type(find, R.id.edPass, "new123");
        type(find, R.id.edPasss, "new123");
        assertEquals("验证码错误", toastAfter(() -> click(find, R.id.btnSure)));
        // A wrong code keeps the screen open for another try.
        assertFalse(find.isFinishing());

        type(find, R.id.edYZM, code);
        assertEquals("密码重置成功，请重新登录", toastAfter(() -> click(find, R.id.btnSure)));
        waitFor(find::isFinishing);
        // The reset request carries phone, code and the new password as newmima.
        Map<String, String> sent = sent("/user/forgotpwd");
        assertEquals(phone, sent.get("shouji"));
        assertEquals(code, sent.get("yanzhengma"));
        assertEquals("new123", sent.get("newmima"));
        assertEquals(LoginActivity.class.getName(), started(find).getComponent().getClassName());

        // The old password now fails and the new one works, so the server stored the change.
        assertEquals("密码错误", loginToast(phone, "old123"));
        assertEquals(BindActivity.class.getName(), Screens.logIn(phone, "new123").getComponent().getClassName());
    }

    /**
     * Reads an EditText's text; the cast throws ClassCastException if the id names another view
     * type.
     */
    private static String text(Activity a, int id) { return ((EditText) a.findViewById(id)).getText().toString(); }

    /**
     * Opens a new LoginActivity on every call, so no earlier typing carries over, and returns the
     * toast shown after pressing login.
     */
    private static String loginToast(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone_edt, phone);
        type(login, R.id.login_pwd_edt, password);
        return toastAfter(() -> click(login, R.id.login_btn));
    }
}
