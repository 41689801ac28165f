/*
 * Runs the plugin inside a Robolectric activity and drives it through its JavaScript actions, with
 * the ad SDK replaced by the stubs, whose loads answer later on the main looper. Each test sends
 * an action through exec and reads the plugin's reply through answer from the results map, which
 * the overridden sendPluginResult fills. A reply that waits for an ad load or a dialog's dismissal
 * only arrives after the test idles the main looper, so the order of exec, idle and answer in each
 * test matters.
 */
package com.obdaro.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.util.Xml;

import com.google.android.gms.ads.AdView;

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
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

// The plugin in its host, set up as CordovaActivity.init does, registered from plugin.xml.
@RunWith(RobolectricTestRunner.class)
public class AdTest {
  Activity activity;
  CordovaWebViewImpl webView;
  /**
   * Holds the last result sent for each callback id; a later result for the same id replaces the
   * earlier one.
   */
  final Map<String, PluginResult> results = new HashMap<>();
  /**
   * Numbers the callback ids Ad1, Ad2 and so on; JUnit makes a new instance for every test, so
   * each test starts again at 0.
   */
  int calls = 0;

  @Before
  public void host() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    XmlPullParser xml = Xml.newPullParser();
    xml.setInput(new FileReader("plugin.xml"));
    ConfigXmlParser config = new ConfigXmlParser();
    config.parse(xml);
    // The override stores each result instead of queueing it for JavaScript, so tests can read it
    // back through answer.
    webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.getPreferences())) {
      @Override
      public void sendPluginResult(PluginResult result, String callbackId) {
        results.put(callbackId, result);
      }
    };
    // Places the web view in android.R.id.content, where layout() later expects the plugin's
    // LinearLayout to have taken its place.
    activity.setContentView(webView.getView());
    // Registers the plugin entries from plugin.xml, giving the plugin the service name Ad that
    // exec and getPlugin use.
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
    // getStatus gives the Status ordinal, which values() turns back into a name: an OK result with
    // the message OK reads "OK: OK", and null means no reply has come for that id yet.
    return result == null ? null : PluginResult.Status.values()[result.getStatus()] + ": " + result.getStrMessage();
  }

  @Test
  public void initAnswersOkOrTheSdksError() {
    // An empty application id makes the MobileAds stub's initialize throw, and the plugin passes
    // that exception's message on as the error.
    assertEquals("OK: OK", answer(exec("admob_init", "ca-app-pub-3940256099942544~3347511713", "PERSONALIZED")));
    assertEquals("ERROR: The application ID is missing", answer(exec("admob_init", "", "PERSONALIZED")));
  }

  LinearLayout layout() {
    // The cast holds only after the plugin has wrapped the web view in its LinearLayout.
    return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void inlineShowsTheBannerUnderTheWebViewAndItsBorder() {
    String inline = exec("admob_inline", "ca-app-pub-3940256099942544/6300978111", "#ff0000");
    // The banner load is posted to the main looper, so the reply only comes once the looper is
    // idled.
    shadowOf(getMainLooper()).idle();
    assertEquals("OK: OK", answer(inline));
    LinearLayout layout = layout();
    assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
    assertEquals(webView.getView(), layout.getChildAt(0));
    View border = layout.getChildAt(1);
    // The border is 10 dp rounded to whole pixels: at a density of 2 this would be
    // Math.round(20.0) = 20 px.
    assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), border.getLayoutParams().height);
    assertEquals(Color.RED, ((ColorDrawable) border.getBackground()).getColor());
    assertEquals(View.VISIBLE, layout.getChildAt(2).getVisibility());
    assertEquals(AdView.class, layout.getChildAt(2).getClass());

    // The colour change is answered without idling and repaints the same border view.
    assertEquals("OK: OK", answer(exec("admob_change_color", "#00ff00")));
    assertEquals(Color.GREEN, ((ColorDrawable) border.getBackground()).getColor());
    String again = exec("admob_inline", "ca-app-pub-3940256099942544/6300978111", "#ff0000");
    shadowOf(getMainLooper()).idle();
    assertEquals("OK: OK", answer(again));
  }

  @Test
  public void destroyTakesTheBannerAndHidesTheBorderTillTheNextBanner() {
    String failed = exec("admob_inline", "", "#ff0000");
    shadowOf(getMainLooper()).idle();
    // An empty ad unit makes the stub's load fail with error code 1, which the plugin reports as
    // "Failed: 1".
    assertEquals("ERROR: Failed: 1", answer(failed));
    assertEquals("OK: OK", answer(exec("admob_inline_destroy", "")));
    // Destroying the banner leaves only the web view and the hidden border.
    assertEquals(2, layout().getChildCount());
    assertEquals(View.GONE, layout().getChildAt(1).getVisibility());

    exec("admob_inline", "ca-app-pub-3940256099942544/6300978111", "#ff0000");
    shadowOf(getMainLooper()).idle();
    assertEquals(View.VISIBLE, layout().getChildAt(1).getVisibility());
    assertEquals(View.VISIBLE, layout().getChildAt(2).getVisibility());
  }

  @Test
  public void hostDestroyTakesTheBanner() {
    exec("admob_inline", "ca-app-pub-3940256099942544/6300978111", "#ff0000");
    shadowOf(getMainLooper()).idle();
    // Destroying the host reaches the plugin too, which removes the banner just as
    // admob_inline_destroy does.
    webView.handleDestroy();
    assertEquals(2, layout().getChildCount());
  }

  @Test
  public void consentSetsTheExtrasOfLaterRequests() {
    // The test can read extras directly because it shares the package com.obdaro.ad.
    Ad ad = (Ad) webView.getPluginManager().getPlugin("Ad");
    assertEquals("OK: OK", answer(exec("admob_consent", "NON_PERSONALIZED")));
    assertEquals("1", ad.extras.getString("npa"));
    assertEquals("OK: OK", answer(exec("admob_consent", "PERSONALIZED")));
    // Personalized consent drops the bundle entirely, rather than keeping one without npa.
    assertNull(ad.extras);
  }

  // the user closes the ad on the screen
  Dialog close() {
    Dialog ad = ShadowDialog.getLatestDialog();
    ad.dismiss();
    // Dialog delivers its dismiss listener through a handler message, so this idle is what runs
    // onAdClosed and whatever the plugin posts in response, such as loading the next ad.
    shadowOf(getMainLooper()).idle();
    return ad;
  }

  @Test
  public void interstitialInitLoadsOneThatShowsAtOnceAndTheNextAfterIt() {
    // The first init answers at once; the load it starts only completes on the idle that follows.
    assertEquals("OK: OK", answer(exec("admob_interstitial_init", "ca-app-pub-3940256099942544/1033173712")));
    shadowOf(getMainLooper()).idle();
    assertEquals("OK: OK", answer(exec("admob_interstitial_init", "ca-app-pub-3940256099942544/1033173712")));
    assertEquals("OK: OK", answer(exec("admob_interstitial", "ca-app-pub-3940256099942544/1033173712")));
    Dialog first = close();
    // The idle in close loaded the next ad, so this show is answered at once and opens a new
    // dialog.
    assertEquals("OK: OK", answer(exec("admob_interstitial", "ca-app-pub-3940256099942544/1033173712")));
    assertNotSame(first, ShadowDialog.getLatestDialog());
  }

  @Test
  public void interstitialWithNothingLoadedLoadsAndShowsItThenLoadsTheNextUnseen() {
    String shown = exec("admob_interstitial", "ca-app-pub-3940256099942544/1033173712");
    // With nothing loaded, the reply waits for the load, which only runs on the next idle.
    assertNull(answer(shown));
    shadowOf(getMainLooper()).idle();
    assertEquals("OK: OK", answer(shown));
    close();
    // The ad loaded after closing is kept rather than shown, so the latest dialog is still the
    // closed one.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("OK: OK", answer(exec("admob_interstitial", "ca-app-pub-3940256099942544/1033173712")));
  }

  @Test
  public void rewardedVideoInitLoadsOneThatRewardsAtItsEndAndTheNextAfterIt() {
    assertEquals("OK: OK", answer(exec("admob_rewardedvideo_init", "ca-app-pub-3940256099942544/5224354917")));
    shadowOf(getMainLooper()).idle();
    assertEquals("OK: OK", answer(exec("admob_rewardedvideo_init", "ca-app-pub-3940256099942544/5224354917")));
    String watched = exec("admob_rewardedvideo", "ca-app-pub-3940256099942544/5224354917");
    Dialog first = ShadowDialog.getLatestDialog();
    assertTrue(first.isShowing());
    // runToEndOfTasks also runs delayed tasks, moving the clock past the stub video's 30 s, so the
    // reward arrives while the dialog is still open.
    shadowOf(getMainLooper()).runToEndOfTasks();
    assertEquals("OK: rewarded", answer(watched));
    close();
    // Closing after the reward leaves the answer as it was.
    assertEquals("OK: rewarded", answer(watched));
    exec("admob_rewardedvideo", "ca-app-pub-3940256099942544/5224354917");
    assertNotSame(first, ShadowDialog.getLatestDialog());
  }

  @Test
  public void rewardedVideoWithNothingLoadedLoadsAndShowsItAndClosedEarlyGivesNoReward() {
    String closed = exec("admob_rewardedvideo", "ca-app-pub-3940256099942544/5224354917");
    shadowOf(getMainLooper()).idle();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    close();
    // The idle in close runs only tasks that are already due, so the dialog closes before the 30 s
    // end and the stub cancels the reward.
    assertEquals("OK: noRewarded", answer(closed));
  }

  @Test
  public void fullScreenAdsFailWithoutAnAdUnit() {
    String interstitial = exec("admob_interstitial", "");
    String video = exec("admob_rewardedvideo", "");
    shadowOf(getMainLooper()).idle();
    assertEquals("ERROR: Failed: 1", answer(interstitial));
    assertEquals("ERROR: Failed: 1", answer(video));
  }
}
