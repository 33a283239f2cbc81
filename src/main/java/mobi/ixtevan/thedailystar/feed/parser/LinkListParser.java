/*
 * Gathers the entry elements of a link list into Summary objects. An entry open creates a Summary,
 * its type, id, name and link children fill it, and the entry close appends it; getAds returns the
 * results as an array.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Summary;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

public class LinkListParser extends XmlResponseHandler {

    /**
     * Null until the first entry opens; every setter branch checks inEntry first, so child
     * elements before any entry never touch it.
     */
    private Summary current; 
    boolean inEntry = false;
    private ArrayList<Summary> ads = new ArrayList<Summary>();

	/** {@inheritDoc} */
    @Override
    public void onEndElement(String uri, String localName, String qName) {
        if (inEntry && localName.equalsIgnoreCase("type")) {
            current.setType(getText());
        } else if (inEntry && localName.equalsIgnoreCase("id")) {
            current.setId(getText());
        } else if (inEntry && localName.equalsIgnoreCase("name")) {
            current.setName(getText());
        } else if (inEntry && localName.equalsIgnoreCase("link")) {
            current.setUrl(getText());
        } else if (localName.equalsIgnoreCase("entry")) {
            inEntry = false;
            ads.add(current);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("entry")) {
            inEntry = true;
            current = new Summary();
        }
    }

	public Summary[] getAds() {
		// A new array in document order, empty when no entry was seen.
		Summary[] result = new Summary[ads.size()];
		ads.toArray(result);
		return result;
	}
}
