/*
 * Shows a list of addresses, one row per entry, and keeps a separate map from list position to a
 * checked flag for multiple selection. Callers change that map through the selection methods, and
 * each of them calls notifyDataSetChanged so the rows redraw. getView reads the map to colour
 * checked rows. Selection is keyed by position only, so it stays with a row number rather than an
 * entry if the list changes.
 */
package sg.com.brabera.mcdonalds.activity.address;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.controller.AddressController;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

@SuppressLint("UseSparseArrays")
public class AddressAdapter extends ArrayAdapter<AddressInfo> {

	private LayoutInflater vi;
	private List<AddressInfo> addresses;
	private Context context;
	/**
	 * Keyed by list position; a missing key and a key mapped to false both count as unchecked.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();

	public AddressAdapter(Context context, List<AddressInfo> addresses) {
		super(context, 0, addresses);

		this.context = context;
		this.addresses = addresses;
		this.vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addSelection(int position) {
		setSelection(position, true);
	}

	public void setSelection(int position, boolean checked) {
		mSelection.put(position, checked);
		notifyDataSetChanged();
	}

	public boolean isPositionChecked(int position) {
		// A position never set gives null here, which is read as false.
		Boolean result = mSelection.get(position);
		return result == null ? false : result;
	}

	/**
	 * Returns the map's live key set, which includes positions stored as false by setSelection;
	 * clearSelection swaps in a new map, so a set taken earlier keeps the old keys.
	 */
	public Set<Integer> getCurrentCheckedPosition() {
		return mSelection.keySet();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}

	public boolean hasNoSelections() {
		return getSelectedCount() == 0;
	}

	/**
	 * Counts only keys mapped to true, so for example {0: true, 3: false} gives 1 while the key
	 * set has two entries.
	 */
	public int getSelectedCount() {
		int count = 0;
		Set<Integer> allKeys = mSelection.keySet();
		for (int key : allKeys) {
			if (isPositionChecked(key))
				count++;
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddressInfo item = addresses.get(position);

		// A new row is inflated on every call and convertView is not reused, so both branches
		// below set the background explicitly.
		View itemView = vi.inflate(R.layout.activity_address_book_entry, null);

		// Address text
		TextView fullAddress = (TextView) itemView.findViewById(R.id.textView_address);
		fullAddress.setText(AddressController.instance().getAddressAsString(item));

		if (isPositionChecked(position))
			itemView.setBackgroundColor(context.getResources().getColor(R.color.yellow_selection));
		else
			itemView.setBackgroundColor(Color.TRANSPARENT);

		return itemView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public int size() {
		return addresses.size();
	}
}
