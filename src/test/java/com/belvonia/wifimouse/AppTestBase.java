package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvonia.wifimouse.Utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import backend.BackendServer;
import desktop.DesktopServer;

/**
 * Starts each test on fresh preferences with the backend stand-in as the app's server, and connects
 * the remote screen to a desktop server stand-in on 127.0.0.1 when asked. Frames are decoded for
 * real (native graphics), as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Static, so one backend serves the whole test JVM. Port 0 lets the system pick a free port.
     */
    private static BackendServer backend;

    Application app;
    AppPrefs prefs;
    DesktopServer desktop;
    ActivityController<WifiMouseFragmentActivity> remote;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // statics outlive a test: the preferences and the backend address start anew
        AppPrefs.instance = null;
        // Built after the reset, so it reads fresh preferences and becomes the shared instance.
        prefs = AppPrefs.getInstance(app);
        // The application holds its own reference. It is pointed at the same instance so both see
        // the same values.
        WIFIApplication.getInstance().settings = prefs;
        if (backend == null) {
            backend = new BackendServer(0, new File("stubs/backend"));
        }
        // Set on every test, since a test may have changed it.
        AppUtils.serverUrl = "http://127.0.0.1:" + backend.getPort() + "/";
    }

    @After
    public void closeDesktop() throws Exception {
        // Tests that never called connect leave desktop null.
        if (desktop != null) {
            desktop.close();
        }
    }

    /** The remote screen as the connect screen opens it on 127.0.0.1 and the given port. */
    WifiMouseFragmentActivity openRemote(int port) {
        remote = Robolectric.buildActivity(WifiMouseFragmentActivity.class, new Intent(app, WifiMouseFragmentActivity.class)
                .putExtra("ip", "127.0.0.1").putExtra("port", port)).setup();
        return remote.get();
    }

    /** The remote screen on a desktop server stand-in, once the desktop has answered. */
    WifiMouseFragmentActivity connect() throws Exception {
        desktop = new DesktopServer(0);
        openRemote(desktop.getPort());
        // Waits until the remote screen's connected flag turns true, up to about 5 s.
        idleUntil(() -> remote.get().connected);
        return remote.get();
    }

    /**
     * The next lines the desktop gets; a space in them stands for the protocol's U+00A0, and # for
     * a number that the clock gives.
     */
    void expect(String... lines) throws InterruptedException {
        for (String line : lines) {
            // Up to 5 s per line, so a missing line fails as null instead of hanging.
            String got = desktop.lines.poll(5, TimeUnit.SECONDS);
            // Spaces become U+00A0 before quoting, and each # ends the \Q..\E quote to allow a
            // digit run. So "MS 4 11 6 #" needs digits after the last space.
            String want = Pattern.quote(line.replace(' ', '\u00a0')).replace("#", "\\E\\d+\\Q");
            assertTrue(line + " expected, got " + got, got != null && got.matches(want));
        }
    }

    void expectNothing() throws InterruptedException {
        // 300 ms of quiet counts as nothing sent.
        assertEquals(null, desktop.lines.poll(300, TimeUnit.MILLISECONDS));
    }

    static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment. The event goes straight to the view, not
        // through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A quick drag by (11, 6) whose landing jitter is dropped, lifting where it last moved: no click. */
    static void drag(View pad) {
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100);
        // This one-pixel move is the dropped jitter.
        touch(pad, MotionEvent.ACTION_MOVE, 101, 101);
        // The sent offset (11, 6) is counted from the down point (100, 100), not from (101, 101).
        touch(pad, MotionEvent.ACTION_MOVE, 111, 106);
        touch(pad, MotionEvent.ACTION_UP, 111, 106);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms of real time so socket threads can post, then runs the main
        // looper. 500 rounds is about 5 s.
        for (int wait = 0; !done.getAsBoolean(); wait++) {
            assertTrue("timed out", wait < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
