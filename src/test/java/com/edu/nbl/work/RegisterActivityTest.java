package com.edu.nbl.work;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class RegisterActivityTest extends ScreenTest {

    private static final String PHONE = "13800000001";

    @Test
    public void registersWithPictureAndSmsCodesThenOpensTheProfile() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_password, "pw1");
        smsCode(reg, PHONE);
        waitFor(() -> text(reg, R.id.bt_hqyzm).equals("90秒后重新获取"));
        assertFalse(reg.findViewById(R.id.bt_hqyzm).isEnabled());
        tap(reg, R.id.bt_xyb);
        waitFor(reg::isFinishing);
        UserActivity user = next(reg, UserActivity.class);
        assertEquals(server.user(PHONE).get("id"), user.getIntent().getStringExtra("userId"));
        assertEquals("pw1", server.user(PHONE).get("password"));
    }

    @Test
    public void theSmsButtonWantsPhonePasswordAndTheDrawnPictureCode() {
        RegisterActivity reg = start(RegisterActivity.class);
        tap(reg, R.id.bt_hqyzm);
        waitForToast("手机号不能为空");
        type(reg, R.id.et_number, PHONE);
        tap(reg, R.id.bt_hqyzm);
        waitForToast("密码不能为空");
        type(reg, R.id.et_password, "pw1");
        type(reg, R.id.et_tpyzm, "abc");
        tap(reg, R.id.bt_hqyzm);
        waitForToast("请输入正确的图形验证码");
        String old = CodeUtils.getInstance().getCode();
        tap(reg, R.id.iv_tpyzm);
        assertNotEquals(old, CodeUtils.getInstance().getCode());
        type(reg, R.id.et_tpyzm, old);
        tap(reg, R.id.bt_hqyzm);
        waitForToast("图片验证码错误");
        assertNull(server.lastSms(PHONE));
        assertEquals("获取验证码", text(reg, R.id.bt_hqyzm));
    }

    @Test
    public void wrongSmsCodeAndATakenPhoneAreRefused() throws Exception {
        HttpClient.getInstance().register(PHONE, "old").execute().close();
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_password, "pw1");
        smsCode(reg, PHONE);
        waitFor(() -> text(reg, R.id.bt_hqyzm).equals("89秒后重新获取"));
        type(reg, R.id.et_yzm, server.lastSms(PHONE).equals("0000") ? "1111" : "0000");
        tap(reg, R.id.bt_xyb);
        waitForToast("请输入正确的短信验证码");
        type(reg, R.id.et_yzm, server.lastSms(PHONE));
        tap(reg, R.id.bt_xyb);
        waitForToast("该手机号已注册");
        assertFalse(reg.isFinishing());
        assertEquals("old", server.user(PHONE).get("password"));
    }
}
