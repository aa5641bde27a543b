// Stand-in for ksoap2's SoapEnvelope: the body going out and the body that came back.
package org.ksoap2;

import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The request document for bodyOut. */
    public abstract String write();

    /** Reads a reply document into bodyIn. */
    public abstract void parse(byte[] reply) throws IOException, XmlPullParserException;
}
