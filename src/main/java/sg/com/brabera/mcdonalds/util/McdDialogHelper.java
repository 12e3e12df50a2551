/*
 * Builds and shows the app's dialogs with its own styling. It covers alert dialogs that ignore
 * outside touches and have restyled buttons, a single-column chooser that returns one Calendar
 * from a caller-supplied list, and a preconfigured spinner progress dialog.
 */
package sg.com.brabera.mcdonalds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import java.util.Calendar;
import java.util.List;

import sg.com.brabera.mcdonalds.R;

public class McdDialogHelper {

	public static void createAndShow(Builder builder) {
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		showAlertDialog(dialog);
	}

	/**
	 * getButton returns the buttons only after show(), so the styling must come after it; buttons
	 * the dialog does not have are null and are skipped.
	 */
	public static void showAlertDialog(AlertDialog dialog) {
		dialog.show();

		Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
		Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
		Button neutralButton = dialog.getButton(Dialog.BUTTON_NEUTRAL);

		if (positiveButton != null)
			positiveButton.setBackgroundResource(R.drawable.list_selector_holo_light);
		if (negativeButton != null)
			negativeButton.setBackgroundResource(R.drawable.list_selector_holo_light);
		if (neutralButton != null)
			neutralButton.setBackgroundResource(R.drawable.list_selector_holo_light);

	}

	/**
	 * The picker position is an index into mSelectableDates, and displayedStrings gives the label
	 * for each index; the two lists are expected to line up one to one.
	 */
	public static class McdDatePickerDialog extends AlertDialog implements OnClickListener, OnValueChangeListener {

		private final List<Calendar>		mSelectableDates;
		private final NumberPicker			mDatePicker;
		private final OnDateSetListener	mCallBack;

		/**
		 * The callback used to notify when dialog is dismiss and returning the date selected.
		 */
		public interface OnDateSetListener {

			void onDateSet(NumberPicker picker, Calendar date);
		}

		public McdDatePickerDialog(Context context, int theme, OnDateSetListener callBack, List<Calendar> selectableDates, String[] displayedStrings) {
			super(context, theme);

			mCallBack = callBack;
			mSelectableDates = selectableDates;

			// Only an OK button is added; a tap on it reaches onClick and then tryNotifyDateSet.
			setButton(DialogInterface.BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);
			setIcon(0);

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_mcd_number_picker, null);
			setView(view);

			mDatePicker = (NumberPicker) view.findViewById(R.id.numberPicker);
			mDatePicker.setMinValue(0);
			mDatePicker.setMaxValue(mSelectableDates.size() - 1);
			mDatePicker.setDisplayedValues(displayedStrings);
			// Blocking descendant focus keeps the picker's text field from being edited with the
			// keyboard, and turning off wrap stops scrolling past the first or last date.
			mDatePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			mDatePicker.setWrapSelectorWheel(false);
		}

		public void onClick(DialogInterface dialog, int which) {
			tryNotifyDateSet();
		}

		private void tryNotifyDateSet() {
			if (mCallBack != null) {
				// Clearing focus first makes the picker commit any value in progress before
				// getValue is read.
				mDatePicker.clearFocus();
				int selectedValue = mDatePicker.getValue();
				Log.d(this.getClass(), "selectedValue = " + selectedValue);
				Log.d(this.getClass(), "mSelectableDates.get(selectedValue) = " + mSelectableDates);

				// With dates [d0, d1, d2] and the picker at 2, the callback receives d2.
				mCallBack.onDateSet(mDatePicker, mSelectableDates.get(selectedValue));
			}
		}

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		}
	}

	/**
	 * The default title and message are set first and replaced only by a non-empty argument. The
	 * dialog is returned unshown, so the caller must call show().
	 */
	public static ProgressDialog getProgressDialog(Activity activity, String title, String message, boolean isCancelable, boolean isIndeterminate) {
		ProgressDialog progressDialog = new ProgressDialog(activity, R.style.Dialog_Mcd);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setTitle(activity.getString(R.string.progress_load_default_title));
		if (!StringTools.isNullOrEmpty(title)) {
			progressDialog.setTitle(title);
		}

		progressDialog.setMessage(activity.getString(R.string.progress_load_default_message));
		if (!StringTools.isNullOrEmpty(message)) {
			progressDialog.setMessage(message);
		}

		progressDialog.setCancelable(isCancelable);
		progressDialog.setIndeterminate(isIndeterminate);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setIcon(R.drawable.ic_dialog_info);

		return progressDialog;
	}
}
