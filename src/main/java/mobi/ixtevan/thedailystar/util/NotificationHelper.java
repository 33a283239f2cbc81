/*
 * Wraps a Context to post app notifications and creates the default channel on construction on
 * Android O and later. init stores one process-wide instance that getInstance returns, so init
 * must run first; before that, getInstance returns null. showNotification posts to the default
 * channel through showNotificationOnChannel. That method builds an auto-cancelling big-text
 * notification whose tap opens the given activity with optional extras.
 */
package mobi.ixtevan.thedailystar.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import mobi.ixtevan.thedailystar.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Channel used by createChannel and by showNotification.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "mobi.ixtevan.thedailystar.notification";
    private static NotificationHelper instance;

    public NotificationHelper(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
    }

    /**
     * Each call replaces the stored instance with a new one.
     */
    public static NotificationHelper init(Context base) {
        instance = new NotificationHelper(base);
        return instance;
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    private NotificationManager notificationManager;

    /**
     * Looks up the system service on first use and caches it for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }

    private int getSmallIcon() {
        return R.drawable.silouhette_icon;
    }

    /**
     * Needs API 26 or later; the constructor calls it only on those versions. The channel has
     * default importance, lights, vibration, a badge and public lock-screen visibility.
     */
    public void createChannel() {
        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(true);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        androidChannel.setShowBadge(true);

        getNotificationManager().createNotificationChannel(androidChannel);
    }

    public void showNotification(String body,
                                 boolean isPri,
                                 Context context,
                                 Class<? extends Activity> cls,
                                 Bundle extras) {
        // Delegates with color -1 and the default channel id.
        showNotificationOnChannel(body, isPri, context, cls, extras, -1, NOTIFICATION_CHANNEL_ID);
    }

    public void showNotificationOnChannel(String body,
                                          boolean isPri,
                                          Context context,
                                          Class<? extends Activity> cls,
                                          Bundle extras,
                                          int color,
                                          String channelId) {

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Priority notifications use all defaults, including sound; others use only vibration and
        // lights, so they make no default sound.
        builder.setDefaults(isPri ? NotificationCompat.DEFAULT_ALL : NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(getSmallIcon());
        // The title is always the app name; body fills the text, the ticker and the expanded
        // big-text view.
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(body);
        builder.setTicker(body);
        builder.setAutoCancel(true);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);

        Intent activityIntent = new Intent(context, cls);

        if (extras != null){
            activityIntent.putExtras(extras);
        }

        builder.setColor(color);
        builder.setChannelId(channelId);

        // The current time in milliseconds, cast to int, is the request code, so each notification
        // gets its own PendingIntent. FLAG_ONE_SHOT lets that intent fire only once.
        PendingIntent intent = PendingIntent.getActivities(context, (int) System.currentTimeMillis(), new Intent[]{activityIntent}, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(intent);

        // The same time-based value is the notification id, so a new notification does not replace
        // an earlier one unless both fall in the same millisecond.
        getNotificationManager().notify((int) System.currentTimeMillis(), builder.build());

    }
}
