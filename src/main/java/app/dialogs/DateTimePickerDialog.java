/*
 * Reads the current moment once and uses it three times: to open the date picker on today, to cap
 * that picker at now, and to seed the time picker's hour and minute. Setting a day builds a new
 * Calendar at the start of that day. Without withTime that Calendar goes straight to the listener.
 * With withTime a time picker is chained, shown in the device's 12- or 24-hour style, and the same
 * Calendar is completed and passed on. Cancelling either picker never reaches the listener.
 */
package app.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Asks for a day, and with withTime also for an hour and minute, then hands the chosen moment to
 * the listener. A day alone is the start of that day.
 */
public class DateTimePickerDialog {

    public interface DateTimeListener {
        void onDateTimeSelected(Calendar calendar);
    }

    private final Activity activity;
    private final boolean withTime;
    private final DateTimeListener listener;

    public DateTimePickerDialog(Activity activity, boolean withTime, DateTimeListener listener) {
        this.activity = activity;
        this.withTime = withTime;
        this.listener = listener;
    }

    public void show() {
        final Calendar now = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                final Calendar chosen = Calendar.getInstance();
                // clear() zeroes every field first, because set(y, m, d, 0, 0, 0) leaves
                // milliseconds untouched; picking 5 March then gives exactly 00:00:00.000 of that
                // day in the default time zone.
                chosen.clear();
                // The month comes from DatePicker already zero-based, as Calendar expects, so it
                // is passed through unchanged.
                chosen.set(year, month, dayOfMonth, 0, 0, 0);
                if (!withTime) {
                    listener.onDateTimeSelected(chosen);
                    return;
                }
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds and milliseconds stay zero from the clear above, so choosing
                        // 14:30 yields 14:30:00.000 on the chosen day.
                        chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        chosen.set(Calendar.MINUTE, minute);
                        listener.onDateTimeSelected(chosen);
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(activity)).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // No day after today holds messages.
        dateDialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        dateDialog.show();
    }
}
