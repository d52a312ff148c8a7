/*
 * Stand-in for the EBG host's JDomUtils: building and reading XML messages with JDOM2.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.StringReader;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {
    /** A root element with no Document. */
    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, Element child) {
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name) {
        return addChild(parent, new Element(name));
    }

    /** A null text gives an empty element. */
    public static Element addChild(Element parent, String name, String text) {
        Element child = addChild(parent, name);
        if (text != null) {
            child.setText(text);
        }
        return child;
    }

    public static Element getChildElement(Element parent, String name) {
        return parent == null ? null : parent.getChild(name);
    }

    public static Element getChildElementNotNull(Element parent, String name) {
        Element child = getChildElement(parent, name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException("报文缺少节点 " + name);
        }
        return child;
    }

    public static String getChildTextNotNull(Element parent, String name) {
        return getChildTextNotNull(parent, name, name);
    }

    public static String getChildTextNotNull(Element parent, String name, String desc) {
        Element child = getChildElement(parent, name);
        if (child == null) {
            throw EBExceiptionUtil.serviceException("报文缺少节点 " + name + "(" + desc + ")");
        }
        return child.getText();
    }

    public static String getChildTextNullAsBlank(Element parent, String name) {
        Element child = getChildElement(parent, name);
        return child == null ? "" : child.getText();
    }

    /** "" for a missing child. */
    public static String getChildTextTrim(Element parent, String name) {
        return getChildTextNullAsBlank(parent, name).trim();
    }

    public static String getChildTextTrimNotNull(Element parent, String name, String desc) {
        return getChildTextNotNull(parent, name, desc).trim();
    }

    public static String root2String(Element root, String charset) {
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setEncoding(charset));
        Document document = root.getDocument();
        return outputter.outputString(document != null ? document : new Document(root.clone()));
    }

    public static Element string2Root(String xml, String charset) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException("报文不是可读的XML(" + charset + "): " + e.getMessage(), e);
        }
    }
}
