package com.welrevel.znitproject.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Lets the user pick a date, and with setCanShowPreciseTime(true) then an hour and minute, between
 * the begin and end times. Built on the platform date and time picker dialogs.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    private final long begin;
    private final long end;
    private boolean cancelable = true;
    private boolean canShowPreciseTime;

    /** begin and end as "yyyy-MM-dd HH:mm" (longer text is ignored) or "yyyy-MM-dd". */
    public CustomDatePicker(Context context, Callback callback, String beginDateStr, String endDateStr) {
        this.context = context;
        this.callback = callback;
        this.begin = parse(beginDateStr);
        this.end = parse(endDateStr);
    }

    private static long parse(String dateStr) {
        String s = dateStr.trim();
        return DateFormatUtils.str2Long(s, s.length() > 10);
    }

    private long clamp(long time) {
        return Math.max(begin, Math.min(end, time));
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /** The platform pickers have no looping option; kept for the callers. */
    public void setScrollLoop(boolean canLoop) {
    }

    /** The platform pickers have no animation option; kept for the callers. */
    public void setCanShowAnim(boolean canShowAnim) {
    }

    /** Opens at the given date string (as in the constructor). */
    public void show(String dateStr) {
        show(parse(dateStr));
    }

    /** Opens at the given time, moved into the begin-end range. */
    public void show(long time) {
        final Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(clamp(time));
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            final Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, day);
            if (!canShowPreciseTime) {
                callback.onTimeSelected(clamp(picked.getTimeInMillis()));
                return;
            }
            TimePickerDialog timeDialog = new TimePickerDialog(context, (v, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                callback.onTimeSelected(clamp(picked.getTimeInMillis()));
            }, shown.get(Calendar.HOUR_OF_DAY), shown.get(Calendar.MINUTE), true);
            timeDialog.setCancelable(cancelable);
            timeDialog.show();
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(begin);
        dateDialog.getDatePicker().setMaxDate(end);
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }
}
