/*
 * Feeds a list of Locale values to a spinner, labelling each locale with the display text from
 * LocaleTools both in the closed spinner and in its drop-down rows.
 */
package sg.com.brabera.mcdonalds.activity.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.util.LocaleTools;

public class PreferredLanguageAdapter extends ArrayAdapter<Locale>
{

	/**
	 * This is the same list handed to the superclass, kept here so the view methods can read an
	 * entry by position.
	 */
	private List<Locale> items;

	private LayoutInflater inflater;

	public PreferredLanguageAdapter(Context context, List<Locale> items)
	{
		super(context, 0, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call, and convertView is ignored. The label is the
		// locale's display string for that position.
		View layout = inflater.inflate(R.layout.simple_spinner_item, parent, false);

		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		textView.setText(LocaleTools.getLocaleForDisplayOnSpinner(items.get(position)));

		return layout;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View layout = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);

		TextView textView = (TextView) layout.findViewById(R.id.textDropdownItem);
		// The drop-down rows use their own layout and text view id, but they get the same label as
		// the closed spinner.
		textView.setText(LocaleTools.getLocaleForDisplayOnSpinner(items.get(position)));

		return layout;
	}
}
