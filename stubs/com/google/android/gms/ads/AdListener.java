/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: what an ad tells its owner. */
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdOpened() {
  }

  public void onAdClosed() {
  }
}
