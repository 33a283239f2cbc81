/*
 * NewsItem with a photo list. getPhotoArray copies the list into a new array sized to it on every
 * call, so changing that array leaves the list untouched.
 */
package mobi.ixtevan.thedailystar.model;

import java.util.ArrayList;

public class Gallery extends NewsItem {

    private ArrayList<Photo> photos = new ArrayList<>();

    public Gallery() {
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public Photo[] getPhotoArray() {
        Photo[] photoArray = new Photo[photos.size()];
        photos.toArray(photoArray);
        return photoArray;
    }
}
