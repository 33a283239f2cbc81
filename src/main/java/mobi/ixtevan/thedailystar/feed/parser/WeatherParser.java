package mobi.ixtevan.thedailystar.feed.parser;

import net.dortara.XmlResponseHandler;

import mobi.ixtevan.thedailystar.model.Profile;

import org.xml.sax.Attributes;

/**
 * Fills one Profile from weather elements. The setter names do not match the element names, so the
 * mapping below is the reference.
 */
public class WeatherParser  extends XmlResponseHandler {
	
	private Profile weather = new Profile();

	@Override
	public void onEndElement(String ns, String localName, String name) {
		if (localName.equalsIgnoreCase("title")) {
			// Feed titles are read but not stored.
			getText();
		} else if (localName.equalsIgnoreCase("WeatherStatus")) {
			this.weather.setIcon(getText());
		}  
		else if (localName.equalsIgnoreCase("Humidity")) {
			this.weather.setNote(getText());
		}
		else if (localName.equalsIgnoreCase("Pressure")) {
			this.weather.setFooter(getText());
		}
		else if (localName.equalsIgnoreCase("Sunrise")) {
			this.weather.setCaption(getText());
		}
		else if (localName.equalsIgnoreCase("Sunset")) {
			this.weather.setSummary(getText());
		}
		else if (localName.equalsIgnoreCase("UVIndex")) {
			this.weather.setKicker(getText());
		}
		else if (localName.equalsIgnoreCase("Visibility")) {
			this.weather.setTag(getText());
		}
		else if (localName.equalsIgnoreCase("Wind")) {
			this.weather.setBadge(getText());
		}
		else if (localName.equalsIgnoreCase("Temperature")) {
			this.weather.setName(getText());
		}
		else if (localName.equalsIgnoreCase("LoTemperature")) {
			this.weather.setHeader(getText());
		}
		else if (localName.equalsIgnoreCase("HiTemperatureAsString")) {
			this.weather.setSubtitle(getText());
		}
		else if (localName.equalsIgnoreCase("image")) {
			this.weather.setTitle(getText());
		}
	}

	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase("entry")) {
			// Each entry start discards the previous Profile, so only the last entry's values are
			// returned. Fields outside any entry go to the current object.
			this.weather =new Profile();
		}
		
	}

	/**
	 * Never null: with no entry, this is the empty Profile created at construction.
	 */
	public Profile getWeather() {
		return this.weather;
	}
	

}
