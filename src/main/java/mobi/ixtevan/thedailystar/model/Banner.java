package mobi.ixtevan.thedailystar.model;

/**
 * Banner item; the ad slot number is accepted and dropped.
 */
public class Banner extends NewsItem {


    public Banner() {
    }

    public void setAdSlot(int adSlot) {
    }
}
