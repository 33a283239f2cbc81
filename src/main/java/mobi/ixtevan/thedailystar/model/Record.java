/*
 * Holds an int id, a name, an int duration and a float price behind getters and setters. The KEY_
 * strings are public and static and match the field names, with "entry" and "type" added.
 */
package mobi.ixtevan.thedailystar.model;

public class Record {

    public static String KEY_ENTRY = "entry";
    public static String KEY_TYPE = "type";
    public static String KEY_ID = "id";
    public static String KEY_NAME = "name";
    public static String KEY_DURATION = "duration";
    public static String KEY_PRICE = "price";

    private int id;
    /**
     * Unlike the other models, name starts as null rather than an empty string; id, duration and
     * price start at 0.
     */
    private String name;
    private int duration;
    private float price;

    public Record() {
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Because price is a float, decimal amounts are stored with binary rounding: 0.1f is not
     * exactly one tenth.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

}
