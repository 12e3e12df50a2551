/*
 * Drives the about screens through Robolectric, starting from the home grid and following each
 * started intent into the next activity with show. List rows are read through rowText, which
 * inflates adapter views directly, and a page's HTML is read from the last content handed to the
 * WebView shadow. The static-page tests share the ContentDataHolder singleton, so home() must run
 * first to load the data before a test overrides the held pages with null or an empty list.
 */
package sg.com.brabera.mcdonalds.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.about.AboutActivity;
import sg.com.brabera.mcdonalds.activity.about.AboutAppActivity;
import sg.com.brabera.mcdonalds.activity.about.ViewStaticPageActivity;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import stubserver.StubServer;

/**
 * The about pages from the home screen: the list of static pages, a page shown as HTML (loaded
 * first when none are held), the backup link in the browser, and the about-this-app library list.
 */
public class AboutTest extends AppTest {

    private static AbstractHomeActivity home() {
        return show(HomeGridActivity.class, startApp());
    }

    /**
     * Builds the row view straight from the adapter with no recycled view, so the text can be read
     * even though the ListView was never measured or laid out; the cast assumes the id is a
     * TextView.
     */
    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void listsStaticPagesAndShowsOneAsHtml() {
        AbstractHomeActivity home = home();
        home.onActionSelected(R.id.action_about);
        AboutActivity about = show(AboutActivity.class, shadowOf(home).getNextStartedActivity());

        ListView list = about.getListView();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Delivery Area", rowText(list, 4, R.id.more_info_title));

        // Clicking row 4 starts the page viewer, and the extra carries the page's code, 8, rather
        // than its position, so the viewer finds the page by code.
        list.performItemClick(null, 4, 4);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(8, next.getIntExtra(Constants.IntentExtra.CODE.name(), -1));
        ViewStaticPageActivity page = show(ViewStaticPageActivity.class, next);
        assertEquals("Delivery Area", page.getTitle().toString());
        // The viewer renders the page with loadDataWithBaseURL, so the shadow's last such call
        // holds the HTML itself rather than a URL.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("postal sectors 22-25"));
    }

    @Test
    public void pageIsLoadedFirstWhenNoneHeld() {
        home();
        // Clearing the held pages after home has loaded them makes the viewer fetch them again
        // before it renders code 1.
        ContentDataHolder.instance().setStaticPages(null);
        Intent intent = intent(ViewStaticPageActivity.class).putExtra(Constants.IntentExtra.CODE.name(), 1);
        ViewStaticPageActivity page = show(ViewStaticPageActivity.class, intent);

        // After the fetch all five pages are held again, and code 1 is the page that begins with
        // the FAQ heading.
        assertEquals(5, ContentDataHolder.instance().getStaticPages().size());
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<h2>FAQ</h2>"));
    }

    @Test
    public void backupLinkOpensInTheBrowserWhenThereAreNoPages() {
        // Set before the app starts so the link is available once the about screen opens.
        StubServer.setSetting("mobile.about.additional.link", "https://example.com/about");
        AbstractHomeActivity home = home();
        // An empty list, unlike the null above, is not fetched again; it leaves only the single
        // more-info row.
        ContentDataHolder.instance().setStaticPages(new ArrayList<>());
        home.onActionSelected(R.id.action_about);
        AboutActivity about = show(AboutActivity.class, shadowOf(home).getNextStartedActivity());

        ListView list = about.getListView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(about.getString(R.string.drawer_sub_moreInfo_title), rowText(list, 0, R.id.more_info_title));

        list.performItemClick(null, 0, 0);
        // With no pages, the viewer opens the configured link with ACTION_VIEW and finishes itself
        // instead of showing HTML.
        ViewStaticPageActivity page = show(ViewStaticPageActivity.class, shadowOf(about).getNextStartedActivity());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/about", browser.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aboutThisAppListsTheLibraries() {
        AbstractHomeActivity home = home();
        home.onActionSelected(R.id.action_about_this_app);
        AboutAppActivity aboutApp = show(AboutAppActivity.class, shadowOf(home).getNextStartedActivity());

        ListView list = (ListView) aboutApp.findViewById(R.id.listView_libraries);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("YouTube Android Player API", rowText(list, 1, R.id.library_name));
        assertEquals("http://developer.android.com/google/play-services/index.html", rowText(list, 2, R.id.library_url));
    }
}
