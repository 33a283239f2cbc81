/*
 * Reads a numeric code and a payment URL from a response. Because onStartElement does nothing,
 * element nesting is ignored, and a text element is read and dropped.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * Reads a payment URL
 * 
 */
public class PaymentParser extends XmlResponseHandler {
    
	/**
	 * Stays 0 until a code element closes; if several appear, the last one wins.
	 */
	private int code = 0;
	/**
	 * An empty string when the response has no paymentURL element.
	 */
	private String paymentUrl = "";

    /** {@inheritDoc} */
    @Override
    public void onEndElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("code")) {
        	code = parseInt();
        } else if (localName.equalsIgnoreCase("text")) {
        	getText();
        } else if (localName.equalsIgnoreCase("paymentURL")) {
        	paymentUrl = getText();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
    	
    }

	public int getCode() {
		return code;
	}
	public String getPaymentUrl() {
		return paymentUrl;
	}
}
