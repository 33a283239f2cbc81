package mobi.ixtevan.thedailystar.model;

/**
 * Banner item; the section id and subsection are accepted and dropped.
 */
public class Banner extends NewsItem {


    public Banner() {
    }

    public void setSectionId(int sectionId) {
    }

    public void setSubsection(String subsection) {
    }
}
