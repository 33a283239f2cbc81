package mobi.ixtevan.thedailystar.model;

/**
 * Banner item; the ad slot number and subsection are accepted and dropped.
 */
public class Banner extends NewsItem {


    public Banner() {
    }

    public void setAdSlot(int adSlot) {
    }

    public void setSubsection(String subsection) {
    }
}
