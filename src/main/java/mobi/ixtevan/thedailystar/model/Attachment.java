package mobi.ixtevan.thedailystar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so that attachments can travel in Intents and Bundles.
 */
public class Attachment implements Parcelable {


    private String name = "";
    private String url = "";
    private String mimeType = "";

    public Attachment() {
    }

    /**
     * Reads name, url, mimeType in exactly the order writeToParcel writes them; reordering either
     * side alone scrambles the fields.
     */
    public Attachment(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
        this.mimeType = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(mimeType);


    }

    /**
     * Parcelable requires this public static CREATOR to rebuild instances and arrays.
     */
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
