package mobi.ixtevan.thedailystar.model;

/**
 * Keeps title and summary only; link and image setters discard their input.
 */
public class Summary {

    private String title = "";
    private String summary = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLink(String link) {
    }

    public void setImage(String image) {
    }
}
