package com.jaydenxiao.common.commonutils.dateSwitchUtils;

/**
 * 描述:日期切换类型
 *
 */
public enum DateSwitchType {
    /**
     * 长
     */
    LONG,
    /**
     * 短
     */
    SHORT,
    /**
     * 月
     */
    MONTH,
    /**
     * 月中的日
     */
    MONTH_OF_DAY,
    /**
     * 长日期带星期
     */
    LONG_WEEK,
    /**
     * 时间短
     */
    TIME_SHORT,
    /**
     * 时间长
     */
    TIME_LONG
}
