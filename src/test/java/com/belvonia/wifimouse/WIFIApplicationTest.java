/*
 * Exercises the application's ad logic directly: which network is chosen from the disable, Play
 * Store and random settings and the installer, how interstitial displays count against the stored
 * limit before the next screen opens, which networks fill a banner container, and how a closed ad
 * on the remote screen switches network and reloads. The application instance keeps its state from
 * one step to the next within a test.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.belvonia.wifimouse.Utils.AppUtils.AdNetwork;
import com.google.android.gms.ads.AdView;
import com.initlogic.wificomputer.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WIFIApplicationTest extends AppTestBase {

    private WIFIApplication ads() {
        return WIFIApplication.getInstance();
    }

    /**
     * Until this is set, chooseAdNetwork gives NONE even when every setting allows ads, as the
     * first assertion shows.
     */
    private void installFromPlayStore() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    /**
     * Writes the three settings, reruns the choice, then reads the chosen network, so each case
     * depends only on its arguments and the installer.
     */
    private AdNetwork choose(String adDisable, String applyPlaystore, String random) {
        prefs.setAdDisable(adDisable);
        prefs.setApplyPlaystore(applyPlaystore);
        prefs.setRandom(random);
        ads().chooseAdNetwork();
        return ads().adType;
    }

    @Test
    public void adNetworkFollowsTheStoredSettings() {
        assertEquals(AdNetwork.NONE, choose("0", "1", "AM"));
        installFromPlayStore();
        // "am" in lower case still gives ADMOB, while "XX" matches no network and gives NONE.
        assertEquals(AdNetwork.ADMOB, choose("0", "1", "am"));
        assertFalse(ads().isAdDisabled());
        assertEquals(AdNetwork.FB, choose("0", "1", "FB"));
        assertEquals(AdNetwork.UC, choose("0", "1", "UC"));
        assertEquals(AdNetwork.NONE, choose("0", "1", "XX"));
        // Either apply_playstore "0" or ad_disable "1" is enough on its own to give NONE.
        assertEquals(AdNetwork.NONE, choose("0", "0", "AM"));
        assertEquals(AdNetwork.NONE, choose("1", "1", "AM"));
        assertTrue(ads().isAdDisabled());
    }

    @Test
    public void interstitialShowsThenOpensUpToTheDisplayLimit() {
        installFromPlayStore();
        // With a limit of 1, the first display uses up the allowance.
        prefs.setAdCount(1);
        choose("0", "1", "AM");
        ads().loadInterstitial(false);
        assertTrue(ads().isInterstitialLoaded());
        Activity caller = Robolectric.setupActivity(ConnectActivity.class);
        Intent settings = new Intent(app, SettingActivity.class);

        // The ad closes as soon as it is shown, so the intent starts within this call and the
        // count goes from 0 to 1, while false leaves the caller open.
        ads().showInterstitialThenOpen(caller, settings, false);
        assertEquals(settings, shadowOf(caller).getNextStartedActivity());
        assertFalse(caller.isFinishing());
        assertEquals(1, ads().adDisplayCount);

        // at the limit nothing more loads, and the next opening is straight and finishes as asked
        ads().loadInterstitial(false);
        assertFalse(ads().isInterstitialLoaded());
        ads().showInterstitialThenOpen(caller, settings, true);
        assertEquals(settings, shadowOf(caller).getNextStartedActivity());
        assertTrue(caller.isFinishing());

        // a load that must happen allows one more display
        ads().loadInterstitial(true);
        assertEquals(0, ads().adDisplayCount);
        assertTrue(ads().isInterstitialLoaded());

        // with ads disabled the intent opens at once
        prefs.setAdDisable("1");
        Activity other = Robolectric.setupActivity(ConnectActivity.class);
        ads().showInterstitialThenOpen(other, settings, true);
        assertEquals(settings, shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
        assertEquals(0, ads().adDisplayCount);

        // with no ad to show, the intent still opens
        choose("0", "1", "UC");
        ads().showInterstitialThenOpen(caller, settings, false);
        assertEquals(settings, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void bannerOnlyForAdMob() {
        Activity activity = Robolectric.setupActivity(ConnectActivity.class);
        installFromPlayStore();
        // Each case gets a fresh container, so a child or visibility left from the case before
        // cannot leak in.
        FrameLayout admob = new FrameLayout(activity);
        choose("0", "1", "AM");
        ads().showBanner(activity, admob);
        assertTrue(admob.getChildAt(0) instanceof AdView);

        FrameLayout facebook = new FrameLayout(activity);
        choose("0", "1", "FB");
        ads().showBanner(activity, facebook);
        // FB adds no view and leaves visibility as it was, while disabled ads hide the container.
        assertEquals(0, facebook.getChildCount());
        assertEquals(View.VISIBLE, facebook.getVisibility());

        FrameLayout none = new FrameLayout(activity);
        choose("1", "1", "AM");
        ads().showBanner(activity, none);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void closedAdStartsANewAdSessionOnTheRemoteScreen() throws Exception {
        installFromPlayStore();
        prefs.setAdDisable("0");
        prefs.setApplyPlaystore("1");
        // With is_random "1", connecting sets the random network to "FB", and each closed ad then
        // moves it on, here to "AM".
        prefs.setIsRandom("1");
        WifiMouseFragmentActivity activity = connect();
        assertEquals("FB", prefs.getRandom());
        assertTrue(ads().isInterstitialLoaded());

        // The tap shows the interstitial, which closes at once and opens the settings screen.
        activity.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ads().adDisplayCount);
        assertEquals("AM", prefs.getRandom());
        assertEquals(AdNetwork.ADMOB, ads().adType);
        assertTrue(ads().isInterstitialLoaded());
    }
}
