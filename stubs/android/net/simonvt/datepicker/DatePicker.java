/*
 * Stand-in for the SimonVT date picker widget (net.simonvt.datepicker.DatePicker), a backport of the
 * platform's picker: here the platform's android.widget.DatePicker does all the work (date, min/max).
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
