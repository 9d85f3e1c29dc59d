/*
 * Application subclass that lazily creates Google Analytics trackers, caches them by TrackerName
 * and sends screen-view hits.
 */
package com.melvinex.globalcoupons;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class IndiaCouponsApplication extends Application {
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Synchronized so that concurrent callers share one tracker per key.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		// Only APP_TRACKER gets a real tracker. The other keys cache null, and sendEvent never
		// requests them.
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			if(trackerId == TrackerName.APP_TRACKER){
				t = analytics.newTracker("UA-00000000-1");
			}
			
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	
	public void sendEvent(String screenName) {	
		
		Log.d("MainActivity", "Sending pageview: Audi_Screen_2");
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// Spaces become underscores, so "Top Deals" is sent as "Top_Deals".
		t.setScreenName(screenName.replaceAll(" ", "_")); //set the screen name
		t.send(new HitBuilders.AppViewBuilder().build()); 
		
	}

}
