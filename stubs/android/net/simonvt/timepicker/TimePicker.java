/*
 * Stand-in for the SimonVT time picker widget (net.simonvt.timepicker.TimePicker): a small working
 * replacement built from two platform NumberPickers (hour, minute), because the platform's
 * TimePicker has no minute interval. It offers only minutes on the interval (0, i, 2i, ... below
 * 60) and no time before the minimum time; in the minimum hour the minimum minute itself is offered
 * first even when it is off the interval. Hours show as 00-23, or as 12-hour labels with AM/PM.
 */
package net.simonvt.timepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimePicker extends LinearLayout {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private boolean is24HourView = true;
    private int minuteInterval = 1;
    private int minHour;
    private int minMinute;
    /** The minutes the minute picker offers, by picker index. */
    private int[] minutes = new int[] {0};

    public TimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        addView(hourPicker);
        addView(minutePicker);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The minutes on offer depend on whether the minimum hour is picked.
                showMinutes(getMinute());
            }
        });
        showTime(0, 0);
    }

    void setIs24HourView(boolean is24HourView) {
        this.is24HourView = is24HourView;
        showTime(getHour(), getMinute());
    }

    void setTime(int hourOfDay, int minute) {
        showTime(hourOfDay, minute);
    }

    void setMinuteInterval(int interval) {
        minuteInterval = Math.max(1, interval);
        showMinutes(getMinute());
    }

    void setMinTime(int hourOfDay, int minute) {
        int shownHour = getHour();
        int shownMinute = getMinute();
        minHour = Math.max(0, Math.min(23, hourOfDay));
        minMinute = Math.max(0, Math.min(59, minute));
        showTime(shownHour, shownMinute);
    }

    int getHour() {
        return minHour + hourPicker.getValue();
    }

    int getMinute() {
        return minutes[minutePicker.getValue()];
    }

    /**
     * Shows the given time, or the minimum time when the given one is earlier.
     */
    private void showTime(int hourOfDay, int minute) {
        if (hourOfDay * 60 + minute < minHour * 60 + minMinute) {
            hourOfDay = minHour;
            minute = minMinute;
        }
        String[] hourLabels = new String[24 - minHour];
        for (int i = 0; i < hourLabels.length; i++) {
            hourLabels[i] = hourLabel(minHour + i);
        }
        setLabels(hourPicker, hourLabels);
        hourPicker.setValue(Math.min(23, hourOfDay) - minHour);
        showMinutes(minute);
    }

    /**
     * Offers the minutes allowed in the picked hour and picks the first of them not before the given
     * minute, or the last one.
     */
    private void showMinutes(int minute) {
        boolean inMinHour = getHour() == minHour;
        List<Integer> allowed = new ArrayList<Integer>();
        if (inMinHour) {
            allowed.add(minMinute);
        }
        for (int m = 0; m < 60; m += minuteInterval) {
            if (!inMinHour || m > minMinute) {
                allowed.add(m);
            }
        }
        minutes = new int[allowed.size()];
        String[] minuteLabels = new String[minutes.length];
        int picked = minutes.length - 1;
        for (int i = minutes.length - 1; i >= 0; i--) {
            minutes[i] = allowed.get(i);
            minuteLabels[i] = String.format(Locale.US, "%02d", minutes[i]);
            if (minutes[i] >= minute) {
                picked = i;
            }
        }
        setLabels(minutePicker, minuteLabels);
        minutePicker.setValue(picked);
    }

    private String hourLabel(int hourOfDay) {
        if (is24HourView) {
            return String.format(Locale.US, "%02d", hourOfDay);
        }
        int hour12 = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        return hour12 + " " + new DateFormatSymbols().getAmPmStrings()[hourOfDay < 12 ? 0 : 1];
    }

    private static void setLabels(NumberPicker picker, String[] labels) {
        // The old labels go first, as the picker checks them against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
    }
}
