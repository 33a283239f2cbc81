/*
 * Reads the integer code from a response; a text element is read and dropped, and onStartElement
 * does nothing, so nesting is ignored.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * Reads the status code from a response
 * 
 */
public class StatusCodeParser extends XmlResponseHandler {
    
	/**
	 * Stays 0 when no code element appears; if several appear, the last one wins.
	 */
	private int code = 0;

    /** {@inheritDoc} */
    @Override
    public void onEndElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("code")) {
        	code = parseInt();
        } else if (localName.equalsIgnoreCase("text")) {
        	getText();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
    	
    }

	public int getCode() { return code; }
}
