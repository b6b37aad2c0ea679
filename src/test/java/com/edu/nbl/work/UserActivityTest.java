package com.edu.nbl.work;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserActivityTest extends ScreenTest {

    private static final String PHONE = "13800000004";

    private UserActivity open() throws Exception {
        HttpClient.getInstance().register(PHONE, "secret").execute().close();
        prefs().edit().putString("mobile", PHONE).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("userId", (String) server.user(PHONE).get("id"))
                .putExtra("count", PHONE).putExtra("pwd", "secret");
        return Robolectric.buildActivity(UserActivity.class, intent).setup().get();
    }

    private static void save(UserActivity user, String message) {
        tap(user, R.id.to_save_btn);
        waitForToast(message);
    }

    @Test
    public void completesTheProfileAskingForEachEmptyFieldThenLogsIn() throws Exception {
        UserActivity user = open();
        save(user, "请输入学生姓名");
        type(user, R.id.student_name_ed, "小明");
        save(user, "请选择学校地址");
        tap(user, R.id.to_select_addr_tv);
        pick(user, SelectCityActivity.class, R.id.province_list, 0, R.id.city_list, 0, R.id.area_list, 0);
        assertEquals("北京市 北京市 海淀区", text(user, R.id.to_select_addr_tv));
        save(user, "请选择学校");
        tap(user, R.id.to_select_school_tv);
        pick(user, SelectSchoolActivity.class, R.id.school_list, 1, R.id.grade_list, 2, R.id.class_list, 6);
        assertEquals("海淀区第一中学 三年级 7班", text(user, R.id.to_select_school_tv));
        save(user, "请输入家长姓名");
        type(user, R.id.parent_name, "王芳");
        save(user, "请选择联系地址");
        tap(user, R.id.message_addr_tv);
        pick(user, SelectCityActivity.class, R.id.province_list, 1, R.id.city_list, 0, R.id.area_list, 1);
        save(user, "请输入详细地址");
        type(user, R.id.message_addr_et, "北街2号");
        type(user, R.id.mobile_num, "13900000009");
        save(user, "保存成功");
        assertTrue(user.isFinishing());
        MainActivity main = next(user, MainActivity.class);
        waitFor(() -> main.mViewpager.getAdapter() != null && main.mViewpager.getAdapter().getCount() == 4);
        assertTrue(prefs().getBoolean("isLogin", false));
        Map<String, Object> u = server.user(PHONE);
        assertEquals("[小明, 海淀区第一中学, 3, 7, 王芳, 辽宁省, 沈阳市, 沈河区, 北街2号, 13900000009]",
                String.valueOf(Arrays.asList(u.get("truename"), u.get("school_name"), u.get("grade"),
                        u.get("classes"), u.get("parent_name"), u.get("province"), u.get("city"), u.get("area"),
                        u.get("info"), u.get("mobile"))));
    }

    @Test
    public void backGoesToLogIn() throws Exception {
        UserActivity user = open();
        tap(user, R.id.tab_back);
        next(user, LoginActivity.class);
        assertTrue(user.isFinishing());
    }
}
