/*
 * Mutable holder for one article's text, metadata and attachments, filled through setters and read
 * through getters. String fields start empty rather than null, while attachments starts null.
 * setRawDate is the only setter with logic: it keeps the raw value and derives publishedDate,
 * which has no setter of its own. Several setters take a value and store nothing.
 */
package mobi.ixtevan.thedailystar.model;

import java.text.SimpleDateFormat;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;

public class Article {


    private String headline = "";
    private String subsection = "";
    private String section = "";
    private String sectionColor = "";
    private String publishedDate = "";
    private String body = "";
    private String shareLink = "";
    private String source = "";
    private String author = "";
    private String youtubeId = "";
    private String pullQuote = "";
    private String rawDate = "";
    /**
     * Stays null until setAttachments is called, so getAttachments can return null.
     */
    private Attachment[] attachments;
    private boolean enabled = true;
    private String teaser = "";

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * This setter and setId, setPageNumber, setSubsectionId, setStatuses and setSubtitle discard
     * their argument, and no getter exposes those values.
     */
    public void setSectionId(int sectionId) {
    }

    public void setId(String id) {
    }

    public void setPageNumber(String pageNumber) {
    }

    public void setSubsectionId(int subsectionId) {
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public String getRawDate() {
        return rawDate;
    }

    public void setPullQuote(String pullQuote) {
        this.pullQuote = pullQuote;
    }

    public String getPullQuote() {
        return pullQuote;
    }

    public Article() {
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

    public void setSectionColor(String sectionColor) {
        this.sectionColor = sectionColor;
    }

    public String getSectionColor() {
        return sectionColor;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setStatuses(String statuses) {
    }

    public String getSubsection() {
        return subsection;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }

    public void setSubtitle(String subtitle) {
    }

    public String getBody() {
        return body;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeadline() {
        return headline;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;

        try {
            // Parses a yyyy-MM-dd'T'HH:mm:ss timestamp and reformats it in the default locale and
            // time zone: hour 14 and minute 07 give 02:07 PM, followed by the month abbreviation
            // and the day. parse reads from the start of the string and may ignore trailing text.
            publishedDate = new SimpleDateFormat("hh:mm aaa, MMM d").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(rawDate));
        } catch (Exception e) {
            // Any failure, including a null rawDate or text that does not match the pattern, falls
            // back to DailyStarUtils, joining its time and short-date strings with ", ".
            publishedDate = DailyStarUtils.formatTime(rawDate) + ", " + DailyStarUtils.formatShortDate(rawDate);
        }
    }

    /**
     * Builds the high-quality thumbnail address by splicing youtubeId into a fixed path, without
     * checking or encoding it.
     */
    public String getYoutubeImageUrl() {
        return "http://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg";
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }


}
