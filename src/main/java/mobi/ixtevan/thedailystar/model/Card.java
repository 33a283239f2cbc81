package mobi.ixtevan.thedailystar.model;

/**
 * Keeps title, subtitle and link; description, icon and badge are dropped.
 */
public class Card {

    private String title = "";
    private String subtitle = "";
    private String link = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setDescription(String description) {
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBadge(String badge) {
    }

    /**
     * Text rendering that relies on toString shows the subtitle, not the title.
     */
    @Override
    public String toString() {
        return subtitle;
    }
}
