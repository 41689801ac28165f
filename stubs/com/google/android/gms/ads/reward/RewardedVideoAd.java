/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: a video that rewards the user who watches it. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
  void loadAd(String adUnitId, AdRequest request);

  boolean isLoaded();

  void show();

  void setRewardedVideoAdListener(RewardedVideoAdListener listener);
}
