package mobi.ixtevan.thedailystar.model;

/**
 * Video item with its own url, kept apart from the inherited sourceUrl; the main section is
 * accepted and dropped.
 */
public class Video extends NewsItem {


    private String url = "";


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMainSection(String mainSection) {
    }

   

}
