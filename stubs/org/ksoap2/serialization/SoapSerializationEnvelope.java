// Stand-in for the ksoap2 SoapSerializationEnvelope (org.ksoap2.serialization), because no registry
// here serves ksoap2. Writes the request SoapObject as a SOAP 1.1 envelope and parses a reply
// envelope (JDK DOM) into nested SoapObjects in document order.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request envelope as XML text; a null property is sent as a nil element. */
	public String toXml() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
				.append("\"><v:Header/><v:Body><n0:").append(o.name).append(" xmlns:n0=\"")
				.append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.getPropertyCount(); i++) {
			String n = o.names.get(i);
			Object v = o.values.get(i);
			if (v == null)
				sb.append('<').append(n).append(" i:nil=\"true\"/>");
			else
				sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
		}
		return sb.append("</n0:").append(o.name).append("></v:Body></v:Envelope>").toString();
	}

	/** Parses a reply envelope and sets bodyIn to its body element (a fault reads like any element). */
	public void parse(byte[] reply) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
			Element body = firstChild(env, "Body");
			Element content = body == null ? null : firstChild(body, null);
			if (content == null)
				throw new IllegalStateException("SOAP reply without a body element");
			// A fault becomes a plain SoapObject here, while ksoap2 makes bodyIn a SoapFault.
			bodyIn = read(content, content.getLocalName());
		} catch (SAXException | ParserConfigurationException e) {
			throw new IllegalStateException("unreadable SOAP reply: " + e.getMessage(), e);
		}
	}

	/** Child elements in document order: a text leaf as its String, any other as a SoapObject. */
	private static SoapObject read(Element e, String name) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), name);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element c = (Element) n;
				String text = c.getTextContent();
				boolean nil = "true".equals(c.getAttributeNS(XSI, "nil"));
				if (firstChild(c, null) == null && !nil && !text.trim().isEmpty())
					o.addProperty(c.getLocalName(), text);
				else
					o.addProperty(c.getLocalName(), read(c, "anyType"));
			}
		}
		return o;
	}

	private static Element firstChild(Element e, String localName) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
