package sg.com.brabera.mcdonalds.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.wos.rests.v2.data.MobileApplication;

/**
 * Opens the chain's other applications listed on the applications screen, or their store page
 * when they are not installed.
 */
public class McdonaldsApplicationController {

    private static final String MARKET_URL = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * True when the application's package is installed on the device.
     */
    public static boolean isInstalled(MobileApplication application) {
        if (application == null || application.getPackageName() == null) {
            return false;
        }
        try {
            McDApplication.getContext().getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the installed application through its launch intent. Otherwise opens its page in the
     * store app, or in the browser when no store app handles market links.
     */
    public static void startApplication(Activity activity, String packageName) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
            return;
        }

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            Log.d(McdonaldsApplicationController.class, "No store app, opening the store web page");
            NavigationHelper.launchBrowser(activity, STORE_WEB_URL + packageName, false);
        }
    }
}
