/*
 * Declares the class-level annotation an Application subclass carries so that CrashGuardPlugin can
 * read its crash-reporting and analytics settings by reflection. RUNTIME retention is what makes
 * that lookup possible. Any element left out takes the default shown.
 */
package mobi.ixtevan.foocore.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FooAppSetup {
	
	public enum YesNo {
		Yes, No
	}

	public enum Analytics {
		NA, GoogleAnalytics
	}

	/**
	 * In digestAnnotation, any value other than NA turns analytics tracking on.
	 */
	Analytics Analytics() default Analytics.NA;

	YesNo SendCrashReport() default YesNo.No;

	String ProjectEncryptionSalt() default "<project-salt>";

	String CrashServerURL() default "http://reports.example/crashreports/report.php";

	String ProjectName() default "DemoApp";

	String AppFolderPath() default "";

	String CrashNotificationTitle() default "An error has occured";

	String CrashNotificationMessage() default "A technical genius is on the case.";
	
	int CrashToastNotificationStringRes() default 0;
	
	String AnalyticsTrackingId() default  "<Insert ID here>";
	
	int CrashToastNotificationIconRes() default android.R.drawable.stat_notify_error;


	/**
	 * Yes makes ACRA use toast mode; No makes it silent.
	 */
	YesNo SoftCrash() default YesNo.No;
	
	int smallIcon()	default 0;
}
