/*
 * Portrait content page that rebuilds its views from Main's feed arrays each time refreshContent
 * runs. A ListView holds the featured strip as header and the ad as footer, while its adapter
 * turns the flat items list into rows of three kinds, so highlights, section titles and section
 * strips share one scrolling list with view recycling. A pull starts new loads through Main, and
 * refreshContent then ends the pull state. bindItem fills every news tile, whether it sits in the
 * featured strip, a highlight row or a section strip.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyListView;

import mobi.ixtevan.thedailystar.model.Banner;
import mobi.ixtevan.thedailystar.model.Layout;
import mobi.ixtevan.thedailystar.model.NewsItem;
import mobi.ixtevan.thedailystar.model.Summary;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

/**
 * Portrait content page: the live news bar, then a pull-to-refresh list that starts with the
 * featured strip, holds the highlights and the home sections (a title row and a strip each) and
 * ends with the bottom ad. All of it is drawn from the feeds Main holds.
 */
public class PortraitFragment extends MenuFragment {
    PullToRefreshMyListView feedList;
    LinearLayout featuredStrip;
    View adContainer;
    /**
     * Null until some load has carried the home slot ad.
     */
    private Summary adBanner;
    /**
     * Type 1 is a highlight, type 2 a section's title row, type 3 that section's strip.
     */
    private ArrayList<Layout> items = new ArrayList<Layout>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Layout getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Types run 1 to 3, so the count must exceed 3; ListView needs each type below the
            // count.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The type picks the recycled view, so a convertView always comes from a row of the
            // same kind.
            return getItem(position).getType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Layout row = getItem(position);
            if (row.type == 1)
                return bindItem(convertView, row.item);
            if (row.type == 2) {
                // A recycled title row is reused as is; its text and colour are set again below.
                TextView title = (TextView) (convertView != null ? convertView : inflateView(R.layout.layout_topnewstitle));
                FontManager.applyBold(title);
                title.setText(row.item.getSection().toUpperCase());
                title.setTextColor(Color.parseColor(row.item.getSectionColor()));
                return title;
            }
            // Type 3, or any other value, is drawn as a strip.
            View strip = convertView != null ? convertView : inflateView(R.layout.layout_topnewshorizontal);
            LinearLayout llfeatured = strip.findViewById(R.id.llfeatured);
            // A recycled strip still holds the old tiles, so they are removed and new tiles made.
            llfeatured.removeAllViews();
            for (int i = 0; i < row.items.length; i++)
                llfeatured.addView(bindItem(null, row.items[i]));
            return strip;
        }
    };

    @Override
    public void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        feedList = (PullToRefreshMyListView) findView(R.id.vsvnewsfeed);
        View featured = inflateView(R.layout.layout_featured);
        featuredStrip = featured.findViewById(R.id.llfeatured);
        adContainer = inflateView(R.layout.layout_bottom_adview);
        // Header and footer are added before setAdapter, which older ListView versions require.
        feedList.getRefreshableView().addHeaderView(featured);
        feedList.getRefreshableView().addFooterView(adContainer);
        feedList.getRefreshableView().setAdapter(adapter);
        // The refresh starts both loads; the pull state ends in refreshContent via
        // onRefreshComplete.
        feedList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                // The label shows the age of the previous load, rounded to minutes.
                feedList.setLastUpdatedLabel(DateUtils.getRelativeTimeSpanString(PrefsStore.getLastUpdateTime(context),
                        System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
                ((Main) getActivity()).loadFeeds(true);
                ((Main) getActivity()).loadAds();
            }
        });
    }

    /**
     * A feed that has not loaded (null) leaves its part as it was, except the list rows, which
     * are rebuilt each time.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void refreshContent() {
        Main main = (Main) getActivity();
        // The pull indicator ends on every refresh, even when no feed changed.
        feedList.onRefreshComplete();

        if (main.newsItems != null) {
            // Titles A and B give "A   |   B".
            StringBuilder news = new StringBuilder();
            for (int i = 0; i < main.newsItems.length; i++)
                news.append(i > 0 ? "   |   " : "").append(main.newsItems[i].getTitle());
            TextView newsbar = (TextView) findView(R.id.Text_newsbar);
            newsbar.setText(news);
            // A selected single-line text scrolls as a marquee.
            newsbar.setSelected(true);
        }
        if (main.featuredItems != null) {
            // Old tiles go first so repeated refreshes do not stack them.
            featuredStrip.removeAllViews();
            for (int i = 0; i < main.featuredItems.length; i++)
                featuredStrip.addView(bindItem(null, main.featuredItems[i]));
        }

        items.clear();
        // Null highlights or sections simply add no rows.
        for (int i = 0; main.highlights != null && i < main.highlights.length; i++)
            items.add(new Layout(1, main.highlights[i]));
        // Consecutive entries of one section share a title row and a strip.
        Banner[] sections = main.sections;
        // group collects one run of equal section names until the run ends.
        ArrayList<NewsItem> group = new ArrayList<NewsItem>();
        for (int i = 0; sections != null && i < sections.length; i++) {
            group.add(sections[i]);
            // A run ends at the last entry or where the next entry's section differs; sections X,
            // X, Y give title X, strip of two, title Y, strip of one, while X, Y, X gives three
            // runs.
            if (i + 1 == sections.length || !sections[i + 1].getSection().equals(sections[i].getSection())) {
                // The title row takes its name and colour from the run's last entry.
                items.add(new Layout(2, sections[i]));
                // toArray copies the run, so clearing group afterwards leaves the strip's array
                // intact.
                items.add(new Layout(3, group.toArray(new NewsItem[group.size()])));
                group.clear();
            }
        }
        // Told once, after all rows are in place.
        adapter.notifyDataSetChanged();

        Summary[] ads = main.ads;
        // The first matching ad wins.
        for (int i = 0; ads != null && i < ads.length; i++) {
            // The home slot is "87", as in HomeFragment; without it the previous banner stays.
            if (ads[i].getId().equals("87")) {
                adBanner = ads[i];
                break;
            }
        }
        View adLayout = adContainer.findViewById(R.id.adlayout);
        // No banner, or an empty URL, hides the whole ad slot and skips the WebView.
        if (adBanner == null || adBanner.getUrl().length() == 0) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        WebView adWebView = adContainer.findViewById(R.id.adBottom);
        // Links inside the ad open outside the app.
        adWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the link itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.loadUrl(adBanner.getUrl());
    }

    /**
     * Fills a home_featured_item (a new one when view is null) with the item's title and image; a
     * tap opens its article.
     */
    private View bindItem(View view, final NewsItem item) {
        // Highlight rows pass a recycled tile; strips and the featured strip pass null.
        if (view == null)
            view = inflateView(R.layout.home_featured_item);
        ((TextView) view.findViewById(R.id.text)).setText(item.getTitle());
        ((TdsImageViewLoading) view.findViewById(R.id.image)).loadImage(item.getImage());
        // Replacing the listener on each bind makes a reused tile open the item now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                intent.putExtra("articleId", item.getId());
                startActivity(intent);
            }
        });
        return view;
    }
}
