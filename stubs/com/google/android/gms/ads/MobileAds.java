/*
 * A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: it checks the
 * application id, answers every load later on the main thread, as the SDK does, and plays a
 * rewarded video as an interstitial that rewards when it has run to its end.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
  static final int ERROR_CODE_INVALID_REQUEST = 1;
  static final long VIDEO_MILLIS = 30000;

  public static void initialize(Context context, String applicationId) {
    if (applicationId == null || applicationId.isEmpty()) {
      throw new IllegalArgumentException("The application ID is missing");
    }
  }

  /**
   * Unlike the SDK, whose getRewardedVideoAdInstance hands out one singleton, this stub makes a
   * new rewarded video on each call.
   */
  public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
    return new RewardedVideo(context);
  }

  static void load(final String adUnitId, final AdListener answer) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (adUnitId == null || adUnitId.isEmpty()) {
          answer.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        } else {
          answer.onAdLoaded();
        }
      }
    });
  }

  private static class RewardedVideo implements RewardedVideoAd {
    private final InterstitialAd video;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;

    private final Runnable end = new Runnable() {
      @Override
      public void run() {
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {});
      }
    };

    RewardedVideo(Context context) {
      video = new InterstitialAd(context);
      video.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          if (listener != null) {
            listener.onRewardedVideoAdLoaded();
          }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(errorCode);
          }
        }

        @Override
        public void onAdOpened() {
          listener.onRewardedVideoAdOpened();
          listener.onRewardedVideoStarted();
          // The reward comes after a fixed 30 s of showing, whatever the ad, not when a real video
          // ends as it does in the SDK.
          handler.postDelayed(end, VIDEO_MILLIS);
        }

        @Override
        public void onAdClosed() {
          handler.removeCallbacks(end);
          listener.onRewardedVideoAdClosed();
        }
      });
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
      video.setAdUnitId(adUnitId);
      video.loadAd(request);
    }

    @Override
    public boolean isLoaded() {
      return video.isLoaded();
    }

    @Override
    public void show() {
      video.show();
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
      this.listener = listener;
    }
  }
}
