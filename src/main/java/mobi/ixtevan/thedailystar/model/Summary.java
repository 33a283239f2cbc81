package mobi.ixtevan.thedailystar.model;

/**
 * Keeps id and url only; name and type setters discard their input.
 */
public class Summary {

    private String id = "";
    private String url = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
    }

    public void setType(String type) {
    }
}
