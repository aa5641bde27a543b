package fvas.appc.common.device;

public class StringUtil2 {
    /**
     * Null 체크 후 String 클래스, 기본 값 string
     *
     * @param string the string
     * @return the string
     */
    public static String nullToEmpty(String string) {
        // Never returns null, and a non-null input is returned unchanged.
        return (string == null) ? "" : string;
    }
}
