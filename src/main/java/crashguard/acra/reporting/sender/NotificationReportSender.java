/*
 * Crash report sender with two independent jobs, each switched on at construction: posting a
 * notification and forwarding the report over HTTP. Text and icons come through setters and are
 * read only when a report is sent, so they must be set before the first crash is handled. The
 * report itself is passed on unchanged.
 */
package crashguard.acra.reporting.sender;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.collector.CrashReportData;
import org.acra.sender.HttpSender;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Sends each crash report to the @ReportsCrashes collector when sending is on, and tells the user of
 * a soft crash with a notification.
 */
public class NotificationReportSender implements ReportSender {

	private static final String CHANNEL_ID = "crashguard";
	/**
	 * One fixed id, so a newer crash notification replaces the older one instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 0xC4A5;

	private final Application app;
	private final boolean sendReports, softCrash;
	private String notificationTitle, notificationMessage;
	private int notificationIcon, smallIcon;

	public NotificationReportSender( Application app, boolean sendReports, boolean softCrash )
	{
		this.app = app;
		this.sendReports = sendReports;
		this.softCrash = softCrash;
	}

	public void setNotificationTitle( String title )
	{
		notificationTitle = title;
	}

	public void setNotificationMessage( String message )
	{
		notificationMessage = message;
	}

	public void setNotificationIcon( int iconRes )
	{
		notificationIcon = iconRes;
	}

	/**
	 * The silhouette status bar icon for Lollipop and later; the notification icon serves when it is 0.
	 */
	public void setSmallIcon( int iconRes )
	{
		smallIcon = iconRes;
	}

	@Override
	public void send( CrashReportData report ) throws ReportSenderException
	{
		// The notification goes out first, so it still shows when the HTTP send throws.
		if ( softCrash )
			showNotification();

		if ( sendReports )
		{
			// Method and report type come from the app-wide ACRA configuration, read at send time.
			ACRAConfiguration config = ACRA.getConfig();
			new HttpSender( config.httpMethod(), config.reportType(), null ).send( report );
		}
	}

	private void showNotification()
	{
		NotificationManager manager = ( NotificationManager ) app.getSystemService( Context.NOTIFICATION_SERVICE );
		// Android 8.0 and later need a channel; the title also names it, and creating an existing
		// id again keeps its importance.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
			manager.createNotificationChannel( new NotificationChannel( CHANNEL_ID, notificationTitle, NotificationManager.IMPORTANCE_DEFAULT ) );

		NotificationCompat.Builder builder = new NotificationCompat.Builder( app, CHANNEL_ID );
		// For example, API 23 with smallIcon set uses smallIcon; API 19, or smallIcon 0, uses
		// notificationIcon.
		builder.setSmallIcon( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && smallIcon != 0 ? smallIcon : notificationIcon );
		builder.setContentTitle( notificationTitle );
		builder.setContentText( notificationMessage );
		// A tap on the notification also dismisses it.
		builder.setAutoCancel( true );
		manager.notify( NOTIFICATION_ID, builder.build() );
	}
}
