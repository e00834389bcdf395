/*
 * Parses an XML string into a DOM Document, with external general and parameter entities turned
 * off. Parse and configuration errors are swallowed, so document stays null on failure or null
 * input. A static decode splits a char string into two-char blocks, and each block goes through
 * CharBlockDecipher with four fixed key chars. The first recovered char then gives the length of
 * the returned text.
 */
package fenronor.mobility.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class XmlDocument {

    /**
     * Stays null when the input is null or parsing throws.
     */
    public Document document;

    private ArrayList<String[]> rows;

    private static char keyChar3 = '\ub50d';

    private static char keyChar4 = '\u6ddd';

    private static char keyChar1 = '\u5eb8';

    private static char keyChar2 = '\u72d7';

    public static int counter = 0;

    public static int nextCounter = 1;

    public XmlDocument() {
        this.rows = new ArrayList<>();
    }

    public XmlDocument(final String xmlString) {
        this();
        switch (xmlString == null ? 1 : 0) {
            case 0:
                try {
                    // getBytes uses the platform default charset.
                    final ByteArrayInputStream in = new ByteArrayInputStream(xmlString.getBytes());
                    final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // A parser that rejects these features still gets
                    // setExpandEntityReferences(false) below.
                    try {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {}
                    factory.setExpandEntityReferences(false);
                    document = factory.newDocumentBuilder().parse(in);
                    if (document != null) {
                        // Merges adjacent text nodes and drops empty ones across the whole tree.
                        document.getDocumentElement().normalize();
                    }
                } catch (IOException e) {
                } catch (SAXException e) {
                } catch (ParserConfigurationException e) {
                } catch (NullPointerException e) {
                }
                return;
        }
    }

    /**
     * Decodes a string scrambled in blocks of two chars.
     * The first decoded char holds the length of the result.
     */
    public static String decode(final String scrambled) {
        // The input length must be even, or chars[i + 1] runs past the end.
        final char[] chars = scrambled.toCharArray();
        final char[] plain = new char[chars.length];
        final char[] temp = new char[2];
        for (int i = 0; i < chars.length; i += 2) {
            nextCounter = (counter + 15) % 128;
            temp[0] = chars[i];
            temp[1] = chars[i + 1];
            // Deciphers both chars in place, with the keys passed in the order keyChar2, keyChar4,
            // keyChar3, keyChar1.
            CharBlockDecipher.decipher(temp, keyChar2, keyChar4, keyChar3, keyChar1);
            plain[i] = temp[0];
            plain[i + 1] = temp[1];
        }

        final char length = plain[0];
        // The length char must not exceed chars.length - 1. For example, six input chars whose
        // first plain char is 3 return plain[1] to plain[3].
        return new String(plain, 1, length);
    }
}
