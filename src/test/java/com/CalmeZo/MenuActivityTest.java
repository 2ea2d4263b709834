/*
 * Drives MenuActivity, the menu screen, under Robolectric and checks its MenuInterface bridge. It
 * also checks that the HTML assets call only bridge methods annotated for JavaScript. Each test
 * gets a screen set up through resume from the field initialisers, then calls bridge methods as
 * the page would. The picture and data tests open MainActivity too, through callScreenBridge, to
 * show that both bridges read the same private files. allowWebOnly and nextStartedUrl come from
 * MainActivityTest.
 */
package com.CalmeZo;

import static com.CalmeZo.MainActivityTest.allowWebOnly;
import static com.CalmeZo.MainActivityTest.callScreenBridge;
import static com.CalmeZo.MainActivityTest.nextStartedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	/**
	 * JUnit makes a new test instance for each test, so every test starts with its own resumed
	 * MenuActivity.
	 */
	private MenuActivity activity = Robolectric.setupActivity(MenuActivity.class);
	private WebView webView = activity.findViewById(R.id.webview);
	private MenuInterface bridge = (MenuInterface) shadowOf(webView).getJavascriptInterface("MenuInterface");

	@Test
	public void launchShowsMenuPageWithBridgeAndLoadedBanner() {
		// Stops after create to see the URL loaded there, before resume replaces it with a
		// javascript: call.
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).create();
		WebView created = controller.get().findViewById(R.id.webview);
		assertEquals("file:///android_asset/menu.html", shadowOf(created).getLastLoadedUrl());
		assertTrue(shadowOf(created).getJavascriptInterface("MenuInterface") instanceof MenuInterface);
		controller.start().resume();
		assertEquals("javascript:setContactPicture()", shadowOf(created).getLastLoadedUrl());

		LinearLayout strip = activity.findViewById(R.id.linearLayout);
		// The banner is added last to the strip, and its progress bar is already GONE because
		// loadAd reports the load at once.
		assertTrue(strip.getChildAt(strip.getChildCount() - 1) instanceof AdView);
		assertEquals(View.GONE, activity.findViewById(R.id.progressBarAdmob).getVisibility());
	}

	@Test
	public void pagesDefineCalledFunctionsAndCallOnlyExposedMethods() throws Exception {
		assertTrue(asset("menu.html").contains("function setContactPicture()"));
		assertTrue(asset("index.html").contains("function hidePopMsg()"));
		assertExposed(asset("menu.html"), "MenuInterface", MenuInterface.class);
		assertExposed(asset("index.html"), "JSInterface", JsInterface.class);
	}

	private String asset(String name) throws Exception {
		// The "\A" delimiter makes the whole asset one token, so next() returns the full text; it
		// throws on an empty asset.
		try (InputStream in = activity.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}

	private static void assertExposed(String page, String bridgeName, Class<?> bridgeClass) {
		// Captures the method name in each call of the form bridge.name(; for example
		// "MenuInterface.pickImage(" gives "pickImage".
		Matcher call = Pattern.compile(bridgeName + "\\.(\\w+)\\(").matcher(page);
		while (call.find()) {
			boolean exposed = false;
			// getMethods lists public methods, inherited ones too; a call passes if any method
			// with that name carries @JavascriptInterface. The failure message names the call.
			for (java.lang.reflect.Method method : bridgeClass.getMethods()) {
				exposed |= method.getName().equals(call.group(1)) && method.isAnnotationPresent(JavascriptInterface.class);
			}
			assertTrue(bridgeName + "." + call.group(1), exposed);
		}
	}

	@Test
	public void startsCallScreenNowOrOnceAfterEachDelay() throws Exception {
		// A delay of 0 starts MainActivity at once and exactly once.
		bridge.startMainActivity(0);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Each nonzero delay schedules its own start: none has arrived right after the calls, and
		// two calls give two starts once 3000 ms have passed.
		bridge.startMainActivity(1);
		bridge.startMainActivity(1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Thread.sleep(3000);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickedPictureComesBackEncodedOnBothScreens() {
		assertEquals("", bridge.getImage());
		// Arbitrary bytes; the copy is compared only through its Base64 text.
		byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
		Uri uri = Uri.parse("content://media/picture/1");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));

		// A cancelled pick never opens the stream, so the one registered ByteArrayInputStream is
		// still unread for the RESULT_OK pick.
		pick(Activity.RESULT_CANCELED, uri);
		assertEquals("", bridge.getImage());
		// BrowsePictureActivity copies the bytes to files/contactPicture and stores that path in
		// imagePath.txt; getImage encodes the copy with NO_WRAP.
		pick(Activity.RESULT_OK, uri);
		String encoded = Base64.encodeToString(picture, Base64.NO_WRAP);
		assertEquals(encoded, bridge.getImage());
		// The call screen's bridge reads the same stored path, so it returns the same text.
		JsInterface callBridge = callScreenBridge();
		assertEquals(encoded, callBridge.getImage());
		assertEquals("", callBridge.encodeToString(activity.getFilesDir() + "/missing.png"));
	}

	private void pick(int resultCode, Uri uri) {
		bridge.pickImage();
		Intent started = shadowOf(activity).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(BrowsePictureActivity.class, started).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals("image/*", request.intent.getType());
		// Delivers the result to onActivityResult. The picker finishes for both result codes.
		shadowOf(picker).receiveResult(request.intent, resultCode, new Intent().setData(uri));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void dataFileIsSharedByBothBridges() {
		JsInterface callBridge = callScreenBridge();
		// Before anything is saved, reading gives "", and a save through either bridge replaces
		// what the other one reads.
		assertEquals("", bridge.getDataFromFile());
		bridge.saveDataInFile("{\"name\": \"Ann\"}");
		assertEquals("{\"name\": \"Ann\"}", callBridge.getDataFromFile());
		callBridge.saveDataInFile("{}");
		assertEquals("{}", bridge.getDataFromFile());
	}

	@Test
	public void sharesStoreLink() {
		bridge.shareText();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent that carries the subject and the store link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("CalmeZo", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.CalmeZo&referrer=utm_source%3Dshare",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ratesOnMarketElseWeb() {
		bridge.rateUs();
		assertEquals("market://details?id=com.CalmeZo", nextStartedUrl(activity));
		allowWebOnly();
		bridge.rateUs();
		// The web fallback for rating uses http.
		assertEquals("http://play.google.com/store/apps/details?id=com.CalmeZo", nextStartedUrl(activity));
	}

	/**
	 * The fr qualifier sets the default locale, so getDeviceLanguage gives "fr".
	 */
	@Test
	@Config(qualifiers = "fr")
	public void toastsAndTellsDeviceLanguage() {
		bridge.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("fr", bridge.getDeviceLanguage());
	}
}
