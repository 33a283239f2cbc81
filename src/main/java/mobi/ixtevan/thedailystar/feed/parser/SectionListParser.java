/*
 * Reads section entries into Banner objects. Each entry open creates a Banner, closing child
 * elements fill it, and the entry close appends it to the list exposed by getSectionArray. Title
 * and updated are stored only inside an entry; every other field, id included, goes to the current
 * Banner wherever it closes.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Banner;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * An XMLHandler for reading section entries. It implements the onStartElement and
 * onEndElement methods to extract the data from the XML document
 * @see XmlResponseHandler
 */
public class SectionListParser extends XmlResponseHandler {
	
	private ArrayList<Banner> sections = new ArrayList<Banner>();
	boolean inEntry = false;
	Banner current = new Banner();

	@Override
	public void onEndElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("title")) {
			if (inEntry)
				current.setTitle(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("timeout")) {	
			// The timeout value is dropped; non-integer text throws NumberFormatException.
			Integer.parseInt(getText());
			
		} else if (localName.equalsIgnoreCase("link")) {
			current.setSourceUrl(getText());
			
		} else if (localName.equalsIgnoreCase("id")) {	
			// Unlike title, id is not guarded, so an id outside any entry lands on the current
			// Banner, which before the first entry is the unlisted initial instance.
			current.setId(getText());
			
		} else if (localName.equalsIgnoreCase("updated")) {
			if (inEntry)
				current.setRawDate(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("section")) {
			// equalsIgnoreCase compares whole names, so section, subsection, sectioncolor and
			// sectionid each reach only their own branch, whatever their order.
			current.setSection(getText());
			
		} else if (localName.equalsIgnoreCase("subsection")) {
			current.setSubsection(getText());
			
		} else if (localName.equalsIgnoreCase("sectioncolor")) {
			current.setSectionColor(getText());
		
		} else if (localName.equalsIgnoreCase("sectionid")) {
			// The section id must be integer text, or Integer.parseInt throws
			// NumberFormatException.
			current.setSectionId(Integer.parseInt(getText()));
			
		} else if (localName.equalsIgnoreCase("image")) {
			current.setImage(getText());
			
		} else if (localName.equalsIgnoreCase("summary")) {
			current.setSummary(getText());
			
		} else if (localName.equalsIgnoreCase("entry")) {
			sections.add(current);
			inEntry = false;
			
		}
	}
	
	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("entry")) {
			current = new Banner();
			inEntry = true;
		}
	}

	public Banner[] getSectionArray() {
		// A new array in document order.
		Banner[] result = new Banner[sections.size()];
		sections.toArray(result);
		return result;
	}
}
