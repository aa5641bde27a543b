/*
 * Turns text into lower-case pinyin without tones, one character at a time through pinyin4j,
 * keeping every non-Chinese character unchanged; PinyinComparator uses it to order names by their
 * sound.
 */
package com.welrevel.znitproject.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * Chinese characters become their (first) pinyin reading, lower case without tones; other
     * characters are kept as they are. "中国a" gives "zhongguoa".
     */
    public static String getPingYin(String input) {
        // A fresh format object on each call, so concurrent callers share no state.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes "nv" rather than a non-ASCII letter.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        for (char c : input.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for a character that is not Chinese, which the append
                // below turns into the character itself.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Only thrown for an invalid format combination; readings then stays null and the
                // character is kept as is.
                e.printStackTrace();
            }
            // A character with several readings takes only the first, so the result can differ
            // from how a name is actually read.
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
