/*
 * Turns an XML feed into Section objects. onStartElement begins a fresh Section at each entry
 * element, and onEndElement copies each closed element's text into the current Section, matching
 * tag names case-insensitively. The entry end tag then appends that Section to the list that
 * getEntries exposes. Both callbacks share the current Section and the inEntry flag, so the result
 * is complete only after parsing finishes.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import net.dortara.XmlResponseHandler;

import mobi.ixtevan.thedailystar.model.Section;

import org.xml.sax.Attributes;

public class EntryFeedHandler extends XmlResponseHandler {

	boolean inEntry = false;
	 ArrayList<Section> entries = new ArrayList<Section>();
	 
	 Section entry = new Section();

	@Override
	public void onEndElement(String ns, String localName, String name) {
		if (localName.equalsIgnoreCase("title")) {
			// A title or updated element outside an entry is read but not stored. Link, id and the
			// other tags are stored whatever inEntry is, into the Section created last.
			if (inEntry) 
				this.entry.setBadgeText(getText());
			else
				getText();
		}  
		else
		if (localName.equalsIgnoreCase("link")) {
				this.entry.setLink(getText());
		} 
		else
		if (localName.equalsIgnoreCase("id")) {
			this.entry.setId(getText());
		} 
		else
		if (localName.equalsIgnoreCase("updated")) {
			if (inEntry) 
				this.entry.setUpdated(getText());
			else
				getText();
		} 
		else
		if (localName.equalsIgnoreCase("timeout")) {
				Integer.parseInt(getText());
		} 
		else
		if (localName.equalsIgnoreCase("section")) {
				this.entry.setTitle(getText());
		} 
		else
		if (localName.equalsIgnoreCase("sectioncolor")) {
				this.entry.setColor(getText());
		} 
		else
		if (localName.equalsIgnoreCase("sectionid")) {
				this.entry.setSectionId(getText());
		} 
		else
		if (localName.equalsIgnoreCase("image")) {
				this.entry.setImageUrl(getText());
		} 
		else
		if (localName.equalsIgnoreCase("summary")) {
				this.entry.setSummary(getText());
		} 
		else
		if (localName.equalsIgnoreCase("entry")) {
			this.entries.add(entry);
			this.inEntry = false;
		} 
		
	}


	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase("entry")) {
			this.inEntry = true;
			this.entry =new Section();
		}
		
	}
	 
	 /**
	  * Copies the list into an array of exactly its size, so a feed with no entries gives an empty
	  * array.
	  */
	 public Section[] getEntries() {
			Section[] array = new Section[this.entries.size()];
			this.entries.toArray(array);
			return array;
		} 

}
