package mobi.ixtevan.thedailystar.model;

/**
 * Only the credit text is stored; id, title and date are accepted and dropped.
 */
public class Credit {

    private String credit = "";

    public String getCredit() {
        return credit;
    }

    public void setId(String id) {
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setTitle(String title) {
    }

    public void setDate(String date) {
    }
}
