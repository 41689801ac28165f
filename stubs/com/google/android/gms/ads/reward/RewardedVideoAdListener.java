/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: what a rewarded video tells its owner. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
  void onRewarded(RewardItem rewardItem);

  void onRewardedVideoStarted();

  void onRewardedVideoAdLoaded();

  void onRewardedVideoAdOpened();

  void onRewardedVideoCompleted();

  void onRewardedVideoAdFailedToLoad(int errorCode);

  void onRewardedVideoAdClosed();

  void onRewardedVideoAdLeftApplication();
}
