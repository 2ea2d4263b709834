/*
 * Hosts a full-screen WebView that runs the local index.html page and exposes JsInterface to it as
 * "JSInterface". On creation it also keeps the screen on, disables the keyguard, takes a wake lock
 * and prepares the default ringtone. The ringtone plays on resume and pauses on pause, and on
 * destroy it is stopped and released along with the locks. An interstitial ad is requested only
 * when a network is reported, and closing the ad finishes the activity. finish always tears down
 * the WebView first.
 */
package com.CalmeZo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import infrastructure.AnalyticsActivity;

import java.util.Locale;

public class MainActivity extends AnalyticsActivity 
{		
	  private String curUrl = "file:///android_asset/index.html";
	  private String backgroundColor = "#000000";	
	  private WebView webView;
	  private InterstitialAd interstitial;
      
      private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";    
	
      public boolean closeApp = false;
      public Activity curActivity = this;
     	  	
	  /**
	   * These stay null until initDefaultRingtone or disableLockScreen succeeds. Every use checks
	   * for null, because MediaPlayer.create can return null and the lock setup swallows
	   * exceptions.
	   */
	  private MediaPlayer mediaPlayer = null; 
	  private KeyguardManager.KeyguardLock keyguardLock = null;
	  private PowerManager.WakeLock wakeLock = null;
	  	  
	  @SuppressWarnings("static-access")
	  protected void onCreate(Bundle savedInstanceState) 
	  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	
	    
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
		CookieManager.getInstance().setAcceptCookie(true);
		
		webView = findViewById(R.id.webview);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(this.getFilesDir().getPath() + "data/" + this.getPackageName() + "/databases/");
		
		JsInterface jsInterface = new JsInterface(this);					
		webView.addJavascriptInterface(jsInterface, "JSInterface");
		
		webView.getSettings().setJavaScriptEnabled(true);					
		webView.setWebChromeClient(new WebChromeClient());
		webView.setBackgroundColor(Color.parseColor(this.backgroundColor));
		webView.setWebViewClient(new WebViewClient() {
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	 
	        	boolean retval = false;
	            
	            // Web and market links open outside the app
	            if(url != null && (url.startsWith("http") || url.startsWith("market://")))
	            {
	            	retval = true;
	            	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);  	
	            }            	            
	            
	            return retval;
	            
	        }
	    });				
		
		 // The page loads in both branches; only the ad request depends on the network check.
		 if(isNetworkAvailable())	    	
	    {	    
			  	webView.loadUrl(curUrl);
			    createInterstitial();
	    }
	    else
	    {
	    	webView.loadUrl(curUrl);
	    }		
		 
		 initDefaultRingtone();		 
		 
		 disableLockScreen();
	  }	
	  
	  @SuppressWarnings("deprecation")
	private void disableLockScreen()
	  {
		  // Any failure leaves the remaining lock fields null, which onDestroy tolerates.
		  try
		  {
			  KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

			  keyguardLock = keyguardManager.newKeyguardLock("MyKeyguardLock");

			  keyguardLock.disableKeyguard();

			  

			  //Disable sleep

			  PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			  // FULL_WAKE_LOCK keeps the screen on, ACQUIRE_CAUSES_WAKEUP turns it on when the
			  // lock is acquired, and ON_AFTER_RELEASE keeps it lit briefly after release.
			  wakeLock = pm.newWakeLock

			      (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");

			  wakeLock.acquire();
		  }
		  catch(Exception ew)
		  {}  
		  
	  }
	  
	  private void initDefaultRingtone()
	  {
		  mediaPlayer = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);		  
	  }
		
	  private void playDefaultRingtone()
	  {
			if(mediaPlayer != null)
			{
				mediaPlayer.start();
			}
	  }
		
	  private void pauseDefaultRingtone()
	  {
			if(mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
			}
	  }
		
	  public void stopDefaultRingtone()
	  {
			if(mediaPlayer != null)
			{
				mediaPlayer.stop();
				// A stopped player must be prepared again before the next resume can start it.
				try { mediaPlayer.prepare(); } catch(Exception ew) {}
			}
	  }
	  
	  public void createInterstitial() {
          // Create the interstitial.
          interstitial = new InterstitialAd(this);
          interstitial.setAdUnitId(INTERSTITIAL_UNIT_ID);

          AdRequest adRequest = new AdRequest.Builder().build();
          interstitial.loadAd(adRequest);

          // Closing the ad drops the reference so showInterstitial cannot show it again, then ends
          // the activity.
          interstitial.setAdListener(new AdListener() {
          	@Override
          	public void onAdClosed() {
          		interstitial = null;
          		finish();
          	}
          });
      }

      public void showInterstitial() {
          // An ad that has not finished loading, or was never requested, is silently skipped.
          if (interstitial != null && interstitial.isLoaded()) {
              interstitial.show();
          }
      }
	  
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // Counts any reported active network as available, without checking whether it is
	    // connected.
	    return activeNetworkInfo != null;
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	  }	
	
	@Override
	protected void onResume() {
		playDefaultRingtone();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		pauseDefaultRingtone();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Stopping first re-prepares the player, which is released right after. The wake lock is
		// released only if it is still held.
		stopDefaultRingtone();
		if(mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		if(wakeLock != null && wakeLock.isHeld())
		{
			wakeLock.release();
		}
		if(keyguardLock != null)
		{
			keyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}
	
	@Override
    public void finish() {
    	killWebView();    	
        super.finish();
    }
    
    /**
     * Clears and blanks the WebView, then drops the reference so a second finish call skips this
     * block.
     */
    public void killWebView() {
        if(webView != null){ 
        	webView.removeAllViews();
        	webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank"); // clears webview
            webView = null;
        }
    }
    
    public String getDeviceLanguage()
	{
		return Locale.getDefault().getLanguage();		
	}
    
    @Override
    public void onBackPressed() 
    {     	
    	// When the WebView has history, Back calls the page's hidePopMsg() instead of navigating
    	// back or leaving.
    	if (webView.canGoBack()) 
    	{
    		webView.loadUrl("javascript:hidePopMsg()");    		
		} 
    	else 
		{
			super.onBackPressed();
		}        
    }	
}
