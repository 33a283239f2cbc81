/*
 * Base holder for a feed entry's title, image, section, links, ids and dates, extended by Gallery,
 * Photo, Video and Banner. String fields start empty. publishedDate is derived only inside
 * setRawDate, while setPublishedDate and setDuration take a value and store nothing.
 */
package mobi.ixtevan.thedailystar.model;

import java.text.SimpleDateFormat;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;

public class NewsItem {

    private String title = "";
    private String image = "";
    private String publishedDate = "";
    private String sectionColor = "";
    private String section = "";
    private String kicker = "";
    /**
     * Package-private, so other classes in this package can write it directly, and writing it that
     * way does not update publishedDate.
     */
    String rawDate = "";
    private String subsectionId = "";
    private String sourceUrl = "";
    private String youtubeId = "";
    private String id = "";
    private String summary = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setPublishedDate(String publishedDate) {
    }

    public String getRawDate() {
        return rawDate;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setDuration(String duration) {
    }

    public String getSubsectionId() {
        return subsectionId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getKicker() {
        return kicker;
    }

    public void setSubsectionId(String subsectionId) {
        this.subsectionId = subsectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setKicker(String kicker) {
        this.kicker = kicker;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRawDate(String rawDate) {

        this.rawDate = rawDate;
        try {
            // Reformats a yyyy-MM-dd'T'HH:mm:ss value in the default locale and zone: hour 14 and
            // minute 07 give 02:07 PM, followed by the month abbreviation and the day.
            publishedDate = new SimpleDateFormat("hh:mm aaa, MMM d").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(rawDate));
        } catch (Exception e) {
            // Null or non-matching input throws inside the try and falls back to DailyStarUtils,
            // joining its time and short-date strings with ", ".
            publishedDate = DailyStarUtils.formatTime(rawDate) + ", " + DailyStarUtils.formatShortDate(rawDate);
        }
    }
}
