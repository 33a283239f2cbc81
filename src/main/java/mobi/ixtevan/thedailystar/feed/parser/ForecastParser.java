package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import net.dortara.XmlResponseHandler;

import mobi.ixtevan.thedailystar.model.Record;

import org.xml.sax.Attributes;

/**
 * Builds Records from forecast elements, keeping only those whose index is 1 or 12.
 */
public class ForecastParser extends XmlResponseHandler {

	private ArrayList<Record> forecasts;

	private Record forecast;
	private boolean inForecast = false;

	public ForecastParser() {
		
	}
	
	@Override
	public void onEndElement(String ns, String localName, String name) {
	
		// Only the first id within a record is taken, because inForecast is cleared right after.
		if (inForecast && localName.equalsIgnoreCase(Record.KEY_ID)) {
			this.forecast.setRank(Integer.parseInt(getText()));
			this.inForecast = false;
		} 
		else if (localName.equalsIgnoreCase(Record.KEY_NAME)) {
			this.forecast.setLabel(getText());
		} 
		else if (localName.equalsIgnoreCase(Record.KEY_DURATION)) {
			this.forecast.setIndex(Integer.parseInt(getText()));
		}
		else if (localName.equalsIgnoreCase(Record.KEY_PRICE)) {
			// Divides the price by ten, so "255" becomes 25.5f.
			this.forecast.setWeight(Float.parseFloat(getText()) / 10);
		}
		else  if (localName.equalsIgnoreCase(Record.KEY_TYPE)) {
			// The record is added when its type element closes, so every field must close before
			// then.
			if (forecast.getIndex() == 1 || forecast.getIndex() == 12)
			this.forecasts.add(this.forecast);
		} 
	}

	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase(Record.KEY_ENTRY)) {
			// Each entry start replaces the list, so only the last entry's records remain.
			this.forecasts = new ArrayList<Record>();
		} else if (localName.equalsIgnoreCase(Record.KEY_TYPE)) {
			this.forecast = new Record();
			this.inForecast = true;
		}
		
	}

	/**
	 * Returns null if no entry element started.
	 */
	public ArrayList<Record> getForecasts() {
		return this.forecasts;
	} 

}
