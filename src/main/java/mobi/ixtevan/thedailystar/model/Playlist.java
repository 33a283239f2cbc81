package mobi.ixtevan.thedailystar.model;

import java.util.ArrayList;

public class Playlist {


    /**
     * Holds title, color, id and subsections; the link setter discards its input.
     */
    private String title = "";
    private String color = "";
    private String id = "";
    private ArrayList<Entry> subsections = new ArrayList<>();

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        // Adds a leading "#" only when missing: "cc0000" becomes "#cc0000", and "#cc0000" is
        // kept as is. A null argument throws NullPointerException.
        this.color = color.startsWith("#") ? color : "#" + color;
    }

    public void setSubsections(ArrayList<Entry> subsections) {
        this.subsections = subsections;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
    }

    /**
     * Returns a fresh array sized to the current list, so an empty playlist gives a zero-length
     * array.
     */
    public Entry[] getSubsectionArray() {
        Entry[] subsectionArray = new Entry[subsections.size()];
        subsections.toArray(subsectionArray);
        return subsectionArray;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
