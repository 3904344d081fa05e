/*
 * Checks XmlParser and XmlElement: a parsed tree prints back to XML that parses to the same text,
 * and entities decode in attributes and values. Edits replace attributes in place and remove
 * children by name or by identity, and bad input throws ParserException.
 */
package com.dortenia.mediacenter.core.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortenia.mediacenter.core.upnp.UpnpFactory;

import java.io.InputStream;

import org.junit.Test;

public class XmlParserTest {

    @Test
    public void parsedTreePrintsBackToXmlThatParsesEqual() throws Exception {
        XmlParser parser = UpnpFactory.getXmlParser();
        XmlElement root = parser.parse("<?xml version=\"1.0\"?>\n"
                + "<root xmlns:dlna=\"urn:x\" a=\"1 &amp; &quot;2&quot;\">\n  <!-- note -->\n"
                + "  <dlna:item id=\"x\">a &lt; b &amp; c</dlna:item>\n"
                + "  <list><value index=\"0\">5</value></list>\n</root>");
        // Round trip: printing the tree and parsing the result must give the same text again, so
        // toString escapes what parse decodes.
        XmlElement again = parser.parse(root.toString());

        assertEquals(root.toString(), again.toString());
        assertEquals("1 & \"2\"", again.getAttributeValue("a"));
        assertEquals("a < b & c", again.getChildValue("dlna:item"));
        assertEquals("0", again.findNode("value").getAttributeValue("index"));
        // Index 1 is list because the comment is not kept as a child, leaving dlna:item at 0 and
        // list at 1.
        assertEquals("5", again.getChild(1).getChild(0).getValue());
        // The root has no text of its own; the whitespace between its children is not kept as its
        // value.
        assertEquals("", again.getValue());
    }

    @Test
    public void editsReplaceAttributesAndRemoveByNameOrIdentity() {
        XmlElement transform = new XmlElement("transform");
        transform.setAttribute("shared", 1);
        transform.setAttribute("name", "Zoom");
        // Setting shared again replaces its value but keeps its first place, before name, as the
        // printed XML shows.
        transform.setAttribute("shared", 0);
        transform.setChildValue("friendlyName", "a");
        // setChildValue updates the existing friendlyName instead of adding a second one.
        transform.setChildValue("friendlyName", "b");
        XmlElement value = new XmlElement("value");
        transform.addChild(new XmlElement("allowedValueList"));
        transform.addChild(value);
        transform.addChild(new XmlElement("allowedValueList"));

        // Both allowedValueList children go, since the printed XML shows none left.
        assertTrue(transform.removeChildByName("allowedValueList"));
        // removeChild matches by identity, so a new element with the same name is not found.
        assertFalse(transform.removeChild(new XmlElement("value")));
        assertEquals("<transform shared=\"0\" name=\"Zoom\"><friendlyName>b</friendlyName>"
                + "<value></value></transform>", transform.toString());
        assertTrue(transform.removeChild(value));
        // A removed child has its parent link cleared.
        assertNull(value.getParent());
        // A value that is not a number reads as 0.
        assertEquals(0, transform.getAttributeIntegerValue("name"));
    }

    @Test
    public void malformedTextAndNullStreamThrowParserException() {
        XmlParser parser = new XmlParser();
        try {
            // The b element is never closed.
            parser.parse("<a><b></a>");
            fail();
        } catch (ParserException expected) {
        }
        try {
            parser.parse((InputStream) null);
            fail();
        } catch (ParserException expected) {
        }
    }
}
