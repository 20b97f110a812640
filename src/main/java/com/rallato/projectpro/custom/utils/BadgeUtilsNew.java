package com.rallato.projectpro.custom.utils;

import android.app.Notification;
import android.content.Context;
import android.app.NotificationManager;

/**
 * Launcher badge. The count rides on the notification (MIUI reads it from there); without a
 * notification there is nothing to show it on.
 */
public class BadgeUtilsNew {
	public static void showBubble(Context context, Notification notification, int nId, int count) {
		if (notification != null) {
			notification.number = count;
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(nId, notification);
		}
	}
}
