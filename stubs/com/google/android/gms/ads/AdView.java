/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: a banner of its ad size in one solid colour, where the ad would show. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdView extends ViewGroup {
  private AdSize adSize = AdSize.BANNER;
  private String adUnitId = "";
  private AdListener adListener = new AdListener() {};

  public AdView(Context context) {
    super(context);
    setBackgroundColor(0xff1e88e5);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * This stub ignores the request, and any non-empty unit id loads.
   */
  public void loadAd(AdRequest request) {
    MobileAds.load(adUnitId, new AdListener() {
      @Override
      public void onAdLoaded() {
        adListener.onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        adListener.onAdFailedToLoad(errorCode);
      }
    });
  }

  // a destroyed banner answers no more
  public void destroy() {
    adListener = new AdListener() {};
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
  }
}
