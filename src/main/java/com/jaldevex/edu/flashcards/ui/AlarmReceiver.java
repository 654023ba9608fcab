/*
 * Posts a status-bar reminder to study when the broadcast arrives. Tapping the notification opens
 * HomeActivity through a PendingIntent. Sound and vibration use the system defaults, and the
 * notification removes itself once it is tapped.
 */
package com.jaldevex.edu.flashcards.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldevex.edu.flashcards.R;

/**
 * 闹钟广播,弹出通知栏的通知
 */
public class AlarmReceiver extends BroadcastReceiver {  

	@Override
	public void onReceive(Context context, Intent data) {
		Log.d("alarm", "onReceive ----  the time is up,start the alarm...");         
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        String tickerText = "It is time to study Chinese characters";
        int icon = R.drawable.app_ic_xpy_25;
        long when = System.currentTimeMillis();
        String contentTitle = "wordcard";
        String contentText = "It is time to study Chinese characters.";
        
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        // If HomeActivity is already on top of its task, it is reused instead of a second copy
        // being stacked.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code 0 and the same target intent give one matching PendingIntent for every
        // alarm.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        
        Notification notification = new Notification(icon, tickerText, when);
        notification.defaults |= Notification.DEFAULT_SOUND;  
        notification.defaults |= Notification.DEFAULT_VIBRATE;  
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        
        // Because the id is fixed, each new alarm replaces the earlier notification instead of
        // adding another.
        int NOTIFICATION_ID = 1;
        mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
}
