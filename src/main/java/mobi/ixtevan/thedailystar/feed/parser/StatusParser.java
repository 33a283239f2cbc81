/*
 * Decides from its status element whether a response reports success; messagetitle, message and
 * show are read but not kept.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * An XMLHandler that parses response status information
 * @see XmlResponseHandler
 *
 */
public class StatusParser extends XmlResponseHandler {
	
	/**
	 * False until a status element closes with exactly the text success.
	 */
	boolean success = false;

    /** {@inheritDoc} */
    @Override
    public void onEndElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("status")) {
        	// String.equals is case-sensitive, so Success or SUCCESS leaves this false, and a
        	// later status element overwrites an earlier one.
        	success = getText().equals("success");
        	
        } else if (localName.equalsIgnoreCase("messagetitle")) {
        	getText();
        	
        } else if (localName.equalsIgnoreCase("message")) {
            getText();
            
        } else if (localName.equalsIgnoreCase("show")) {
            // Read with a default of false and dropped.
            parseBooleanOrDefault(false);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
    	
    }

	public boolean getSuccess() {
		return success;
	}
}
