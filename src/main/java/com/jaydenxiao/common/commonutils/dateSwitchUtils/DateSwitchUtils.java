/*
 * Turns compact date strings such as 20160704, 201607 or 20161119210032 into display text. The
 * public methods choose an input kind. processStringDate cleans the string with dealWithStrDate
 * and parses it with the fixed pattern for that kind. It then formats the result through
 * processStatisticalDate, whose patterns come from string resources, and for detail input also
 * through processStatisticalTime. A failed length check or parse is logged and the string is
 * returned unformatted, but an unsupported DateSwitchType throws IllegalArgumentException out to
 * the caller.
 */
package com.jaydenxiao.common.commonutils.dateSwitchUtils;

import android.content.Context;
import android.util.Log;

import com.jaydenxiao.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateSwitchUtils {

    /**
     * 字符串日期类型
     */
    private static final int INPUT_TYPE_LONG = 1;
    /**
     * The input kind sets both the length check and the parse pattern: LONG is yyyyMMdd (8 chars),
     * SHORT is yyyyMM (6 chars), DETAIL is yyyyMMddHHmmss (at least 12 chars accepted).
     */
    private static final int INPUT_TYPE_SHORT = 2;
    private static final int INPUT_TYPE_DETAIL = 3;

    /**
     * 根据原始字符串返回详细日期
     */
    public static String getDetailDateTime(Context mContext, String origDate, DateSwitchType type) {
        // Here type picks only the time part, so it must be TIME_SHORT or TIME_LONG; the date part
        // is always LONG, and any other type throws.
        return processStringDate(mContext, origDate, INPUT_TYPE_DETAIL, type);
    }

    /**
     * 根据原始字符串返回标准日期
     */
    public static String getStandardDateByLong(Context mContext, String origDate, DateSwitchType type) {
        // type must be LONG, SHORT, MONTH, MONTH_OF_DAY or LONG_WEEK, otherwise the call throws.
        return processStringDate(mContext, origDate, INPUT_TYPE_LONG, type);
    }

  public static String getStandardDateByLong(Context mContext, Date origDate, DateSwitchType type) {
        // The Date overload skips string parsing and formats directly.
        return processStatisticalDate(mContext, origDate, type);
    }

    public static String getStandardDateByShort(Context mContext, String origDate, DateSwitchType type) {
        // For example, 2016-07 is reduced to 201607 and parsed as yyyyMM.
        return processStringDate(mContext, origDate, INPUT_TYPE_SHORT, type);
    }

    private static String processStringDate(Context context, String origStrDate, int inputType, DateSwitchType type) {
        String standardDate;
        //处理字符串
        try {
            standardDate = dealWithStrDate(origStrDate, inputType);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("SwitchDate", e.toString());
            // Returns the original untouched, dashes included; a null input raises a
            // NullPointerException inside dealWithStrDate, is caught here and returns null.
            return origStrDate;
        }
        Date date;
        String dateFormat;
        switch (inputType) {
            //长类型
            case INPUT_TYPE_LONG:
                dateFormat = "yyyyMMdd";
                break;
            case INPUT_TYPE_SHORT:
                dateFormat = "yyyyMM";
                break;
            case INPUT_TYPE_DETAIL:
                dateFormat = "yyyyMMddHHmmss";
                break;
            default:
                // Only reached for an input kind other than the three constants; the public
                // methods never pass one.
                return standardDate;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        try {
            // Example: 20161119210032 parses as 2016-11-19 21:00:32 in the default time zone.
            date = sdf.parse(standardDate);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("SwitchDate", "转换失败, 传入时间格式不正确：" + e.toString());
            // Here the cleaned string, without dashes, is returned instead of the original.
            return standardDate;
        }
        //是详细日期类型
        if (inputType == INPUT_TYPE_DETAIL) {
            //拆分年月日 和 时分秒
            return processStatisticalDate(context, date, DateSwitchType.LONG) + " " + processStatisticalTime(date, type);
        } else {
            return processStatisticalDate(context, date, type);
        }
    }

    /**
     * 处理统计后的日期字符串
     *
     * @param date Date类型
     * @param type DateSwitchType 类型
     * @return date
     */
    private static String processStatisticalDate(Context context, Date date, DateSwitchType type) {
        String dateFormat;
        switch (type) {
            case LONG:
                // The pattern text comes from app resources, so the output follows the resource
                // values for the current configuration.
                dateFormat = context.getResources().getString(R.string.standard_date_long_format);
                break;
            case SHORT:
                dateFormat = context.getResources().getString(R.string.standard_date_short_format);
                break;
            case MONTH:
                dateFormat = context.getResources().getString(R.string.standard_date_month_format);
                break;
            case MONTH_OF_DAY:
                dateFormat = context.getResources().getString(R.string.standard_date_month_of_day_format);
                break;
            case LONG_WEEK:
                dateFormat = context.getResources().getString(R.string.standard_date_long_week_format);
                break;
            default:
                // TIME_SHORT and TIME_LONG land here; processStringDate does not catch this
                // exception.
                throw new IllegalArgumentException("传入的类型不正确: " + type + ", 请参阅方法注释");
        }
        SimpleDateFormat s = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return s.format(date);
    }

    private static String processStatisticalTime(Date date, DateSwitchType type) {
        String dateFormat;
        switch (type) {
            case TIME_SHORT:
                dateFormat = "HH:mm";
                break;
            case TIME_LONG:
                dateFormat = "HH:mm:ss";
                break;
            default:
                throw new IllegalArgumentException("传入的类型不正确");
        }
        // Example: TIME_SHORT on 21:00:32 gives 21:00.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 解析原始时间字符串
     *
     * @param origStrDate 原始时间
     * @param inputType   格式类型
     */
    private static String dealWithStrDate(String origStrDate, int inputType) throws Exception {
        //如果原始时间字符串格式为：20161119210032.500-0500
        if (inputType == INPUT_TYPE_DETAIL && origStrDate.length() > 14) {
            // Example: 20161119210032.500-0500 keeps its first 14 chars, 20161119210032, which
            // drops the fraction and zone.
            origStrDate = origStrDate.substring(0, 14);
        }
        //如果出现这种形式的字符串：2016-07-04
        if (origStrDate.contains("-")) {
            // Example: 2016-07-04 becomes 20160704; every dash is removed, wherever it appears.
            origStrDate = origStrDate.replaceAll("-", "");
        }
        //检查长度
        switch (inputType) {
            case INPUT_TYPE_LONG:
                if (origStrDate.length() != 8) {
                    throwsStringInvalidException(origStrDate);
                }
                break;
            case INPUT_TYPE_SHORT:
                if (origStrDate.length() != 6) {
                    throwsStringInvalidException(origStrDate);
                }
                break;
            case INPUT_TYPE_DETAIL:
                // Detail input only has a minimum, because longer input was already cut to 14
                // chars.
                if (origStrDate.length() < 12) {
                    throwsStringInvalidException(origStrDate);
                }
                break;
        }
        return origStrDate;
    }

    /**
     * 抛出字符串长度不合法的异常信息
     *
     * @param origStrDate 传入的字符串日期参数
     */
    private static void throwsStringInvalidException(String origStrDate) throws Exception {
        // processStringDate catches this checked exception and falls back to returning the input.
        throw new Exception("字符串长度不符合要求: " + origStrDate);
    }
}
