/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package fvas.app.common.usb;

public class Strings {
    public static String nullToEmpty(final String str) {
        return str == null ? "" : str;
    }
}
