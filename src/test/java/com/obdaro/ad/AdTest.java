package com.obdaro.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Xml;

import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

// The plugin in its host, set up as CordovaActivity.init does, registered from plugin.xml.
@RunWith(RobolectricTestRunner.class)
public class AdTest {
  Activity activity;
  CordovaWebViewImpl webView;
  final Map<String, PluginResult> results = new HashMap<>();
  int calls = 0;

  @Before
  public void host() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    XmlPullParser xml = Xml.newPullParser();
    xml.setInput(new FileReader("plugin.xml"));
    ConfigXmlParser config = new ConfigXmlParser();
    config.parse(xml);
    webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.getPreferences())) {
      @Override
      public void sendPluginResult(PluginResult result, String callbackId) {
        results.put(callbackId, result);
      }
    };
    activity.setContentView(webView.getView());
    webView.init(new CordovaInterfaceImpl(activity), config.getPluginEntries(), config.getPreferences());
  }

  // sends the action as the JavaScript bridge does; the answer comes under the returned callback id
  String exec(String action, String... args) {
    String callbackId = "Ad" + (++calls);
    webView.getPluginManager().exec("Ad", action, callbackId, new JSONArray(Arrays.asList(args)).toString());
    return callbackId;
  }

  String answer(String callbackId) {
    PluginResult result = results.get(callbackId);
    return result == null ? null : PluginResult.Status.values()[result.getStatus()] + ": " + result.getStrMessage();
  }

  @Test
  public void initAnswersOkOrTheSdksError() {
    assertEquals("OK: OK", answer(exec("admob_init", "ca-app-pub-3940256099942544~3347511713", "PERSONALIZED")));
    assertEquals("ERROR: The application ID is missing", answer(exec("admob_init", "", "PERSONALIZED")));
  }
}
