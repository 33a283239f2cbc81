package mobi.ixtevan.thedailystar.model;

/**
 * A label/value pair used by Playlist; the unit is accepted and dropped.
 */
public class Entry {

    private String label = "";
    private String value = "";

    public Entry() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setUnit(String unit) {
    }

    public void setValue(String value) {
        this.value = value;
    }

}
