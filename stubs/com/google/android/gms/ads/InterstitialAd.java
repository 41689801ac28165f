/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: a full-screen ad shown as an empty dialog. */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
  private final Context context;
  private String adUnitId = "";
  private AdListener adListener = new AdListener() {};
  private boolean loaded = false;

  public InterstitialAd(Context context) {
    this.context = context;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener != null ? adListener : new AdListener() {};
  }

  public void loadAd(AdRequest request) {
    MobileAds.load(adUnitId, new AdListener() {
      @Override
      public void onAdLoaded() {
        loaded = true;
        adListener.onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        adListener.onAdFailedToLoad(errorCode);
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Unlike the SDK, which shows nothing while no ad is loaded, this stub opens its dialog and
   * reports onAdOpened whether or not an ad was loaded.
   */
  public void show() {
    loaded = false;
    Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface closed) {
        adListener.onAdClosed();
      }
    });
    dialog.show();
    adListener.onAdOpened();
  }
}
