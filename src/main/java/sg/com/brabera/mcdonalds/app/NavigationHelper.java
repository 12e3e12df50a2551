package sg.com.brabera.mcdonalds.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.FullSystemMaintenanceActivity;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.about.AboutActivity;
import sg.com.brabera.mcdonalds.activity.about.AboutAppActivity;
import sg.com.brabera.mcdonalds.activity.about.ContactUsActivity;
import sg.com.brabera.mcdonalds.activity.about.ViewStaticPageActivity;
import sg.com.brabera.mcdonalds.activity.address.AddressBookActivity;
import sg.com.brabera.mcdonalds.activity.applications.McDonaldsAppListActivity;
import sg.com.brabera.mcdonalds.activity.customer.LoginActivity;
import sg.com.brabera.mcdonalds.activity.customer.TOUAcceptanceActivity;
import sg.com.brabera.mcdonalds.activity.home.AdvertisementViewerActivity;
import sg.com.brabera.mcdonalds.activity.locator.StoreLocatorActivity;
import sg.com.brabera.mcdonalds.activity.order.FavouriteOrderActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderActivity;
import sg.com.brabera.mcdonalds.activity.order.OrderProductActivity;
import sg.com.brabera.mcdonalds.activity.order.SelectDeliveryDetailsActivity;
import sg.com.brabera.mcdonalds.activity.order.ShoppingCartActivity;
import sg.com.brabera.mcdonalds.activity.order.TrackOrderActivity;
import sg.com.brabera.mcdonalds.activity.preferences.ProfileActivity;
import sg.com.brabera.mcdonalds.activity.timer.TimerController;
import sg.com.brabera.mcdonalds.activity.videos.VideoPlayPopupActivity;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.controller.OrderController;
import sg.com.brabera.mcdonalds.controller.OrderMenuController;
import sg.com.brabera.mcdonalds.dataholder.FavouriteDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderDataHolder;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.IntentExtra;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.Advertisement;

/**
 * Starts the app's screens, so every screen reaches another one the same way.
 */
public class NavigationHelper {

	/** Intent extra keys read by AdvertisementViewerActivity. */
	private static final String EXTRA_ADVERTISEMENT_ACTION_ID = "AdvertisementViewer_Action_Id";
	private static final String EXTRA_ADVERTISEMENT = "AdvertisementView_Advertisement";

	// region results

	public static void okAndFinish(Activity activity) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	public static void cancelAndFinish(Activity activity) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	// endregion

	// region home

	/**
	 * Back to the home screen, closing the screens above it, and finishes the caller.
	 */
	public static void navigateUpToHome(Activity activity) {
		Intent intent = new Intent(activity, McDApplication.getHomeActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Back to the order menu, closing the screens above it, and finishes the caller.
	 */
	public static void navigateUpToOrderMenu(Activity activity) {
		Intent intent = new Intent(activity, OrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The order is over (placed or abandoned): drops the order state and its timers, then starts
	 * home as the only screen.
	 */
	public static void endOfOrderAndGoToHome(Activity activity) {
		TimerController.instance().stopAll();
		OrderMenuDataHolder.resetInstance();
		OrderDataHolder.resetInstance();
		FavouriteDataHolder.resetInstance();

		Intent intent = new Intent(activity, McDApplication.getHomeActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Asks for confirmation, then logs the customer out and reopens home so the menus and drawer
	 * show the logged-out state.
	 */
	public static void doLogout(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialog_Mcd);
		builder.setTitle(R.string.action_logout);
		builder.setMessage(R.string.log_out_confirmation);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomerController.instance().logOut();
				Toast.makeText(activity.getApplicationContext(), R.string.log_out_successful, Toast.LENGTH_LONG).show();
				navigateUpToHome(activity);
			}
		});
		builder.setNegativeButton(R.string.no, null);
		McdDialogHelper.createAndShow(builder);
	}

	public static void goToFullSystemMaintenance(Activity activity) {
		Intent intent = new Intent(activity, FullSystemMaintenanceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	// endregion

	// region customer

	public static void goToLogin(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	/**
	 * Terms-of-use acceptance. The NEXT_ACTIVITY extra of the caller's intent is passed on, so the
	 * acceptance screen continues there; the caller finishes.
	 */
	public static void goToTOUActivity(Activity activity) {
		Intent intent = new Intent(activity, TOUAcceptanceActivity.class);
		if (activity.getIntent() != null) {
			intent.putExtra(IntentExtra.NEXT_ACTIVITY.name(),
					activity.getIntent().getSerializableExtra(IntentExtra.NEXT_ACTIVITY.name()));
		}
		activity.startActivity(intent);
		activity.finish();
	}

	public static void goToMyProfile(Activity activity) {
		activity.startActivity(new Intent(activity, ProfileActivity.class));
	}

	/**
	 * The profile, scrolled to its personal-data consent section.
	 */
	public static void goToMyProfileFocusPdpa(Activity activity) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra(IntentExtra.PDPA_FOCUS.name(), true);
		activity.startActivity(intent);
	}

	public static void goToAddressBook(Activity activity) {
		activity.startActivity(new Intent(activity, AddressBookActivity.class));
	}

	// endregion

	// region order

	/**
	 * Ordering: a guest logs in first (NEXT_ACTIVITY is the order menu), a customer without
	 * delivery details chooses them first, otherwise the order menu opens (it waits for menu
	 * products still loading). Browse mode ends on every branch, so the order's menu loads.
	 */
	public static void goToOrderMenu(Activity activity) {
		OrderMenuController.setBrowseMode(false);
		if (!CustomerController.instance().isUserLoggedIn()) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(IntentExtra.NEXT_ACTIVITY.name(), OrderActivity.class);
			activity.startActivity(intent);
		} else if (!OrderController.instance().isOrderModeSelected()) {
			goToSelectDeliveryDetails(activity);
		} else {
			activity.startActivity(new Intent(activity, OrderActivity.class));
		}
	}

	public static void goToSelectDeliveryDetails(Activity activity) {
		activity.startActivity(new Intent(activity, SelectDeliveryDetailsActivity.class));
	}

	public static void goToShoppingCart(Activity activity) {
		activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
	}

	public static void goToFavourites(Activity activity) {
		activity.startActivity(new Intent(activity, FavouriteOrderActivity.class));
	}

	public static void goToTrackOrder(Activity activity) {
		activity.startActivity(new Intent(activity, TrackOrderActivity.class));
	}

	// endregion

	// region menu

	/**
	 * The menu in browse mode: the order screens showing the menu without an order.
	 */
	public static void goToMenu(Activity activity) {
		OrderMenuController.setBrowseMode(true);
		activity.startActivity(new Intent(activity, OrderActivity.class));
	}

	/**
	 * The product screen of the given product code, in the current (order or browse) mode.
	 */
	public static void goToMenuProduct(Activity activity, String productCode) {
		Intent intent = new Intent(activity, OrderProductActivity.class);
		intent.putExtra(IntentExtra.PRODUCT_CODE.name(), productCode);
		activity.startActivity(intent);
	}

	public static void goToStoreLocator(Activity activity) {
		activity.startActivity(new Intent(activity, StoreLocatorActivity.class));
	}

	// endregion

	// region about

	/**
	 * The list of about pages when code is null, otherwise the static page with that code
	 * (Constants.StaticPageCode).
	 */
	public static void goToAbout(Activity activity, Integer code) {
		if (code == null) {
			activity.startActivity(new Intent(activity, AboutActivity.class));
		} else {
			Intent intent = new Intent(activity, ViewStaticPageActivity.class);
			intent.putExtra(IntentExtra.CODE.name(), code.intValue());
			activity.startActivity(intent);
		}
	}

	public static void goToAboutThisApp(Activity activity) {
		activity.startActivity(new Intent(activity, AboutAppActivity.class));
	}

	public static void goToContactUs(Activity activity) {
		activity.startActivity(new Intent(activity, ContactUsActivity.class));
	}

	public static void goToApplications(Activity activity) {
		activity.startActivity(new Intent(activity, McDonaldsAppListActivity.class));
	}

	// endregion

	// region browser

	/**
	 * Opens the URL in the browser (any app viewing it).
	 *
	 * @param finishActivity true to finish the caller once the browser is started
	 */
	public static void launchBrowser(Activity activity, String url, boolean finishActivity) {
		launchBrowser(activity, url, null, finishActivity, null);
	}

	/**
	 * Opens the URL, with an optional MIME type, preferring the given component (for example a
	 * maps app); without that component installed any app viewing the URL is used.
	 *
	 * @param mimeType the data type, or null to let the URL decide
	 * @param finishActivity true to finish the caller once the URL is opened
	 * @param component the preferred app component, or null
	 */
	public static void launchBrowser(Activity activity, String url, String mimeType, boolean finishActivity, ComponentName component) {
		if (StringTools.isNullOrEmpty(url)) {
			Log.e(NavigationHelper.class, "No URL to open");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (mimeType != null) {
			intent.setDataAndType(Uri.parse(url), mimeType);
		} else {
			intent.setData(Uri.parse(url));
		}

		boolean started = false;
		if (component != null) {
			try {
				activity.startActivity(new Intent(intent).setComponent(component));
				started = true;
			} catch (ActivityNotFoundException e) {
				Log.d(NavigationHelper.class, component.getPackageName() + " not installed, using any viewer");
			}
		}
		if (!started) {
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(NavigationHelper.class, "Nothing opens " + url, e);
				return;
			}
		}

		if (finishActivity) {
			activity.finish();
		}
	}

	// endregion

	// region advertisements

	/**
	 * Shows an advertisement full screen (AdvertisementViewerActivity) with a button for the
	 * action.
	 *
	 * @param actionId the R.id.* id named by the parent advertisement's type
	 */
	public static void viewAdvertisement(Activity activity, Advertisement advertisement, int actionId) {
		Intent intent = new Intent(activity, AdvertisementViewerActivity.class);
		intent.putExtra(EXTRA_ADVERTISEMENT_ACTION_ID, actionId);
		intent.putExtra(EXTRA_ADVERTISEMENT, advertisement);
		activity.startActivity(intent);
	}

	/**
	 * Performs the advertisement's action. actionId is the R.id.* id named by the advertisement's
	 * type, and the advertisement's value is the action's argument:
	 * <ul>
	 * <li>action_webpage: opens the URL in value in the browser;</li>
	 * <li>action_video: plays the video in value (VideoPlayPopupActivity);</li>
	 * <li>action_menu: the menu product whose code is value, or the whole menu without one;</li>
	 * <li>action_about: the static page whose code is value, or the about pages without one;</li>
	 * <li>action_store_locator: the store locator, on the store whose number is value;</li>
	 * <li>action_order, action_applications: those screens.</li>
	 * </ul>
	 *
	 * @return false when the id is none of these, so the caller may treat it as a menu action
	 */
	public static boolean launchAdvertisement(Activity activity, Advertisement advertisement, int actionId) {
		String value = advertisement.getValue();
		boolean hasValue = !StringTools.isNullOrEmpty(value);

		if (actionId == R.id.action_webpage) {
			launchBrowser(activity, value, false);
		} else if (actionId == R.id.action_video) {
			Intent intent = new Intent(activity, VideoPlayPopupActivity.class);
			intent.putExtra(VideoPlayPopupActivity.EXTRA_VIDEO, value);
			activity.startActivity(intent);
		} else if (actionId == R.id.action_menu) {
			if (hasValue) {
				OrderMenuController.setBrowseMode(true);
				goToMenuProduct(activity, value);
			} else {
				goToMenu(activity);
			}
		} else if (actionId == R.id.action_about) {
			Integer pageCode = null;
			if (hasValue) {
				try {
					pageCode = Integer.valueOf(value.trim());
				} catch (NumberFormatException e) {
					Log.e(NavigationHelper.class, "Invalid page code " + value);
				}
			}
			goToAbout(activity, pageCode);
		} else if (actionId == R.id.action_order) {
			goToOrderMenu(activity);
		} else if (actionId == R.id.action_store_locator) {
			Intent intent = new Intent(activity, StoreLocatorActivity.class);
			intent.putExtra(IntentExtra.STORE_NUMBER.name(), value);
			activity.startActivity(intent);
		} else if (actionId == R.id.action_applications) {
			goToApplications(activity);
		} else {
			return false;
		}
		return true;
	}

	// endregion
}
