package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Entry;
import mobi.ixtevan.thedailystar.model.Playlist;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * Builds a two-level tree: each entry becomes a Playlist whose items are the Entry objects from
 * its section elements.
 */
public class SectionTreeParser extends XmlResponseHandler {
	
	private ArrayList<Playlist> sections = new ArrayList<Playlist>();
	private boolean inEntry = false;
	private boolean inSection = false;
	Playlist currentSection = new Playlist();
	Entry currentRef = new Entry();

	/**
	 * Replaced at each children start; a playlist keeps the list it was given.
	 */
	ArrayList<Entry> children = new ArrayList<>();

	@Override
	public void onEndElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("title")) {
			if (inEntry)
				currentSection.setSlug(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("id")) {
			// Inside a section, id and link fill the child Entry; inside only an entry, they fill
			// the Playlist.
			if (inEntry && inSection)
				currentRef.setLabel(getText());
			
			else if (inEntry)
				currentSection.setName(getText());
			
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("timeout")) {
			getText();
			
		} else if (localName.equalsIgnoreCase("updated")) {
			getText();
			
		} else if (localName.equalsIgnoreCase("link")) {
			if (inEntry && inSection)
				currentRef.setUnit(getText());
			
			else if (inEntry) {
				currentSection.setDescription(getText());
			}
			
		} else if (localName.equalsIgnoreCase("name")) {
			// name and color write whether or not inEntry is set.
			currentRef.setValue(getText());
			
		} else if (localName.equalsIgnoreCase("color")) {
			currentSection.setHashtag(getText());
			
		} else if (localName.equalsIgnoreCase("section")) {
			inSection = false;
			// Every closing section adds its Entry to the current children list.
			children.add(currentRef);
			
		} else if (localName.equalsIgnoreCase("children")) {
			// Hands over the list itself; the next children start makes a new list, so earlier
			// playlists keep theirs.
			currentSection.setItems(children);
			
		} else if (localName.equalsIgnoreCase("entry")) {
			inEntry = false;
			sections.add(currentSection);
			
		}
	}
	
	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("entry")) {
			currentSection = new Playlist();
			inEntry = true;
			
		} else if (localName.equalsIgnoreCase("children")) {
			children = new ArrayList<>();
			
		} else if (localName.equalsIgnoreCase("section")) {
			currentRef = new Entry();
			inSection = true;
		}
	}

	public Playlist[] getSectionArray() {
		Playlist[] result = new Playlist[sections.size()];
		sections.toArray(result);
		return result;
	}
}
