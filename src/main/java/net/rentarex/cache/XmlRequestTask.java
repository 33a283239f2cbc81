package net.rentarex.cache;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import net.rentarex.CallbackRequestTask;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Request task for XML responses; provides the SAX parsing used by the XML
 * response handlers.
 */
public class XmlRequestTask extends CallbackRequestTask<String> {

	public static void parseXml(String xml, DefaultHandler handler, String encoding) {
		try {

			// parse xml
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// Namespace processing fills localName, which every handler reads (Android's parser has it on).
			reader.setFeature("http://xml.org/sax/features/namespaces", true);
			try {
				// External entities are disabled so a document cannot pull in outside files or
				// URLs. Parsers without these features go on parsing.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support these features
			}
			reader.setContentHandler(handler);
			InputSource source = new InputSource();
			// The characters come from an already decoded String, so this encoding is only a hint.
			source.setEncoding(encoding);
			source.setCharacterStream(new StringReader(xml));
			reader.parse(source);

		} catch (Throwable e) {
			// rethrow the original error unchanged, without declaring it
			throw XmlRequestTask.<RuntimeException> sneakyThrow(e);
		}
	}

	/**
	 * The unchecked cast lets checked exceptions such as SAXException leave parseXml unwrapped and
	 * undeclared.
	 */
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		throw (E) thrown;
	}
}
