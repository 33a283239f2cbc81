/*
 * Reads a credit document into a single Credit object. An entry open replaces the Credit and sets
 * the insideEntry flag, closing child elements then fill its fields, and the entry close clears
 * the flag. getEntry returns the Credit of the last entry.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import mobi.ixtevan.thedailystar.model.Credit;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * Parses credits
 * 
 */
public class SummaryParser extends XmlResponseHandler {

	
    /**
     * Before any entry opens this is an initial Credit, and getEntry returns it if the document
     * has no entry.
     */
    private Credit entry = new Credit();
    private boolean insideEntry = false;

    /** {@inheritDoc} */
    @Override
    public void onEndElement(String uri, String localName, String qName) {
        // Outside an entry, title, id and updated are read but not stored. Inside one, they go to
        // the title, id and date.
        if (localName.equalsIgnoreCase("title")) {
            if (insideEntry) {
                entry.setTitle(getText());
            } else {
                getText();
            }

        } else if (localName.equalsIgnoreCase("id")) {
            if (insideEntry) {
                entry.setId(getText());
            } else {
                getText();
            }
        } else if (localName.equalsIgnoreCase("updated")) {
            if (insideEntry) {
                entry.setDate(getText());
            } else {
                getText();
            }
        } else if (localName.equalsIgnoreCase("timeout")) {
            // The value is dropped; non-integer text throws NumberFormatException.
            Integer.parseInt(getText());
        } else if (localName.equalsIgnoreCase("summary")) {
        	 // Not guarded by insideEntry, so a summary anywhere is written to the current Credit.
        	 entry.setCredit(getText());
        } else if (localName.equalsIgnoreCase("entry")) {
            insideEntry = false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("entry")) {
            insideEntry = true;
            // Replacing the object rather than clearing it means a Credit returned earlier by
            // getEntry is not changed by later entries.
            entry = new Credit();
        }
    }

	public Credit getEntry() { return entry; }
	
}
