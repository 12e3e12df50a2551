/*
 * Tests the other-apps list opened from the home grid, which shows the two applications the stub
 * server returns. Installation is faked by registering a package and a launcher activity with
 * Robolectric's package manager, so the app treats the kids club package as installed and rewards
 * as not installed. First-seen times are kept in the application_view_history preferences, keyed
 * by package name, and seeding rewards there in the past ends its sticker while the newly seen app
 * keeps its own.
 */
package sg.com.brabera.mcdonalds.applications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.applications.McDonaldsAppListActivity;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;

/**
 * Other apps from the home screen: the server's applications with name and type, the "new"
 * sticker until the configured days have passed since first seen, Open for an installed one and
 * Get it (the store page) for the others.
 */
public class AppListTest extends AppTest {

    /**
     * These package names serve as the install target, as the history keys and as the ids in the
     * started intents.
     */
    private static final String REWARDS = "sg.com.brabera.rewards", KIDS_CLUB = "sg.com.brabera.kidsclub";

    @Test
    public void listsTheAppsAndOpensOrGetsThem() {
        install(KIDS_CLUB);
        // Rewards was first seen 31 days ago (config: 30 days); Kids Club is seen for the first time.
        RuntimeEnvironment.getApplication().getSharedPreferences("application_view_history", Context.MODE_PRIVATE).edit()
                .putLong(REWARDS, System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
        AbstractHomeActivity home = show(HomeGridActivity.class, startApp());
        home.onActionSelected(R.id.action_applications);
        McDonaldsAppListActivity apps = show(McDonaldsAppListActivity.class, shadowOf(home).getNextStartedActivity());

        ListView list = (ListView) apps.findViewById(R.id.listView);
        assertEquals(2, list.getChildCount());
        View rewards = list.getChildAt(0), kidsClub = list.getChildAt(1);
        assertEquals("Rewards", ((TextView) rewards.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Games", ((TextView) kidsClub.findViewById(R.id.app_type)).getText().toString());
        assertEquals(View.GONE, rewards.findViewById(R.id.app_sticker).getVisibility());
        assertEquals(View.VISIBLE, kidsClub.findViewById(R.id.app_sticker).getVisibility());

        // The app that is not installed offers Get it with its progress hidden, while the
        // installed one offers Open.
        Button get = (Button) rewards.findViewById(R.id.button_action);
        Button open = (Button) kidsClub.findViewById(R.id.button_action);
        assertEquals(apps.getString(R.string.button_get_it), get.getText().toString());
        assertEquals(apps.getString(R.string.button_open), open.getText().toString());
        assertEquals(View.GONE, rewards.findViewById(R.id.button_progress).getVisibility());

        get.performClick();
        // Get it opens a market details URI carrying the package id.
        assertEquals("market://details?id=" + REWARDS, shadowOf(apps).getNextStartedActivity().getDataString());
        open.performClick();
        // Open starts the launcher activity registered in install, so the started component
        // belongs to that package.
        assertEquals(KIDS_CLUB, shadowOf(apps).getNextStartedActivity().getComponent().getPackageName());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        // The ResolveInfo answers a MAIN/LAUNCHER intent limited to the package, so a launcher
        // query for that package resolves to its MainActivity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }
}
