package com.belvonia.wifimouse.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvonia.wifimouse.AppPrefs;
import com.initlogic.wificomputer.R;

public class AppUtils {

    public enum AdNetwork {
        ADMOB, FB, UC, STARTAPP, INMOBI, NONE
    }

    // Network codes as the ad settings service sends them in ad_flag, and as AppPrefs keeps them in random.
    public static final String admobCode = "AM";
    /**
     * These codes are compared with equalsIgnoreCase, so "am" counts as AdMob too.
     */
    public static final String facebookCode = "FB";
    public static final String unityCode = "UC";

    public static final String facebookPlacementId = "XXXXXXXXXXXXXXX_XXXXXXXXXXXXXXX";

    // The app backend: ad settings and the privacy and terms pages. Runs and tests may point it elsewhere.
    public static String serverUrl = System.getProperty("wifimouse.server", "https://app-backend.example/");
    public static final String privacyPageFile = "privacy_policy.html";
    public static final String termsPageFile = "terms_of_use.html";

    private static final String playStorePackage = "com.android.vending";

    public static boolean isInstalledFromPlayStore(Context context) {
        // A null installer name gives false here, because equals is called on the constant.
        return playStorePackage.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * Puts the ad network code for the coming session into AppPrefs' random: the served ad_flag, or, when
     * is_random is "1", AdMob and Facebook by turns.
     */
    public static void nextRandomValue(Context context, boolean nextInTurn) {
        AppPrefs prefs = AppPrefs.getInstance(context);
        // Unless is_random is "1", random takes ad_flag on every call, whatever nextInTurn says.
        if (!prefs.getIsRandom().equalsIgnoreCase("1")) {
            prefs.setRandom(prefs.getAdFlag());
        } else if (nextInTurn) {
            // AM turns into FB, and any other value, such as FB or UC, turns into AM; without
            // nextInTurn the value stays.
            prefs.setRandom(prefs.getRandom().equalsIgnoreCase(admobCode) ? facebookCode : admobCode);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so that check comes first.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showInternetRequiredDialog(Activity activity) {
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle("No internet connection")
                .setMessage("This page needs an internet connection. Please connect and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Tells that the computer did not answer; with finishActivity, OK closes the screen, back to the
     * connect screen.
     */
    public static void showConnectFailedDialog(final Activity activity, final boolean finishActivity) {
        // Not cancelable: OK is the only way out, so with finishActivity the screen closes
        // whenever the dialog goes.
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle("Connection failed")
                .setMessage("Make sure the server program runs on the computer and that the phone is on the same WiFi network.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Back can't dismiss it, so the caller must dismiss it. It is returned unshown.
        dialog.setCancelable(false);
        return dialog;
    }
}
