/*
 * Shows a thank-you image taken from the "drawable" resource-id extra, falling back to
 * R.drawable.thank_you when that extra is absent.
 */
package mobi.ixtevan.thedailystar;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

public class ReportThankYou extends MySkeletonActivity{

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.report_thank_you;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		ImageView thankYouImage =  findViewById(R.id.image_report_thankyou);
		// getIntExtra returns the default when the key is missing, so the image is always set.
		Drawable thankYouDrawable = getResources().getDrawable(getIntent().getIntExtra("drawable", R.drawable.thank_you));
		thankYouImage.setImageDrawable(thankYouDrawable);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {		
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {			
	}

	public void goBack(View v) {
	
		onBackPressed();
	}

}
