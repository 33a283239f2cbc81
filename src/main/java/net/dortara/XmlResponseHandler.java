package net.dortara;

import net.rentarex.ResultHandler;
import net.rentarex.cache.XmlRequestTask;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler with a text buffer that is reset at each start tag; subclasses read it from
 * onEndElement through getText or the parse helpers.
 */
public abstract class XmlResponseHandler extends DefaultHandler implements ResultHandler<String> {

	/**
	 * Collects the characters of the current element, reset at each start
	 * element
	 */
	private StringBuilder buffer;

	/**
	 * Tries to parse the buffer's characters as integer
	 * 
	 * @param defaultValue
	 *            , the default value returned if parsing fails
	 * @return the parsed value, or defaultValue
	 */
	protected int parseIntOrDefault(int defaultValue) {
		try {
			if (buffer != null) {
				// Text that is not a plain integer, such as "12a" or " 12", leaves defaultValue
				// unchanged.
				defaultValue = Integer.parseInt(buffer.toString());
			}
		} catch (Exception e) {
			// can fail with numbers formats
		}

		return defaultValue;
	}

	/**
	 * Returns the current buffer as a string
	 * 
	 * @return the buffer's text, or null if no element was started
	 */
	protected String getText() {
		return buffer != null ? buffer.toString() : null;
	}

	@Override
	public void onResult(String result) {
		// Parses the body string with this handler's SAX callbacks, using the charset from
		// getEncoding.
		XmlRequestTask.parseXml(result, this, getEncoding());
	}

	public abstract void onEndElement(String uri, String localName, String qName);

	public abstract void onStartElement(String uri, String localName, String qName, Attributes attributes);

	/**
	 * Tries to parse the buffer's characters as boolean
	 * 
	 * @param defaultValue
	 *            , the default value returned if parsing fails
	 * @return the parsed value, or defaultValue
	 */
	protected boolean parseBooleanOrDefault(boolean defaultValue) {
		try {
			if (buffer != null) {
				// Only "1" or "true", in any case, give true. Any other text gives false;
				// defaultValue is kept only while no element has started.
				defaultValue = buffer.toString().equalsIgnoreCase("1") || buffer.toString().equalsIgnoreCase("true");
			}
		} catch (Exception e) {
		}

		return defaultValue;
	}

	/**
	 * Tries to parse the buffer's characters as boolean, defaults to false if
	 * impossible to parse
	 * 
	 * @return the parsed value, or false
	 */
	protected boolean parseBoolean() {
		return parseBooleanOrDefault(false);
	}

	protected String getEncoding() {
		return "utf-8";
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		buffer.append(ch, start, length);
	}

	/**
	 * Tries to parse the buffer's characters as integer, defaults to zero if
	 * impossible to parse
	 * 
	 * @return the parsed value, or 0
	 */
	protected int parseInt() {
		return parseIntOrDefault(0);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		onEndElement(uri, localName, qName);
	}

	@Override
	public String handleResponse(HttpResponse response) throws java.io.IOException {
		if (response.getEntity() == null) {
			return null;
		} else {
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each element's text starts empty. The buffer must exist before characters() appends to
		// it.
		buffer = new StringBuilder();
		onStartElement(uri, localName, qName, attributes);
	}

}
