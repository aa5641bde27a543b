// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SOAP 1.1 request, reads the reply (DOM).
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the call's parameters are in the service namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply, or the fault it carried. */
    public Object getResponse() throws SoapFault {
        // Returns only the first property even when the reply has several; ksoap2 returns a Vector
        // of all of them then.
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        SoapObject o = (SoapObject) bodyIn;
        return o != null && o.getPropertyCount() > 0 ? o.getProperty(0) : null;
    }

    @Override
    public String write() {
        SoapObject o = (SoapObject) bodyOut;
        String tag = dotNet ? o.getName() : "n0:" + o.getName();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body><").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(SoapObject.escape(o.getNamespace())).append("\">");
        o.writeProperties(sb);
        return sb.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    @Override
    public void parse(byte[] reply) throws IOException, XmlPullParserException {
        Element env;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler());
            env = b.parse(new ByteArrayInputStream(reply)).getDocumentElement();
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage(), null, e);
        }
        // Finds Body by name and skips any soap:Header; ksoap2 keeps the header elements in
        // headerIn.
        Element body = child(env, "Body");
        if (!"Envelope".equals(env.getLocalName()) || body == null) throw new XmlPullParserException("not a SOAP envelope");
        Element r = child(body, null);
        if (r != null && "Fault".equals(r.getLocalName()) && String.valueOf(env.getNamespaceURI()).equals(r.getNamespaceURI())) {
            Element code = child(r, "faultcode"), text = child(r, "faultstring");
            bodyIn = new SoapFault(code == null ? null : code.getTextContent(), text == null ? null : text.getTextContent());
        } else {
            bodyIn = r == null ? null : toSoapObject(r);
        }
    }

    private static Element child(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        return null;
    }

    private static SoapObject toSoapObject(Element e) {
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element c = (Element) n;
            o.addProperty(c.getLocalName(), child(c, null) != null ? toSoapObject(c) : new SoapPrimitive(c.getTextContent()));
        }
        return o;
    }
}
