/*
 * Collects the Photo entries of a feed together with the feed's own title and total count.
 * onStartElement creates a new Photo when an entry opens, and onEndElement fills it from closing
 * child elements and adds it to the list when the entry closes. A title outside any entry becomes
 * the feed title, while id and updated outside an entry are read and dropped. Results are read
 * after parsing through the list, array, title and total getters.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Photo;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * An XMLHandler for reading photos
 * @see XmlResponseHandler
 *
 */
public class FeedParser extends XmlResponseHandler {
	
	/**
	 * Stays empty if no title element appears outside an entry.
	 */
	private String title = "";
	/**
	 * Taken from the total element's integer text, and 0 when that element is absent.
	 */
	private int total = 0;
	boolean inEntry = false; 
	private ArrayList<Photo> entries = new ArrayList<Photo>();
	Photo currentEntry = new Photo();

	/** {@inheritDoc} */
	@Override
	public void onEndElement(String uri, String localName, String qName) {

		if (localName.equalsIgnoreCase("title")) {
			if (inEntry)
				currentEntry.setTitle(getText());
			else
				title = getText();
		} else if (localName.equalsIgnoreCase("link")) {
			// Not guarded by inEntry, so a link outside any entry is written to the current Photo,
			// which before the first entry is the initial unlisted instance.
			currentEntry.setSourceUrl(getText());
		} else if (localName.equalsIgnoreCase("id")) {
			if (inEntry)
				currentEntry.setId(getText());
			else
				getText();
		} else if (localName.equalsIgnoreCase("updated")) {
			if (inEntry)
				currentEntry.setRawDate(getText());
			else
				getText();
		} else if (localName.equalsIgnoreCase("refreshrate")) {
			// The value is dropped; non-integer text throws NumberFormatException.
			Integer.parseInt(getText());
		} else if (localName.equalsIgnoreCase("total")) {
			total = Integer.parseInt(getText());
		} else if (localName.equalsIgnoreCase("timeout")) {
			getText();
		
		} else if (localName.equalsIgnoreCase("image")) {
			currentEntry.setImage(getText());
		} else if (localName.equalsIgnoreCase("summary")) {
			currentEntry.setSummary(getText());
		} else if (localName.equalsIgnoreCase("caption")) {
			currentEntry.setCaption(getText());
		} else if (localName.equalsIgnoreCase("language")) {
			currentEntry.setLanguage(getText());
		} else if (localName.equalsIgnoreCase("teaser")) {
			currentEntry.setTeaser(getText());
		} else if (localName.equalsIgnoreCase("entry")) {
			inEntry = false;
			entries.add(currentEntry);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("entry")) {
			currentEntry = new Photo();
			inEntry = true;
		}
	}

	/**
	 * Returns the parser's own list, so changes the caller makes show up in later getEntryArray
	 * calls.
	 */
	public ArrayList<Photo> getEntries() { return entries; }
	
	public Photo[] getEntryArray() {
		// The array is sized to the list and filled in document order.
		Photo[] result = new Photo[entries.size()];
		entries.toArray(result);
		return result;
	}

	public String getTitle() { return title; }
	public int getTotal() { return total; }

}
