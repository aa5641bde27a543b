package com.welrevel.znitproject.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ID number checks; the gender and birth date getters come from the seetaface IdcardUtils.
 */
public class IdcardUtils extends com.welrevel.seetaface.util.IdcardUtils {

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
}
