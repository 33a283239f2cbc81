/*
 * Holds a section's title, color, image URL and link, and NewsPictureAdapter reads the first three
 * to draw one tile. Unlike Playlist.setColor, setColor here adds no '#', so the stored text must
 * already be in a form Color.parseColor accepts.
 */
package mobi.ixtevan.thedailystar.model;

public class Section {

    private String link = "";
    private String title = "";
    private String color = "";
    private String imageUrl = "";

    public Section() {
    }

    /**
     * Returns the empty string until setImageUrl is called.
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Id, section id, summary, badge text and updated time are accepted and dropped.
     */
    public void setId(String id) {
    }

    public String getLink() {
        return link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getColor() {
        return color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSectionId(String sectionId) {
    }

    public void setSummary(String summary) {
    }

    public void setBadgeText(String badgeText) {
    }

    public void setUpdated(String updated) {
    }
}
