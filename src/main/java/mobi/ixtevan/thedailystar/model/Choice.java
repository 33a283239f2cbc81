/*
 * Plain holder for one listed item's text, links and image, filled through setters. Every kept
 * field starts as an empty string and becomes null only if a setter stores null. publishDate is
 * kept exactly as given: unlike NewsItem, nothing parses or reformats it.
 */
package mobi.ixtevan.thedailystar.model;

/**
 * Holds title, description, publishDate, link, image and shareLink; id and language are accepted
 * and dropped.
 */
public class Choice {


    private String title = "";
    private String description = "";
    private String publishDate = "";
    private String link = "";
    private String image = "";
    private String shareLink = "";

    public Choice() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
    }

    public String getLink() {
        return link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setLanguage(String language) {
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
