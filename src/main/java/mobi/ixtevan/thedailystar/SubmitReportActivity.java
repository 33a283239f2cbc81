/*
 * Collects a reader report made of a description and contact details, optionally with one photo or
 * video, and uploads it with FileUploadTask. The attachment arrives either through a share intent,
 * where the handle*Share methods set mode and uri, or through mode and uri extras on the launching
 * intent. onInitViews then sets type to photo or video and shows a preview. Submit reads the
 * fields and requires an email; on success it opens the thank-you screen and finishes.
 */
package mobi.ixtevan.thedailystar;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatra.util.ui.ImageViewLoading;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.util.FileUploadTask;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class SubmitReportActivity extends MySkeletonActivity {
	ImageView imageView;
	EditText descriptionEdit, emailEdit, nameEdit, phoneEdit, countryEdit;

	String description = "";
	String email = "";
	String name = "";
	String phone = "";
	String country = "";
	/**
	 * Attachment source: 10 and 12 mean a photo and 11 and 13 a video; 12 and 13 are set here for
	 * shared content, and 0 means no attachment.
	 */
	int mode;
	Uri uri;
	/**
	 * Either photo, video or empty; it chooses the preview, the extension of the attach name and
	 * the type parameter sent with the upload.
	 */
	String type = "";

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_submit_report;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		descriptionEdit = findViewById(R.id.edit_description);
		emailEdit = findViewById(R.id.edit_email);
		nameEdit = findViewById(R.id.edit_name);
		phoneEdit = findViewById(R.id.edit_phone);
		countryEdit = findViewById(R.id.edit_country);
		FontManager.applyBoldCondensed((TextView) findViewById(R.id.text_ureport_title));
		imageView = findViewById(R.id.image);

		// Get intent, action and MIME type
		Intent intent = getIntent();
		String action = intent.getAction();
		String mimeType = intent.getType();

		// For a share intent the mode and uri come from the shared content; the extras are read
		// only for other launches.
		if (Intent.ACTION_SEND.equals(action) && mimeType != null) {
			if ("text/plain".equals(mimeType)) {
				handleTextShare(intent); // Handle text being sent
			} else if (mimeType.startsWith("image/")) {
				handleImageShare(intent); // Handle single image being sent
			} else if (mimeType.startsWith("video/")) {
				handleVideoShare(intent); // Handle single video being sent
			}
		} else {
			mode = getIntent().getIntExtra("mode", 0);
			uri = getIntent().getParcelableExtra("uri");
		}
		// Any other mode, including 0 after a rejected share, leaves type empty and shows no
		// preview.
		if (mode == 12 || mode == 10) {
			this.type = "photo";
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri.toString(), imageView);
		} else if (mode == 13 || mode == 11) {
			this.type = "video";
			// The video thumbnail call needs a file path, so the content is first copied to a
			// temporary file.
			String path = FileUploadTask.copyUriToTempFile(context, uri);
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
					path, MediaStore.Images.Thumbnails.MICRO_KIND);
			imageView.setImageBitmap(thumbnail);
		}

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
	}

	private void handleTextShare(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			descriptionEdit.setText(sharedText);
		}
	}

	private void handleImageShare(Intent intent) {
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// A shared file inside this app's own data directory is ignored, which leaves mode at 0.
		if (stream == null || isAppPrivateFile(stream))
			return;
		mode = 12;
		uri = stream;
	}

	private void handleVideoShare(Intent intent) {
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (stream == null || isAppPrivateFile(stream))
			return;
		mode = 13;
		uri = stream;
	}

	/**
	 * Returns true for file URIs whose canonical path is the data directory or lies inside it.
	 * Canonical paths resolve .. segments and links, and appending the separator stops a sibling
	 * such as dataDir2 from matching. Non-file schemes and URIs without a path return false, while
	 * a path that cannot be resolved returns true so the file is rejected.
	 */
	private boolean isAppPrivateFile(Uri stream) {
		if (stream == null || !"file".equalsIgnoreCase(stream.getScheme())
				|| stream.getPath() == null)
			return false;
		try {
			String path = new File(stream.getPath()).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir)
					.getCanonicalPath();
			return path.equals(dataDir)
					|| path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	public void Submit(View v) {
		showProgress(null, null);
		description = descriptionEdit.getEditableText().toString();
		email = emailEdit.getEditableText().toString();
		name = nameEdit.getEditableText().toString();
		phone = phoneEdit.getEditableText().toString();
		country = countryEdit.getEditableText().toString();
		// Email is the only required field; the other fields are sent even when empty.
		if (email != null && email.length() > 0) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("name", name));
			postParams.add(new BasicNameValuePair("email", email));
			postParams.add(new BasicNameValuePair("phone", phone));
			postParams.add(new BasicNameValuePair("country", country));
			postParams.add(new BasicNameValuePair("description", description));
			// The attach name is the URI's last path segment plus an extension chosen by type, so
			// a segment 42 for a photo becomes 42.jpeg.
			if (type.equalsIgnoreCase("photo"))
				postParams.add(new BasicNameValuePair("attach", uri
						.getLastPathSegment() + ".jpeg"));
			else if (type.equalsIgnoreCase("video"))
				postParams.add(new BasicNameValuePair("attach", uri
						.getLastPathSegment() + ".mov"));
			postParams.add(new BasicNameValuePair("type", type));

			if (uri == null)
				uri = Uri.parse("");

			FileUploadTask uploadTask = new FileUploadTask(context,
					0, uri, postParams, type);
			uploadTask.setListener(new FileUploadTask.ResultListener() {

				@Override
				public void onResult(int responseCode, String result) {
					hideProgress();
					// The task signals failure with the result text error; any other result counts
					// as success.
					if (result.equalsIgnoreCase("error"))
						showDialog("", "Upload Error",
								new DialogInterface.OnDismissListener() {
									public void onDismiss(DialogInterface dialog) {
									}
								});
					else {
						Intent i = new Intent(context, ReportThankYou.class);
						// Reports sent without an attachment get the text-only thank-you image.
						i.putExtra("drawable",
								mode == 0 ? R.drawable.thank_you_only
										: R.drawable.thank_you);
						startActivity(i);
						finish();
					}
				}
			});
			uploadTask.start();
		} else {
			hideProgress();
			showDialog("", "please fill in your Email", new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
	}

	public void goBack(View v) {
		onBackPressed();
	}
}
