/*
 * Shows the home screen: a sponsored banner in a WebView above a swipeable gallery of featured
 * items and sections. Each refresh reads the ads, featured videos and sections currently held by
 * the hosting Main activity and rebuilds both views from them. MenuFragment's load flow calls
 * refreshContent through runIfAttached, so the arrays used are whatever Main holds at that moment.
 * onAttach posts a request for Main to scroll to the gallery.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.adapter.GalleryAdapter;
import mobi.ixtevan.thedailystar.model.Attachment;
import mobi.ixtevan.thedailystar.model.Banner;
import mobi.ixtevan.thedailystar.model.Layout;
import mobi.ixtevan.thedailystar.model.Summary;
import mobi.ixtevan.thedailystar.model.Video;

public class HomeFragment extends MenuFragment {
    ViewPager galleryPager;
    GalleryAdapter galleryAdapter;
    Attachment[] galleryItems;
    WebView adWebView;
    private Summary adBanner;
    private ArrayList<Layout> pendingItems = new ArrayList<Layout>();

    public HomeFragment() {
        super();
        // Not retained, so on a configuration change the fragment is rebuilt with its activity and
        // every field below starts again from null.
        setRetainInstance(false);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void onInitViews(Bundle savedInstanceState) {
        // The base call runs first so the menu holder is bound before the gallery and banner views
        // are looked up.
        super.onInitViews(savedInstanceState);
        galleryPager = (ViewPager) findView(R.id.galleryphotosland);
        adWebView = (WebView) findView(R.id.adBottomLandscape);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void refreshContent() {
        pendingItems.clear();

        // The host must be Main; any other activity makes this cast throw.
        Summary[] ads = ((Main) getActivity()).ads;
        if (ads != null && ads.length > 0) {
            for (int i = 0; i < ads.length; i++) {
                // The first ad with id "87" is used. If none matches, adBanner keeps its previous
                // value.
                if (ads[i].getId().equals("87")) {
                    adBanner = ads[i];
                    break;
                }
            }
        }
        if (adBanner != null && adBanner.getUrl() != null
                && adBanner.getUrl().length() > 0) {
            adWebView.setVisibility(View.VISIBLE);
            // Links clicked inside the banner are handed to whatever app handles ACTION_VIEW, and
            // returning true stops the WebView from navigating itself.
            adWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(url));
                    startActivity(webIntent);
                    return true;
                }
            });
            adWebView.getSettings().setJavaScriptEnabled(true);
            // The banner's url is loaded as the page.
            adWebView.loadUrl(adBanner.getUrl());
        } else {
            // With no usable banner URL the view is removed from layout and takes no space.
            adWebView.setVisibility(View.GONE);
        }

        Video[] feat = ((Main) getActivity()).featuredItems;
        Banner[] sections = ((Main) getActivity()).sections;

        // Featured items fill the first slots and sections follow: 3 featured and 2 sections give
        // 5 pages, with the sections at indices 3 and 4.
        if (feat != null && feat.length > 0 && sections != null && sections.length > 0) {
            galleryItems = new Attachment[feat.length + sections.length];
            for (int i = 0; i < feat.length; i++) {
                galleryItems[i] = new Attachment();
                galleryItems[i].setImageUrl(feat[i].getImage());
                galleryItems[i].setCaption(feat[i].getTitle());
                galleryItems[i].setArticleId(feat[i].getId());
            }
            for (int i = 0; i < sections.length; i++) {
                galleryItems[feat.length + i] = new Attachment();
                galleryItems[feat.length + i].setImageUrl(sections[i].getImage());
                galleryItems[feat.length + i].setCaption(sections[i].getTitle());
                galleryItems[feat.length + i].setArticleId(
                        sections[i].getId());
            }
            // A new adapter is built on each refresh, replacing the one the pager held.
            galleryAdapter = new GalleryAdapter(getFragmentManager(),
                    galleryItems);

        } else if (feat != null && feat.length > 0) {
            galleryItems = new Attachment[feat.length];
            for (int i = 0; i < feat.length; i++) {
                galleryItems[i] = new Attachment();
                galleryItems[i].setImageUrl(feat[i].getImage());
                galleryItems[i].setCaption(feat[i].getTitle());
                galleryItems[i].setArticleId(feat[i].getId());
            }

            galleryAdapter = new GalleryAdapter(getFragmentManager(),
                    galleryItems);
        } else {
            // With no featured items the pager is left untouched and keeps any adapter set by an
            // earlier refresh.
            return;
        }

        galleryPager.setAdapter(galleryAdapter);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Posting defers the scroll until after onAttach has returned, so it runs on a later turn
        // of this thread's message loop.
        Handler h = new Handler();
        h.post(new Runnable() {

            @Override
            public void run() {
                ((Main) getActivity())
                        .scrollToSection(R.id.galleryphotosland);

            }
        });

    }

}
