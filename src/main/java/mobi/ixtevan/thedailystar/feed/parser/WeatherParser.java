/*
 * Collects weather values into a Profile. Each element end copies its text, unconverted, into the
 * matching Profile field, with tag names compared case-insensitively so "humidity" matches
 * Humidity. An entry start tag replaces the Profile, so after parsing getWeather holds only the
 * values from the last entry plus any elements that follow it.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import net.dortara.XmlResponseHandler;

import mobi.ixtevan.thedailystar.model.Profile;

import org.xml.sax.Attributes;

/**
 * Fills one Profile from weather elements; each setter is named for the element it receives.
 */
public class WeatherParser  extends XmlResponseHandler {
	
	/**
	 * Created up front, so getWeather never returns null and elements before any entry still have
	 * a target.
	 */
	private Profile weather = new Profile();

	@Override
	public void onEndElement(String ns, String localName, String name) {
		if (localName.equalsIgnoreCase("title")) {
			getText();
		} else if (localName.equalsIgnoreCase("WeatherStatus")) {
			this.weather.setWeatherStatus(getText());
		}  
		else if (localName.equalsIgnoreCase("Humidity")) {
			this.weather.setHumidity(getText());
		}
		else if (localName.equalsIgnoreCase("Pressure")) {
			this.weather.setPressure(getText());
		}
		else if (localName.equalsIgnoreCase("Sunrise")) {
			this.weather.setSunrise(getText());
		}
		else if (localName.equalsIgnoreCase("Sunset")) {
			this.weather.setSunset(getText());
		}
		else if (localName.equalsIgnoreCase("UVIndex")) {
			this.weather.setUvIndex(getText());
		}
		else if (localName.equalsIgnoreCase("Visibility")) {
			this.weather.setVisibility(getText());
		}
		else if (localName.equalsIgnoreCase("Wind")) {
			this.weather.setWind(getText());
		}
		else if (localName.equalsIgnoreCase("Temperature")) {
			this.weather.setTemperature(getText());
		}
		else if (localName.equalsIgnoreCase("LoTemperature")) {
			this.weather.setLoTemperature(getText());
		}
		else if (localName.equalsIgnoreCase("HiTemperatureAsString")) {
			// The high temperature comes from the HiTemperatureAsString element. A plain
			// HiTemperature element matches no branch and is ignored.
			this.weather.setHiTemperature(getText());
		}
		else if (localName.equalsIgnoreCase("image")) {
			this.weather.setImage(getText());
		}
	}

	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase("entry")) {
			this.weather =new Profile();
		}
		
	}

	public Profile getWeather() {
		return this.weather;
	}
	

}
