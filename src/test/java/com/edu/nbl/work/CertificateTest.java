/*
 * Drives the home screen's certificate flow end to end against the test server: the certificate
 * button, applying with two photos, the topic pages and the jumps to the campaign page. The status
 * helper resets the toast and dialog shadows before each tap, so whatever appears next is the
 * button's answer. The apply helper then continues from whichever screen status opened, goes
 * through ApplyActivity and checks the server record. Review results are set on the server between
 * calls, so the order of the submit, review and status calls in each test decides which screen is
 * expected.
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CertificateTest extends ScreenTest {

    /**
     * Phone number these tests log in with and look the user up by on the server.
     */
    static final String M = "13800000001";

    /** Taps the home page's certificate button and waits for its answer. */
    static MainActivity status(MainActivity main) {
        // The reset must come first: a toast or dialog left from an earlier step would end the
        // wait at once.
        ShadowToast.reset();
        ShadowDialog.reset();
        tap(main, R.id.tv_wdjx);
        // Any one of the three outcomes ends the wait, so callers must still assert which one
        // came.
        waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null
                || shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /** Applies with two photos on the ApplyActivity opened from the given screen. */
    void apply(Activity from) throws Exception {
        tap(from, R.id.tv_apply);
        ApplyActivity apply = next(from, ApplyActivity.class);
        pickPhoto(apply, R.id.iv_img1, "front");
        pickPhoto(apply, R.id.iv_img2, "back");
        tap(apply, R.id.submit);
        waitForToast("提交成功，请等待审核");
        // A successful submit closes the apply screen by itself.
        assertTrue(apply.isFinishing());
        Map<String, Object> u = server.user(M);
        // After this submit the server's status field is "5", the value the status checks below
        // meet as an application awaiting review.
        assertEquals("5", u.get("status"));
        // The file names come from the user record and the bytes are compared with the text given
        // to pickPhoto, which shows that each photo went to its own slot.
        assertEquals("front", new String(server.file((String) u.get("img_one"))));
        assertEquals("back", new String(server.file((String) u.get("img_two"))));
    }

    @Test
    public void eachHomeTopicOpensItsPage() {
        MainActivity main = start(MainActivity.class);
        // Each row holds the button id, the expected title and the page name used in the loaded
        // URL; for example, tv_cyx loads .../lf/html/msg.html.
        Object[][] topics = {{R.id.tv_cyx, "倡议信", "msg"}, {R.id.tv_lfcr, "雷锋传人", "descendan"},
                {R.id.tv_lfdc, "雷锋典藏", "collection"}, {R.id.tv_lfgs, "雷锋故事", "story"},
                {R.id.tv_lfrs, "雷锋人生", "life"}, {R.id.tv_lfsg, "雷锋颂歌", "song"},
                {R.id.tv_lfxx, "雷锋现象", "appearance"}, {R.id.tv_lfxy, "雷锋心语", "text"},
                {R.id.tv_zfwj, "政府文件", "government"}, {R.id.tv_zzfdy, "种子辅导员", "teacher"},
                {R.id.tv_sdylf, "时代与雷锋", "time"}};
        for (Object[] t : topics) {
            tap(main, (Integer) t[0]);
            WebViewLoadHtml page = next(main, WebViewLoadHtml.class);
            assertEquals(t[1], text(page, R.id.title));
            assertEquals("http://www.appserver.example/lf/html/" + t[2] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());
            // back: a page without getcode() answers "null", and the screen closes
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Robolectric's WebView runs no page script, so the evaluate callback is answered by
            // hand, and only then can the page finish.
            shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void theServersStatusDecidesWhatTheCertificateButtonOpens() throws Exception {
        // Logged out, the button only shows a toast.
        MainActivity main = status(start(MainActivity.class));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // Logging in leaves the already started main as it was, so its queue of started activities
        // is cleared before the next status check reads it.
        int id = loggedIn(M); // then back on the screen that was logged out
        shadowOf(main).clearNextStartedActivities();
        status(main);
        assertEquals("请先完善学生姓名和学校信息", ShadowToast.getTextOfLatestToast());

        withProfile(id);
        // With a profile and no application yet, the button opens ActionActivity.
        next(status(main), ActionActivity.class);

        // Submitting through HttpClient skips the photo screens; the two file names are not read
        // back here.
        HttpClient.getInstance().submitCertificate(id, "a.jpg", "b.jpg").execute().close();
        status(main);
        // An application awaiting review shows a dialog instead of a new screen, and the dialog's
        // close button must dismiss it.
        Dialog already = ShadowDialog.getLatestDialog();
        assertTrue(already.isShowing());
        assertTrue(shadowOf(already.getWindow().getDecorView()).innerText().contains("审核中"));
        already.findViewById(R.id.close).performClick();
        assertFalse(already.isShowing());

        // A refusal ("0") leads to ResultActivity; approval ("1") is set only after a fresh submit
        // and leads to SuccessActivity.
        review(id, "0");
        next(status(main), ResultActivity.class);

        HttpClient.getInstance().submitCertificate(id, "a.jpg", "b.jpg").execute().close();
        review(id, "1");
        next(status(main), SuccessActivity.class);
    }

    @Test
    public void applyingWithTwoPhotosWaitsForReviewAndARefusalAppliesAgain() throws Exception {
        int id = loggedIn(M);
        withProfile(id);
        // Full chain from a fresh MainActivity: status opens ActionActivity, and apply submits
        // from there.
        apply(next(status(start(MainActivity.class)), ActionActivity.class));

        review(id, "0");
        // After a refusal the same apply steps start from ResultActivity and bring the status back
        // to "5".
        apply(next(status(start(MainActivity.class)), ResultActivity.class));
    }

    @Test
    public void aRefusedUploadIsShown() throws Exception {
        loggedIn(M);
        ApplyActivity apply = start(ApplyActivity.class);
        // The screen starts before failing is called, and the upload made by pickPhoto comes after
        // it.
        failing();
        pickPhoto(apply, R.id.iv_img1, "front");
        uploadRefused();
    }

    @Test
    public void theGoodDeedsTabAndTheMeTabsActionRowOpenTheCampaign() throws Exception {
        loggedIn(M);
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.tv_hrhb);
        // The good-deeds tab is page 2 of the pager.
        assertEquals(2, main.mViewpager.getCurrentItem());
        tap(main, R.id.to_action);
        next(main, ActionActivity.class);

        tap(main, R.id.tv_me);
        // Idling the main looper lets the tab switch finish before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.action);
        shadowOf(Looper.getMainLooper()).idle();
        // The action row brings the pager back to page 2 and marks that tab selected.
        assertEquals(2, main.mViewpager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_hrhb).isSelected());
    }
}
