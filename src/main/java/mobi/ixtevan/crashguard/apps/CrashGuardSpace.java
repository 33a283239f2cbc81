/*
 * Holds the settings that CrashGuardPlugin.digestAnnotation copies out of the FooAppSetup
 * annotation, in public static fields, and exposes them through static getters. CrashGuardPlugin
 * and FooAnalytics read them. Until digestAnnotation runs, every value is the initialiser given
 * here.
 */
package mobi.ixtevan.crashguard.apps;

import mobi.ixtevan.foocore.analytics.FooAnalytics;
import mobi.ixtevan.foocore.analytics.FooAppSetup;

public class CrashGuardSpace {

	public static FooAppSetup.Analytics analyticsPref;
	public static FooAnalytics analytics;
	
	/**
	 * Empty strings until digestAnnotation overwrites them with the annotation values or their
	 * defaults.
	 */
	public static String projectSalt = "", projectName = "", appFolderPath= "", crashNotificationTitle = "",
			crashNotificationMessage = "", analyticsTrackingId = "";
	
	/**
	 * smallIconResId has no initialiser, so it stays 0 until setSmallIconResId is called.
	 */
	public static int crashToastStringRes = 0, smallIconResId;
	public static int crashToastNotificationDrawable = 0;
	/**
	 * These are boxed Booleans; CrashGuardPlugin reads isSoftCrash as a field directly as well as
	 * through the getters.
	 */
	public static Boolean isAnalyticsTracked = false, isSoftCrash = false, isSendCrashReport = false;
	public static String serverURL = "";
	
	public static String getGATrackingId()
	{
		return analyticsTrackingId;
	}
	
	public static Boolean isAnalyticsTracked()
	{
		return isAnalyticsTracked;
	}
	
	public static String getProjectEncryptionSalts()
	{
		return projectSalt;
	}
	
	public static String getProjectName()
	{
		return projectName;
	}
	
	public static FooAnalytics getAnalytics()
	{
		return analytics;
	}
	
	public static String getCrashNotificationTitle()
	{
		return crashNotificationTitle;
	}
	
	public static String getCrashNotificationMessage()
	{
		return crashNotificationMessage;
	}
	
	public static int getCrashNotificationDrawableRes()
	{
		return crashToastNotificationDrawable;
	}
	
	public static Boolean sendCrashReports()
	{
		return isSendCrashReport;
	}
	
	public static String getCrashServerURL()
	{
		return serverURL;
	}
	
	public static int getSmallIconResId(){
		return smallIconResId;
	}
	
	public static void setSmallIconResId( int iconResId ){
		smallIconResId = iconResId;
	}
	
	public static int getCrashToastStringRes()
	{
		return crashToastStringRes;
	}
	
}
