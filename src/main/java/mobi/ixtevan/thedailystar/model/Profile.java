/*
 * Holds a temperature string and an image string, read through getTemperature and getImage. Every
 * other setter takes its value and discards it, so those values cannot be read back. Both kept
 * fields start empty.
 */
package mobi.ixtevan.thedailystar.model;

/**
 * Only temperature and image are kept; hiTemperature, humidity, loTemperature, pressure, sunrise,
 * sunset, uvIndex, visibility, weatherStatus and wind are dropped.
 */
public class Profile {


    private String temperature = "";
    private String image = "";

    public Profile() {
    }

    public String getImage() {
        return image;
    }

    public void setHiTemperature(String hiTemperature) {
    }

    public String getTemperature() {
        return temperature;
    }

    public void setHumidity(String humidity) {
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLoTemperature(String loTemperature) {
    }

    public void setPressure(String pressure) {
    }

    public void setSunrise(String sunrise) {
    }

    public void setSunset(String sunset) {
    }

    /**
     * Stored as given, with no number parsing or unit handling, so any text is accepted.
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setUvIndex(String uvIndex) {
    }

    public void setVisibility(String visibility) {
    }

    public void setWeatherStatus(String weatherStatus) {
    }

    public void setWind(String wind) {
    }


}
