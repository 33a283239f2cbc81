package mobi.ixtevan.thedailystar.model;

/**
 * An id/name pair used by Playlist; the link is accepted and dropped.
 */
public class Entry {

    private String id = "";
    private String name = "";

    public Entry() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setLink(String link) {
    }

    public void setName(String name) {
        this.name = name;
    }

}
