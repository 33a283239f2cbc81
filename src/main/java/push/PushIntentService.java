/*
 * Abstract GCM intent service base holding a shared, reassignable class-name string.
 */
package push;

import com.google.android.gcm.GCMBaseIntentService;

public abstract class PushIntentService extends GCMBaseIntentService
{
	public static String pushClassName="mobi.ixtevan.pushclass";
}
