/*
 * Reuses the report screen unchanged except for its title.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Feedback is a text-only report under its own title: the report form and its ReportFeed upload.
 */
public class UserFeedbackActivity extends SubmitReportActivity {

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		// super runs first so the form views exist before the title is replaced.
		super.onInitViews(savedInstanceState);
		((TextView) findViewById(R.id.text_ureport_title)).setText(R.string.feedback_title);
	}
}
