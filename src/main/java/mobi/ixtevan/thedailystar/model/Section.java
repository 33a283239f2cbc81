package mobi.ixtevan.thedailystar.model;

/**
 * The color is passed straight to Color.parseColor by NewsPictureAdapter, so it must be a
 * parseable color string; the title is shown upper-cased there.
 */
public class Section {

    private String category = "";
    private String title = "";
    private String color = "";
    private String imageUrl = "";

    public Section() {
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Subtitle, description, link, badge text and tagline are accepted and dropped.
     */
    public void setSubtitle(String subtitle) {
    }

    public String getCategory() {
        return category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setDescription(String description) {
    }

    public void setLink(String link) {
    }

    public void setBadgeText(String badgeText) {
    }

    public void setTagline(String s) {
    }
}
