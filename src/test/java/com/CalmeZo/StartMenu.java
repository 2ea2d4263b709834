package com.CalmeZo;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start here: Robolectric, the app's host, launches the launcher screen MenuActivity
 * and prints what it loaded and which bridge it registered. Run it with
 * mvn -B -q test -Dtest=StartMenu (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartMenu {

	/**
	 * Only create() runs first, so the first print shows the menu page and the last the
	 * javascript: call made on resume.
	 */
	@Test
	public void start() {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).create();
		ShadowWebView webView = shadowOf((WebView) menu.get().findViewById(R.id.webview));
		System.out.println("MenuActivity loaded " + webView.getLastLoadedUrl());
		System.out.println("bridge \"MenuInterface\": " + webView.getJavascriptInterface("MenuInterface"));
		menu.start().resume();
		System.out.println("on resume it ran " + webView.getLastLoadedUrl());
	}
}
