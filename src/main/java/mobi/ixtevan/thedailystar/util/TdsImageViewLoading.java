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

public class TdsImageViewLoading extends RelativeLayout implements c.a.a.b.k.c_2 {

    ImageViewLoading imageView;
    private AttributeSet attributes;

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
    public void a(String s, View view) {
        imageView.setVisibility(GONE);
    }

    @Override
    public void a(String s, View view, c.a.a.b.k.a_2 failReason) {

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        try {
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
    public void b(String s, View view) {

    }

    public boolean loadImage(String mImageUrl) {
        return  imageView.load(mImageUrl);
    }

}
