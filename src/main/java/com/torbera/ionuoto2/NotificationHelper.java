/*
 * Posts a single auto-cancelling notification from a title and a text. It uses the small icon
 * given at construction and the app launcher bitmap as the large icon.
 */
package com.torbera.ionuoto2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    private Context context;
    private int icon;
    /**
     * Every show call reuses id 1, so a new notification replaces the one already posted instead
     * of adding another.
     */
    private int notificationId=1;
    private NotificationManager notificationManager;
    private Notification notification;

    public NotificationHelper(Context context, int icon) {
        this.context = context;
        this.icon = icon;
        // The manager is looked up once here and reused by every show call.
        notificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void show(String title,String content) {
        // The launcher bitmap is decoded again on each show call.
        Bitmap largeIcon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                .setSmallIcon(this.icon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content);
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, new Intent(), 0));
        this.notification = builder.getNotification();
        this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        this.notificationManager.notify(this.notificationId, this.notification);
    }

}
