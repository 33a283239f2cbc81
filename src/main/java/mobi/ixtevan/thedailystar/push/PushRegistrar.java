/*
 * Registers a push token with the server. register checks the time since the last stored push
 * registration and builds a POST request with the common parameters, the token and the alert
 * setting. On a successful status it asks the preference store to reset its timestamp.
 */
package mobi.ixtevan.thedailystar.push;

import android.content.Context;

import net.util.http.HttpUtils;
import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

import mobi.ixtevan.thedailystar.feed.parser.StatusParser;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;

/**
 * Sends the push token to the server, at most once per twelve hours unless a token fails.
 */
public final class PushRegistrar
{
	public static boolean register(final Context context, final String token)
	{
		HttpUtils.log("NEW: "+ token);
		// Twelve hours is 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in an int.
		if (System.currentTimeMillis() - DailyStarUtils.PrefsStore.getPushLast(context) > 12 * 60 * 60 * 1000)
		{
			try {
				final NetRequest request = new NetRequest(
						"https://push.example/news/registerpush.php",
						DailyStarUtils.buildRequestParams(context),
						new StatusParser(),
						NetRequest.TYPE_POST,
						new HttpClientFactory(),
						new ResultListener() {

							@Override
							public void onStart()
							{}

							@Override
							public void onSuccess(final Object response)
							{
								final StatusParser status = (StatusParser) response;

								if (status.getSuccess())
								{
									DailyStarUtils.PrefsStore.resetPushLast(context);
								}
							}

							@Override
							public void onError()
							{}
						});
				
				request.addStringParam("token", token);
				request.addStringParam("activated", String.valueOf(DailyStarUtils.PrefsStore.getAlerts(context)));
				// Any exception while building or starting the request is swallowed, and register
				// returns true in every case.
				request.execute();
			} catch (final Exception ex) {}
		}
		return true;
	}
}
