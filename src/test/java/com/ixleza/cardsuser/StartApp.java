/*
 * Runs the app once from launch to its home page and prints what each screen shows. The location
 * fix is placed first, the service the splash started is run by hand, then 2.5 s of looper time
 * lets the splash open MainActivity, which is built from that intent and kept running for 3 s so
 * its answers arrive. The home page's fragment is found by the pager's tag, its texts and the tab
 * bar's are printed, and the whole window is drawn into a PNG.
 */
package com.ixleza.cardsuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixleza.cardsuser.service.LocationService;
import com.ixleza.cardsuser.ui.MainActivity;
import com.ixleza.cardsuser.ui.SpalshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * The start command (see README): runs the app under Robolectric, its host here, from the launcher
 * (SpalshActivity, which starts the location service; the position is set in Android's LocationManager)
 * to MainActivity against the API server stand-in, prints the texts on the screen
 * and saves a PNG of it (system property "screen", default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.2741);
            fix.setLongitude(120.1551);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
            // Robolectric does not run started services, so LocationService is built from the
            // splash's intent and started here.
            Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            System.out.println("== " + splash.getClass().getSimpleName() + "\n" + TestSupport.texts(splash.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Three seconds of real time, alternating 100 ms of looper time with 50 ms of sleep,
            // so answers posted from network threads get handled.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            ViewPager pager = main.findViewById(R.id.nsvp);
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
            // this finds the current page's fragment.
            View page = main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.nsvp + ":" + pager.getCurrentItem()).getView();
            System.out.println("== " + main.getClass().getSimpleName() + "\n" + TestSupport.texts(page)
                    + TestSupport.texts(main.findViewById(R.id.rg_main)));
            View root = main.getWindow().getDecorView();
            // Native graphics mode makes this draw real pixels into a bitmap the size of the
            // laid-out window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = System.getProperty("screen", "target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to " + file);
        } finally {
            // Stops the server even when a step fails.
            server.stop();
        }
    }
}
