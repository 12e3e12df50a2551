/*
 * Shows a list of external libraries, each with a name, a URL and a description. On creation it
 * builds a fixed in-memory list with getLibraries, wraps it in ExternalLibrariesAdapter and
 * attaches that adapter to the layout's list view. Each row is inflated from about_app_list_item
 * and filled from one ExternalLibrary. The action bar Up button goes back to the home screen
 * through NavigationHelper, and every other menu item is passed to the superclass.
 */
package sg.com.brabera.mcdonalds.activity.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;

/**
 * Implement the Activity class used to show the about app screen.
 *
 */
public class AboutAppActivity extends AbstractFragmentActivity {

    // region members

    /**
     * List of external libraries.
     */
    List<ExternalLibrary> libraries;
    // endregion

    // region override methods

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        // The layout must be set first, because findViewById below only finds the list view once
        // this content view is in place.
        setContentView(R.layout.activity_about_app);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The field and the adapter hold the same list, so the rows shown are exactly the entries
        // getLibraries returns.
        libraries = getLibraries();
        ExternalLibrariesAdapter adapter = new ExternalLibrariesAdapter(this, libraries);
        ListView listView = (ListView) findViewById(R.id.listView_libraries);
        listView.setAdapter(adapter);
    }

    /**
     * Override to populate on the menu.
     *
     * @param menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about_app, menu);
        // Returning true lets the inflated about_app menu be displayed.
        return true;
    }

    /**
     * Override to handle the selected menu item.
     *
     * @param item
     * @return boolean result
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up goes to the home screen through NavigationHelper rather than simply
                // finishing, so it does not just return to whichever screen came before.
                NavigationHelper.navigateUpToHome(this);
                result = true;
                break;
            default:
                // Any item other than Up falls through to the superclass, and its return value
                // decides whether the event counts as handled.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    // endregion

    private List<ExternalLibrary> getLibraries() {
        // A new list is built on every call, and the order of the add calls is the row order: the
        // first entry added becomes row 0.
        List<ExternalLibrary> libraries = new ArrayList<ExternalLibrary>();
        libraries.add(new ExternalLibrary("Jackson 2.2.2", "http://jackson.codehaus.org/", "High-performance JSON processor"));
        libraries.add(new ExternalLibrary("YouTube Android Player API", "https://developers.google.com/youtube/android/player/", "The YouTube Android Player API enables you to incorporate video playback functionality into your Android applications. The API defines methods for loading and playing YouTube videos (and playlists) and for customizing and controlling the video playback experience."));
        libraries.add(new ExternalLibrary("Google Play Services", "http://developer.android.com/google/play-services/index.html", "Give your apps more features to attract users on a wider range of devices."));
        libraries.add(new ExternalLibrary("Android Asset Studio", "http://android-ui-utils.googlecode.com/hg/asset-studio/dist/index.html", "An online icon generator to quickly and easily generate icons for the Android app."));

        return libraries;
    }

    // region inner class
    class ExternalLibrary {

        /**
         * All three fields are set once in the constructor and have no setters.
         */
        private String name;
        private String url;
        private String description;

        public ExternalLibrary(String name, String url, String description) {
            this.name = name;
            this.url = url;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Renders ExternalLibrary entries as rows. It passes resource id 0 to ArrayAdapter because
     * getView builds each row itself.
     */
    class ExternalLibrariesAdapter extends ArrayAdapter<ExternalLibrary> {

        private List<ExternalLibrary> libraries;
        private LayoutInflater vi;

        public ExternalLibrariesAdapter(Context context, List<ExternalLibrary> data) {

            super(context, 0, data);

            // The list passed to super is the same one kept here, so the count that ArrayAdapter
            // reports matches the positions that getView reads.
            this.libraries = data;
            // The inflater is looked up once per adapter and reused for every row.
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position runs from 0 to the adapter count minus one, which is the size of the shared
            // list.
            ExternalLibrary library = libraries.get(position);

            View v = convertView;
            if (library != null) {
                // A fresh row is inflated on every call, with no parent passed in. convertView is
                // returned only when the entry is null.
                v = vi.inflate(R.layout.about_app_list_item, null);
                ((TextView) v.findViewById(R.id.library_name)).setText(library.getName());
                ((TextView) v.findViewById(R.id.library_url)).setText(library.getUrl());
                ((TextView) v.findViewById(R.id.library_description)).setText(library.getDescription());
            }
            return v;
        }
    }
    // endregion
}
