import java.io.BufferedReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Parses an IML1 file into a JDOM document.
 */
class LoadJDOM {

	/**
	 * Returns null when the text is not well-formed XML.
	 */
	Document load(BufferedReader in) {
		try {
			return new SAXBuilder().build(in);
		} catch (JDOMException e) {
			return null;
		}
	}
}
