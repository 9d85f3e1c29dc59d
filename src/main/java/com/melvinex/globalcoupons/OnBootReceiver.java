/*
 * Schedules a repeating wake-up alarm that broadcasts to TimeAlarm every three days, with the
 * first firing near 7:00 the next morning. The alarm is re-armed whenever this receiver gets a
 * broadcast.
 */
package com.melvinex.globalcoupons;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class OnBootReceiver extends BroadcastReceiver {
	public static void setAlarm(Context ctxt) {
	    AlarmManager mgr = (AlarmManager) ctxt
	            .getSystemService(Context.ALARM_SERVICE);

	    // 259200000 ms is 3 × 24 × 60 × 60 × 1000, which is three days.
	    mgr.setRepeating(AlarmManager.RTC_WAKEUP,
	                     System.currentTimeMillis()+getOffset(),
	                     259200000L,
	                     getPendingIntent(ctxt));
	  }
	public static void cancelAlarm(Context ctxt) {
	    AlarmManager mgr = (AlarmManager) ctxt
	            .getSystemService(Context.ALARM_SERVICE);
	    mgr.cancel(getPendingIntent(ctxt));
	  }
	private static PendingIntent getPendingIntent(Context ctxt) {
	    Intent i = new Intent(ctxt, TimeAlarm.class);
	    // The same intent and request code 0 are used every time, so cancelAlarm matches the alarm
	    // that setAlarm registered.
	    PendingIntent pi = PendingIntent.getBroadcast(ctxt, 0, i, 0);
	    return(pi);
	  }
	@Override
	public void onReceive(Context ctxt, Intent intent) {
		cancelAlarm(ctxt);
		setAlarm(ctxt);
	}
	
	//7 o'clock
	private static int getOffset(){
		long cTime = System.currentTimeMillis();
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(cTime);
		int cHour = instance.get(Calendar.HOUR_OF_DAY);
		int cMin = instance.get(Calendar.MINUTE);
		
		// At 10:15, 13 hours plus 45 minutes reach midnight, and 7 more hours give 7:00. At 10:00
		// the 60-minute difference still lands on midnight. Seconds are ignored.
		int cHourDiff = 23 - cHour;
		int cMinDiff = 60 - cMin;
		int h = cHourDiff * 60 * 60 * 1000;
		int m = cMinDiff * 60 * 1000;
		int offSet = 7 * 60 * 60 * 1000; //7 o'clock
		
		return offSet + h + m;
	}

}
