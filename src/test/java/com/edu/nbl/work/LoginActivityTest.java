/*
 * Checks LoginActivity against the test server: empty fields, a wrong and then the right password,
 * and a network failure. It also checks the four tabs a logged-in MainActivity shows. Users are
 * registered directly through HttpClient before the screen starts.
 */
package com.edu.nbl.work;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginActivityTest extends ScreenTest {

    /**
     * Tab buttons in pager order, so TABS[i] selects page i.
     */
    private static final int[] TABS = {R.id.tv_sy, R.id.tv_znxx, R.id.tv_hrhb, R.id.tv_me};

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneOpensTheFourTabs() throws Exception {
        HttpClient.getInstance().register("13800000002", "secret").execute().close();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_number, "13800000002");
        type(login, R.id.et_password, "wrong");
        tap(login, R.id.login);
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "secret");
        tap(login, R.id.login);
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(4, main.mViewpager.getAdapter().getCount());
        // A mixed order checks that each tap, not the page before it, decides where the pager
        // goes.
        for (int i : new int[]{3, 1, 2, 0}) {
            tap(main, TABS[i]);
            assertEquals(i, main.mViewpager.getCurrentItem());
            // After each tap only the tapped tab is selected.
            for (int t = 0; t < 4; t++) {
                assertEquals(t == i, main.findViewById(TABS[t]).isSelected());
            }
        }
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedAndANetworkFailureIsShown() {
        LoginActivity login = start(LoginActivity.class);
        // The checks come in a fixed order: empty phone first, then empty password, then the
        // network.
        tap(login, R.id.login);
        waitForToast("手机号不能为空");
        type(login, R.id.et_number, "13800000002");
        tap(login, R.id.login);
        waitForToast("密码不能为空");
        // Going offline before the last tap makes the login request fail, and the screen stays
        // open.
        offline();
        type(login, R.id.et_password, "secret");
        tap(login, R.id.login);
        waitForToast("登录失败,请检查网络连接");
        assertFalse(login.isFinishing());
    }
}
