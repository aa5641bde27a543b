// Stand-in for ksoap2's ServiceConnectionSE: ServiceConnection over HttpURLConnection with connect/read timeouts.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnectionSE implements ServiceConnection {
    private final HttpURLConnection connection;

    public ServiceConnectionSE(String url, int timeout) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void connect() throws IOException {
        connection.connect();
    }

    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public void disconnect() {
        connection.disconnect();
    }
}
