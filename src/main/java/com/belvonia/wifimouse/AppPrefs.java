/*
 * Keeps the app's settings as key/value pairs in the default SharedPreferences of the Context
 * first passed to getInstance. Each getter reads one key and returns a fixed default when that key
 * has never been written. Each setter writes one key through its own editor and commits it. Flags
 * are stored as booleans or as strings, while counts and intervals are stored as ints.
 */
package com.belvonia.wifimouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPrefs {

    /**
     * Set lazily by getInstance. It is public, so other code can also read or replace it directly;
     * calling the constructor does not set it.
     */
    public static AppPrefs instance;

    /**
     * These are the default preferences for the context's package, and every getter and setter
     * goes through this one object.
     */
    SharedPreferences preferences;
    /**
     * These key names identify the stored values on disk. If one is renamed, values saved earlier
     * can no longer be reached and its getter falls back to the default.
     */
    private String imageMouseKey = "isImageMouse";
    private String imagePptKey = "isImagePPT";
    private String imageMediaKey = "isImageMedia";
    private String sensKey = "isSens";
    private String mediaStreamingKey = "isMedia_streaming";
    private String previousIpKey = "isPrevious_ip";
    private String adFlagKey = "ad_flag";
    private String applyPlaystoreKey = "apply_playstore";
    private String isRandomKey = "is_random";
    private String randomKey = "random";
    private String oneAdKey = "one_ad";
    private String adCountKey = "adcount";
    private String adDisableKey = "adDisable";
    private String privacyPolicyKey = "privacy_policy";
    private String serverVersionKey = "server_version";
    private String firstTimeKey = "first_time";

    public AppPrefs(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Not synchronized. The first caller's Context decides which preferences are used, and later
     * calls return the same object whatever Context they pass.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public void setOneAd(boolean flag) {
        // commit() writes to storage before it returns, and its boolean result is dropped. Every
        // setter follows this pattern, so each one blocks its calling thread until the write is
        // done.
        preferences.edit().putBoolean(oneAdKey, flag).commit();
    }

    public void setApplyPlaystore(String flag) {
        preferences.edit().putString(applyPlaystoreKey, flag).commit();
    }

    public boolean isFirstTime() {
        // Returns true until setFirstTime(false) has been stored.
        return preferences.getBoolean(firstTimeKey, true);
    }

    public String getIsRandom() {
        return preferences.getString(isRandomKey, "0");
    }

    public String getPreviousIp() {
        return preferences.getString(previousIpKey, "");
    }

    public void setRandom(String networkCode) {
        preferences.edit().putString(randomKey, networkCode).commit();
    }

    public int getSens() {
        // Returns 4 when no sensitivity has been saved.
        return preferences.getInt(sensKey, 4);
    }

    public String getRandom() {
        return preferences.getString(randomKey, "AM");
    }

    public int getAdCount() {
        return preferences.getInt(adCountKey, 3);
    }

    public boolean isImageMedia() {
        return preferences.getBoolean(imageMediaKey, true);
    }

    public boolean isImageMouse() {
        return preferences.getBoolean(imageMouseKey, true);
    }

    public boolean isImagePpt() {
        return preferences.getBoolean(imagePptKey, true);
    }

    public void setAdFlag(String flag) {
        preferences.edit().putString(adFlagKey, flag).commit();
    }

    public String getApplyPlaystore() {
        return preferences.getString(applyPlaystoreKey, "0");
    }

    public void setIsRandom(String flag) {
        preferences.edit().putString(isRandomKey, flag).commit();
    }

    public void setPreviousIp(String ip) {
        preferences.edit().putString(previousIpKey, ip).commit();
    }

    public void setPrivacyPolicy(String src) {
        preferences.edit().putString(privacyPolicyKey, src).commit();
    }

    public int getMediaStreaming() {
        // Returns 300 when unset; the unit is whatever callers pass to setMediaStreaming.
        return preferences.getInt(mediaStreamingKey, 300);
    }

    public String getAdFlag() {
        return preferences.getString(adFlagKey, "AM");
    }

    /**
     * putBoolean takes a primitive, so a null Boolean throws NullPointerException on unboxing. The
     * same holds for setImageMedia and setImageMouse.
     */
    public void setImagePpt(Boolean imagePpt) {
        preferences.edit().putBoolean(imagePptKey, imagePpt).commit();
    }

    public void setAdCount(int count) {
        preferences.edit().putInt(adCountKey, count).commit();
    }

    public void setFirstTime(boolean flag) {
        preferences.edit().putBoolean(firstTimeKey, flag).commit();
    }

    public void setImageMedia(Boolean imageMedia) {
        preferences.edit().putBoolean(imageMediaKey, imageMedia).commit();
    }

    public void setSens(int sensitivity) {
        preferences.edit().putInt(sensKey, sensitivity).commit();
    }

    public void setImageMouse(Boolean imagemouse) {
        preferences.edit().putBoolean(imageMouseKey, imagemouse).commit();
    }

    public void setMediaStreaming(int interval) {
        preferences.edit().putInt(mediaStreamingKey, interval).commit();
    }

    public void setAdDisable(String flag) {
        preferences.edit().putString(adDisableKey, flag).commit();
    }

    public String getAdDisable() {
        // Unlike getIsRandom and getApplyPlaystore, which default to "0", this flag defaults to
        // "1".
        return preferences.getString(adDisableKey, "1");
    }

    public void setServerVersion(int value) {
        preferences.edit().putInt(serverVersionKey, value).commit();
    }

}
