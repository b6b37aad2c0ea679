package com.edu.nbl.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import appserver.AppServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: a fresh server stand-in that the app's addresses reach, and the
 * steps a person takes (start a screen, type, tap, follow to the next screen, read a toast).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start();
        server.useAsProxy();
    }

    /** Screens and services whose java.util.Timer runs on in real time until the test ends. */
    protected final List<Object> timed = new ArrayList<>();

    /** A server that answers every request with an error status, once a test turns to it. */
    private HttpServer failing;

    @After
    public void stopServer() {
        for (Object owner : timed) {
            ((Timer) ReflectionHelpers.getField(owner, "timer")).cancel();
        }
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** The network goes: the app's requests fail to connect. */
    protected void offline() {
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The server goes wrong: from now on every request gets HTTP 503. */
    protected void failing() throws IOException {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
    }

    /** After an upload the server refused: the app says so, and no upload thread is left waiting. */
    protected static void uploadRefused() {
        waitForToast("上传图片失败");
        waitFor(() -> Thread.getAllStackTraces().values().stream().map(Arrays::toString)
                .noneMatch(stack -> stack.contains("Looper.loop") && stack.contains("FileImageUpload")));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return shown(Robolectric.buildActivity(type).setup().get());
    }

    /** A screen that has come up: the permission request MainActivity starts with is answered by nobody. */
    private static <T extends Activity> T shown(T activity) {
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Starts the screen that the given one asked for last, and checks its type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return shown(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Opens what the screen asked for with a result, taps the given (list, row) pairs, hands the result back. */
    protected static void pick(Activity from, Class<? extends Activity> type, int... listAndRow) {
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), asked.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, asked).setup().get();
        for (int i = 0; i < listAndRow.length; i += 2) {
            ListView list = picker.findViewById(listAndRow[i]);
            int row = listAndRow[i + 1];
            waitFor(() -> list.getCount() > row);
            list.performItemClick(null, row, row);
        }
        shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a photo from the phone's pictures for the given place and waits for its upload. */
    protected static void pickPhoto(Activity screen, int id, String content) throws Exception {
        tap(screen, id);
        Uri uri = Uri.parse("content://gallery/images/" + id);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(content.getBytes()));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(uri));
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while the server's answers come in. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        try {
            view.performClick();
        } finally {
            // the main thread runs between a person's taps (ButterKnife's click guard re-opens there)
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the phone and the picture code, asks for the SMS code and types the one the server got. */
    protected void smsCode(Activity activity, String mobile) {
        type(activity, R.id.et_number, mobile);
        type(activity, R.id.et_tpyzm, CodeUtils.getInstance().getCode());
        tap(activity, R.id.bt_hqyzm);
        timed.add(activity);
        waitFor(() -> server.lastSms(mobile) != null);
        type(activity, R.id.et_yzm, server.lastSms(mobile));
    }

    /** Registers the phone with password "secret" and logs in on LoginActivity; returns the user id. */
    protected static int loggedIn(String mobile) throws IOException {
        HttpClient.getInstance().register(mobile, "secret").execute().close();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_number, mobile);
        type(login, R.id.et_password, "secret");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        return prefs().getInt("userId", -1);
    }

    /** Fills the profile as UserActivity saves it: school 1 of 海淀区, grade 3, class 2. */
    protected static void withProfile(int userId) throws IOException {
        HttpClient.getInstance().saveUserInfo(userId, 1, 101, 10101, 1, 3, 2, "小明", "13900000000", "学院路1号", "王芳")
                .execute().close();
    }

    /** What the organisers do on the stand-in: pass "1" approves, "0" refuses. */
    protected static void review(int id, String pass) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url(HttpClient.APP_URL + "/index/certification/review")
                .post(new FormBody.Builder().add("user_id", "" + id).add("pass", pass).build()).build()).execute().close();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
    }
}
