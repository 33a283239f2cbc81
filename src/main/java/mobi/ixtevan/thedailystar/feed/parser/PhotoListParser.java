/*
 * Builds a list of Card objects from a feed's entry elements and records the feed's total count.
 * Each entry open starts a Card, closing child elements fill it, and the entry close appends it.
 * Id, updated and timeout are read and dropped everywhere. Results come from getPhotoArray and
 * getTotal after parsing.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Card;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * An XMLHandler for reading photos
 * @see XmlResponseHandler
 *
 */
public class PhotoListParser extends XmlResponseHandler {
	
	private int total = 0;
	boolean inEntry = false; 
	private ArrayList<Card> photos = new ArrayList<Card>();
	Card current = new Card();

	/** {@inheritDoc} */
	@Override
	public void onEndElement(String uri, String localName, String qName) {

		// Only title checks inEntry; all other fields go into the current Card wherever they
		// close.
		if (localName.equalsIgnoreCase("title")) {
			if (inEntry)
				current.setTitle(getText());
			else
				getText();
		} else if (localName.equalsIgnoreCase("link")) {
			current.setLink(getText());
		} else if (localName.equalsIgnoreCase("id")) {
			getText();
		} else if (localName.equalsIgnoreCase("updated")) {
			getText();
		} else if (localName.equalsIgnoreCase("total")) {
			// Non-integer total text throws NumberFormatException; with no total element the value
			// stays 0.
			total = Integer.parseInt(getText());
		} else if (localName.equalsIgnoreCase("timeout")) {
			getText();
		} else if (localName.equalsIgnoreCase("type")) {
			current.setType(getText());
		} else if (localName.equalsIgnoreCase("articleId")) {
			current.setArticleId(getText());
		} else if (localName.equalsIgnoreCase("image")) {
			current.setImage(getText());
		} else if (localName.equalsIgnoreCase("caption")) {
			current.setCaption(getText());
		} else if (localName.equalsIgnoreCase("entry")) {
			inEntry = false;
			photos.add(current);
		} 
	}

	/** {@inheritDoc} */
	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("entry")) {
			current = new Card();
			inEntry = true;
		}
	}

	public Card[] getPhotoArray() {
		// A new array in document order, empty when no entry closed.
		Card[] result = new Card[photos.size()];
		photos.toArray(result);
		return result;
	}

	public int getTotal() { return total; }

}
