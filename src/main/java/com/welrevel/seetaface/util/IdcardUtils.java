package com.welrevel.seetaface.util;

/**
 * Reads gender and birth date from a Chinese resident ID number (15 or 18 characters).
 */
public class IdcardUtils {

    /** "1" male (odd sequence digit), "2" female (even), "0" when it cannot be read. */
    public static String getGenderByIdCard(String idCard) {
        String id = idCard == null ? "" : idCard.trim();
        int pos = id.length() == 18 ? 16 : id.length() == 15 ? 14 : -1;
        if (pos < 0 || !Character.isDigit(id.charAt(pos))) {
            return "0";
        }
        return (id.charAt(pos) - '0') % 2 == 1 ? "1" : "2";
    }

    /** Birth year, e.g. 1990; null for another length. */
    public static Short getYearByIdCard(String idCard) {
        String id = idCard.trim();
        if (id.length() == 18) return Short.valueOf(id.substring(6, 10));
        if (id.length() == 15) return Short.valueOf("19" + id.substring(6, 8));
        return null;
    }

    /** Birth month, 1-12; null for another length. */
    public static Short getMonthByIdCard(String idCard) {
        String id = idCard.trim();
        if (id.length() == 18) return Short.valueOf(id.substring(10, 12));
        if (id.length() == 15) return Short.valueOf(id.substring(8, 10));
        return null;
    }

    /** Birth day of month, 1-31; null for another length. */
    public static Short getDateByIdCard(String idCard) {
        String id = idCard.trim();
        if (id.length() == 18) return Short.valueOf(id.substring(12, 14));
        if (id.length() == 15) return Short.valueOf(id.substring(10, 12));
        return null;
    }
}
