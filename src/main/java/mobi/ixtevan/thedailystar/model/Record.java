package mobi.ixtevan.thedailystar.model;

public class Record {

    /**
     * These keys are public, static and not final, so any code can reassign them.
     */
    public static String KEY_ENTRY = "entry";
    public static String KEY_TYPE = "type";
    public static String KEY_ID = "id";
    public static String KEY_NAME = "name";
    public static String KEY_DURATION = "duration";
    public static String KEY_PRICE = "price";

    private int rank;
    /**
     * Unlike the other models, label starts as null rather than an empty string; rank, index and
     * weight start at 0.
     */
    private String label;
    private int index;
    private float weight;

    public Record() {
    }

    public int getIndex() {
        return index;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }


    public String getLabel() {
        return label;
    }

    public float getWeight() {
        return weight;
    }

}
