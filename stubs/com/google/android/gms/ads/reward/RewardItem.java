/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: the reward a video gives. */
package com.google.android.gms.ads.reward;

/**
 * This stub has no type or amount, unlike the SDK's reward item.
 */
public interface RewardItem {
}
