package mobi.ixtevan.thedailystar.model;

/**
 * Video item that also keeps its type; the main section is accepted and dropped.
 */
public class Video extends NewsItem {


    private String type = "";


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMainSection(String mainSection) {
    }

   

}
