// Stand-in for Google Mobile Ads (com.google.android.gms.ads): never loads an ad, so this
// listener is never called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
