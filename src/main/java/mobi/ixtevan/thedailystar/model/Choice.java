package mobi.ixtevan.thedailystar.model;

/**
 * Holds label, value, code, image URL, text and hint; note and tag are accepted and dropped.
 */
public class Choice {


    private String label = "";
    private String value = "";
    private String code = "";
    private String imageUrl = "";
    private String text = "";
    private String hint = "";

    public Choice() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setNote(String note) {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setTag(String tag) {
    }

    public String getHint() {
        return hint;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
