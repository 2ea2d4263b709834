/*
 * Drives MainActivity under Robolectric and checks what its page and its JsInterface bridge do.
 * start() builds and resumes the screen and fetches the bridge that the WebView holds under
 * "JSInterface". Each test then calls bridge methods and reads the effects back from Robolectric's
 * shadows of intents, toasts, dialogs, logs and the media player. Tracker hits are checked through
 * the "Tracker" log tag that Tracker and EasyTracker write to. MenuActivityTest reuses the static
 * helpers to reach the call screen and to force web fallbacks.
 */
package com.CalmeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView webView;
	/**
	 * The object that the page calls; the tests call the same methods directly, as the page would.
	 */
	private JsInterface bridge;

	@Before
	public void registerRingtone() {
		// Registers the default ringtone URI as 30000 ms of media with no preparation delay, so
		// the ShadowMediaPlayer that MainActivity starts has media info for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	private void start() {
		// setup() runs create, start, postCreate and resume, so the page, bridge, wake lock and
		// ringtone all exist before any assertion.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.webview);
		bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("JSInterface");
	}

	static JsInterface callScreenBridge() {
		MainActivityTest test = new MainActivityTest();
		test.start();
		return test.bridge;
	}

	/** Lets only web pages open, so that a market link throws ActivityNotFoundException. */
	static void allowWebOnly() {
		// With checkActivities on, startActivity throws ActivityNotFoundException for an intent
		// that no registered activity resolves. This stays on for the rest of the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "browser.Browser");
		// The filter matches only VIEW intents with http or https data, so the market: intents
		// fail and each bridge method falls back to its web URL.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	static String nextStartedUrl(android.app.Activity activity) {
		// getNextStartedActivity removes the intent from the queue, so each call returns the next
		// one and null once none are left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : String.valueOf(intent.getData());
	}

	static String lastTrackerLog() {
		// Reads the newest entry; a test must have logged under "Tracker" first, or get(-1)
		// throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tracker");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void launchShowsCallPageWithBridgeAndKeepsScreenOnUntilDestroyed() {
		start();
		assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The first "Tracker" line comes from EasyTracker.activityStart, which
		// AnalyticsActivity.onStart calls.
		assertEquals("start MainActivity", ShadowLog.getLogsForTag("Tracker").get(0).msg);

		// http and market links open outside the app, others stay in the page
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
		// true means the WebViewClient handled the link itself by starting an activity; the next
		// assertion pops that intent.
		assertEquals("market://details?id=x", nextStartedUrl(activity));
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/a.html"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Runs the rest of the lifecycle, after which the wake lock must be released and the
		// keyguard lock, read by field name, enabled again.
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf((KeyguardManager.KeyguardLock) ReflectionHelpers.getField(activity, "keyguardLock")).isEnabled());
	}

	@Test
	public void backHidesPopupWithHistoryElseLeaves() {
		start();
		// With history, back only hides the popup through a javascript: URL; without history, the
		// activity finishes.
		shadowOf(webView).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals("javascript:hidePopMsg()", shadowOf(webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());

		shadowOf(webView).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void countryAndLanguageFollowSimElseLocale() {
		start();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		assertEquals("GB", bridge.myLocalValue());
		assertEquals("en", bridge.getSimLanguage());
		assertEquals("en", bridge.getDeviceLanguage());

		// myLocalValue upper-cases the SIM country: "fr" gives "FR". getSimLanguage must then name
		// some language that has an available locale in that country.
		shadowOf(tm).setSimCountryIso("fr");
		assertEquals("FR", bridge.myLocalValue());
		String simLanguage = bridge.getSimLanguage();
		assertNotEquals("en", simLanguage);
		assertTrue(Arrays.asList(Locale.getAvailableLocales()).contains(new Locale(simLanguage, "FR")));

		// Changes the JVM default locale for the rest of this test; both language calls now answer
		// "de" while the SIM country is still "fr".
		Locale.setDefault(Locale.GERMANY);
		assertEquals("de", bridge.getSimLanguage());
		assertEquals("de", bridge.getDeviceLanguage());
	}

	@Test
	public void vibratesAndToasts() {
		start();
		bridge.vibrate();
		// The vibration lasts 400 ms.
		assertEquals(400, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		bridge.showToast("long");
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		bridge.showShortToast("short");
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void jsonIsEmptyObjectUntilSavedAndKeepsNoRawNewlines() {
		start();
		// Nothing saved yet gives "{}" rather than an empty string.
		assertEquals("{}", bridge.getJson());
		bridge.setJson("{\n\"a\": 1}");
		// A raw newline in the saved text comes back as the two characters backslash and n; the
		// Java literal "{\\n" is exactly that.
		assertEquals("{\\n\"a\": 1}", bridge.getJson());
	}

	@Test
	public void storeLinksOpenMarketElseWeb() {
		start();
		bridge.showMoreApps("Dev");
		assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
		// The format is category/action/label/value, so "Clicks" is the label and the value is
		// null.
		assertEquals("event Adv/More Games/Clicks/null", lastTrackerLog());
		assertEquals("market://search?q=Dev", nextStartedUrl(activity));
		bridge.openAppUrl("com.app");
		assertEquals("market://details?id=com.app", nextStartedUrl(activity));

		// After this, market: links throw, and the same calls open the Play Store web pages
		// instead. Search uses http and app details use https.
		allowWebOnly();
		bridge.showMoreApps("Dev");
		assertEquals("http://play.google.com/store/search?q=Dev", nextStartedUrl(activity));
		bridge.openAppUrl("com.app");
		assertEquals("https://play.google.com/store/apps/details?id=com.app", nextStartedUrl(activity));
	}

	@Test
	public void promotionDialogSendsEventsAndOkLabelOpensAppPage() {
		start();
		// isOpened returns "0" or "1" as text and turns "1" once the dialog has been shown.
		assertEquals("0", bridge.isOpened());
		bridge.showAlertDialog("Title", "Message", "com.app");
		assertEquals("event Adv/Alert Dialog/Views/null", lastTrackerLog());
		assertEquals("1", bridge.isOpened());

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button carries the Cancel label: pressing it sends the Cancel event and
		// starts nothing.
		assertEquals(activity.getString(android.R.string.cancel), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Button clicks reach their listeners through the main looper, so it is idled before the
		// log and intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("event Adv/Alert Dialog/Cancel/null", lastTrackerLog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		bridge.showAlertDialog("Title", "Message", "com.app");
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button carries the OK label and is the one that opens the app's market
		// page.
		assertEquals(activity.getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("event Adv/Alert Dialog/OK/null", lastTrackerLog());
		assertEquals("market://details?id=com.app", nextStartedUrl(activity));
	}

	@Test
	public void pageEventReachesTracker() {
		start();
		bridge.googleAnalyticsSendEventTracking("Page", "Click", "Event", 5L);
		// The long value 5 is printed as the last path part.
		assertEquals("event Page/Click/Event/5", lastTrackerLog());
	}

	@Test
	public void ringtonePlaysOnlyWhileShownAndStopsOnRequest() {
		start();
		ShadowMediaPlayer player = shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"));
		// With ASSERT, any MediaPlayer call made in a state that does not allow it fails the test
		// instead of being ignored.
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// stopDefaultRingtone stops playback now, but the next pause and resume start it again.
		bridge.stopDefaultRingtone();
		assertFalse(player.isReallyPlaying());
		controller.pause().resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void closeAndInterstitialEndTheScreen() {
		start();
		// Each start() builds a new activity, so the second and third checks use fresh screens.
		bridge.closeAcivity();
		assertTrue(activity.isFinishing());

		start();
		// InterstitialAd.show calls onAdClosed at once, and the screen has finished when the call
		// returns.
		bridge.showInterstitial();
		assertTrue(activity.isFinishing());

		// without a network no interstitial is made, so the screen stays
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start();
		bridge.showInterstitial();
		assertFalse(activity.isFinishing());
	}
}
