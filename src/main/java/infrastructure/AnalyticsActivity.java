package infrastructure;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * An activity that reports its start and stop to analytics, so that EasyTracker.getTracker()
 * serves the events that its screen sends.
 */
public class AnalyticsActivity extends Activity 
{
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Every start is paired with a stop; subclasses that override these must call super.
		EasyTracker.getInstance().activityStop(this);
	}
}
