package mobi.ixtevan.thedailystar.model;

import java.util.ArrayList;

public class Playlist {


    /**
     * Holds slug, hashtag, name and entries; the description setter discards its input.
     */
    private String slug = "";
    private String hashtag = "";
    private String name = "";
    private ArrayList<Entry> items = new ArrayList<>();

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        // Adds a leading "#" only when missing: "cricket" becomes "#cricket", and "#cricket" is
        // kept as is. A null argument throws NullPointerException.
        this.hashtag = hashtag.startsWith("#") ? hashtag : "#" + hashtag;
    }

    public void setItems(ArrayList<Entry> items) {
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
    }

    /**
     * Returns a fresh array sized to the current list, so an empty playlist gives a zero-length
     * array.
     */
    public Entry[] getItemArray() {
        Entry[] itemArray = new Entry[items.size()];
        items.toArray(itemArray);
        return itemArray;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
