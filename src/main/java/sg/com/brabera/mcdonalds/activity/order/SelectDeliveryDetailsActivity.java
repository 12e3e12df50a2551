/*
 * Lets the user choose delivery details in up to two swipeable tabs, one for immediate and one for
 * advance orders, and then starts an order. The pager adapter reads settings to decide the tab
 * count, and tabs and pages are kept in step both ways. The static selectedAddress is shared by
 * the activity and both fragments: it is cleared when a tab's view is built, filled from the
 * session on resume, and replaced by a result from the address list screen. Picking a date and
 * then a time fills mDeliveryDate; proceeding checks the address and time, resets the order data
 * holders and runs SelectDeliveryDetailsAsyncTask, which opens OrderActivity on success or puts
 * the previous delivery store back on failure. The advance tab also runs that task for an
 * immediate order when the locale's country is in the multi time zone market list.
 */
package sg.com.brabera.mcdonalds.activity.order;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.simonvt.timepicker.TimePicker;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.address.AddressEditActivity;
import sg.com.brabera.mcdonalds.app.AbstractFragment;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.controller.AddressController;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadOrderMenuProductsAsyncTask;
import sg.com.brabera.mcdonalds.tasks.SelectDeliveryDetailsAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import sg.com.brabera.mcdonalds.util.DateTimeTools;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import sg.com.brabera.wos.rests.v2.data.business.StoreInfo;

/**
 * The activity listens to its own action bar tabs and to the time and date pickers, so the dialogs
 * it opens report back into onTimeSet and onDateSet.
 */
public class SelectDeliveryDetailsActivity extends AbstractFragmentActivity implements ActionBar.TabListener,
		net.simonvt.timepicker.TimePickerDialog.OnTimeSetListener, McdDialogHelper.McdDatePickerDialog.OnDateSetListener {

	/**
	 * Static, so the activity and both tab fragments share it and it outlives any one instance;
	 * null means no address is chosen yet, which doProceedToOrder rejects with a toast.
	 */
	private static AddressInfo selectedAddress;
	/**
	 * Null until onDateSet runs; showTimePickerDialog does nothing before then, and onTimeSet only
	 * changes this calendar's hour and minute.
	 */
	private Calendar mDeliveryDate;
	/**
	 * Set from the tapped view's tag in proceedToOrder and read by doProceedToOrder, including
	 * when that runs later from the confirm dialog.
	 */
	private Constants.OrderType mOrderType;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_select_delivery_details);

		final ActionBar actionBar = getActionBar();
		// Tabs mode is set before the tabs are added below.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Show the Up button in the action bar.

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Create the adapter that will return a fragment for each section of the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter's getCount reads settings here, and the tab loop below uses the same count,
		// so tabs and pages match only while those settings stay unchanged during the screen's
		// life.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// When swiping between different sections, select the corresponding tab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Together with onTabSelected this keeps tab and page in step: a swipe selects the
				// tab and a tab tap moves the page.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// While the order menu is not loaded, Up goes to the home screen instead of just
			// closing this one.
			if (!OrderMenuController.instance().isLoaded()) {
				NavigationHelper.navigateUpToHome(this);
			} else {
				finish();
			}
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}

	@Override
	public void onBackPressed() {
		// Same menu-loaded check as the Up button; the default back handling still runs afterwards
		// in both cases.
		if (!OrderMenuController.instance().isLoaded()) {
			NavigationHelper.navigateUpToHome(this);
		}
		super.onBackPressed();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.

		mViewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	public void showTimePickerDialog(View v) {
		if (null == mDeliveryDate) {
			return;
		}

		// This calendar is both where the picker starts and, for today, the earliest time it
		// offers.
		Calendar minOrderDate = DateTimeTools.nextGap(DateTimeTools.getMinOrderDate());

		// Start from the earliest allowed order time
		int hour = minOrderDate.get(Calendar.HOUR_OF_DAY);
		int minute = minOrderDate.get(Calendar.MINUTE);

		net.simonvt.timepicker.TimePickerDialog dialog = new net.simonvt.timepicker.TimePickerDialog(this, R.style.Dialog_Mcd, this, hour, minute,
				true);

		dialog.setIcon(R.drawable.ic_action_change_delivery);

		// The picker steps minutes by the advance_order_gap setting; for example, 15 would offer
		// 00, 15, 30 and 45.
		int timeInterval = ContentDataHolder.getIntegerSetting(Constants.SettingKey.advance_order_gap);
		dialog.setMinuteInterval(timeInterval);


		// The earliest-time limit applies when the chosen date is today or falls before the
		// earliest order moment; for a later day any time from 00:00 is allowed. Example: with the
		// earliest moment today at 14:30, choosing today limits the clock to 14:30 onward, while
		// choosing tomorrow allows 00:00.
		if (mDeliveryDate.before(minOrderDate) || DateUtils.isToday(mDeliveryDate.getTimeInMillis())) {

			dialog.setMinTime(minOrderDate.get(Calendar.HOUR_OF_DAY), minOrderDate.get(Calendar.MINUTE));

		}
		else {
			dialog.setMinTime(0, 0);
		}

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setTitle(getString(R.string.title_dialog_select_delivery_time));

		McdDialogHelper.showAlertDialog(dialog);
	}

	public void showDatePickerDialog(View v) {
		// The picker offers dayDiff consecutive days starting at the minimum date; a difference of
		// 3 gives the minimum day and the two days after it.
		Calendar minOrderDate = DateTimeTools.getMinOrderDate();
		Calendar maxOrderDate = DateTimeTools.getMaxOrderDate();
		int dayDiff = DateTimeTools.getDayDifference(minOrderDate, maxOrderDate);

		List<Calendar> availableDates = new ArrayList<Calendar>();
		Calendar tempDateLimit = (Calendar) minOrderDate.clone();

		for (int i = 0; i < dayDiff; i++) {
			// The current calendar goes into the list, and the next day is built on a fresh clone,
			// so each entry is its own Calendar; adding a day to the stored object would shift
			// every entry already in the list.
			availableDates.add(tempDateLimit);

			tempDateLimit = (Calendar) tempDateLimit.clone();
			tempDateLimit.add(Calendar.DAY_OF_MONTH, 1);
		}

		// The labels are built from the same start date and day count, so each label matches the
		// entry of availableDates at the same index.
		McdDialogHelper.McdDatePickerDialog datePickerDialog = new McdDialogHelper.McdDatePickerDialog(this,
				R.style.Dialog_Mcd, SelectDeliveryDetailsActivity.this, availableDates,
				DateTimeTools.getDisplayedValues(this, minOrderDate, dayDiff));

		datePickerDialog.setIcon(R.drawable.ic_action_change_delivery);

		datePickerDialog.setCancelable(true);
		datePickerDialog.setCanceledOnTouchOutside(true);

		datePickerDialog.setTitle(getString(R.string.title_dialog_select_delivery_date));

		McdDialogHelper.showAlertDialog(datePickerDialog);
	}

	public void changeAddress(View v) {
		// With no saved addresses the user goes straight to adding one (request 2), otherwise to
		// choosing from the list (request 1); onActivityResult reads back only request 1.
		Intent intent = null;
		int requestCode = 0;
		// Retrieve all the addresses from the user
		List<AddressInfo> addressBook = UserSessionDataHolder.instance().getCustomerAddressBook();

		// If the user have no existing addresses, proceed to the Add address screen
		if (addressBook == null || addressBook.size() == 0) {
			intent = new Intent(this, AddressEditActivity.class);
			requestCode = 2;
		}
		// If the user have existing addresses, proceed to the Select Address screen
		else {
			intent = new Intent(this, SelectDeliveryAddressActivity.class);
			requestCode = 1;
		}

		startActivityForResult(intent, requestCode);
	}

	/**
	 * Proceeds with the order type named by the view's tag.
	 *
	 * @param view view whose tag holds the OrderType
	 */
	public void proceedToOrder(View view) {
		// The tag's text must equal an OrderType constant name exactly, or valueOf throws
		// IllegalArgumentException; a view with no tag fails on toString.
		mOrderType = Constants.OrderType.valueOf(view.getTag().toString());

		// The holder resets in doProceedToOrder would drop a non-empty cart, so the user is asked
		// first; the button labelled yes proceeds, and the one labelled no just closes the dialog.
		if (!OrderController.instance().isShoppingCartEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Mcd);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getString(R.string.action_change_delivery));
			builder.setMessage(getString(R.string.text_shopping_cart_will_be_lost));
			builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					doProceedToOrder();
				}
			});
			builder.setPositiveButton(getString(R.string.no), null);
			McdDialogHelper.createAndShow(builder);
		}
		else {
			doProceedToOrder();
		}
	}

	public void doProceedToOrder() {
		// The time field stays empty until onTimeSet runs, and onDateSet clears it again, so an
		// advance order needs a time picked after its latest date.
		if (selectedAddress == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_select_address),
					Toast.LENGTH_LONG).show();
		}
		// An advance order needs a time; asked before anything is reset, so the cart and store stay.
		else if (mOrderType == Constants.OrderType.ADV
				&& ((EditText) findViewById(R.id.edit_time)).getText().toString().isEmpty()) {
			// Popup a warning message
			Toast.makeText(getApplicationContext(), getString(R.string.error_select_date),
					Toast.LENGTH_LONG).show();
		}
		else {
			// Remember the selected address from the user.
			CustomerController.instance().setSelectedDeliveryAddress(selectedAddress);

			// Read before the resets below, because OrderDataHolder.resetInstance replaces the
			// holder; the listener puts this store back on the new holder when the request fails
			// for any reason other than full maintenance.
			final StoreInfo storeInfo = OrderDataHolder.instance().getDeliveryStore();
			// Reset DataHolder
			OrderMenuDataHolder.resetInstance();
			OrderDataHolder.resetInstance();
			FavouriteDataHolder.resetInstance();
			// The holder is fetched after the resets, so the order type and delivery time go into
			// the fresh instance.
			OrderDataHolder orderDataHolder = OrderDataHolder.instance();
			orderDataHolder.setOrderType(mOrderType);

			// If the user is making an Order Advanced.
			if (mOrderType == Constants.OrderType.ADV) {
				// Set the DataHolder's expected delivery time as the selected date time.
				orderDataHolder.setExpectedDeliveryTime(mDeliveryDate);
			}
			// If the user is making an Order Now.
			else {
				// Set the DataHolder's expected delivery time as the current date time.
				orderDataHolder.setExpectedDeliveryTime(DateTimeTools.getCalendarInstance());
			}

			// Checked after the controller call above; if the session still has no selected
			// address, no request is sent and the holders stay reset.
			if (UserSessionDataHolder.instance().getSelectedDeliveryAddress() == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_select_address),
						Toast.LENGTH_LONG).show();
				return;
			}

			AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {

				@Override
				protected void doExecutionEnds(Throwable t, Void result) {
					// Full maintenance opens the maintenance screen, and any other error shows a
					// toast and restores the saved store; on success the order screen opens and
					// this one is finished, so Back does not return here.
					if (t != null) {
						if (t instanceof RestServiceException) {
							if (((RestServiceException) t).getCode() == Constants.ResponseCodes.ERROR_MAINTENANCE_FULL
									.getCode()) {
								NavigationHelper.goToFullSystemMaintenance(getActivity());
							}
							else {
								OrderDataHolder.instance().setDeliveryStore(storeInfo);
								Toast.makeText(SelectDeliveryDetailsActivity.this, StringTools.getErrorMessage(t),
										Toast.LENGTH_LONG).show();
							}
						}
						else {
							OrderDataHolder.instance().setDeliveryStore(storeInfo);
							Toast.makeText(SelectDeliveryDetailsActivity.this, StringTools.getErrorMessage(t),
									Toast.LENGTH_LONG).show();
						}
					}
					else {
						Intent categoryIntent = new Intent(SelectDeliveryDetailsActivity.this, OrderActivity.class);
						SelectDeliveryDetailsActivity.this.startActivity(categoryIntent);
						SelectDeliveryDetailsActivity.this.finish();
					}
				}
			};

			// Cancel all the threads involved
			McdExecutor.cancel(LoadOrderMenuProductsAsyncTask.class);

			// The params are read back from the holder, so the request carries the type and time
			// stored above: the picked date and time for ADV, or the current moment otherwise.
			SelectDeliveryDetailsAsyncTask.Params params = new SelectDeliveryDetailsAsyncTask.Params(
					orderDataHolder.getOrderType(),
					orderDataHolder.getExpectedDeliveryTime());

			// Execute SelectDelivery AsyncTask
			SelectDeliveryDetailsAsyncTask asyncTask = new SelectDeliveryDetailsAsyncTask(listener);
			McdExecutor.executeHttp(asyncTask, params);
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Ignored until a date exists; the picked day is kept and only the clock changes, so that
		// day with 18 and 45 becomes that day at 18:45.
		if (null != mDeliveryDate) {
			mDeliveryDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mDeliveryDate.set(Calendar.MINUTE, minute);
			((EditText) findViewById(R.id.edit_time)).setText(ConversionUtils.getTimeStringFromDate(mDeliveryDate
					.getTime()));

		}
	}

	@Override
	public void onDateSet(NumberPicker numberPicker, Calendar cal) {
		// The picker's calendar is stored itself, not copied; seconds and milliseconds are zeroed
		// so that a later time pick lands on an exact minute.
		mDeliveryDate = cal;
		mDeliveryDate.set(Calendar.SECOND, 0);
		mDeliveryDate.set(Calendar.MILLISECOND, 0);

		EditText editDate = (EditText) findViewById(R.id.edit_date);
		editDate.setText(ConversionUtils.getDateStringFromDate(mDeliveryDate.getTime()));
		editDate.setError(null);

		EditText editTime = (EditText) findViewById(R.id.edit_time);
		// Clearing the time forces a new time for the new date, because the earliest-time limit in
		// showTimePickerDialog depends on the date.
		editTime.setText(null);
		editTime.setError(null);
	}

	/**
	 * Get store for the current Locale when its country is a multi time zone market
	 */
	private static void getStoreForTimeZone(Activity currentActivity) {

		Locale currentLocale = LocaleTools.getLocale();
		boolean needGetStoreForTimeZone = false;

		// The app locale's country is compared, ignoring case, with each market id; one match is
		// enough.
		for (Constants.MultiTimeZoneMarkets multiTimeZoneMarkets : Constants.MultiTimeZoneMarkets.values()) {
			if (multiTimeZoneMarkets.getMarketId().equalsIgnoreCase(currentLocale.getCountry())) {
				needGetStoreForTimeZone = true;
				break;
			}
		}

		if (needGetStoreForTimeZone) {

			// On failure, full maintenance opens the maintenance screen and any other error shows
			// a toast; on success this listener does nothing more.
			AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(currentActivity) {

				@Override
				protected void doExecutionEnds(Throwable t, Void result) {
					if (t != null) {
						if (t instanceof RestServiceException) {
							if (((RestServiceException) t).getCode() == Constants.ResponseCodes.ERROR_MAINTENANCE_FULL
									.getCode()) {
								NavigationHelper.goToFullSystemMaintenance(getActivity());
							}
							else {
								Toast.makeText(currentActivity, StringTools.getErrorMessage(t), Toast.LENGTH_LONG)
										.show();
							}
						}
						else {
							Toast.makeText(currentActivity, StringTools.getErrorMessage(t), Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			};

			// Cancel all the threads involved
			McdExecutor.cancel(LoadOrderMenuProductsAsyncTask.class);

			// The request is always for an immediate order at the current moment, whatever the
			// user has picked on this screen.
			SelectDeliveryDetailsAsyncTask.Params params = new SelectDeliveryDetailsAsyncTask.Params(
					Constants.OrderType.IMM,
					DateTimeTools.getCalendarInstance());

			// Execute SelectDelivery AsyncTask
			SelectDeliveryDetailsAsyncTask asyncTask = new SelectDeliveryDetailsAsyncTask(listener);
			McdExecutor.executeHttp(asyncTask, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// If the requestCode passed in 1 (Select Delivery Address), extract the passed in data
		if (requestCode == 1 && data != null) {

			// Only results from the address list request are read, and only when the result intent
			// is not null.
			Bundle extras = data.getExtras();
			// Defaults to the first address when no index is passed back.
			int addressIndex = extras.getInt("KEY_ADDRESS_SELECTED", 0);

			// If the result returns with the RESULT_OK code, update the selected address with the address at the
			// returned index.
			if (resultCode == RESULT_OK) {
				// The index is looked up in the session's current address book; any result other
				// than RESULT_OK keeps the previous choice.
				selectedAddress = UserSessionDataHolder.instance().getCustomerAddressBook().get(addressIndex);
			}
		}
	}

	/**
	 * Called by both fragments whenever they build their views.
	 */
	private static void clearSelectedAddress() {
		selectedAddress = null;
	}

	/**
	 * Fragment for placing an advance order.
	 */
	public static class OrderAdvanceFragment extends AbstractFragment {

		@Override
		protected View doOnCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Cleared each time the view is built, so doOnResume falls back to the session's
			// selected delivery address unless the address list has returned a choice in between.
			clearSelectedAddress();
			View rootView = inflater.inflate(R.layout.fragment_select_delivery_details_advance,
					container, false);

			TextView textView = (TextView) rootView.findViewById(R.id.text_advanced_minimum_time);
			// The minimum lead time in minutes, shown in the advance-order notice text.
			int advanced_order_start_buffer_minute = ContentDataHolder
					.getIntegerSetting(Constants.SettingKey.advance_order_start_buffer_minute);

			textView
					.setText(getString(R.string.text_advanced_minimum_time, advanced_order_start_buffer_minute));
			return rootView;
		}

		@Override
		public void doOnResume() {
			
			TextView textAddress = (TextView) getActivity().findViewById(
					R.id.text_address_order_advance);
			// The field is shared, so an address chosen while either tab is showing also appears
			// on the other.
			if (selectedAddress == null) {
				selectedAddress = UserSessionDataHolder.instance().getSelectedDeliveryAddress();
			}

			if (selectedAddress != null) {
				textAddress.setText(AddressController.instance()
						.getAddressAsString(
								selectedAddress));
			}
			
			// Remarks
			TextView textLabelRemarks = (TextView) getActivity().findViewById(
					R.id.text_address_order_advance_remarks_label);
			TextView textRemarks = (TextView) getActivity().findViewById(
					R.id.text_address_order_advance_remarks);
			// The current address's remark decides whether the label, divider and remark text are
			// shown together or hidden together.
			String remarks = AddressController.instance().getAddressElement(selectedAddress,
					Constants.AddressElementType.REMARK);

			if (!StringTools.isNullOrEmpty(remarks)) {
				textRemarks.setText(remarks);
				textLabelRemarks.setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.divider).setVisibility(View.VISIBLE);
				textRemarks.setVisibility(View.VISIBLE);
			}
			else {
				textLabelRemarks.setVisibility(View.GONE);
				getActivity().findViewById(R.id.divider).setVisibility(View.GONE);
				textRemarks.setVisibility(View.GONE);
			}
			
			// Display/Hide mobile text settings
			TextView textLargeOrdersLabel = (TextView) getActivity().findViewById(
					R.id.text_adv_large_orders_label);
			TextView textWeatherConditionsLabel = (TextView) getActivity().findViewById(
					R.id.text_adv_weather_conditions_label);
			TextView textAdvancedOrdersLabel = (TextView) getActivity().findViewById(
					R.id.text_adv_advanced_orders_label);

			// The guidance labels are only ever hidden here and never made visible, so when the
			// setting is true they keep the layout's visibility; after this, the store lookup for
			// multi time zone markets runs on every resume of this tab.
			if (!ContentDataHolder.getBooleanSetting(Constants.SettingKey.mobile_guidance_text_display)) {
				textLargeOrdersLabel.setVisibility(View.GONE);
				textWeatherConditionsLabel.setVisibility(View.GONE);
				textAdvancedOrdersLabel.setVisibility(View.GONE);
			}

			// Get Store
			getStoreForTimeZone(this.getActivity());
		}
	}

	/**
	 * Fragment for placing an immediate order.
	 */
	public static class OrderNowFragment extends AbstractFragment {

		@Override
		protected View doOnCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Same reset as the advance tab, so the address is looked up again from the session on
			// resume.
			clearSelectedAddress();
			View rootView = inflater.inflate(R.layout.fragment_select_delivery_details_now, container, false);

			return rootView;
		}

		@Override
		public void doOnResume() {
			
			TextView textAddress = (TextView) getActivity().findViewById(
					R.id.text_address_order_now);
			// Same fallback as the advance tab, writing into this tab's own address view.
			if (selectedAddress == null) {
				selectedAddress = UserSessionDataHolder.instance().getSelectedDeliveryAddress();
			}

			if (selectedAddress != null) {
				textAddress.setText(AddressController.instance()
						.getAddressAsString(
								selectedAddress));
			}

			// Remarks
			TextView textLabelRemarks = (TextView) getActivity().findViewById(
					R.id.text_address_remarks_label);
			TextView textRemarks = (TextView) getActivity().findViewById(
					R.id.text_address_remarks);
			// The remark rule is the same as on the advance tab, using this layout's remark views.
			String remarks = AddressController.instance().getAddressElement(selectedAddress,
					Constants.AddressElementType.REMARK);

			if (!StringTools.isNullOrEmpty(remarks)) {
				textRemarks.setText(remarks);
				textLabelRemarks.setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.divider).setVisibility(View.VISIBLE);
				textRemarks.setVisibility(View.VISIBLE);
			}
			else {
				textLabelRemarks.setVisibility(View.GONE);
				getActivity().findViewById(R.id.divider).setVisibility(View.GONE);
				textRemarks.setVisibility(View.GONE);
			}
			
			// Display/Hide mobile text settings
			TextView textLargeOrdersLabel = (TextView) getActivity().findViewById(
					R.id.text_large_orders_label);
			TextView textWeatherConditionsLabel = (TextView) getActivity().findViewById(
					R.id.text_weather_conditions_label);
			TextView textAdvancedOrdersLabel = (TextView) getActivity().findViewById(
					R.id.text_advanced_orders_label);

			// As on the advance tab, the labels are hidden when the setting is false; this tab
			// runs no store lookup on resume.
			if (!ContentDataHolder.getBooleanSetting(Constants.SettingKey.mobile_guidance_text_display)) {
				textLargeOrdersLabel.setVisibility(View.GONE);
				textWeatherConditionsLabel.setVisibility(View.GONE);
				textAdvancedOrdersLabel.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the immediate tab and 1 the advance tab; any other position also gives
			// an immediate tab.
			AbstractFragment fragment = null;

			switch (position) {
			case 0:
				fragment = new OrderNowFragment();
				break;
			case 1:
				fragment = new OrderAdvanceFragment();
				break;
			default:
				fragment = new OrderNowFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {

			// There is one tab by default. A second, advance tab is added only when the
			// advance_order_enabled setting (read with true as its second argument) is true and
			// the last allowed day is not before the start. The start is
			// advance_order_start_datetime, or now if that is unset; the last day is now plus
			// advance_order_days. Example: allowing 7 days with a start 3 days away gives 2 tabs,
			// while a start 10 days away gives 1.
			int retVal = 1;

			if (ContentDataHolder.getBooleanSetting(Constants.SettingKey.advance_order_enabled, true)) {

				Calendar currentDate = DateTimeTools.getCalendarInstance();

				Date minDateAllowed = ContentDataHolder
						.getDateSetting(Constants.SettingKey.advance_order_start_datetime);
				if (null != minDateAllowed) {
					currentDate.setTime(minDateAllowed);
				}

				Calendar maxDateAllowed = DateTimeTools.getCalendarInstance();
				maxDateAllowed.add(Calendar.DAY_OF_MONTH,
						ContentDataHolder
								.getIntegerSetting(Constants.SettingKey.advance_order_days));

				// Equal moments still count, because only an end strictly before the start hides
				// the tab.
				if (!maxDateAllowed.before(currentDate)) {
					retVal = 2;
				}
			}

			return retVal;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased in the app's locale; positions other than 0 and 1 get a null
			// title.
			String retVal = null;
			Locale locale = LocaleTools.getLocale();

			switch (position) {
			case 0:
				retVal = getString(R.string.title_orderNow).toUpperCase(locale);
				break;
			case 1:
				retVal = getString(R.string.title_orderAdv).toUpperCase(locale);
				break;

			default:
				break;
			}

			return retVal;
		}
	}

}
