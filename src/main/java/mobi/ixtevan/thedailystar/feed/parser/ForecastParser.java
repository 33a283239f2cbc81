/*
 * Builds a list of Records from subscription type elements. The entry start tag begins a new list
 * and each type start tag begins a new Record. End tags copy element text into that Record until
 * the type end tag decides whether to keep it.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import net.dortara.XmlResponseHandler;

import mobi.ixtevan.thedailystar.model.Record;

import org.xml.sax.Attributes;

/**
 * Builds Records from subscription type elements, keeping only those whose duration is 1 or 12.
 */
public class ForecastParser extends XmlResponseHandler {

	/**
	 * Stays null until an entry element starts, so getSubscriptionTypes returns null for a
	 * document without one. A second entry element drops the Records collected so far.
	 */
	private ArrayList<Record> types;

	private Record type;
	private boolean inType = false;

	public ForecastParser() {
		
	}
	
	@Override
	public void onEndElement(String ns, String localName, String name) {
	
		// Only the first id within a record is taken, because inType is cleared right after.
		if (inType && localName.equalsIgnoreCase(Record.KEY_ID)) {
			this.type.setId(Integer.parseInt(getText()));
			this.inType = false;
		} 
		else if (localName.equalsIgnoreCase(Record.KEY_NAME)) {
			this.type.setName(getText());
		} 
		else if (localName.equalsIgnoreCase(Record.KEY_DURATION)) {
			this.type.setDuration(Integer.parseInt(getText()));
		}
		else if (localName.equalsIgnoreCase(Record.KEY_PRICE)) {
			// The parsed value is divided by ten, so a price of "45" is stored as 4.5.
			this.type.setPrice(Float.parseFloat(getText()) / 10);
		}
		else  if (localName.equalsIgnoreCase(Record.KEY_TYPE)) {
			if (type.getDuration() == 1 || type.getDuration() == 12)
			this.types.add(this.type);
		} 
	}

	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase(Record.KEY_ENTRY)) {
			this.types = new ArrayList<Record>();
		} else if (localName.equalsIgnoreCase(Record.KEY_TYPE)) {
			this.type = new Record();
			this.inType = true;
		}
		
	}

	public ArrayList<Record> getSubscriptionTypes() {
		return this.types;
	} 

}
