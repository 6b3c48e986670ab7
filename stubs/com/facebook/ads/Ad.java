// Stand-in for Facebook Audience Network (not served by the registries): only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
