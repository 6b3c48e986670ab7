// Stand-in for the Google Mobile Ads mediation adapter for Facebook (not served by the registries).
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
