/*
 * Stand-in for the SimonVT time picker dialog (net.simonvt.timepicker.TimePickerDialog): a small
 * working replacement, an AlertDialog around the stand-in TimePicker, with the minute interval and
 * minimum time the picker enforces. OK reports the picked time to the listener; Cancel reports
 * nothing.
 */
package net.simonvt.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {

        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener callBack;

    public TimePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute,
            boolean is24HourView) {
        super(context, theme);
        this.callBack = callBack;
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(is24HourView);
        timePicker.setTime(hourOfDay, minute);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, getContext().getText(android.R.string.cancel), this);
    }

    /**
     * Only minutes that are multiples of the interval are offered (besides the minimum minute).
     */
    public void setMinuteInterval(int minuteInterval) {
        timePicker.setMinuteInterval(minuteInterval);
    }

    /**
     * No earlier time is offered; a picked earlier time moves to this one. 0, 0 allows the whole day.
     */
    public void setMinTime(int hourOfDay, int minute) {
        timePicker.setMinTime(hourOfDay, minute);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && callBack != null) {
            timePicker.clearFocus();
            callBack.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute());
        }
    }
}
