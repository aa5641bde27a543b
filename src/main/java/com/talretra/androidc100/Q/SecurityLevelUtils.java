/*
 * Maps comparison security levels to the integer codes passed to the matching calls, either from a
 * level name to a code from 0 down to -4, or from a 0/1/2 level to a code chosen by device type.
 */
package com.talretra.androidc100.Q;

/**
 * 比对安全等级解析
 */
public class SecurityLevelUtils {
    public final static int RESULT_LOW = 0;
    public final static int RESULT_MIDDLELOW = -1;
    public final static int RESULT_MIDDLE = -2;
    public final static int RESULT_MIDDLEHIGH = -3;
    public final static int RESULT_HIGH = -4;

    /**
     * 将比对安全等级 由String转成Integer
     */
    public static Integer parse(String level) {
        // Matching is exact and case-sensitive, so a null, unknown or differently cased name
        // passes every check and returns null.
        if ("low".equals(level)) {
            return RESULT_LOW;
        }
        if ("middlelow".equals(level)) {
            return RESULT_MIDDLELOW;
        }
        if ("middle".equals(level)) {
            return RESULT_MIDDLE;
        }
        if ("middlehigh".equals(level)) {
            return RESULT_MIDDLEHIGH;
        }
        if ("high".equals(level)) {
            return RESULT_HIGH;
        }
        return null;
    }

    /**
     * 将比对安全等级 0/1/2（宽松/正常/严格）转为设备的等级：H1(1) 用上面的码，H1C(2) 原值；其他为 null
     */
    public static Integer parse(int deviceType, int level) {
        if (level < 0 || level > 2) {
            return null;
        }
        if (deviceType == 1) {
            // For device type 1 the level indexes a three-entry table, so level 1 gives
            // RESULT_MIDDLE (-2); the range check above keeps the index within bounds.
            return new int[]{RESULT_LOW, RESULT_MIDDLE, RESULT_HIGH}[level];
        }
        return deviceType == 2 ? level : null;
    }
}
