package com.belvonia.wifimouse.Utils;

/**
 * Told of the interstitial's events by WIFIApplication, whichever ad network serves it.
 */
public interface AdListener2 {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();
}
