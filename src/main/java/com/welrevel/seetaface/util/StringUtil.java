/*
 * Rounds a decimal string with BigDecimal: "2.675" at 2 digits gives "2.68" when rounded and
 * "2.67" when truncated; non-numbers throw.
 */
package com.welrevel.seetaface.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * 数字字符串保留 digits 位小数，round 为 true 时四舍五入，否则直接截断
     */
    public static String stringPreserve(String num, int digits, boolean round) {
        return new BigDecimal(num.trim()).setScale(digits, round ? RoundingMode.HALF_UP : RoundingMode.DOWN).toPlainString();
    }
}
