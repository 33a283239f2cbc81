/*
 * onStartElement opens a new Playlist for each entry, a new child list for each children element,
 * and a new Entry for each section. onEndElement fills whichever object the inEntry and inSection
 * flags select, appends each finished section to the child list, passes that list to the category
 * when children closes, and appends the Playlist when the entry closes. Results are read with
 * getCategoryArray after parsing.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Entry;
import mobi.ixtevan.thedailystar.model.Playlist;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * Builds a two-level tree: each entry becomes a Playlist whose subsections are the Entry objects
 * from its section elements.
 */
public class SectionTreeParser extends XmlResponseHandler {
	
	private ArrayList<Playlist> categories = new ArrayList<Playlist>();
	private boolean inEntry = false;
	/**
	 * True between a section's open and close; it sends id and link to the subsection instead of
	 * the category.
	 */
	private boolean inSection = false;
	Playlist currentCategory = new Playlist();
	Entry currentSubsection = new Entry();

	/**
	 * Replaced at each children open, so a Playlist keeps the list object it was given while later
	 * sections go into a fresh list.
	 */
	ArrayList<Entry> children = new ArrayList<>();

	@Override
	public void onEndElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("title")) {
			if (inEntry)
				currentCategory.setTitle(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("id")) {
			// The section test comes first because inEntry is also true inside a section;
			// reversing the order would send subsection ids to the category.
			if (inEntry && inSection)
				currentSubsection.setId(getText());
			
			else if (inEntry)
				currentCategory.setId(getText());
			
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("timeout")) {
			getText();
			
		} else if (localName.equalsIgnoreCase("updated")) {
			getText();
			
		} else if (localName.equalsIgnoreCase("link")) {
			// A link outside any entry is not read at all, whereas title and id outside an entry
			// call getText and drop the result.
			if (inEntry && inSection)
				currentSubsection.setLink(getText());
			
			else if (inEntry) {
				currentCategory.setLink(getText());
			}
			
		} else if (localName.equalsIgnoreCase("name")) {
			// name and color are not guarded by the flags: name always goes to the current
			// subsection and color to the current category.
			currentSubsection.setName(getText());
			
		} else if (localName.equalsIgnoreCase("color")) {
			currentCategory.setColor(getText());
			
		} else if (localName.equalsIgnoreCase("section")) {
			inSection = false;
			// For example, an entry whose children element holds two section elements yields one
			// Playlist whose child list has two Entry objects.
			children.add(currentSubsection);
			
		} else if (localName.equalsIgnoreCase("children")) {
			currentCategory.setSubsections(children);
			
		} else if (localName.equalsIgnoreCase("entry")) {
			inEntry = false;
			categories.add(currentCategory);
			
		}
	}
	
	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("entry")) {
			currentCategory = new Playlist();
			inEntry = true;
			
		} else if (localName.equalsIgnoreCase("children")) {
			children = new ArrayList<>();
			
		} else if (localName.equalsIgnoreCase("section")) {
			currentSubsection = new Entry();
			inSection = true;
		}
	}

	public Playlist[] getCategoryArray() {
		// A new array in document order.
		Playlist[] result = new Playlist[categories.size()];
		categories.toArray(result);
		return result;
	}
}
