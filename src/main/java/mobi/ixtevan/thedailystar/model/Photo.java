package mobi.ixtevan.thedailystar.model;

/**
 * A NewsItem that also carries a caption and a teaser; the language is accepted but dropped.
 */
public class Photo extends NewsItem {

    private String caption = "";
    private String teaser = "";

    public String getCaption() {
        return caption;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLanguage(String language) {
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }
}
