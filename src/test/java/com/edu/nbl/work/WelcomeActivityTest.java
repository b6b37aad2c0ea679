package com.edu.nbl.work;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends ScreenTest {

    @Test
    public void countsDownThreeSecondsThenOpensTheMainScreen() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertEquals("跳过", text(welcome, R.id.circle_timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aTapSkipsTheCountdown() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        tap(welcome, R.id.circle_timer);
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }
}
