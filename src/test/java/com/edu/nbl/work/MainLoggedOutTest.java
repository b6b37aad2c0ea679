/*
 * Checks MainActivity without a session. Only the home page is paged in, and its banner and footer
 * pictures load from the server. Every tab and the login button lead to LoginActivity. Missing
 * permissions are requested. A failed automatic login from intent extras still leaves the home
 * page. shows tells a loaded bitmap from the layout's placeholder.
 */
package com.edu.nbl.work;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainLoggedOutTest extends ScreenTest {

    @Test
    public void showsOnlyTheHomePageWithTheServersPicturesAndSendsEveryTabToLogIn() {
        MainActivity main = start(MainActivity.class);
        // Logged out, the pager has one page.
        assertEquals(1, main.mViewpager.getAdapter().getCount());
        assertTrue(main.findViewById(R.id.tv_sy).isSelected());
        Banner banner = main.findViewById(R.id.banner);
        ImageView footer = main.findViewById(R.id.footer_banner);
        // Picasso measures and batches on the clock, and the banner shows its second page after 3 s
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Two banner children mean both server pictures were added, and each must hold a
            // bitmap.
            return banner.getChildCount() == 2 && shows(footer) && shows(banner.getChildAt(0)) && shows(banner.getChildAt(1));
        });
        // tv_sy, the home tab itself, also asks the user to log in.
        for (int id : new int[]{R.id.tv_sy, R.id.tv_znxx, R.id.tv_hrhb, R.id.tv_me, R.id.tv_login}) {
            tap(main, id);
            next(main, LoginActivity.class);
        }
    }

    @Test
    public void asksForThePermissionsStillMissing() {
        // Camera is granted first, so the request seen must be for a permission still missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void aFailedAutomaticLoginSaysSoAndShowsTheHomePage() {
        offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("count", "13800000009").putExtra("pwd", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waiting for the adapter gives the failed login time to answer before the toast is
        // checked.
        waitFor(() -> main.mViewpager.getAdapter() != null);
        assertTrue(ShadowToast.showedToast("登录失败,请检查网络连接"));
        assertEquals(1, main.mViewpager.getAdapter().getCount());
    }

    /** A loaded picture, not the layout's placeholder shape. */
    private static boolean shows(View image) {
        // Any other drawable, such as a shape, counts as not loaded.
        return ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }
}
