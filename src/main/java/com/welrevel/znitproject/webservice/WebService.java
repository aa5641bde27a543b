/*
 * Holds shared web-service constants, two SOAP namespaces and a dealing id, plus a static server
 * address that setServerIP overwrites for every reader.
 */
package com.welrevel.znitproject.webservice;

/**
 * @Description: 这是WebService
 */
public class WebService {

    public static String serverIP = "";
    public static final String serviceNameSpace2 = "http://welrevel.service.com/";
    public static final String serviceNameSpace = "http://impl.service.com/";
    public static final String dealingId = "YOUR_DEALING_ID";

    public static void setServerIP(String serverIP) {
        WebService.serverIP = serverIP;
    }

}
