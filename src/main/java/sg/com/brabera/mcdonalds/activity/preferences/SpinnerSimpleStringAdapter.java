/*
 * Shows a list of plain strings in a spinner, using the same two row layouts and text view ids as
 * the other preference adapters.
 */
package sg.com.brabera.mcdonalds.activity.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sg.com.brabera.mcdonalds.R;

public class SpinnerSimpleStringAdapter extends ArrayAdapter<String>
{
	/**
	 * This is the list given to the superclass, kept so the rows can read their text by position.
	 */
	private List<String> items;

	private LayoutInflater inflater;

	public SpinnerSimpleStringAdapter(Context context, List<String> items)
	{
		super(context, 0, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated for each call instead of reusing convertView.
		View layout = inflater.inflate(R.layout.simple_spinner_item, parent, false);

		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		// A position at or past the end of the list shows an empty label. For example, position 3
		// on a three-item list shows "".
		textView.setText((position < items.size()) ? items.get(position) : "");

		return layout;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View layout = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);

		TextView textView = (TextView) layout.findViewById(R.id.textDropdownItem);
		// Drop-down rows index the list directly, so the position must be below items.size().
		textView.setText(items.get(position));

		return layout;
	}
}
