/*
 * Holds process-wide ad state: it picks one ad network from stored preferences, loads and shows
 * banners and interstitials, and sends the user on after an interstitial closes. onCreate sets the
 * static instance, a themed context and the preferences. chooseAdNetwork then sets adType, which
 * every banner and interstitial branch checks; until it runs, no network branch matches.
 * showInterstitialThenOpen stores a pending intent, activity and finish flag. proceedAfterAd uses
 * them at once, or later from the dismiss callbacks that loadInterstitial registers. Registered
 * AdListener2 objects receive loaded, failed and closed events from either network.
 */
package com.belvonia.wifimouse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.belvonia.wifimouse.Utils.AdListener2;
import com.belvonia.wifimouse.Utils.AppUtils;
import com.belvonia.wifimouse.Utils.DebugLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.initlogic.wificomputer.R;

import java.util.ArrayList;

import base.core.app.referrer.ReferrerSubmitter;


public class WIFIApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static WIFIApplication instance;
    /**
     * Themed wrapper built in onCreate and used for preferences, network choice, the AdMob
     * interstitial and referrer submission; it is null until onCreate runs.
     */
    public static Context appContext = null;
    /**
     * Interstitial attempts counted in this process and capped by settings.getAdCount(). With a
     * cap of 3, the first three showInterstitialThenOpen calls raise it to 3, and the fourth opens
     * the intent without an ad.
     */
    public int adDisplayCount = 0;
    /**
     * Created only in chooseAdNetwork, and only when AdMob is the chosen network.
     */
    com.google.android.gms.ads.InterstitialAd admobInterstitialAd;

    /**
     * A new instance replaces this one on each FB call to loadInterstitial.
     */
    private com.facebook.ads.InterstitialAd fbInterstitialAd;

    /**
     * Null until chooseAdNetwork runs; NONE means ads are off for this process.
     */
    AppUtils.AdNetwork adType;


    AppPrefs settings;
    /**
     * Pending navigation consumed by proceedAfterAd; each showInterstitialThenOpen call overwrites
     * all three fields, so only the latest request is carried out.
     */
    Intent pendingIntent;
    Activity pendingActivity;
    boolean finishActivity;
    /**
     * The banner most recently created by loadBanner; pause, resume and destroy act only on this
     * one.
     */
    private AdView bannerAdView;

    /**
     * Every registered listener is told of load, failure and close events from whichever network
     * is active.
     */
    private ArrayList<AdListener2> adListeners = new ArrayList<AdListener2>();

    protected FirebaseAnalytics firebaseAnalytics;

    /**
     * Created lazily on first call; any exception is printed and swallowed, so this can return
     * null.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {

        try {
            if (firebaseAnalytics == null) {

                firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return firebaseAnalytics;

    }


    public void removeAdListener(AdListener2 listener2) {
        adListeners.remove(listener2);
    }

    private AdSize getBannerAdSize(Activity activity, FrameLayout layout) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width, e.g. 1080 px at density 3.0 gives a 360 dp
        // banner.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    public void addAdListener(AdListener2 listener2) {
        adListeners.add(listener2);
    }

    /**
     * Builds a fresh AdView on each call and empties the layout first, so the container holds only
     * this banner. The adaptive size is set before loadAd, which the ads library requires.
     */
    private void loadBanner(final Activity activity, FrameLayout frameLayout) {
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.ad_unit_banner_id));

        frameLayout.removeAllViews();
        frameLayout.addView(bannerAdView);

        AdSize adSize = getBannerAdSize(activity, frameLayout);

        // Set the adaptive ad size on the ad view.
        bannerAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

    }

    /**
     * AdMob loads a banner into a non-null layout and FB leaves the layout untouched. Any other
     * network, including a null adType, hides both the layout and any existing banner.
     */
    public void showBanner(final Activity activity, FrameLayout frameLayout) {

        if (adType == AppUtils.AdNetwork.ADMOB) {

            if (frameLayout != null) {
                loadBanner(activity, frameLayout);

            }
        } else if (adType == AppUtils.AdNetwork.FB) {
            // No banner is shown for this network.
        } else {

            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }
            if (bannerAdView != null) {
                bannerAdView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Starts the stored intent from the stored activity, then finishes that activity if asked and
     * it is not already finishing. It runs either directly or from an interstitial's dismiss
     * callback.
     */
    private void proceedAfterAd() {
        if (pendingIntent != null) {
            pendingActivity.startActivity(pendingIntent);
        }
        if (finishActivity) {
            if (pendingActivity != null && !pendingActivity.isFinishing()) {
                pendingActivity.finish();
            }
        }

    }

    /**
     * The intent opens at once when ads are disabled, when the display cap is reached, or when no
     * interstitial is loaded. Otherwise the ad is shown and navigation waits for its dismiss
     * callback.
     */
    public void showInterstitialThenOpen(Activity activity, Intent intent, boolean shouldFinish) {
        pendingIntent = intent;
        pendingActivity = activity;
        finishActivity = shouldFinish;

        try {
            // An ad-disable flag of "1" skips the ad entirely: the caller opens the intent at once
            // and is finished if asked.
            if (settings.getAdDisable().equalsIgnoreCase("1")) {
                activity.startActivity(intent);
                if (shouldFinish) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }

                return;
            }
            // Cap check: with getAdCount() at 2 and two attempts already counted, 2 <= 2 holds and
            // the intent opens without an ad.
            if (settings.getAdCount() <= adDisplayCount) {
                activity.startActivity(intent);
                if (shouldFinish) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
                return;
            } else {
                // Counted before knowing whether an ad is loaded, so an attempt with no ad ready
                // still uses up one slot.
                adDisplayCount = adDisplayCount + 1;

            }

            if (adType == AppUtils.AdNetwork.ADMOB) {
                if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                    admobInterstitialAd.show();
                    // Returning here leaves navigation to onAdClosed or onInterstitialDismissed in
                    // loadInterstitial.
                    return;
                }
            } else if (adType == AppUtils.AdNetwork.FB) {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                    return;
                }
            }
            // with no ad to show, the intent opens at once
            proceedAfterAd();
        } catch (Exception exp) {
            // Any exception is printed and swallowed; if it occurs before startActivity, the
            // intent is not opened.
            exp.printStackTrace();

        }
    }

    public static WIFIApplication getInstance() {
        return instance;
    }

    public void destroyBanner() {
        try {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }

        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }

    public void pauseBanner() {
        try {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }

        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }

    public void resumeBanner() {
        try {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }

        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }

    /**
     * A network is picked from the random code only when the disable flag is "0", the app was
     * installed from the Play Store, and the apply-playstore flag is "1". Every other combination,
     * including a disable flag that is neither "0" nor "1", gives NONE.
     */
    public void chooseAdNetwork() {
        if (settings.getAdDisable().equalsIgnoreCase("0")) {

            String networkCode = settings.getRandom();

            if (AppUtils.isInstalledFromPlayStore(appContext)) {
                if (settings.getApplyPlaystore().equalsIgnoreCase("1")) {
                    DebugLog.log("lastStore:", "" + networkCode);

                    if (networkCode.equalsIgnoreCase(AppUtils.admobCode)) {
                        adType = AppUtils.AdNetwork.ADMOB;
                    } else if (networkCode.equalsIgnoreCase(AppUtils.facebookCode)) {
                        adType = AppUtils.AdNetwork.FB;
                    } else if (networkCode.equalsIgnoreCase(AppUtils.unityCode)) {
                        adType = AppUtils.AdNetwork.UC;
                    } else {
                        // A code matching none of the known network codes turns ads off rather
                        // than failing.
                        adType = AppUtils.AdNetwork.NONE;
                    }

                } else {
                    adType = AppUtils.AdNetwork.NONE;
                }

            } else {
                adType = AppUtils.AdNetwork.NONE;
            }
            DebugLog.log("type ", "" + adType.toString());

        } else {
            adType = AppUtils.AdNetwork.NONE;
        }
        // Only AdMob's interstitial object is prepared here; the FB one is built in
        // loadInterstitial.
        if (adType == AppUtils.AdNetwork.ADMOB) {
            admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(appContext);
            admobInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, and the referrer is submitted 20000 ms (20
     * seconds) later on that thread.
     */
    public void submitReferrerDelayed() {

        Handler startHandler = new Handler();
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("startHandler", "SubmitReferrer");
                ReferrerSubmitter referrerSubmitter = new ReferrerSubmitter(appContext);
                referrerSubmitter.submit(appContext);


            }
        }, 20000L);
    }


    @Override

    public void onCreate() {
        super.onCreate();
        DebugLog.log("RewardApplication", "onCreate");

        instance = this;
        // Wrapping with the app theme gives consumers of appContext themed resources rather than
        // the bare application context.
        appContext = new ContextThemeWrapper(this, R.style.AppTheme);
        settings = AppPrefs.getInstance(appContext);
        // Listeners and the display counter start empty in each new process.
        adListeners.clear();
        adDisplayCount = 0;
        if (AppUtils.isInstalledFromPlayStore(appContext)) {

            // The Mobile Ads SDK is initialised only for Play Store installs, the same condition
            // chooseAdNetwork uses before picking AdMob.
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        }
    }

    /**
     * True only when the active network's interstitial exists and reports that it is loaded; any
     * other adType gives false.
     */
    public boolean isInterstitialLoaded() {
        if (adType == AppUtils.AdNetwork.ADMOB) {
            if (admobInterstitialAd != null) {
                if (admobInterstitialAd.isLoaded()) {
                    return true;
                }
            }
        }
        if (adType == AppUtils.AdNetwork.FB) {
            if (fbInterstitialAd != null) {
                if (fbInterstitialAd.isAdLoaded()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only NONE counts as disabled, so a null adType, before chooseAdNetwork, reports ads as
     * enabled.
     */
    public boolean isAdDisabled() {

        if (adType == AppUtils.AdNetwork.NONE) {
            return true;
        }

        return false;
    }

    /**
     * loadOnlyEnabled loads even when the cap is reached, by rewinding the counter to one below
     * the cap. With a cap of 3 and a count of 3, the count becomes 2, so the next
     * showInterstitialThenOpen raises it to 3 and may show the ad.
     */
    public void loadInterstitial(boolean loadOnlyEnabled) {
        DebugLog.log("currentAdDisplayCount", adDisplayCount + "");
        DebugLog.log("settings.getTotalAdCount()", settings.getAdCount() + "");
        DebugLog.log("currentAdType", adType + "");

        if (settings.getAdDisable().equalsIgnoreCase("1")) {

            return;
        }
        if (settings.getAdCount() <= adDisplayCount) {
            if (loadOnlyEnabled) {
                adDisplayCount = settings.getAdCount() - 1;
                DebugLog.log("currentAdDisplayCount Chantge :", adDisplayCount + "");
            } else {
                return;
            }
        }
        if (adType == AppUtils.AdNetwork.ADMOB) {
            AdRequest.Builder builder = new AdRequest.Builder();

            // An empty FacebookExtras bundle is attached to the request for the FacebookAdapter
            // mediation adapter.
            Bundle extras = new FacebookExtras()
                    .build();

            builder.addNetworkExtrasBundle(FacebookAdapter.class, extras);
            admobInterstitialAd.loadAd(builder.build());
            // The listener is attached just after loadAd is called; its callbacks arrive later,
            // once the ad loads, fails or is closed.
            admobInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    DebugLog.log("admob onAdClosed", "onAdClosed");
                    // The pending navigation runs before listeners hear of the close.
                    proceedAfterAd();

                    if (adListeners != null && adListeners.size() > 0) {

                        for (AdListener2 listener2 : adListeners) {
                            listener2.onAdClosed();
                        }
                    }
                }


                @Override
                public void onAdFailedToLoad(int errorCode) {
                    DebugLog.log("admob onAdFailedToLoad", "onAdFailedToLoad" + errorCode);
                    if (adListeners != null && adListeners.size() > 0) {

                        for (AdListener2 listener2 : adListeners) {
                            listener2.onAdFailedToLoad(errorCode);
                        }
                    }

                }

                @Override
                public void onAdLoaded() {
                    DebugLog.log("admob onAdLoaded", "onAdLoaded");

                    if (adListeners != null && adListeners.size() > 0) {

                        for (AdListener2 listener2 : adListeners) {
                            listener2.onAdLoaded();
                        }
                    }


                }
            });
        } else if (adType == AppUtils.AdNetwork.FB) {
            // Each load builds a new FB interstitial with the placement ID from AppUtils,
            // replacing the earlier reference.
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, AppUtils.facebookPlacementId);
            DebugLog.log("load ad", "FB");
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Same order as the AdMob path: navigate first, then notify listeners.
                    proceedAfterAd();

                    if (adListeners != null && adListeners.size() > 0) {

                        for (AdListener2 listener2 : adListeners) {
                            listener2.onAdClosed();
                        }
                    }

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    DebugLog.log("fb onError", "onError" + adError.getErrorMessage());

                    if (adListeners != null && adListeners.size() > 0) {

                        for (AdListener2 listener2 : adListeners) {
                            // FB errors reach listeners through the same failure callback as
                            // AdMob, carrying FB's numeric error code.
                            listener2.onAdFailedToLoad(adError.getErrorCode());
                        }
                    }

                    // Ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    DebugLog.log("fb onAdLoaded", "onAdLoaded");

                    if (adListeners != null && adListeners.size() > 0) {

                        for (AdListener2 listener2 : adListeners) {
                            listener2.onAdLoaded();
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
            // The load starts only after the listener is attached, so the loaded and error
            // callbacks reach it.
            fbInterstitialAd.loadAd();
        } else if (adType == AppUtils.AdNetwork.STARTAPP || adType == AppUtils.AdNetwork.INMOBI || adType == AppUtils.AdNetwork.UC) {

        } else if (adType == AppUtils.AdNetwork.NONE) {

        }

    }

}
