// Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 envelope over HTTP and reads the reply into it.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    public boolean debug;
    /** Raw reply text of the last call (when debug). */
    public String responseDump;
    protected String url;
    protected int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public String getHost() {
        return parsedUrl().getHost();
    }

    public int getPort() {
        return parsedUrl().getPort();
    }

    public String getPath() {
        return parsedUrl().getPath();
    }

    private URL parsedUrl() {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected ServiceConnection getServiceConnection() throws IOException {
        return new ServiceConnectionSE(url, timeout);
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.write().getBytes(StandardCharsets.UTF_8);
        responseDump = null;
        ServiceConnection c = getServiceConnection();
        try {
            // Content-Type is always text/xml here, and SOAPAction is always sent; ksoap2 sends
            // application/soap+xml and leaves out SOAPAction for SOAP 1.2 envelopes.
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
            c.setRequestMethod("POST");
            c.connect();
            try (OutputStream os = c.openOutputStream()) {
                os.write(request);
            }
            int status = c.getResponseCode();
            InputStream is = status < 400 ? c.openInputStream() : c.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (is != null) {
                try (InputStream in = is) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
                }
            }
            if (debug) responseDump = reply.toString("UTF-8");
            try {
                envelope.parse(reply.toByteArray());
            } catch (XmlPullParserException e) {
                if (status < 400) throw e;
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            c.disconnect();
        }
    }
}
