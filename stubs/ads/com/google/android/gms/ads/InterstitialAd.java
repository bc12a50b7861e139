/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * the app calls. It fetches and shows no ads.
 */
package com.google.android.gms.ads;

public final class InterstitialAd {
}
