/*
 * Receives the alarm broadcast and posts a notification that opens SplashActivity when tapped.
 */
package com.melvinex.globalcoupons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class TimeAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent mainIntent = new Intent(context,
                SplashActivity.class);
        // Request code 0 and flags 0 reuse any existing matching PendingIntent.
        PendingIntent pendingIntent
                = PendingIntent.getActivity(context, 0, mainIntent, 0);
    	
    	NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
				setWhen(when).
				setContentTitle(context.getText(R.string.app_name)).
				setContentText("New coupons added").setSmallIcon(R.drawable.ic_launcher).
				setAutoCancel(true).
				setDefaults(Notification.DEFAULT_LIGHTS).
		 		setContentIntent(pendingIntent);
		Notification notification = builder.build();
		// The fixed id 1 makes each new alarm replace the earlier notification instead of stacking
		// a new one.
		notifManager.notify(1, notification);
    }
    
   
}
