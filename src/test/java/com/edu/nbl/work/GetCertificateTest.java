/*
 * Covers what follows an approved application: the postal form on PostGetActivity, the in-person
 * route and payment on WXPayEntryActivity. postForm opens the form from SuccessActivity and waits
 * until the profile's student name has loaded. order creates an unpaid order directly through
 * HttpClient, with the values the form would send. payPage opens the payment screen for an order
 * number. PayTask's result status is a static switch: tests set it to "9000" for a paid Alipay
 * answer, and the After method sets it back to "4000".
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.edu.nbl.work.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GetCertificateTest extends ScreenTest {

    static final String M = "13800000002";

    @After
    public void unpaidAgain() {
        // Runs after every test, even a failing one, because the static status would otherwise
        // carry into the next test.
        PayTask.setResultStatus("4000");
    }

    static PostGetActivity postForm(int id) throws Exception {
        withProfile(id);
        SuccessActivity success = start(SuccessActivity.class);
        tap(success, R.id.post_get);
        PostGetActivity post = next(success, PostGetActivity.class);
        // The form fills itself from the server profile; tapping before the name arrives would
        // test an empty form.
        waitFor(() -> text(post, R.id.student_name).equals("小明"));
        return post;
    }

    static void submitFor(PostGetActivity post, String message) {
        // Taps submit and waits for exactly one message, either a validation refusal or the
        // success toast.
        tap(post, R.id.submit);
        waitForToast(message);
    }

    /** An unpaid order made as PostGetActivity makes it; returns its number. */
    static String order(int id) throws Exception {
        try (Response r = HttpClient.getInstance().confirmSubmit(id, "小明", "王芳", "13900000000",
                "北京市", "北京市", "海淀区", "学院路1号", "", "海淀区实验小学3年级2班", "北京市北京市海淀区").execute()) {
            // The body is parsed as OrderBean and its order number is returned; try-with-resources
            // closes the response afterwards.
            return new Gson().fromJson(r.body().string(), OrderBean.class).getOrder();
        }
    }

    static WXPayEntryActivity payPage(String order) {
        // The order number travels in the "orderNo" extra, and setup runs the activity up to
        // resumed.
        return Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("orderNo", order)).setup().get();
    }

    @Test
    public void anApprovedCertificateComesByPostOrIsFetchedInPerson() throws Exception {
        PostGetActivity post = postForm(loggedIn(M));
        assertEquals("王芳", text(post, R.id.parent_name));
        assertEquals("13900000000", text(post, R.id.parent_phonenum));
        tap(post, R.id.to_select_addr);
        // Picks the first province, city and area, which the form then shows joined by spaces.
        pick(post, SelectCityActivity.class, R.id.province_list, 0, R.id.city_list, 0, R.id.area_list, 0);
        assertEquals("北京市 北京市 海淀区", text(post, R.id.addr));
        type(post, R.id.detail_addr, "学院路1号");
        submitFor(post, "订单已生成");
        // The single order made by submit carries the detail address, the area and the school's
        // full address.
        Map<String, Object> order = server.orders().get(0);
        assertEquals("学院路1号", order.get("address"));
        assertEquals("海淀区", order.get("area"));
        assertEquals("海淀区实验小学3年级2班", order.get("school_address"));
        WXPayEntryActivity pay = next(post, WXPayEntryActivity.class);
        // Submitting opens the payment screen showing the new order's number.
        assertEquals(order.get("order"), text(pay, R.id.order_no));

        SuccessActivity success = start(SuccessActivity.class);
        tap(success, R.id.go_home_get);
        GoHomeGetActivity inPerson = next(success, GoHomeGetActivity.class);
        tap(inPerson, R.id.submit);
        next(inPerson, MainActivity.class);
    }

    @Test
    public void postNeedsTheNamesAnAddressAndItsDetails() throws Exception {
        PostGetActivity post = postForm(loggedIn(M));
        // Clearing just one name is enough to get the incomplete-information refusal.
        type(post, R.id.parent_name, "");
        submitFor(post, "请先完善信息");
        type(post, R.id.parent_name, "王芳");
        submitFor(post, "请选择收件地址");
        tap(post, R.id.to_select_addr);
        // The city picker's result is delivered by hand with the three extras, without going
        // through SelectCityActivity's lists.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("PROVINCE", "北京市").putExtra("CITY", "北京市").putExtra("AREA", "海淀区"));
        submitFor(post, "请填写详细地址");
        // None of the refused submits created an order.
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void paymentsAnswerUnpaidHereAndOnlyAPaidOneIsRecorded() throws Exception {
        int id = loggedIn(M);
        WXPayEntryActivity pay = payPage(order(id));
        // While PayTask is still at "4000", both payment buttons fail and the screen stays open
        // with the order unpaid.
        tap(pay, R.id.wechat_pay);
        waitForToast("微信支付失败,请确认已安装微信");
        tap(pay, R.id.ali_pay);
        waitForToast("支付宝支付失败");
        assertFalse(pay.isFinishing());
        assertEquals(false, server.orders().get(0).get("paid"));

        // With "9000" the Alipay answer is a success. The server then marks the order paid with
        // type "2", and the app returns to MainActivity with a success dialog.
        PayTask.setResultStatus("9000");
        tap(pay, R.id.ali_pay);
        waitFor(pay::isFinishing);
        assertEquals(true, server.orders().get(0).get("paid"));
        assertEquals("2", server.orders().get(0).get("type"));
        next(pay, MainActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("支付成功", shadowOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).innerText());

        pay = payPage(order(id));
        // An empty PayResp passed to onResp also closes the screen, and the second order's type
        // becomes "1".
        pay.onResp(new PayResp());
        waitFor(pay::isFinishing);
        assertEquals("1", server.orders().get(1).get("type"));
    }
}
