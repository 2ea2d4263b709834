/*
 * Bridges menu.html to Android under the name "MenuInterface". It launches MainActivity after an
 * optional delay, opens the picture picker, and shares or rates the app on the store. It also
 * reads and writes the same "json.txt" and "imagePath.txt" DataHolder files that JsInterface uses.
 */
package com.CalmeZo;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import data.DataHolder;

import images.ImagesManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MenuInterface {
	
	private MenuActivity context;

	MenuInterface(MenuActivity ctx) {
		context = ctx;
	}
	
	@JavascriptInterface
	public void startMainActivity(int delay)
	{
		schedulingBackgroundTask(delay);
	}
	
	@SuppressLint("NewApi")
	public void schedulingBackgroundTask(int delay)
	{		
		// A delay of zero starts MainActivity at once on the calling thread; any other value is
		// taken as seconds.
		if(delay == 0)
		{
			Intent myIntent = new Intent(context, MainActivity.class);
			context.startActivity(myIntent);			
		}
		else
		{
		      // Each call makes its own executor, and its task shuts down that executor when it runs.
		      ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		    
		      // Starts the main activity once, then stops the scheduler
		      Runnable task = new Runnable() 
		      {		      
		    	  @Override
		    	  public void run()
		    	  {
		    		  Intent myIntent = new Intent(context, MainActivity.class);
		    		  context.startActivity(myIntent);
		    		  
		    		  if(scheduler!=null)
		    		  {
		    			  scheduler.shutdown();
		    		  }
		    	  }
		      };
		    
		      // The first run and the period both equal delay, so a delay of 3 launches
		      // MainActivity after 3 seconds, and the task's shutdown stops any repeat. A negative
		      // delay makes scheduleAtFixedRate throw IllegalArgumentException, because the period
		      // is not positive.
		      int initialDelay = delay;
		      int period = delay;
		      scheduler.scheduleAtFixedRate(task, initialDelay, period,
		          TimeUnit.SECONDS);
		}		
	}
	
	@JavascriptInterface
	public void showToast(String message)
    {     	
		int duration = Toast.LENGTH_LONG; 
		Toast toast = Toast.makeText(context, message, duration); 
		toast.show();    	
    }	
	
	@JavascriptInterface
	public String getDeviceLanguage()
	{
		return context.getDeviceLanguage();		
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
	public String getImage()
	{
		String fileName = "imagePath.txt";
		DataHolder dataHolder = new DataHolder(this.context,fileName);		
		String imagePath = dataHolder.getDataFromFile();
		return encodeToString(imagePath);
	}
	
	@JavascriptInterface
	public void pickImage()
	{
		Intent intent = new Intent(context, BrowsePictureActivity.class);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public String encodeToString(String path)
	{
		return ImagesManager.encodeToString(path);
	}	
	
	@JavascriptInterface
	public void shareText()
	{		
      Resources resources = context.getResources();
      String title = resources.getString(R.string.app_name);
      String appId = context.getPackageName();
      
      // For package com.CalmeZo the id parameter becomes com.CalmeZo, and the referrer value
      // decodes to utm_source=share, %3D being an encoded equals sign.
      String link ="https://play.google.com/store/apps/details?id="+appId+"&referrer=utm_source%3Dshare"; 
      
      shareText(title, link);
	}
	
    @JavascriptInterface
    public void shareText(String title,String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // The chooser gets an empty title; the subject and text go to whichever app the user
        // picks.
        context.startActivity(Intent.createChooser(sendIntent, ""));
    }
	
	@JavascriptInterface
	public void rateUs()
	{		
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		    context.startActivity(new Intent(Intent.ACTION_VIEW,
		        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}	
	}	
}
