package com.belvonia.wifimouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.initlogic.wificomputer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app under its host, Robolectric, as a user would: WIFIApplication from the manifest,
 * the launcher screen, the terms, the connect screen with the desktop's IP (-Ddesktop.ip, 127.0.0.1
 * by default), and the remote screen, which connects to the desktop server on port 4460 and says
 * how that went; then it closes. Not part of the tests: mvn -B -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    private static Activity show(Class<? extends Activity> screen, Intent intent) {
        System.out.println("screen: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // The launcher intent, as a tap on the app icon sends it, opens TermsAcceptActivity here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity terms = show(TermsAcceptActivity.class, launch);
        // A terms screen already finishing has moved on by itself; only otherwise are the terms
        // ticked and confirmed.
        if (!terms.isFinishing()) {
            ((CheckBox) terms.findViewById(R.id.check_terms)).setChecked(true);
            terms.findViewById(R.id.btn_confirm).performClick();
        }
        // Either way, the connect screen is the one the terms screen started.
        Activity connect = show(ConnectActivity.class, shadowOf(terms).getNextStartedActivity());
        ((EditText) connect.findViewById(R.id.edt_ip)).setText(System.getProperty("desktop.ip", "127.0.0.1"));
        connect.findViewById(R.id.btn_connect).performClick();
        Intent remoteIntent = shadowOf(connect).getNextStartedActivity();
        System.out.println("screen: WifiMouseFragmentActivity on " + remoteIntent.getStringExtra("ip") + ":" + remoteIntent.getIntExtra("port", 0));
        ActivityController<WifiMouseFragmentActivity> remote = Robolectric.buildActivity(WifiMouseFragmentActivity.class, remoteIntent).setup();
        // Up to 100 rounds: about 2 s of real time for the socket thread and 10 s of looper time,
        // past the ten-second connect timeout.
        for (int wait = 0; wait < 100 && ShadowToast.getLatestToast() == null; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Destroying the screen makes the connection send its exit line.
        remote.pause().stop().destroy();
        // Real time for the connection thread to wind down before the run ends.
        Thread.sleep(200);
    }
}
