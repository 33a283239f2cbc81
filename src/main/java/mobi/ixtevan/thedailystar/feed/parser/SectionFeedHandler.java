/*
 * Parses a section feed into Gallery objects. A subsection start tag creates a Gallery and a new
 * article list, an article start tag creates a Photo, and end tags copy text into whichever of
 * these the tag name matches. An article end tag adds the Photo to the current list. A subsection
 * end tag gives that list to the Gallery and appends the Gallery for getSubsections.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import net.dortara.XmlResponseHandler;

import mobi.ixtevan.thedailystar.model.Gallery;
import mobi.ixtevan.thedailystar.model.Photo;

import org.xml.sax.Attributes;

public class SectionFeedHandler extends XmlResponseHandler {

	/**
	 * Holds the text of the last section element seen, and stays empty if none appears.
	 */
	private String section = "";
	boolean inArticle = false;
	private ArrayList<Gallery> subsections = new ArrayList<Gallery>();
	ArrayList<Photo> articles = new ArrayList<Photo>();
	
	Gallery subsection = new Gallery();
	Photo article = new Photo();
       

	public SectionFeedHandler() {

	}


	@Override
	public void onEndElement(String ns, String localName, String name) {
		if (localName.equalsIgnoreCase("title")) {
			// Title, id and updated outside an article are read but not stored. Link, image,
			// summary and imagecaption go to the current Photo wherever they appear.
			if (inArticle) this.article.setTitle(getText());
			else getText();
		} else if (localName.equalsIgnoreCase("link")) {
			this.article.setSourceUrl(getText());
		} else if (localName.equalsIgnoreCase("id")) {
			if (inArticle) this.article.setId(getText());
			else getText();
		} else if (localName.equalsIgnoreCase("updated")) {
			if (inArticle) this.article.setRawDate(getText());
			else getText();
		} else if (localName.equalsIgnoreCase("refreshrate")) {
			// The parsed value is discarded, so a refresh rate matters only when it is not
			// numeric, in which case it throws NumberFormatException.
			Integer.parseInt(getText());
		} else if (localName.equalsIgnoreCase("section")) {
			this.section = getText();
		} else if (localName.equalsIgnoreCase("subsectiontitle")) {
			this.subsection.setTitle(getText());
		} else if (localName.equalsIgnoreCase("subsectionid")) {
			this.subsection.setSubsectionId(getText());
		}  
		

		else if (localName.equalsIgnoreCase("image")) {
			this.article.setImage(getText());
		} else if (localName.equalsIgnoreCase("summary")) {
			this.article.setSummary(getText());
		} else if (localName.equalsIgnoreCase("imagecaption")) {
			this.article.setCaption(getText());
		} else if (localName.equalsIgnoreCase("article")) {
			this.inArticle = false;
			this.articles.add(this.article);
		}  else if (localName.equalsIgnoreCase("subsection")) {
			this.subsection.setPhotos(this.articles);
			this.subsections.add(this.subsection);
		}
		
		
	}

 
	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase("subsection")) {
			this.subsection = new Gallery();
			// A fresh list for each subsection keeps each Gallery from sharing its article list
			// with the next one.
			this.articles = new ArrayList<Photo>();
		} else if (localName.equalsIgnoreCase("article")) {
			this.article = new Photo();
			this.inArticle = true;
		}
	}



	public String getSection() {
		return this.section;
	}

	 public Gallery[] getSubsections() {
			Gallery[] array = new Gallery[this.subsections.size()];
			this.subsections.toArray(array);
			return array;
		} 


}
