// Stand-in for the Google Mobile Ads mediation adapter for Facebook (not served by the registries).
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {
    public Bundle build() {
        return new Bundle();
    }
}
