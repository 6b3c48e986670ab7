/*
 * Drives the terms screen under Robolectric and checks where it leads. A confirm tap is refused
 * until the terms box is checked, then the connect screen opens with the "from" extra passed on
 * and the terms screen finishes. A launch after the first one skips straight there. Other tests
 * open the terms and privacy pages from the terms screen and from settings, and check how ad
 * settings fetched at launch end up in the preferences and the banner, also against a local
 * BackendServer serving an empty or partial settings file.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.belvonia.wifimouse.Utils.AppUtils;
import com.google.android.gms.ads.AdView;
import com.initlogic.wificomputer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

public class TermsAcceptActivityTest extends AppTestBase {

    /**
     * Runs the full create, start and resume cycle with "from" set to "launcher", which the tests
     * then expect to see passed on to the connect screen.
     */
    private TermsAcceptActivity launch() {
        return Robolectric.buildActivity(TermsAcceptActivity.class,
                new Intent(app, TermsAcceptActivity.class).putExtra("from", "launcher")).setup().get();
    }

    @Test
    public void termsMustBeAcceptedBeforeTheConnectScreen() {
        TermsAcceptActivity terms = launch();
        terms.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Please select terms and condition", ShadowToast.getTextOfLatestToast());
        // The refused tap must start nothing, so no started activity is queued.
        assertNull(shadowOf(terms).getNextStartedActivity());

        ((CheckBox) terms.findViewById(R.id.check_terms)).setChecked(true);
        terms.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("launcher", next.getStringExtra("from"));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToTheConnectScreen() {
        // Clearing the first-time flag before launch makes the screen forward at once, with no tap
        // needed.
        prefs.setFirstTime(false);
        TermsAcceptActivity terms = launch();
        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("launcher", next.getStringExtra("from"));
        assertTrue(terms.isFinishing());
    }

    /**
     * Replays an intent captured from another screen as a real Termsactivity, so its title and
     * loaded URL can be checked.
     */
    private Termsactivity open(Intent intent) {
        return Robolectric.buildActivity(Termsactivity.class, intent).setup().get();
    }

    @Test
    public void termsAndPrivacyPagesOpenFromTheTermsScreenAndSettings() {
        TermsAcceptActivity terms = launch();
        terms.findViewById(R.id.tvTerms).performClick();
        Termsactivity page = open(shadowOf(terms).getNextStartedActivity());
        assertEquals("Terms & Condition", page.getSupportActionBar().getTitle());
        // The page URL is the server base joined with the page file name, so the check holds for
        // whatever base the setup chose.
        assertEquals(AppUtils.serverUrl + AppUtils.termsPageFile, shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.txt_privacy).performClick();
        page = open(shadowOf(settings).getNextStartedActivity());
        assertEquals("Privacy Policy!", page.getSupportActionBar().getTitle());
        assertEquals(AppUtils.serverUrl + AppUtils.privacyPageFile, shadowOf(page.webView).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // With no active network, tapping the privacy link must show the no-connection dialog and
        // start no page.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        terms.findViewById(R.id.tvPP).performClick();
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void adSettingsAreFetchedThenTheAdsLoad() throws Exception {
        // Marking the Play Store as installer is needed for ads, since without it the network
        // choice stays NONE.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        TermsAcceptActivity terms = launch();
        FrameLayout banner = terms.findViewById(R.id.AdContainer1);
        // The settings arrive over the network and the banner view is added only after that, so
        // the test waits for a child and not a fixed time.
        idleUntil(() -> banner.getChildCount() > 0);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("AM", prefs.getAdFlag());
        assertEquals("1", prefs.getApplyPlaystore());
        assertEquals("0", prefs.getIsRandom());
        assertEquals(5, prefs.getAdCount());
        assertEquals("0", prefs.getAdDisable());
        assertEquals("AM", prefs.getRandom());
        assertTrue(WIFIApplication.getInstance().isInterstitialLoaded());
    }

    @Test
    public void unknownPackageOrBadSettingsLeaveWhatTheCodeLeaves() throws Exception {
        // An empty settings file makes the server answer 404 for every package, so no settings
        // reach the app.
        File folder = Files.createTempDirectory("backend").toFile();
        File settings = new File(folder, "ad_settings.properties");
        Files.write(settings.toPath(), new byte[0]);
        // Port 0 lets the system pick a free port, which getPort then reports for the base URL.
        BackendServer backend = new BackendServer(0, folder);
        AppUtils.serverUrl = "http://127.0.0.1:" + backend.getPort() + "/";
        try {
            FrameLayout banner = launch().findViewById(R.id.AdContainer1);
            // A failed fetch changes nothing that could be waited for, so the test sleeps a fixed
            // second and then runs the pending main-looper tasks.
            Thread.sleep(1000);
            idleFor(0);
            assertEquals(View.VISIBLE, banner.getVisibility());
            // The flag held before the failed fetch is kept.
            assertEquals("AM", prefs.getAdFlag());

            // no is_random: what came before it is kept, and the ads still load from the stored values
            Files.write(settings.toPath(), (app.getPackageName() + "={\"ad_flag\":\"FB\",\"apply_playstore\":\"1\"}").getBytes());
            FrameLayout banner2 = launch().findViewById(R.id.AdContainer1);
            // The banner hiding is the sign that the new settings were applied.
            idleUntil(() -> banner2.getVisibility() == View.GONE);
            assertEquals("FB", prefs.getAdFlag());
            assertEquals("1", prefs.getApplyPlaystore());
            assertEquals("0", prefs.getIsRandom());
            assertEquals(3, prefs.getAdCount());
            assertEquals("FB", prefs.getRandom());
        } finally {
            // Stopping the server in finally frees its port even when an assertion fails.
            backend.close();
        }
    }
}
