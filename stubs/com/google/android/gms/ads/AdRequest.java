/* A stand-in for the Google Mobile Ads SDK, whose ads need Google's ad servers: a request that no server receives. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
  private AdRequest() {
  }

  public static class Builder {
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    /**
     * This stub ignores the extras, unlike the SDK, which sends them with the request.
     */
    public Builder addNetworkExtrasBundle(Class adapterClass, Bundle networkExtras) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
