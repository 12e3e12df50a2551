/*
 * Shows one static page picked by an intent extra, either as HTML in a WebView or by handing a URL
 * to the browser. If ContentDataHolder has no static pages yet, creation first runs
 * LoadStaticPagesAsyncTask through McdExecutor. loadStaticPage then runs only when the task ends
 * without an error, and a failure shows a toast instead. loadStaticPage creates a progress dialog
 * that the WebView client callbacks share: it is shown when a page starts loading and dismissed
 * when the page finishes, a resource loads, or an error, authentication, SSL, scale or key event
 * arrives. Up just finishes the activity.
 */
package sg.com.brabera.mcdonalds.activity.about;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.LoadStaticPagesAsyncTask;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.StaticPage;

public class ViewStaticPageActivity extends AbstractFragmentActivity {

    // region members

    /**
     * Progress dialog.
     */
    private ProgressDialog progressDialog;
    // endregion

    // region override methods

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_view_static_page);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // A null list and an empty list are treated alike: both trigger a load first, because
        // loadStaticPage looks pages up in the holder and needs them present.
        if (ContentDataHolder.instance().getStaticPages() == null || ContentDataHolder.instance().getStaticPages().isEmpty()) {
            loadStaticPagesIntoDataHolder();
        } else {
            loadStaticPage();
        }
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
        getMenuInflater().inflate(R.menu.view_static_page, menu);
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

                // Up finishes this activity and returns to whatever started it, unlike the about
                // screens, which navigate to home.
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    // endregion

    // region private methods
    private void loadStaticPage() {
        // The dialog is created here but not shown. It must exist before the client below is
        // installed, because every callback dereferences this field.
        progressDialog = McdDialogHelper.getProgressDialog(this, null, null, false, false);

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                progressDialog.dismiss();

                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // This callback fires for each resource the page loads, so the dialog can
                // disappear as soon as the first resource arrives, before onPageFinished.
                progressDialog.dismiss();

                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error, authentication, SSL, scale and key callbacks all dismiss the dialog
                // first, so it does not stay over the page, and then keep the default
                // WebViewClient behaviour through super.
                progressDialog.dismiss();

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                progressDialog.dismiss();

                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                progressDialog.dismiss();

                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                progressDialog.dismiss();

                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                progressDialog.dismiss();

                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                progressDialog.dismiss();

                super.onUnhandledKeyEvent(view, event);
            }
        });

        // -1 is the default when the CODE extra is absent; any other code, the about backup page's
        // included, is looked up.
        int pageCode = getIntent().getIntExtra(Constants.IntentExtra.CODE.name(), -1);

        if (pageCode != -1) {

            // The code is resolved against the pages held in ContentDataHolder, which doOnCreate
            // makes sure are loaded before this runs.
            StaticPage page = ContentDataHolder.instance().getStaticPage(pageCode);
            this.setTitle(page.getDescription());

            // For an external page the content is a URL rather than HTML; for example,
            // AboutActivity's fallback page stores the configured about link here with the
            // external flag set.
            if (page.getExternalPage()) {
                NavigationHelper.launchBrowser(this, page.getPageContent(), true);
            } else {

                // Internal pages are rendered straight from the stored HTML string as text/html in
                // the Constants.UTF8 encoding, with no base URL and no history URL.
                webView.loadDataWithBaseURL(null, page.getPageContent(), "text/html", Constants.UTF8, null);
            }
        } else {
            // No page code given: open the URL passed in the intent
            this.setTitle(getString(R.string.title_section_register));
            // With no page code, the WEBPAGE_URL extra goes to the browser, and the title falls
            // back to the register section string.
            NavigationHelper.launchBrowser(this, getIntent().getStringExtra(Constants.IntentExtra.WEBPAGE_URL.name()), true);
        }
    }

    private void loadStaticPagesIntoDataHolder() {

        // The task returns no value, so only the throwable matters when deciding between the error
        // toast and showing the page.
        AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this) {
            @Override
            protected void doExecutionEnds(Throwable throwable, Void aVoid) {
                if (throwable != null) {
                    Toast.makeText(ViewStaticPageActivity.this.getBaseContext(), StringTools.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
                } else {
                    // On success the holder now has pages, so the normal load path can look the
                    // requested code up.
                    ViewStaticPageActivity.this.loadStaticPage();
                }

            }
        };
        // Sets the text of the progress message the listener carries while the pages are being
        // fetched.
        listener.setProgressDialogMessage(getString(R.string.progress_load_about));

        // The task is started through executeHttp, and the listener's doExecutionEnds receives the
        // outcome when it finishes.
        McdExecutor.executeHttp(new LoadStaticPagesAsyncTask(listener));
    }
    // endregion
}
