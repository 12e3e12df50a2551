/*
 * Feeds NotificationOption entries to a spinner. Each row's label is the string resource whose
 * name is "text_" followed by the option's name, looked up through StringTools, in both the closed
 * spinner and its drop-down rows.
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
import sg.com.brabera.mcdonalds.util.StringTools;

public class PreferredNotificationAdapter extends ArrayAdapter<PreferredNotificationAdapter.NotificationOption> {

	private List<NotificationOption> items;

	private LayoutInflater inflater;

	public PreferredNotificationAdapter(Context context, List<NotificationOption> items) {
		super(context, 0, items);
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View layout = inflater.inflate(R.layout.simple_spinner_item, parent, false);

		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		// For example, an option named "email" is labelled with the text of the resource named
		// text_email, so each option name has to match a resource name suffix.
		textView.setText(StringTools.getStringResourceByName("text_" + items.get(position).getOptionName()));

		return layout;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View layout = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);

		TextView textView = (TextView) layout.findViewById(R.id.textDropdownItem);
		// The drop-down label is built in the same way as in getView, so both views always show
		// identical text for a given option.
		textView.setText(StringTools.getStringResourceByName("text_" + items.get(position).getOptionName()));

		return layout;
	}

	/**
	 * Pairs a numeric id with a name. This adapter reads only the name, which it uses as the
	 * resource suffix for the label.
	 */
	public static class NotificationOption {
		private Integer optionId;
		private String optionName;

		public NotificationOption(Integer optionId, String optionName)
		{
			this.optionId = optionId;
			this.optionName = optionName;
		}

		public Integer getOptionId() {
			return optionId;
		}

		public String getOptionName() {
			return optionName;
		}
		
	}
}
