/*
 * Reads an update notice from XML into flags and strings that the getters expose once parsing
 * ends. The update start and end tags bracket where show, message and messagetitle are accepted,
 * while updateavailable and forceupdate are taken anywhere.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import net.dortara.XmlResponseHandler;

import org.xml.sax.Attributes;

public class UpdateInfoParser  extends XmlResponseHandler {
	
	/**
	 * Each value keeps its default of false or empty text when its element is absent.
	 */
	boolean updateAvailable = false;
	boolean show = false;
	boolean forceUpdate = false;
	String message = "";
	String messageTitle = "";
	boolean inUpdate = false;


	@Override
	public void onEndElement(String ns, String localName, String name) {
		if (localName.equalsIgnoreCase("updateavailable")) {
			// Only text equal to "1" counts as true, so "true" gives false.
			this.updateAvailable = getText().equals("1");
		} else if (localName.equalsIgnoreCase("show")) {
			if (inUpdate)
				this.show = getText().equals("1");
		} else if (localName.equalsIgnoreCase("forceupdate")) {
			this.forceUpdate = getText().equals("1");
		} else if (localName.equalsIgnoreCase("message")) {
			if (inUpdate)
				this.message = getText();
		} else if (localName.equalsIgnoreCase("messagetitle")) {
			if (inUpdate)
				this.messageTitle = getText();
		} else if (localName.equalsIgnoreCase("link")) {
			// Link text is read and dropped.
			getText();
		} else if (localName.equalsIgnoreCase("update")) {
			this.inUpdate = false;
		}
		
	}

	@Override
	public void onStartElement(String ns, String localName, String name,
			Attributes attrs) {
		if (localName.equalsIgnoreCase("update")) {
			this.inUpdate = true;
		}
		
	}

	public String getMessage() {
		return this.message;
	}

	public  String getMessageTitle() {
		return this.messageTitle;
	} 
	
	public  boolean isForceUpdate() {
		return this.forceUpdate;
	} 
	
	public  boolean isUpdateAvailable() {
		return this.updateAvailable;
	} 
	
	public  boolean isShow() {
		return this.show;
	} 
	
	

}
