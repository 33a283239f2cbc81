package mobi.ixtevan.thedailystar.model;

import java.text.SimpleDateFormat;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;

/**
 * Article model. publishedDate has no setter of its own and is only derived in setRawDate.
 */
public class Article {


    private String headline = "";
    private String subtitle = "";
    private String section = "";
    private String category = "";
    private String publishedDate = "";
    private String author = "";
    private String body = "";
    private String thumbnail = "";
    private String image = "";
    private String youtubeId = "";
    private String kicker = "";
    private String rawDate = "";
    /**
     * Stays null until setAttachments is called.
     */
    private Attachment[] attachments;
    /**
     * Articles start enabled unless a caller turns them off.
     */
    private boolean enabled = true;
    private String link = "";

    public void setImage(String image) {
        this.image = image;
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

    public String getImage() {
        return image;
    }

    public void setPosition(int position) {
    }

    public void setCaptionText(String captionText) {
    }

    public void setAlt(String alt) {
    }

    public void setRank(int i) {
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public String getRawDate() {
        return rawDate;
    }

    public void setKicker(String kicker) {
        this.kicker = kicker;
    }

    public String getKicker() {
        return kicker;
    }

    public Article() {
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCopyright(String copyright) {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTags(String tags) {
    }

    public String getAuthor() {
        return author;
    }

    public String getLink() {
        return link;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getHeadline() {
        return headline;
    }

    public void setLink(String link) {
        this.link = link;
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

        // Any exception, from building either format, parsing or formatting, falls through to the
        // DailyStarUtils fallback, so this setter never throws.
        try {
            publishedDate = new SimpleDateFormat("hh:mm aaa, MMM d").format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(rawDate));
        } catch (Exception e) {
            // The fallback receives the same raw string, so its output depends entirely on how
            // DailyStarUtils copes with it.
            publishedDate = DailyStarUtils.formatTime(rawDate) + ", " + DailyStarUtils.formatShortDate(rawDate);
        }
    }

    public String getYoutubeImageUrl() {
        return "http://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg";
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }


}
