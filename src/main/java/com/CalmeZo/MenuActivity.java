/*
 * Configures the shared banner-activity base with the menu page, layout ids and ad unit, and adds
 * a MenuInterface bridge to its WebView.
 */
package com.CalmeZo;

import android.webkit.WebView;

import infrastructure.OneBannerActivity;

public class MenuActivity extends OneBannerActivity 
{			
	@Override
	public void initVariables()
	{		
  	  	AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
  	  	backgroundColor = "#000000";
  	  	backgroundColorAdmob = "#000000";
  	  	curUrl = "file:///android_asset/menu.html";
  	  	activityId = R.layout.activity_menu;
  	  	linearLayoutId = R.id.linearLayout;
  	  	webviewId = R.id.webview;
  	  	progressBarAdmobId = R.id.progressBarAdmob;
	}	
	
	@Override
	public void addJavascriptInterface(WebView currentWebview)
	{
		MenuInterface jsInterface = new MenuInterface(this);					
		currentWebview.addJavascriptInterface(jsInterface, "MenuInterface");	
		
		super.addJavascriptInterface(currentWebview);
	}  

	@Override
	protected void onResume() {
		// Each return to this screen asks the page to refresh its contact picture before the base
		// resume runs.
		webView.loadUrl("javascript:setContactPicture()");
		super.onResume();
	}	
}
