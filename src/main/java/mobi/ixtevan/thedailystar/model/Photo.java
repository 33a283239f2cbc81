package mobi.ixtevan.thedailystar.model;

/**
 * A NewsItem that also carries a caption and a credit; alt text is accepted but dropped.
 */
public class Photo extends NewsItem {

    private String caption = "";
    private String credit = "";

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setAltText(String altText) {
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
