package mobi.ixtevan.thedailystar.model;

/**
 * Only the credit text is stored; title, author and date are accepted and dropped.
 */
public class Credit {

    private String credit = "";

    public String getCredit() {
        return credit;
    }

    public void setTitle(String title) {
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setAuthor(String author) {
    }

    public void setDate(String date) {
    }
}
