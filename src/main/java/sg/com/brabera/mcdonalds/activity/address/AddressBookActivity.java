/*
 * Shows the customer's saved addresses from the session holder in a list, opens an edit screen
 * when one is tapped, and deletes several at once through a contextual action bar. A long press,
 * enabled only when more than one address is listed, turns on multi-select mode and starts the
 * action mode. While that mode is on, taps toggle selection in the adapter instead of opening the
 * editor. A delete asks for confirmation, sends the collected values to a background task, and on
 * success reloads the customer data and rebuilds the adapter. A RESULT_OK from the edit screen
 * triggers the same reload.
 */
package sg.com.brabera.mcdonalds.activity.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.Set;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractListActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.DeleteCustomerAddressAsyncTask;
import sg.com.brabera.mcdonalds.tasks.LoadCustomerDataAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;

public class AddressBookActivity extends AbstractListActivity {

	/**
	 * When true, list taps toggle selection instead of opening the edit screen; a long press sets
	 * it and resetSelection clears it.
	 */
	private boolean multiSelectMode = false;
	/**
	 * Non-null while the contextual action bar is shown; onDestroyActionMode sets it back to null,
	 * and the long-press handler starts a new mode only when it is null.
	 */
	protected ActionMode mActionMode;
	AddressAdapter mAdapter;
	List<AddressInfo> mAddressbook;

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_book);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		multiSelectMode = false;

		mAddressbook = UserSessionDataHolder.instance().getCustomerAddressBook();
		initAdapter(mAddressbook);
	}

	/**
	 * Builds a new adapter around the given list, which also drops any previous selection, then
	 * re-registers the long-press handler for the new list size.
	 */
	private void initAdapter(List<AddressInfo> addbook) {

		this.mAddressbook = addbook;

		// Populate list view
		mAdapter = new AddressAdapter(this, mAddressbook);
		ListView listView = getListView();

		// Set adapter
		mAdapter.notifyDataSetChanged();
		listView.setAdapter(mAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		handleLongClick(mAdapter.size());
	}

	private void loadAddressBook() {
		// The session holder is reset before loading, so the address book read on success comes
		// from the newly loaded data.
		UserSessionDataHolder.resetInstance();

		AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this, true) {
			@Override
			protected void doExecutionEnds(Throwable throwable, Void result) {
				// On failure the current adapter is kept and only redrawn; the full-maintenance
				// code opens the maintenance screen and any other error shows a toast.
				if (throwable != null) {
					// refresh blank listview
					mAdapter.notifyDataSetChanged();

					// check code error to show maintenance screen
					// The full-maintenance code shows the maintenance screen; any other error a toast.
					if (throwable instanceof RestServiceException
							&& ((RestServiceException) throwable).getCode() == Constants.ResponseCodes.ERROR_MAINTENANCE_FULL.getCode()) {
						NavigationHelper.goToFullSystemMaintenance(getActivity());
					} else {
						Toast.makeText(getActivity(), StringTools.getErrorMessage(throwable), Toast.LENGTH_LONG).show();
					}
				} else {
					mAddressbook = UserSessionDataHolder.instance().getCustomerAddressBook();
					initAdapter(mAddressbook);
				}
			}
		};

		McdExecutor.execute(new LoadCustomerDataAsyncTask(listener));
	}

	@Override
	protected void doOnResume() {
		// Redraws the rows and re-registers the long-press handler so the multi-select rule
		// follows the current list size.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			handleLongClick(mAdapter.size());
		}
	}

	/** events on click item at index */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);
		// Example: with positions 0 and 2 selected, tapping 2 removes it and 0 stays selected;
		// tapping 0 then leaves none, so the action mode is finished and the map cleared.
		if (multiSelectMode) {
			if (!mAdapter.isPositionChecked(position))
				mAdapter.addSelection(position);
			else {
				mAdapter.removeSelection(position);
				if (mAdapter.hasNoSelections()) {
					mActionMode.finish();
					mAdapter.clearSelection();
				}
			}
		} else {
			onItemSelected(position);
		}
	}

	protected void onItemSelected(int position) {

		Intent addressEditActivityIntent = new Intent(this, AddressEditActivity.class);
		// The edit screen receives the tapped position; request code 1 is not checked in
		// onActivityResult.
		addressEditActivityIntent.putExtra(Constants.IntentExtra.POSITION_IN_LIST.name(), position);
		this.startActivityForResult(addressEditActivityIntent, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.address_book, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			NavigationHelper.navigateUpToHome(this);
		} else if (id == R.id.action_add_address) {
			// Adding is limited to five addresses; at five or more only an information dialog is
			// shown and the edit screen is not opened.
			if (mAddressbook.size() >= 5) {
				final AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
				bld.setIcon(R.drawable.ic_dialog_alert);
				bld.setTitle(getString(R.string.action_add_address));
				bld.setMessage(getString(R.string.text_addressbook_max));
				bld.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				McdDialogHelper.createAndShow(bld);
			} else {
				Intent addressEditActivityIntent = new Intent(this, AddressEditActivity.class);
				this.startActivityForResult(addressEditActivityIntent, 1);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater menuInflater = mode.getMenuInflater();
			menuInflater.inflate(R.menu.address_book_contextual, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The menu is not changed here, so false is returned.
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = false;
			int id = item.getItemId();
			if (id == R.id.action_delete_address) {
				// deleted selected addresses
				if (mAdapter.getSelectedCount() > 0) {
					// deleteAddresses copies what it needs out of the key set right away, before
					// mode.finish ends the mode and onDestroyActionMode clears the selection map.
					deleteAddresses(mAdapter.getCurrentCheckedPosition());
				}
				// Action picked, so close the CAB

				mode.finish();
				// reset multiselect mode and selected items
				resetSelection();
				result = true;
			}

			return result;
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mActionMode = null;
			resetSelection();
		}
	};

	/**
	 * Runs from both the delete action and onDestroyActionMode, so one delete can call it twice;
	 * each call only resets the flag, replaces the map and redraws.
	 */
	private void resetSelection() {
		multiSelectMode = false;
		mAdapter.clearSelection();
	}

	/**
	 * Positions index into the session holder's address book, the same list the adapter was built
	 * from. The value stored for each position is the one getAddressType returns. If any selected
	 * entry's getAddressType equals that of the session's selected delivery address, the dialog
	 * warns that the shopping cart will be lost.
	 */
	private void deleteAddresses(Set<Integer> positions) {

		AddressInfo selectedDeliveryAddr = UserSessionDataHolder.instance().getSelectedDeliveryAddress();
		List<AddressInfo> addressList = UserSessionDataHolder.instance().getCustomerAddressBook();
		final Long[] addressesToDeleteIds = new Long[positions.size()];
		int i = 0;
		boolean delivery = false;

		for (int p : positions) {
			AddressInfo addr = addressList.get(p);
			addressesToDeleteIds[i++] = addr.getAddressType();
			if (selectedDeliveryAddr != null && selectedDeliveryAddr.getAddressType().equals(addr.getAddressType())) {
				delivery = true;
			}
		}

		if (delivery) {

			final AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
			bld.setIcon(android.R.drawable.ic_dialog_alert);
			bld.setTitle(getString(R.string.action_delete_address));
			bld.setMessage(getString(R.string.text_shopping_cart_will_be_lost));
			// The "yes" label is placed on the negative button and is the one that runs the
			// deletion; "no" has no listener and only closes the dialog.
			bld.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					proceedToDelete(addressesToDeleteIds);
				}
			});
			bld.setPositiveButton(getString(R.string.no), null);
			McdDialogHelper.createAndShow(bld);

		} else {

			final AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
			bld.setIcon(android.R.drawable.ic_dialog_alert);
			bld.setTitle(getString(R.string.action_delete_address));
			bld.setMessage(getString(R.string.text_confirm_delete_address));
			bld.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					proceedToDelete(addressesToDeleteIds);
				}
			});
			bld.setPositiveButton(getString(R.string.no), null);
			McdDialogHelper.createAndShow(bld);

		}

	}

	private void proceedToDelete(Long[] ids) {

		AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
			@Override
			protected void doExecutionEnds(Throwable throwable, Void result) {
				// On failure nothing is reloaded; the list is only redrawn and the long-press
				// handler re-registered.
				if (throwable != null) {

					Toast.makeText(AddressBookActivity.this, StringTools
							.getErrorMessage(throwable), Toast.LENGTH_SHORT)
							.show();

					// refresh blank listview
					mAdapter.notifyDataSetChanged();
					handleLongClick(mAdapter.size());
				} else {

					// The reload runs in the background, so the success toast appears before the
					// list is rebuilt.
					loadAddressBook();

					Toast.makeText(
							AddressBookActivity.this,
							StringTools
									.getString(R.string.text_addressbook_successful),
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		McdExecutor.executeHttp(new DeleteCustomerAddressAsyncTask(listener),
				ids);
	}

	private void handleLongClick(int size) {
		AdapterView.OnItemLongClickListener listener = null;
		// Multi-select needs at least two addresses; with one or none, the other listener consumes
		// the long press, so it does nothing.
		if (size > 1) {
			listener = new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					boolean result = true;
					multiSelectMode = true;
					getListView().setItemChecked(position, multiSelectMode);
					if (!mAdapter.isPositionChecked(position))
						mAdapter.addSelection(position);

					// If an action mode is already running, no new one is started and false is
					// returned, so the long click is not reported as consumed.
					if (mActionMode == null) {
						mActionMode = startActionMode(mActionModeCallback);
						view.setSelected(true);
					} else {
						result = false;
					}
					return result;
				}
			};
		} else {
			// a single address cannot be multi-selected; consume the long click
			listener = new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {

					return true;
				}
			};
		}

		AddressBookActivity.this.getListView().setOnItemLongClickListener(
				listener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns RESULT_OK reloads the address book, whatever its request code.
		if(resultCode == RESULT_OK) {
			loadAddressBook();
		}
	}

}
