/*
 * Builds a web screen with a banner from fields that a subclass supplies. onCreate calls
 * initVariables first, then inflates activityId and sets up the WebView with JavaScript and DOM
 * storage on. It then lets addJavascriptInterface register bridges, loads curUrl, and adds a
 * banner AdView to the linearLayoutId strip. Both hooks are empty here, so every id, colour and
 * URL field must be set in initVariables before onCreate reads them.
 */
package infrastructure;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * A WebView screen with one banner ad under it. Subclasses fill the fields in initVariables and
 * register their bridges in addJavascriptInterface.
 */
public class OneBannerActivity extends AnalyticsActivity 
{
	protected String AD_UNIT_ID;
	protected String backgroundColor;
	protected String backgroundColorAdmob;
	protected String curUrl;
	protected int activityId;
	protected int linearLayoutId;
	protected int webviewId;
	protected int progressBarAdmobId;
	protected WebView webView;
	
	public void initVariables()
	{
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which inflates activityId, and before any id or colour
		// field below is read.
		initVariables();
		setContentView(activityId);
		
		webView = findViewById(webviewId);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Color.parseColor accepts forms such as "#RRGGBB" or a colour name and throws
		// IllegalArgumentException on anything else, including null.
		webView.setBackgroundColor(Color.parseColor(this.backgroundColor));
		// Bridges are registered before loadUrl, so the page being loaded already sees them.
		addJavascriptInterface(webView);
		webView.loadUrl(curUrl);
		
		initBanner();
	}
	
	private void initBanner()
	{
		final ProgressBar progressBar = findViewById(progressBarAdmobId);
		LinearLayout layout = findViewById(linearLayoutId);
		layout.setBackgroundColor(Color.parseColor(this.backgroundColorAdmob));
		
		AdView adView = new AdView(this);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		// The progress bar shows until the banner has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				progressBar.setVisibility(View.GONE);
			}
		});
		// In this build AdView.loadAd calls onAdLoaded at once, so the progress bar is gone by the
		// time onCreate returns.
		layout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	public void addJavascriptInterface(WebView currentWebview)
	{
	}
	
	public String getDeviceLanguage()
	{
		// Lower-case language code of the default locale, such as "fr" for fr_FR, with no country
		// part.
		return Locale.getDefault().getLanguage();		
	}
}
