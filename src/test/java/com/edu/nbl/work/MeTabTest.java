/*
 * Exercises MainActivity's Me tab and the PersonActivity and NameActivity it leads to: loading,
 * editing and saving the profile, required-field messages, daily sign-in, logging out, renaming,
 * the head photo and the back button. meTab builds MainActivity through a controller, so tests can
 * pause, resume or destroy it. It clears the permission request the activity starts and waits
 * until the points label is filled, which marks the tab as loaded. Profiles come from withProfile
 * on the server, and each save or upload is checked again on the server's user record.
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import appserver.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeTabTest extends ScreenTest {
    static final String M = "13800000011";

    static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        shadowOf(main).clearNextStartedActivities(); // the permission request
        // Cleared so that toast checks see only toasts from the test steps.
        ShadowToast.reset();
        tap(main, R.id.tv_me);
        waitFor(() -> text(main, R.id.my_integral).endsWith("荣誉积分"));
        return c;
    }


    @Test
    public void loadsChangesAndSavesTheProfile() throws IOException {
        withProfile(loggedIn(M));
        MainActivity main = meTab().get();
        assertEquals("小明", text(main, R.id.student_name));
        assertEquals("北京市 北京市 海淀区", text(main, R.id.to_select_addr));
        // School, grade and class are shown joined with spaces.
        assertEquals("海淀区实验小学 三年级 2班", text(main, R.id.to_select_school));
        assertEquals("王芳", text(main, R.id.parent_name));
        assertEquals("北京市 北京市 海淀区", text(main, R.id.message_addr));
        View name = main.findViewById(R.id.student_name);
        // Fields stay disabled until change_message is tapped, and saving disables them again.
        assertFalse(name.isEnabled());
        tap(main, R.id.change_message);
        assertTrue(name.isEnabled());
        tap(main, R.id.message_addr);
        // Picks the second province with its first city and area. The school is the second in its
        // list, with grade index 4 and class index 6, shown as fifth grade and class 7.
        pick(main, SelectCityActivity.class, R.id.province_list, 1, R.id.city_list, 0, R.id.area_list, 0);
        tap(main, R.id.to_select_school);
        pick(main, SelectSchoolActivity.class, R.id.school_list, 1, R.id.grade_list, 4, R.id.class_list, 6);
        assertEquals("辽宁省 沈阳市 和平区", text(main, R.id.message_addr));
        assertEquals("海淀区第一中学 五年级 7班", text(main, R.id.to_select_school));
        type(main, R.id.parent_name, "李雷");
        tap(main, R.id.to_save);
        waitForToast("保存成功");
        assertFalse(name.isEnabled());
        // The server stores grade and class as numbers: grade index 4 is saved as "5" and class
        // index 6 as "7".
        Map<String, Object> u = server.user(M);
        assertEquals("李雷", u.get("parent_name"));
        assertEquals("和平区", u.get("area"));
        assertEquals("海淀区第一中学", u.get("school_name"));
        assertEquals("5", u.get("grade"));
        assertEquals("7", u.get("classes"));
    }

    @Test
    public void eachEmptyRequiredFieldGivesItsMessageAndTheLoadedSchoolIsSavedAgain() throws IOException {
        withProfile(loggedIn(M));
        MainActivity main = meTab().get();
        tap(main, R.id.change_message);
        // ids and says are paired by index: blanking ids[i] must give says[i].
        int[] ids = {R.id.student_name, R.id.to_select_addr, R.id.to_select_school, R.id.parent_name, R.id.message_addr,
                R.id.detail_message_addr};
        String[] says = {"请输入学生姓名", "请选择学校地址", "请选择学校", "请输入家长姓名", "请选择联系地址", "请输入详细地址"};
        for (int i = 0; i < ids.length; i++) {
            String was = text(main, ids[i]);
            // A single space counts as empty, so the check trims before testing.
            type(main, ids[i], " ");
            tap(main, R.id.to_save);
            // Read without waiting: the field check shows its toast at once.
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
            // Restoring the value means the next round fails only on its own field.
            type(main, ids[i], was);
        }
        tap(main, R.id.to_save);
        waitForToast("保存成功");
        // No school was picked, so the one loaded from the profile is saved again.
        assertEquals("海淀区实验小学", server.user(M).get("school_name"));
    }

    @Test
    public void leavingBeforeTheProfileAndPicturesComeCrashesNothing() throws IOException {
        withProfile(loggedIn(M));
        synchronized (server) { // the stand-in answers under this lock, so only once the screen is gone
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            c.get().findViewById(R.id.tv_me).performClick(); // the pages are made, their requests go out
            c.destroy();
        }
        // The test passes if nothing throws while the late answers arrive during this second.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aRefusedHeadPhotoIsShown() throws Exception {
        loggedIn(M);
        PersonActivity person = start(PersonActivity.class);
        // The screen starts before failing is called, and the upload made by pickPhoto comes after
        // it.
        failing();
        pickPhoto(person, R.id.head_img, "face");
        uploadRefused();
    }

    @Test
    public void signsOnceADayAndLogsOut() throws IOException {
        loggedIn(M);
        MainActivity main = meTab().get();
        // The first sign-in adds 20 points; a second on the same day is refused, and the score
        // stays "20".
        tap(main, R.id.sign_btn);
        waitForToast("签到成功,荣誉积分+20");
        waitFor(() -> text(main, R.id.my_integral).equals("20荣誉积分"));
        tap(main, R.id.sign_btn);
        waitForToast("今天已签到");
        assertEquals("20", server.user(M).get("score"));
        tap(main, R.id.tv_out);
        // Logging out brings the pager back to the single home page and stores isLogin as false;
        // the default true means a missing key fails the check.
        waitFor(() -> main.mViewpager.getAdapter().getCount() == 1);
        assertFalse(prefs().getBoolean("isLogin", true));
        tap(main, R.id.tv_me);
        next(main, LoginActivity.class);
    }

    @Test
    public void personPageChangesNameAndHeadPhoto() throws IOException {
        loggedIn(M);
        ActivityController<MainActivity> c = meTab();
        MainActivity main = c.get();
        tap(main, R.id.user);
        // Person is opened for a result, and its intent is started by hand so that main can
        // receive the result later.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, asked).setup().get();
        tap(person, R.id.name_row);
        NameActivity rename = next(person, NameActivity.class);
        type(rename, R.id.et_name, "小红");
        tap(rename, R.id.tv_save);
        waitFor(rename::isFinishing);
        assertEquals("小红", text(main, R.id.tv_name));
        // tv_name already shows the new name; tv_login is read after the pause and resume.
        c.pause().resume();
        assertEquals("小红", text(main, R.id.tv_login));

        ImageView head = main.findViewById(R.id.imageView), shown = person.findViewById(R.id.head_img);
        tap(person, R.id.head_img);
        Intent gallery = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The bytes of a banner picture bundled with AppServer act as the picked photo, and the
        // content resolver returns them for the gallery Uri.
        byte[] png = AppServer.class.getResourceAsStream("/appserver/banner1.png").readAllBytes();
        shadowOf(person.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png));
        shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // The upload runs in the background, so the test waits for the server record and then
        // compares the stored file byte for byte.
        waitFor(() -> server.user(M).get("photo") != null);
        assertArrayEquals(png, server.file((String) server.user(M).get("photo")));
        waitFor(() -> shown.getDrawable() instanceof GlideDrawable);
        tap(person, R.id.iv_arrow);
        assertTrue(person.isFinishing());
        // Main's head image stays unchanged until Person's result arrives; delivering it with
        // Person's result code makes main load the new photo through Glide.
        assertFalse(head.getDrawable() instanceof GlideDrawable);
        shadowOf(main).receiveResult(asked, shadowOf(person).getResultCode(), null);
        waitFor(() -> head.getDrawable() instanceof GlideDrawable);
        assertEquals("小红", text(main, R.id.tv_name));
    }

    @Test
    public void backGoesHomeThenWarnsBeforeClosing() throws IOException {
        loggedIn(M);
        MainActivity main = meTab().get();
        // The first back press only moves from the Me tab to page 0, with no toast.
        main.onBackPressed();
        assertEquals(0, main.mViewpager.getCurrentItem());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onBackPressed(); // a third press within 2 s calls System.exit
        // The second press warns instead of closing, and the activity is not finishing.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
