package com.CalmeZo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import data.DataHolder;

import images.ImagesManager;

import java.util.Locale;

public class JsInterface {
	private MainActivity context;	
	 /**
	  * Holds the package name from the last showAlertDialog call so the OK listener, which runs
	  * later, can read it; it stays empty until then.
	  */
	 private String AppName = "";
	 
	public JsInterface(MainActivity _context) {
		this.context = _context;	
	}
		
	@JavascriptInterface
	public void showToast(String message)
    {     	
		int duration = Toast.LENGTH_LONG; 
		Toast toast = Toast.makeText(context, message, duration); 
		toast.show();    	
    }
	
	@JavascriptInterface
	public String myLocalValue() 
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Takes the SIM's country ISO code in upper case and falls back to the device
		// configuration's locale country when the SIM reports an empty one.
		String country = tm.getSimCountryIso().toUpperCase();
		if(country.length()==0)
		{
			country  = context.getResources().getConfiguration().locale.getCountry();
		}    	
    	
		return country;	
	}
	
	@JavascriptInterface
	public String getDeviceLanguage()
	{
		return context.getDeviceLanguage();		
	}
	
	@JavascriptInterface
	public String getSimLanguage()
	{
		String lng = Locale.getDefault().getLanguage();		

		// Only English-language devices are remapped: the SIM country is matched against every
		// available locale, and the language of the last match wins. With SIM "CA" and the locales
		// en_CA then fr_CA in that order, "fr" is returned. An empty SIM country returns the
		// default language unchanged.
		if(lng.toLowerCase().contains("en"))
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
			String country = tm.getSimCountryIso().toUpperCase();
			if(country.length()!=0)
			{							
				Locale[] locales = Locale.getAvailableLocales();			
				for(int p=0;p<locales.length;p++)   
				{  
				    String langCountry = locales[p].getCountry();
				    if(langCountry.contains(country))
				    {
				    	lng = locales[p].getLanguage();
				    }
				}		
			}
		}		
		
		return lng;		
	}
	
	@JavascriptInterface
	public void vibrate() 
	{
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);		
		// Vibrate for 400 milliseconds
		v.vibrate(400);		
	}
	
	@JavascriptInterface
	public void setJson(String json)
	{
		SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    // Real newlines are stored as the two-character sequence backslash-n, so getJson returns
	    // escaped line breaks rather than the original text.
	    editor.putString("html", json.replace("\n", "\\n"));
	    editor.commit();		
	}	
	
	@JavascriptInterface
	public String getJson()
	{
		SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);			
		// Falls back to "{}" when setJson has never been called.
		return sharedPref.getString("html","{}");
	}	
	
	@JavascriptInterface
	public void saveDataInFile(String data)
	{		
		DataHolder dataHolder = new DataHolder(this.context,"json.txt");		
		dataHolder.saveDataInFile(data);		
	}	
	
	@JavascriptInterface
	public String getDataFromFile()
	{
		DataHolder dataHolder = new DataHolder(this.context,"json.txt");
		return dataHolder.getDataFromFile();
	}	
	
	@JavascriptInterface
	public void showMoreApps(String devName)
	{
		this.showShortToast("Loading...");
		googleAnalyticsSendEventTracking("Adv", "More Games", "Clicks", null);		
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q="+devName));
			context.startActivity(intent);
		}catch(Exception ew){

			String url = "http://play.google.com/store/search?q="+devName;	
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));		
			context.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void showAlertDialog(String popUpTitle, String popUpMessage, String appName) {
	  	
		 this.AppName = appName;
		 
		 googleAnalyticsSendEventTracking("Adv", "Alert Dialog", "Views", null);	
		 
	     AlertDialog.Builder builder = new AlertDialog.Builder(context);
	     builder.setTitle(popUpTitle).setMessage(popUpMessage);
	     // The positive slot carries the Cancel label and only logs the click; the negative slot
	     // below carries OK and opens the store page for AppName.
	     builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialog, int id) {
	    	    googleAnalyticsSendEventTracking("Adv", "Alert Dialog", "Cancel", null);	
	       }
	     });
	     builder.setNegativeButton(android.R.string.ok,
	                               new DialogInterface.OnClickListener() {
	       @Override
	       public void onClick(DialogInterface dialog, int id) {
	    	    googleAnalyticsSendEventTracking("Adv", "Alert Dialog", "OK", null);	
	    	    openAppUrl(AppName);
	       }
	     });
	     AlertDialog dialog = builder.create();
	     dialog.show();
	     // The dialog is marked as opened as soon as it is shown, whichever button the user later
	     // picks.
	     setOpened();
	}
	
	@JavascriptInterface
	public void openAppUrl(String appName)
	{
		this.showShortToast("Loading...");
		
		try{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id="+appName));
			context.startActivity(i);
			
		}catch(Exception ew){			

			String url = "https://play.google.com/store/apps/details?id="+appName;				
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);			
		}
	}
		
	@JavascriptInterface
	public void setOpened()
	{
		SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPref.edit();
	    editor.putString("AlertDialog", "1");
	    editor.commit();		
	}	
	
	@JavascriptInterface
	public String isOpened()
	{
		SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);			
		// Returns "0" until setOpened has stored "1"; the flag is a string, not a boolean.
		return sharedPref.getString("AlertDialog","0");
	}
	
	@JavascriptInterface
	public void googleAnalyticsSendEventTracking(String category, String action, String label, Long value)
	{
	      // Uses the shared EasyTracker tracker; value may be null, as every call in this class
	      // passes it.
	      Tracker myTracker= EasyTracker.getTracker();
	
	      myTracker.sendEvent(
	      category,  // Event category (required)
	      action,  // Event action (required)
	      label,   // Event label
	      value);  // Event value
	}
	
	@JavascriptInterface
	public void showShortToast(String message)
	{
		int duration = Toast.LENGTH_SHORT; 
		Toast toast = Toast.makeText(context, message, duration); 
		toast.show();    
	}
	
	@JavascriptInterface
	public String getImage()
	{
		// Reads a stored image path from "imagePath.txt" and returns what
		// ImagesManager.encodeToString makes of it.
		String fileName = "imagePath.txt";
		DataHolder dataHolder = new DataHolder(this.context,fileName);		
		String imagePath = dataHolder.getDataFromFile();
		return encodeToString(imagePath);
	}
	
	@JavascriptInterface
	public String encodeToString(String path)
	{
		return ImagesManager.encodeToString(path);
	}	
	
	@JavascriptInterface
	public void stopDefaultRingtone()
	{
		context.stopDefaultRingtone();
	}
	
	@JavascriptInterface
	public void closeAcivity()
	{		
		// finish() works on the WebView and activity state, so it is posted to the UI thread
		// instead of running on the bridge's thread.
		context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	context.finish();
	        }
	    });
	}
	
	@JavascriptInterface
	public void showInterstitial()
	{		
		context.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	context.showInterstitial();
	        }
	    });
	}
}
