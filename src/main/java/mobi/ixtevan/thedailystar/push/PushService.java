/*
 * Receives push messages and tokens. Each incoming data message becomes a notification that opens
 * ArticleDetailsActivity with the article id, and each new token is passed to PushRegistrar.
 */
package mobi.ixtevan.thedailystar.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mobi.ixtevan.thedailystar.ArticleDetailsActivity;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.NotificationHelper;

public class PushService extends FirebaseMessagingService {



	@SuppressLint("NewApi")
	protected void showNotification(
			 Context context,
			String message, 
			Intent intent) {
		// Only the intent's extras are used, handed to the helper as the bundle for the activity
		// it opens.
		NotificationHelper.getInstance().showNotification(message, true, context, ArticleDetailsActivity.class, intent.getExtras());
	}
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Bundle data = DailyStarUtils.toBundle(remoteMessage.getData());
		// A message with no convertible data shows nothing. A missing message text becomes empty,
		// while a missing id is still put as a null extra.
		if (data == null)
			return;
		String message = data.getString("message");
		if (message == null)
			message = "";
		String articleId = data.getString("id");
		Intent articleIntent = new Intent(this, ArticleDetailsActivity.class);
		articleIntent.putExtra("articleId", articleId);
		showNotification(this, message, articleIntent);
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		PushRegistrar.register(this, token);

	}
}
