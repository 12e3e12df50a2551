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

import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractListActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.StaticPage;

/**
 * Lists the static pages from ContentDataHolder; tapping a row opens that page by its page code.
 */
public class AboutActivity extends AbstractListActivity {

    // region members

    /**
     * List of static pages.
     */
    List<StaticPage> pages;
    // endregion

    // region override methods

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The holder must return a non-null list here, since size() is called without a null
        // check.
        pages = ContentDataHolder.instance().getStaticPages();

        if (pages.size() == 0) {
            // No static pages loaded: fall back to the configured about link, if any
            String dynamicAboutLink = ContentDataHolder.getSetting(Constants.SettingKey.mobile_about_additional_link);

            // A null or empty link adds nothing, which leaves the list with no rows.
            if (!StringTools.isNullOrEmpty(dynamicAboutLink)) {
                StaticPage page = new StaticPage();
                // Marked external so the viewer opens pageContent, here the link, in a browser
                // instead of rendering it as HTML.
                page.setExternalPage(true);
                page.setPageContent(dynamicAboutLink);
                page.setDescription(getString(R.string.drawer_sub_moreInfo_title));
                // ABOUT_BACKUP_PAGE gives this entry a page code, so a row click routes it like
                // any loaded page.
                page.setPageCode(Constants.StaticPageCode.ABOUT_BACKUP_PAGE.getCode());
                pages.add(page);
            }
        }
        // The adapter gets the same list as pages, so a row position indexes pages directly.
        setListAdapter(new StaticPageAdapter(this, pages));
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
        getMenuInflater().inflate(R.menu.about, menu);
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
                NavigationHelper.navigateUpToHome(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    // endregion

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        NavigationHelper.goToAbout(this, pages.get(position).getPageCode());
    }


    // region inner class

    class StaticPageAdapter extends ArrayAdapter<StaticPage> {

        private List<StaticPage> mPages;
        private LayoutInflater vi;

        /**
         * The constructor of StaticPageAdapter.
         *
         * @param context The Context
         * @param data    The list of static pages
         */
        public StaticPageAdapter(Context context, List<StaticPage> data) {

            // Resource id 0 is never used because getView inflates its own row layout.
            super(context, 0, data);

            this.mPages = data;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StaticPage page = this.mPages.get(position);

            View v = convertView;
            if (page != null) {
                v = vi.inflate(R.layout.more_info_list_item, null);

                // Add the Title
                ((TextView) v.findViewById(R.id.more_info_title)).setText(page.getDescription());
            }
            return v;
        }
    }

    // endregion

}
