/*
 * Checks the launch path and the main screen's tab bar, each test against a fresh server. The
 * splash is driven by the looper clock, its started intent builds MainActivity, and tab clicks and
 * the back key are then checked on that screen.
 */
package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixleza.cardsuser.ui.MainActivity;
import com.ixleza.cardsuser.ui.SpalshActivity;
import com.ixleza.cardsuser.widget.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Splash, then the main screen with four tabs; a tab button switches the page; back once asks again. */
    @Test
    public void splashOpensMainScreenWithFourTabs() {
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // Nothing has started after 2.4 s but MainActivity has after 2.6 s, so the splash's delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NoScrollViewPager pager = main.findViewById(R.id.nsvp);
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.rbtn_friends).performClick();
        // The friends button selects page 2 of four; idle runs what the switch posted before the
        // next click.
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rbtn_home).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A single back press only shows the press-again toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.string_again_out), ShadowToast.getTextOfLatestToast());
    }
}
