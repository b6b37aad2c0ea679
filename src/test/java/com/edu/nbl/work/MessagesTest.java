/*
 * Tests MainActivity's messages tab, the message detail screen, the background getMessageService
 * and the contact popup. decide submits an application through HttpClient and sets the server's
 * review result, which adds a message. messagesTab opens the tab and waits until the list holds
 * the expected count. open clicks a row and keeps the started MessageDetailActivity in the static
 * detail field, so the caller can keep tapping on it. That field is shared by all tests and holds
 * the screen from the latest open call.
 */
package com.edu.nbl.work;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends ScreenTest {

    /** Applies for the certificate and has the organisers decide it (the stand-in's review). */
    static void decide(int id, String pass) throws IOException {
        // The photo names are sent as given and are not read back here.
        HttpClient.getInstance().submitCertificate(id, "/a.jpg", "/b.jpg").execute().close();
        review(id, pass);
    }

    static MainActivity messagesTab(int messages) {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.tv_znxx);
        // Counts are exact: with no decisions one message is listed, and each decision adds one;
        // two decisions give 3.
        waitFor(() -> list(main).getCount() == messages);
        return main;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.message_list);
    }

    static String open(MainActivity main, int row) {
        // The item click is fired directly with a null view, and the row serves as both position
        // and id.
        list(main).performItemClick(null, row, row);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Sets detail as a side effect before returning the title.
        return text(detail = next(main, MessageDetailActivity.class), R.id.message_detail_title);
    }

    static MessageDetailActivity detail;

    @Test
    public void showsMessagesRefreshesEveryThreeSecondsAndOpensOne() throws IOException {
        int id = loggedIn("13800000001");
        withProfile(id);
        MainActivity main = messagesTab(1);
        // A new message shows the unread icon.
        assertEquals(View.VISIBLE, main.unreadMessageIcon.getVisibility());
        assertEquals(getMessageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Robolectric only records the service start, so the service is created by hand.
        timed.add(Robolectric.buildService(getMessageService.class).create().get());
        decide(id, "1");
        // The approval's message reaches the list through the service's refresh, with no tap on
        // the screen.
        waitFor(() -> list(main).getCount() == 2);
        View row = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("您的证书申请审核通过，可以领取证书了。", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // Newest first: row 0 is the approval message and is marked unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_unread).getVisibility());

        assertEquals("申请成功", open(main, 0));
        tap(detail, R.id.to_submit_success);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        next(detail, SuccessActivity.class);
    }

    @Test
    public void aViewMadeAgainKeepsOneReceiverAndAStoppedServiceBroadcastsNoMore() throws Exception {
        loggedIn("13800000004");
        MainActivity main = start(MainActivity.class);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and attaching the message fragment rebuilds its view, which registers its
        // receiver again.
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof MessageFragment) {
                fragments.beginTransaction().detach(f).commitNow();
                fragments.beginTransaction().attach(f).commitNow();
            }
        }
        Intent update = new Intent(MainActivity.ACTION_UPDATEUI);
        // Still exactly one receiver for the update action, so the earlier one was removed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update).size());

        Robolectric.buildService(getMessageService.class).create().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // 3.5 s is longer than the three-second refresh, so a running timer would have broadcast
        // by now.
        Thread.sleep(3500);
        assertEquals(Collections.emptyList(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }

    @Test
    public void titlesFollowTheContentAndReadingAllClearsTheMark() throws IOException {
        int id = loggedIn("13800000002");
        decide(id, "0");
        // Refused, then approved: together with the welcome message that makes three rows, newest
        // first.
        decide(id, "1");
        MainActivity main = messagesTab(3);
        assertEquals(View.VISIBLE, main.unreadMessageIcon.getVisibility());
        assertEquals("申请成功", open(main, 0));
        assertEquals("申请未成功", open(main, 1));
        assertEquals("做雷锋精神的种子", open(main, 2));
        // Opening every row clears the unread icon, which may happen after a delay.
        waitFor(() -> main.unreadMessageIcon.getVisibility() == View.GONE);
    }

    @Test
    public void contactsTheOrganisers() throws IOException {
        loggedIn("13800000003");
        MainActivity main = messagesTab(1);
        tap(main, R.id.contact);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Empty content gives a toast and the popup stays open; real text is sent, closes the
        // popup and reaches the server's contact list.
        popup.findViewById(R.id.to_send).performClick();
        waitForToast("请输入内容");
        assertTrue(popup.isShowing());
        ((TextView) popup.findViewById(R.id.content)).setText("想当志愿者");
        popup.findViewById(R.id.to_send).performClick();
        waitForToast("留言成功");
        assertFalse(popup.isShowing());
        assertEquals(Collections.singletonList("想当志愿者"), server.contacts());
    }
}
