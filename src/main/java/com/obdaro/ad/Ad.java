/*
 * Cordova plugin that connects JavaScript actions to the Google Mobile Ads SDK. execute reads the
 * first argument, which is the ad unit id or a consent or color value, and passes it to a handler;
 * most handlers are posted to the UI thread. A banner is shown by moving the web view into a
 * vertical LinearLayout, with a thin colored strip and the banner below it. Interstitial and
 * rewarded video ads are created on first use, can be preloaded by the *_init actions, and are
 * shown on demand or as soon as loading finishes. Every ad request comes from getRequest, which
 * adds the consent extras chosen by set_personalized.
 */
package com.obdaro.ad;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Ad extends CordovaPlugin {
  AdView ad_admob_inline = null;
  InterstitialAd ad_admob_interstitial = null;
  RewardedVideoAd ad_admob_rewardedvideo = null;
  /**
   * Set by onRewarded and cleared by the next close, so a closed video reports either "rewarded"
   * (already sent) or "noRewarded", never both.
   */
  boolean rewarded = false;
  /**
   * Network extras sent with every request: null means personalized ads, otherwise a bundle
   * carrying npa=1.
   */
  Bundle extras = null;

  @Override
  public boolean execute(final String action, final JSONArray data, final CallbackContext callback) throws JSONException {
    // Every action reads argument 0, so an empty argument array makes org.json throw JSONException
    // here before any dispatch.
    final String ad_id = data.getString(0);
    if (action.equals("admob_init")) {
      // Consent is stored before initialization so that the first request already carries the
      // chosen extras.
      set_personalized(data.getString(1));
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            // Any exception thrown during initialization is returned as the callback's error
            // message.
            MobileAds.initialize(cordova.getActivity(), ad_id);
            callback.success();
          } catch (Exception ex) {
            callback.error(ex.getMessage());
          }
        }
      });
    } else if (action.equals("admob_consent")) {
      set_personalized(ad_id);
      callback.success();
    } else if (action.equals("admob_change_color")) {
      change_color(ad_id);
      callback.success();
    } else if (action.equals("admob_inline")) {
      final String color = data.getString(1);
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          admob_inline(ad_id, color, callback);
        }
      });
    } else if (action.equals("admob_interstitial")) {
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          admob_interstitial(ad_id, callback);
        }
      });
    } else if (action.equals("admob_interstitial_init")) {
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          admob_interstitial_init(ad_id, callback);
        }
      });
    } else if (action.equals("admob_rewardedvideo")) {
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          admob_rewardedvideo(ad_id, callback);
        }
      });
    } else if (action.equals("admob_rewardedvideo_init")) {
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          admob_rewardedvideo_init(ad_id, callback);
        }
      });
    } else if (action.equals("admob_inline_destroy")) {
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          admob_inline_destroy(callback);
        }
      });
    }
    // Results reach JavaScript asynchronously through the callback, not through this return value.
    return true;
  }

  /**
   * Only the exact string "NON_PERSONALIZED" yields a bundle with npa set to "1"; any other value,
   * such as "PERSONALIZED", leaves extras null.
   */
  public void set_personalized (String value) {
    extras = null;
    if (value.equals("NON_PERSONALIZED")) {
      extras = new Bundle();
      extras.putString("npa", "1");
    }
  }

  /**
   * Does nothing until admob_inline has created the strip; Color.parseColor throws
   * IllegalArgumentException for an unknown color before anything is posted.
   */
  public void change_color (String color) {
    if (parentViewBorder != null) {
      final int value = Color.parseColor(color);
      cordova.getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          parentViewBorder.setBackgroundColor(value);
        }
      });
    }
  }

  /**
   * Runs on the UI thread. It builds the banner and layout only on the first call or after
   * admob_inline_destroy; later calls reuse the AdView, replace its listener with one bound to the
   * new callback, and request a fresh ad.
   */
  public void admob_inline (String v_ad_id, String color, final CallbackContext callback) {
    if (ad_admob_inline == null) {
      ad_admob_inline = new AdView(cordova.getActivity());
      ad_admob_inline.setAdSize(AdSize.BANNER);
      ad_admob_inline.setAdUnitId(v_ad_id);
      // Kept hidden until an ad loads, so no empty slot appears below the web view.
      ad_admob_inline.setVisibility(View.GONE);
      ViewGroup parent = (ViewGroup)getWebView().getParent();
      if (parentView == null) {
        parentView = new LinearLayout(webView.getContext());
      }
      if (parentViewBorder == null) {
        parentViewBorder = new LinearLayout(webView.getContext());
        // Converts 10 dp to pixels; for example, at a display density of 2.0 the strip is 20 px
        // tall.
        int pixl = Math.round(10 * cordova.getActivity().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams paramsBorder = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixl, 0.0f);
        parentViewBorder.setLayoutParams(paramsBorder);
        parentViewBorder.setBackgroundColor(Color.parseColor(color));
      }
      // The web view is moved only when it is not already inside parentView, so repeated banners
      // do not re-parent it or call setContentView again.
      if (parent != null && parent != parentView) {
        parent.removeView(getWebView());
        ((LinearLayout)parentView).setOrientation(LinearLayout.VERTICAL);
        parentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
        // Weight 1 lets the web view take all the height that the strip and banner below it leave
        // over.
        getWebView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        parentView.addView(getWebView());
        cordova.getActivity().setContentView(parentView);
      }
      // the border stays attached after a banner is destroyed
      if (parentViewBorder.getParent() == null) {
        // Adding the strip before the banner keeps the vertical order as web view, then strip,
        // then banner.
        parentView.addView(parentViewBorder);
      }
      parentViewBorder.setVisibility(View.VISIBLE);
      parentView.addView(ad_admob_inline);
      parentView.bringToFront();
      parentView.requestLayout();
      getWebView().requestFocus();
    }
    // Replaced on every call, so only the latest callback is notified; onAdLoaded reveals the
    // banner and then reports success.
    ad_admob_inline.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        if (ad_admob_inline.getVisibility() != View.VISIBLE) {
          ad_admob_inline.setVisibility(View.VISIBLE);
        }
        callback.success();
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        callback.error("Failed: "+errorCode);
      }
    });
    ad_admob_inline.loadAd(getRequest());
  }

  /**
   * The colored strip between the web view and the banner; change_color recolors it and
   * admob_inline_destroy only hides it.
   */
  private ViewGroup parentViewBorder;
  /**
   * The vertical container that becomes the activity's content view and holds the web view, the
   * strip and the banner.
   */
  private ViewGroup parentView;
  /**
   * Starts a load only when no interstitial exists yet, and reports success at once without
   * waiting for the load result.
   */
  public void admob_interstitial_init (String v_ad_id, final CallbackContext callback) {
    if (ad_admob_interstitial == null) {
      ad_admob_interstitial = new InterstitialAd(cordova.getActivity());
      ad_admob_interstitial.setAdUnitId(v_ad_id);
      ad_admob_interstitial.loadAd(getRequest());
    }
    callback.success();
  }

  /**
   * A ready ad is shown at once; otherwise a load starts and the ad is shown from onAdLoaded. In
   * both paths success is reported when the ad opens, and the next ad is loaded after it closes,
   * so a later call can show it without waiting.
   */
  public void admob_interstitial (String v_ad_id, final CallbackContext callback) {
    if (ad_admob_interstitial == null) {
      ad_admob_interstitial = new InterstitialAd(cordova.getActivity());
      ad_admob_interstitial.setAdUnitId(v_ad_id);
    }
    if (ad_admob_interstitial.isLoaded()) {
      ad_admob_interstitial.setAdListener(new AdListener() {
        @Override
        public void onAdOpened() {
          callback.success();
        }

        @Override
        public void onAdClosed() {
          ad_admob_interstitial.loadAd(getRequest());
        }
      });
      ad_admob_interstitial.show();
    } else {
      ad_admob_interstitial.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          ad_admob_interstitial.show();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          callback.error("Failed: "+errorCode);
        }

        @Override
        public void onAdOpened() {
          callback.success();
        }

        @Override
        public void onAdClosed() {
          // Clearing the listener first keeps this reload from showing the ad again through
          // onAdLoaded.
          ad_admob_interstitial.setAdListener(null);
          ad_admob_interstitial.loadAd(getRequest());
        }
      });
      ad_admob_interstitial.loadAd(getRequest());
    }
  }

  /**
   * Same lazy preload as for interstitials, except that the ad unit id is passed to each loadAd
   * call instead of being set on the ad object.
   */
  public void admob_rewardedvideo_init (String v_ad_id, final CallbackContext callback) {
    if (ad_admob_rewardedvideo == null) {
      ad_admob_rewardedvideo = MobileAds.getRewardedVideoAdInstance(cordova.getActivity());
      ad_admob_rewardedvideo.loadAd(v_ad_id, getRequest());
    }
    callback.success();
  }

  /**
   * Works like admob_interstitial: a loaded video is shown now, otherwise one is loaded and shown
   * on load. After the video closes, a new one is loaded using this call's v_ad_id.
   */
  public void admob_rewardedvideo (final String v_ad_id, final CallbackContext callback) {
    if (ad_admob_rewardedvideo == null) {
      ad_admob_rewardedvideo = MobileAds.getRewardedVideoAdInstance(cordova.getActivity());
    }
    if (ad_admob_rewardedvideo.isLoaded()) {
      ad_admob_rewardedvideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
          rewarded = true;
          callback.success("rewarded");
        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdLoaded() {

        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
          callback.error("Failed: "+errorCode);
        }

        @Override
        public void onRewardedVideoAdClosed() {
          // Example: if the user watches to the end, onRewarded sends "rewarded" and sets the
          // flag, so the close only resets it; if the user closes early, the flag is false and the
          // close sends "noRewarded".
          if (rewarded) {
            rewarded = false;
          } else {
            callback.success("noRewarded");
          }
          ad_admob_rewardedvideo.loadAd(v_ad_id, getRequest());
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }
      });
      ad_admob_rewardedvideo.show();
    } else {
      ad_admob_rewardedvideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem rewardItem) {
          rewarded = true;
          callback.success("rewarded");
        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdLoaded() {
          ad_admob_rewardedvideo.show();
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
          callback.error("Failed: "+errorCode);
        }

        @Override
        public void onRewardedVideoAdClosed() {
          if (rewarded) {
            rewarded = false;
          } else {
            callback.success("noRewarded");
          }
          // The listener is removed before the reload so that the preloaded video is not shown
          // automatically.
          ad_admob_rewardedvideo.setRewardedVideoAdListener(null);
          ad_admob_rewardedvideo.loadAd(v_ad_id, getRequest());
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }
      });
      ad_admob_rewardedvideo.loadAd(v_ad_id, getRequest());
    }
  }

  /**
   * Removes and destroys the banner so that the next admob_inline builds a new one; the web view
   * stays inside parentView.
   */
  public void admob_inline_destroy(CallbackContext callback) {
    if (ad_admob_inline != null) {
      ViewGroup parent = (ViewGroup)ad_admob_inline.getParent();
      if (parent != null) {
        parent.removeView(ad_admob_inline);
      }
      ad_admob_inline.removeAllViews();
      ad_admob_inline.destroy();
      ad_admob_inline = null;
    }
    if (parentViewBorder != null) {
      parentViewBorder.setVisibility(View.GONE);
    }
    callback.success();
  }

  @Override
  public void onDestroy() {
    // Same banner teardown as admob_inline_destroy, but it leaves the strip alone and sends no
    // callback.
    if (ad_admob_inline != null) {
      ViewGroup parent = (ViewGroup)ad_admob_inline.getParent();
      if (parent != null) {
        parent.removeView(ad_admob_inline);
      }
      ad_admob_inline.removeAllViews();
      ad_admob_inline.destroy();
      ad_admob_inline = null;
    }
    super.onDestroy();
  }

  /**
   * Uses reflection to call getView() when the webView object has that method, and falls back to
   * casting the object itself when the lookup or the call fails.
   */
  private View getWebView() {
    try {
      Class webViewClass = webView.getClass();
      Method method = webViewClass.getMethod("getView");
      return (View) method.invoke(webView);
    } catch (Exception e) {
      return (View) webView;
    }
  }

  /**
   * Every ad request is built here, so the consent extras apply to banners, interstitials and
   * rewarded videos alike; a fixed test device id is added to each request.
   */
  private AdRequest getRequest(){
    AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("58AC578536971D6ECBE4EA179A010672");
    if (extras != null) {
      builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }
    return builder.build();
  }
}
