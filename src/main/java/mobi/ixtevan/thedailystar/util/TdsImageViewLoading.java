/*
 * A RelativeLayout that holds a full-size ImageViewLoading and listens to its loading events. The
 * child is hidden when loading starts and shown when loading completes. Images taller than they
 * are wide are centred inside on a grey background instead of being cropped. loadImage passes the
 * URL to the child.
 */
package mobi.ixtevan.thedailystar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendatra.util.ui.ImageViewLoading;

import mobi.ixtevan.thedailystar.R;

public class TdsImageViewLoading extends RelativeLayout implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {

    ImageViewLoading imageView;
    private AttributeSet attributes;

    /**
     * The XML attributes go to both this layout and the inner image view.
     */
    public TdsImageViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        attributes = attrs;
        setupView();
    }

    private void setupView() {
        if (attributes != null) {
            imageView = new ImageViewLoading(getContext(), attributes);
        } else {
            imageView = new ImageViewLoading(getContext());
        }

        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setListener(this);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        addView(imageView,layoutParams);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        imageView.setVisibility(GONE);
    }

    /**
     * The failure and cancel handlers do nothing, so after either one the child stays hidden.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            // E.g. a 600×800 bitmap gets CENTER_INSIDE on grey, while an 800×600 bitmap keeps
            // CENTER_CROP. Any exception, such as a null bitmap, is printed, and the view is still
            // made visible.
            if (loadedImage.getHeight() > loadedImage.getWidth()) {
                imageView.setBackgroundColor(getResources().getColor(R.color.background_grey));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    public boolean loadImage(String imageUrl) {
        return  imageView.load(imageUrl);
    }

}
