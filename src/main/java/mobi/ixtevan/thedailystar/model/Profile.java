package mobi.ixtevan.thedailystar.model;

/**
 * Only name and title are kept; subtitle, note, header, footer, caption, summary, kicker, tag,
 * icon and badge are dropped.
 */
public class Profile {


    private String name = "";
    private String title = "";

    public Profile() {
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
    }

    public String getName() {
        return name;
    }

    public void setNote(String note) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeader(String header) {
    }

    public void setFooter(String footer) {
    }

    public void setCaption(String caption) {
    }

    public void setSummary(String summary) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKicker(String kicker) {
    }

    public void setTag(String tag) {
    }

    public void setIcon(String icon) {
    }

    public void setBadge(String badge) {
    }


}
