package com.welrevel.znitproject.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a Chinese resident ID number (15 or 18 characters) and reads gender and birth date from it.
 */
public class IdcardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * The 18-character number (X upper case) when idCard is a valid ID; a valid 15-character one
     * is converted to 18. Null when invalid: wrong length, non-digits, impossible or future birth
     * date, or a wrong check character.
     */
    public static String getValidateCard(String idCard) {
        if (idCard == null) return null;
        String id = idCard.trim().toUpperCase();
        if (id.length() == 15) {
            if (!id.matches("\\d{15}") || !isBirthday("19" + id.substring(6, 12))) return null;
            String id17 = id.substring(0, 6) + "19" + id.substring(6);
            return id17 + checkCode(id17);
        }
        if (id.length() == 18 && id.matches("\\d{17}[0-9X]") && isBirthday(id.substring(6, 14))
                && checkCode(id.substring(0, 17)) == id.charAt(17)) {
            return id;
        }
        return null;
    }

    private static char checkCode(String id17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return yyyyMMdd.compareTo("1900") > 0 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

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
