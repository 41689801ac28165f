/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: the key for AdMob's network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
