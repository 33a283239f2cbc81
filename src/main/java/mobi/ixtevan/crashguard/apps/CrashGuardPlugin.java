/*
 * Bootstraps crash reporting for an Android application. RunOn first copies the application's
 * class-level FooAppSetup annotation into the static fields of CrashGuardSpace. It then optionally
 * starts analytics, initialises ACRA, installs a NotificationReportSender built from those values
 * and adjusts the ACRA configuration. digestAnnotation has to run first because the later steps
 * read the values it stores.
 */
package mobi.ixtevan.crashguard.apps;

import android.app.Application;

import crashguard.acra.reporting.sender.NotificationReportSender;

import mobi.ixtevan.foocore.analytics.FooAppSetup;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;

public class CrashGuardPlugin {
	
	public static void RunOn( Application app )
	{
		// Throws a RuntimeException when the annotation is absent, so RunOn stops before analytics
		// or ACRA is touched.
		digestAnnotation( app );
		
		// When the annotation enables analytics, CrashGuardSpace.analytics must already hold an
		// instance before RunOn is called; init also copies the tracked flag into that instance.
		if ( CrashGuardSpace.isAnalyticsTracked() ) 
			CrashGuardSpace.getAnalytics().init( app.getApplicationContext(), CrashGuardSpace.getGATrackingId() );
		
		// ACRA must be initialised before getErrorReporter and getConfig are used below.
		ACRA.init( app );
		
		// isSoftCrash is the same flag that chooses TOAST or SILENT mode further down.
		NotificationReportSender customReportSender = new NotificationReportSender( app,
				CrashGuardSpace.sendCrashReports(),
				CrashGuardSpace.isSoftCrash  );
				
		customReportSender.setNotificationTitle( CrashGuardSpace.getCrashNotificationTitle() );
		customReportSender.setNotificationMessage( CrashGuardSpace.getCrashNotificationMessage() );
		customReportSender.setNotificationIcon( CrashGuardSpace.getCrashNotificationDrawableRes() );
		customReportSender.setSmallIcon( CrashGuardSpace.getSmallIconResId() );
		
		ACRA.getErrorReporter().setReportSender( customReportSender );
		
		
		ACRAConfiguration config = ACRA.getConfig();
								
		// Both setters can throw ACRAConfigurationException, which is only printed; if
		// setResToastText throws, setMode is skipped, but setSendReportsInDevMode and setConfig
		// still run.
		try {
			config.setResToastText( CrashGuardSpace.getCrashToastStringRes() );
			// Soft crash Yes shows a toast using the string resource set just above; No makes ACRA
			// report silently.
			config.setMode( CrashGuardSpace.isSoftCrash.booleanValue() ? ReportingInteractionMode.TOAST : ReportingInteractionMode.SILENT );
		} catch (ACRAConfigurationException e) {e.printStackTrace();}
		
		config.setSendReportsInDevMode( true );
		ACRA.setConfig( config );
		
		
	}
	
	public static void digestAnnotation( Application app )
	{
		Class<?> cls = app.getClass();
		
		if ( cls.isAnnotationPresent(FooAppSetup.class ) )
		{
			FooAppSetup info = cls.getAnnotation(FooAppSetup.class );
			CrashGuardSpace.analyticsPref = info.Analytics();
			CrashGuardSpace.projectSalt		 = info.ProjectEncryptionSalt();
			CrashGuardSpace.projectName = info.ProjectName();
			CrashGuardSpace.appFolderPath = info.AppFolderPath();
			CrashGuardSpace.crashNotificationTitle = info.CrashNotificationTitle();
			CrashGuardSpace.crashNotificationMessage = info.CrashNotificationMessage();
			CrashGuardSpace.analyticsTrackingId = info.AnalyticsTrackingId(); 
			CrashGuardSpace.crashToastStringRes = info.CrashToastNotificationStringRes();
			CrashGuardSpace.crashToastNotificationDrawable = info.CrashToastNotificationIconRes();			
			
			CrashGuardSpace.isAnalyticsTracked = info.Analytics() == FooAppSetup.Analytics.NA ? false : true; // If analytics is not NA then it is tracked
			CrashGuardSpace.isSoftCrash = info.SoftCrash() == FooAppSetup.YesNo.Yes;
			CrashGuardSpace.isSendCrashReport = info.SendCrashReport() == FooAppSetup.YesNo.Yes;
			CrashGuardSpace.serverURL = info.CrashServerURL();
			CrashGuardSpace.setSmallIconResId( info.smallIcon() );
			
		}else{
			throw new RuntimeException( "FooAppSetup Annotation must be used to setup project." );
		}
	}
}
