/*
 * Image attachment of an article, holding an image URL, a caption and the owning article id, made
 * Parcelable so Android can pass it between components. writeToParcel and the Parcel constructor
 * are the two halves of one round trip. CREATOR is the entry point Android uses to rebuild single
 * instances and arrays.
 */
package mobi.ixtevan.thedailystar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {


    private String imageUrl = "";
    private String caption = "";
    private String articleId = "";

    public Attachment() {
    }

    /**
     * Reads imageUrl, caption, articleId in exactly the order writeToParcel writes them; reordering
     * either side alone scrambles the fields.
     */
    public Attachment(Parcel in) {
        this.imageUrl = in.readString();
        this.caption = in.readString();
        this.articleId = in.readString();
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeString accepts null and readString returns it as null, so a field set to null comes
        // back as null.
        dest.writeString(imageUrl);
        dest.writeString(caption);
        dest.writeString(articleId);


    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
