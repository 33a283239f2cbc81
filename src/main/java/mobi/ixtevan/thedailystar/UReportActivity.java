/*
 * Report start screen whose button handlers each start a report: text at once, the others through
 * a camera or content picker whose result is turned into a mode and uri. Request codes double as
 * modes, so onActivityResult passes its request code straight on.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import mobi.ixtevan.thedailystar.util.DailyStarFileProvider;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

/**
 * Picks what a report carries and hands it to SubmitReportActivity as "mode" and "uri": 0 text
 * only, 10/11 a photo/video taken with the camera, 12/13 a picked photo/video.
 */
public class UReportActivity extends MySkeletonActivity {

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_ureport;
	}

	public void textOnly(View v) {
		// Text only: mode 0 and no uri.
		submit(0, null);
	}

	public void takePhoto(View v) {
		capture(MediaStore.ACTION_IMAGE_CAPTURE, 10);
	}

	public void takeVideo(View v) {
		capture(MediaStore.ACTION_VIDEO_CAPTURE, 11);
	}

	public void pickPhoto(View v) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 12);
	}

	public void pickVideo(View v) {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 13);
	}

	// The camera writes to a fixed file of the cache dir, shared through DailyStarFileProvider.
	private Uri captureUri(int mode) {
		// Mode 10 writes report.jpg and any other mode report.mp4, so each capture overwrites the
		// last one of its kind. The authority must match the provider's manifest entry.
		return DailyStarFileProvider.getUriForFile(context, getPackageName() + ".fileprovider",
				new File(getCacheDir(), mode == 10 ? "report.jpg" : "report.mp4"));
	}

	private void capture(String action, int mode) {
		// The write grant lets the camera app write into the provider's file.
		startActivityForResult(new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, captureUri(mode))
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures and picks start nothing. Codes 10 and 11 rebuild the capture uri,
		// since camera results need not carry it; 12 and 13 take the picked uri from data.
		if (resultCode == RESULT_OK)
			submit(requestCode, requestCode < 12 ? captureUri(requestCode) : data.getData());
	}

	private void submit(int mode, Uri uri) {
		startActivity(new Intent(context, SubmitReportActivity.class).putExtra("mode", mode).putExtra("uri", uri));
	}
}
