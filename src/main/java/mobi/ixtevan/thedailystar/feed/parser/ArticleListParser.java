/*
 * Turns a feed of entry elements into an ordered list of Choice objects, one per entry.
 * onStartElement starts a fresh Choice when an entry opens, onEndElement fills it from each
 * closing child element and appends it when the entry closes, and getAlbumArray hands the
 * collected list out as an array once parsing is done. Both callbacks share the inEntry flag, so a
 * feed-level title and id are read but not stored.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Choice;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * An XMLHandler for reading album lists
 *
 */
public class ArticleListParser extends XmlResponseHandler {

	/**
	 * True between an entry's open and close tags; only the title and id branches consult it.
	 */
	boolean inEntry = false; 
	ArrayList<Choice> albums = new ArrayList<>();
	/**
	 * Replaced at each entry start, so every list element is a separate object; before the first
	 * entry, unguarded fields such as link still write into this initial instance, which is never
	 * added to the list.
	 */
	Choice current = new Choice();
	
    /** {@inheritDoc} */
    @Override
    public void onEndElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("title")) {
            if (inEntry)
            	current.setTitle(getText());
            else
            	getText();
        	
        } else if (localName.equalsIgnoreCase("link")) {
        	// Not guarded by inEntry, so a link outside any entry goes to whatever Choice is
        	// current.
        	current.setLink(getText());
        	
        } else if (localName.equalsIgnoreCase("id")) {
            if (inEntry)
            	current.setId(getText());
            else
            	getText();
            
        } else if (localName.equalsIgnoreCase("updated")) {
            getText();
            
        } else if (localName.equalsIgnoreCase("timeout")) {
        	Integer.parseInt(getText());
        	
		} else if (localName.equalsIgnoreCase("description")) {
			current.setDescription(getText());
			
		} else if (localName.equalsIgnoreCase("PublishDate")) {
			current.setPublishDate(getText());
			
		} else if (localName.equalsIgnoreCase("image")) {
			current.setImage(getText());
			
		} else if (localName.equalsIgnoreCase("share")) {
			current.setShareLink(getText());
			
		} else if (localName.equalsIgnoreCase("language")) { 
			current.setLanguage(getText());
			
        } else if (localName.equalsIgnoreCase("entry")) {
            //Add the entry to the list and leave the entry
            albums.add(current);
            inEntry = false;
            
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("entry")) {
            //Instantiate a new entry when starting to parse an item
            current = new Choice();
            inEntry = true;
            
        }
    }

	public Choice[] getAlbumArray() {
		// The array is sized to the list, so toArray fills it in place in document order; with no
		// entries the result is an empty array.
		Choice[] result = new Choice[albums.size()];
		albums.toArray(result);
		return result;
	}

}
