/*
 * Tests the forgotten-password flow from LoginActivity through PasswordActivity to
 * Password2Activity. PasswordActivity checks the picture code, the phone number and the SMS code,
 * and Password2Activity sets the new password. smsCode fills in the codes for a phone number. The
 * server's user record and lastSms show that mismatched passwords change nothing and that a wrong
 * SMS code stops the flow.
 */
package com.edu.nbl.work;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PasswordActivityTest extends ScreenTest {

    @Test
    public void forgottenPasswordIsReplacedAndOnlyTheNewOneLogsIn() throws Exception {
        HttpClient.getInstance().register("13800000003", "secret").execute().close();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.forget);
        PasswordActivity pw = next(login, PasswordActivity.class);
        smsCode(pw, "13800000003");
        tap(pw, R.id.bt_xyb);
        Password2Activity pw2 = next(pw, Password2Activity.class);
        type(pw2, R.id.et_psw1, "fresh");
        type(pw2, R.id.et_psw2, "frehs");
        tap(pw2, R.id.bt);
        // Mismatched entries are refused, and the stored password stays unchanged.
        waitForToast("两次输入的密码不一致");
        assertEquals("secret", server.user("13800000003").get("password"));
        type(pw2, R.id.et_psw2, "fresh");
        tap(pw2, R.id.bt);
        waitForToast("密码修改成功");
        // After success the flow returns to LoginActivity, where only the new password logs in.
        login = next(pw2, LoginActivity.class);
        type(login, R.id.et_number, "13800000003");
        type(login, R.id.et_password, "secret");
        tap(login, R.id.login);
        waitForToast("用户名或密码错误");
        type(login, R.id.et_password, "fresh");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
    }

    @Test
    public void wantsAPictureCodeAnElevenDigitPhoneAndTheSmsCode() {
        PasswordActivity pw = start(PasswordActivity.class);
        // Asking for an SMS code before the picture code is entered is refused.
        tap(pw, R.id.bt_hqyzm);
        waitForToast("请输入图片验证码");
        smsCode(pw, "13800000003");
        // Seven digits fail the phone check, which wants eleven.
        type(pw, R.id.et_number, "1380000");
        tap(pw, R.id.bt_xyb);
        waitForToast("请输入正确手机号");
        type(pw, R.id.et_number, "13800000003");
        // Chooses a code sure to differ from the one the server sent: "1111" if that was "0000",
        // otherwise "0000".
        type(pw, R.id.et_yzm, server.lastSms("13800000003").equals("0000") ? "1111" : "0000");
        tap(pw, R.id.bt_xyb);
        waitForToast("请输入正确的短信验证码");
        // None of the refused taps moved on to the next screen.
        assertNull(shadowOf(pw).getNextStartedActivity());
    }
}
