// Stand-in for the Facebook SDK's WebDialog (not available here): a plain dialog, only reachable with an open session, which never exists.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

public class WebDialog extends Dialog {

	public WebDialog(Context context) {
		super(context);
	}

	public static class FeedDialogBuilder {
		private final Context context;

		/**
		 * The session and parameters are dropped, where the SDK sends them to its web feed dialog.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
		}

		public WebDialog build() {
			return new WebDialog(context);
		}
	}
}
