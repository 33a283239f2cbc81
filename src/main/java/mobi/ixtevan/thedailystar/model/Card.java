package mobi.ixtevan.thedailystar.model;

/**
 * Keeps articleId, title and image; caption, link and type are dropped.
 */
public class Card {

    private String articleId = "";
    private String title = "";
    private String image = "";

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getImage() {
        return image;
    }

    public void setCaption(String caption) {
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
    }

    /**
     * Text rendering that relies on toString shows the title, not the articleId.
     */
    @Override
    public String toString() {
        return title;
    }
}
