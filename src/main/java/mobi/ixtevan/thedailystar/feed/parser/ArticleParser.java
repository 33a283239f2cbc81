/*
 * Reads one article document into a single Article, including its image attachments.
 * onStartElement resets state when an entry or img opens. onEndElement routes each closing
 * element's text into the Article or into the current Attachment, collects finished attachments
 * when an img closes, and copies them into the Article when the images element closes. Each entry
 * start replaces the Article, so with several entries getArticle returns the last one.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Article;
import mobi.ixtevan.thedailystar.model.Attachment;
import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

/**
 * An XMLHandler for reading article xml data
 * @see XmlResponseHandler
 *
 */
public class ArticleParser extends XmlResponseHandler {
	
	/**
	 * Cleared at each entry, so each images close hands over the images of its own entry.
	 */
	private ArrayList<Attachment> images = new ArrayList<Attachment>();;
	/**
	 * Set by an entry start and cleared by an entry end; it guards only title, id and updated.
	 */
	boolean inEntry = false;
	/**
	 * True only between an img open and close, so image and caption elements elsewhere fall
	 * through every branch and are ignored.
	 */
	boolean inImage = false;
	/**
	 * Replaced at each img start, so each Attachment added to images is a distinct object.
	 */
	Attachment currentImage = new Attachment();
	Article article = new Article();
	
	/** {@inheritDoc} */
	@Override
	public void onEndElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("title")) {
			if (inEntry)
				article.setHeadline(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("id")) {
			if (inEntry)
				article.setId(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("updated")) {
			if (inEntry)
				article.setRawDate(getText());
			else
				getText();
			
		} else if (localName.equalsIgnoreCase("timeout")) {
			// The parsed number is not kept; non-integer timeout text throws NumberFormatException
			// out of the callback.
			Integer.parseInt(getText());
			
		} else if (localName.equalsIgnoreCase("subtitle")) {
			article.setSubtitle(getText());
			
		} else if (localName.equalsIgnoreCase("subsection")) {
			article.setSubsection(getText());
			
		} else if (localName.equalsIgnoreCase("subsectionid")) {
			// Both section ids must be integer text, or Integer.parseInt throws
			// NumberFormatException.
			article.setSubsectionId(Integer.parseInt(getText()));
			
		} else if (localName.equalsIgnoreCase("sectionid")) {
			article.setSectionId(Integer.parseInt(getText()));
			
		} else if (localName.equalsIgnoreCase("section")) {
			article.setSection(getText());
			
		} else if (localName.equalsIgnoreCase("sectioncolor")) {
			article.setSectionColor(getText());
			
		} else if (localName.equalsIgnoreCase("image") && inImage) {
			currentImage.setImageUrl(getText());

		} else if (localName.equalsIgnoreCase("caption") && inImage) {
			currentImage.setCaption(getText());
			
		} else if (localName.equalsIgnoreCase("img") && inImage) {
			// Clearing the flag first means image or caption elements after this img are not
			// written into the finished Attachment.
			inImage = false;
			images.add(currentImage);

		} else if (localName.equalsIgnoreCase("images")) {
			// Copies the attachments gathered since the entry began into a new array, so the
			// images.clear() at the next entry does not empty the array the Article holds. For
			// example, two img elements followed by an images close give an array of length 2.
			Attachment[] imageArray = new Attachment[images.size()];
			images.toArray(imageArray);
			article.setAttachments(imageArray);
			
		} else if (localName.equalsIgnoreCase("pullquote")) {
			article.setPullQuote(getText());
			
		} else if (localName.equalsIgnoreCase("summary")) {
			article.setBody(getText());
			
		} else if (localName.equalsIgnoreCase("share")) {
			article.setShareLink(getText());
			
		} else if (localName.equalsIgnoreCase("statuses")) {
			article.setStatuses(getText());
			
		} else if (localName.equalsIgnoreCase("pagenumber")) {
			article.setPageNumber(getText());
			
		} else if (localName.equalsIgnoreCase("source")) {
			article.setSource(getText());
			
		} else if (localName.equalsIgnoreCase("author")) {
			article.setAuthor(getText());
			
		} else if (localName.equalsIgnoreCase("youtube")) {
			article.setYoutubeId(getText());
			
		} else if (localName.equalsIgnoreCase("canview")) {
			article.setEnabled(parseBoolean());
			
		} else if (localName.equalsIgnoreCase("teaser")) {
			article.setTeaser(getText());
			
		} else if (localName.equalsIgnoreCase("entry")) {
			inEntry = false;
			
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("entry")) {
			inEntry = true;
			article = new Article();
			// Together with the images close, this ensures only the img elements of this entry end
			// up in its attachment array.
			images.clear();
		} else if (localName.equalsIgnoreCase("img")) {
			currentImage = new Attachment();
			inImage = true;
		}
	}

	/**
	 * Returns the Article of the most recent entry, or the initial empty Article if the document
	 * had no entry.
	 */
	public Article getArticle() { return article; }

}
