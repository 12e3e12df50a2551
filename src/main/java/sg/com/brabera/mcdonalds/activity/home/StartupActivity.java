/*
 * Runs the splash screen's startup each time it resumes: it shows the version, logs any view
 * link's data, then either runs a StartupAsyncTask or, when McDApplication already reports
 * started, goes straight on. A successful start may pass through a terms-of-use screen before
 * determineDestination opens the screen picked from the link's last path segment. A failed start
 * shows a retry dialog, opens the maintenance screen, or, for an outdated app, gets an upgrade
 * dialog from autoUpdate. That dialog links to a store or downloads and installs a package through
 * DownloadApkFileFromUrl. Cancel paths that let the user carry on mark the application started and
 * call tryInit again, which then skips the startup task.
 */
package sg.com.brabera.mcdonalds.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.customer.ActivateActivity;
import sg.com.brabera.mcdonalds.activity.customer.ResetPasswordActivity;
import sg.com.brabera.mcdonalds.app.McDApplication;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.tasks.AsyncTaskResultListener;
import sg.com.brabera.mcdonalds.tasks.StartupAsyncTask;
import sg.com.brabera.mcdonalds.util.ConfigurationTools;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.GmaUpdateHelper;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.PreferenceTools;

public class StartupActivity extends Activity {
    /**
     * Created only in the binary-download OK handler, just before the task runs; onPreExecute,
     * onProgressUpdate and onPostExecute all use it, so the task must not be executed before this
     * is assigned.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set and tryInit runs on every resume, so returning to this screen repeats
        // the whole startup check.
        setContentView(R.layout.activity_startup);
        // FLAG_DEBUGGABLE is set only for debuggable builds, so d.a(this) runs only when the flag
        // is clear.
        boolean debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (!debuggable) {
            d.a(this);
        }

        Intent startingIntent = getIntent();
        String action = startingIntent.getAction();

        // Shows the version string on the splash screen.
        TextView view = ((TextView) findViewById(R.id.version));
        view.setText(McDApplication.getVersionString());

        // For a link that opened the app, each path segment is logged; getDestination later routes
        // on the last one.
        if (Intent.ACTION_VIEW.equals(action)) {
            Log.i(getClass(), "DataString:" + startingIntent.getDataString());
            for (String ps : startingIntent.getData().getPathSegments()) {
                Log.i(getClass(), "DataSegment:" + ps);
            }
        }

        tryInit();
    }

    private void tryInit() {
        // The startup task runs only while McDApplication reports not started; otherwise the terms
        // check and routing happen at once.
        if (!McDApplication.isStarted()) {
            AsyncTaskResultListener<Void> listener = new AsyncTaskResultListener<Void>(this, false) {
                @Override
                protected void doExecutionEnds(Throwable exception, Void result) {
                    if (exception != null) {
                        boolean shouldShowAppNotMatchMinimumVersionDialog = false;
                        boolean shouldShowFullMaintenanceDialog = false;
                        // Only a RestServiceException with one of these two codes changes the
                        // outcome; any other exception, or another code, gets the no-network retry
                        // dialog.
                        if (exception instanceof RestServiceException) {
                            RestServiceException e = (RestServiceException) exception;
                            if (e.getCode() == Constants.ResponseCodes.APP_IS_OUTDATED.getCode()) {
                                shouldShowAppNotMatchMinimumVersionDialog = true;
                            } else if (e.getCode() == Constants.ResponseCodes.MAINTENANCE_FULL_SYSTEM.getCode()) {
                                shouldShowFullMaintenanceDialog = true;
                            }
                        }
                        final AlertDialog.Builder dialog = new AlertDialog.Builder(StartupActivity.this, R.style.Dialog_Mcd);
                        dialog.setIcon(R.drawable.ic_dialog_alert);
                        // Not cancellable, so the user must pick one of the buttons set below.
                        dialog.setCancelable(false);
                        if (shouldShowFullMaintenanceDialog) {
                            NavigationHelper.goToFullSystemMaintenance(getActivity());
                            // The maintenance screen takes over; this dialog has nothing to show.
                            return;
                        } else if (shouldShowAppNotMatchMinimumVersionDialog) {
                            // autoUpdate sets the title, message and buttons of this same builder,
                            // which is shown further down.
                            autoUpdate(dialog);
                        } else {
                            dialog.setTitle(StartupActivity.this.getString(R.string.title_no_network));
                            dialog.setMessage(StartupActivity.this.getString(R.string.msg_no_network));
                            dialog.setPositiveButton(StartupActivity.this.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Retrying reruns the startup task as long as McDApplication
                                    // still reports not started.
                                    tryInit();
                                    dialog.dismiss();
                                }
                            });
                        }

                        // The error dialog is built only in the dismiss callback on this path, so
                        // it appears only after the update dialog is closed.
                        if (GmaUpdateHelper.shouldShowGMAUpdateDialog()) {
                            GmaUpdateHelper.showGMAUpdateDialog(StartupActivity.this, new GmaUpdateHelper.Callback() {
                                @Override
                                public void onDialogDismiss() {
                                    McdDialogHelper.createAndShow(dialog);
                                }
                            });
                        } else {
                            McdDialogHelper.createAndShow(dialog);
                        }
                    } else {
                        // showTandC returns true when it has already opened the terms screen; only
                        // otherwise is the destination launched here.
                        if (!showTandC()) {
                            determineDestination();
                        }
                    }

                }
            };

            StartupAsyncTask task = new StartupAsyncTask(listener);

            McdExecutor.execute(task);
        } else {
            if (!showTandC()) {
                determineDestination();
            }
        }

    }

    /**
     * Returns true only when the config property is exactly "TRUE" and the preference is missing
     * or "FALSE"; an unset preference reads as "FALSE". Example: property "TRUE" and preference
     * unset opens the terms screen, while preference "TRUE" skips it and returns false. The
     * destination class travels as the NEXT_ACTIVITY extra, and this activity is not finished
     * here.
     */
    private boolean showTandC() {
        String showTandcOnFirstInstall = ConfigurationTools.getProperty(ConfigurationTools.ConfigKey.show_t_and_c_on_app_first_install);
        String shownStatus = PreferenceTools.getStringPreference(PreferenceTools.Pref.shown_t_and_c_on_app_first_install, "FALSE");
        if ((showTandcOnFirstInstall != null && showTandcOnFirstInstall.equals("TRUE")) && (shownStatus == null || shownStatus.equals("FALSE"))) {
            Intent intent = getDestination();
            // Every intent from getDestination is built with a class, so the component is set. If
            // the class lookup fails, the extra is simply left out.
            ComponentName componentName = intent.getComponent();
            try {
                intent.putExtra(Constants.IntentExtra.NEXT_ACTIVITY.name(), Class.forName(componentName.getClassName()));
            } catch (ClassNotFoundException ignore) {
            }
            // From here getIntent() returns the destination intent, so a later getDestination
            // reads that intent's data instead of the original link's.
            this.setIntent(intent);
            NavigationHelper.goToTOUActivity(this);
            return true;
        }
        return false;
    }

    /**
     * Matches the installing package's name against the installerPackageNames resource; the
     * matched index then selects from AppStoreDownloadLinks and StoresLinks, which are read as
     * parallel arrays. Example: a match at index 1 with an empty AppStoreDownloadLinks[1] but a
     * non-empty StoresLinks[1] gives the store-link message. An installer that is not listed leads
     * to a direct binary download.
     */
    public void autoUpdate(AlertDialog.Builder dialog) {
        dialog.setTitle(getString(R.string.title_version_not_met));

        // The package manager reports null for an app not installed through a store, and
        // equals(null) never matches, so such installs take the binary-download branch.
        final String installerPackageName = this.getPackageManager().getInstallerPackageName(this.getPackageName());

        boolean isValidStore = false;
        Integer index = null;

        String[] installerPackageNames = this.getResources().getStringArray(R.array.installerPackageNames);
        String[] appStoreDownloadLinks = this.getResources().getStringArray(R.array.AppStoreDownloadLinks);
        String[] storesLinks = this.getResources().getStringArray(R.array.StoresLinks);
        // When set, Cancel closes the app instead of letting the user continue with the outdated
        // version.
        final boolean forceUpgrade = ContentDataHolder.getBooleanSetting(Constants.SettingKey.mobile_android_force_upgrade);

        for (int i = 0; i < installerPackageNames.length; i++) {
            if (installerPackageNames[i].equals(installerPackageName)) {
                isValidStore = true;
                index = i;
                break;
            }
        }

        if (isValidStore) {
            boolean isInAppStore = false;
            // Acts only when i equals the matched index, so this amounts to a bounds-checked
            // lookup; an index past the array's end or an empty entry falls through to the next
            // option.
            for (int i = 0; i < appStoreDownloadLinks.length; i++) {
                if (index == i && !appStoreDownloadLinks[i].isEmpty()) {
                    isInAppStore = true;
                    final String storesLink = appStoreDownloadLinks[i];
                    dialog.setMessage(getString(R.string.msg_version_not_met_app_store_download_links));
                    // OK sits on the negative button and Cancel on the positive one; OK opens the
                    // link and closes this activity.
                    dialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            NavigationHelper.launchBrowser(StartupActivity.this, storesLink, true);
                            StartupActivity.this.finish();
                        }
                    });
                    dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (forceUpgrade) {
                                StartupActivity.this.finish();
                            } else {
                                dialog.dismiss();
                                // Setting started before tryInit makes it skip the startup task
                                // that reported the outdated version, and go on to terms and
                                // routing.
                                McDApplication.setStarted(true);
                                tryInit();
                            }
                        }
                    });
                    break;
                }
            }
            boolean isInStore = false;
            if (!isInAppStore) {
                for (int i = 0; i < storesLinks.length; i++) {
                    if (index == i && !storesLinks[i].isEmpty()) {
                        isInStore = true;
                        final String storesLink = storesLinks[i];
                        dialog.setMessage(getString(R.string.msg_version_not_met_store_link));
                        dialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                NavigationHelper.launchBrowser(StartupActivity.this, storesLink, true);
                                StartupActivity.this.finish();
                            }
                        });
                        dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (forceUpgrade) {
                                    StartupActivity.this.finish();
                                } else {
                                    dialog.dismiss();
                                    McDApplication.setStarted(true);
                                    tryInit();
                                }

                            }
                        });
                        break;
                    }
                }
            }
            // With no usable link there is only an OK button, and it always continues, whatever
            // forceUpgrade says.
            if (!isInAppStore && !isInStore) {
                dialog.setMessage(getString(R.string.msg_version_not_met_self_download));
                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        McDApplication.setStarted(true);
                        tryInit();
                    }
                });
            }

        } else {
            dialog.setMessage(getString(R.string.msg_version_not_met_binary_download));
            // One task instance is created per dialog; it runs only when OK is pressed.
            final DownloadApkFileFromUrl downloadTask = new DownloadApkFileFromUrl(StartupActivity.this);
            dialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                    // Starts indeterminate; onProgressUpdate switches it to a 0–100 bar once a
                    // known length gives a percentage.
                    mProgressDialog = new ProgressDialog(StartupActivity.this);
                    mProgressDialog.setMessage(getString(R.string.downloading_app));
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                    URL binaryDownloadUrl = null;
                    try {
                        // A setting that is not a valid URL skips the download and continues with
                        // the app as started.
                        binaryDownloadUrl = new URL(ContentDataHolder.getSetting(Constants.SettingKey.mobile_android_binary_download_url));
                        downloadTask.execute(binaryDownloadUrl);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                        McDApplication.setStarted(true);
                        tryInit();
                    }
                }

            });
            dialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (forceUpgrade) {
                        StartupActivity.this.finish();
                    } else {
                        dialog.dismiss();
                        McDApplication.setStarted(true);
                        tryInit();
                    }
                }
            });
        }

    }

    /**
     * Finishing keeps the splash screen out of the back stack behind the destination.
     */
    private void determineDestination() {
        Intent i = getDestination();
        startActivity(i);
        finish();
    }

    /**
     * The last path segment of the intent's data chooses the screen. Example: a link ending in
     * "customerLogin.do" opens ResetPasswordActivity and "registerActivate.do" opens
     * ActivateActivity, both receiving the link as data. Any other segment, or no data, opens the
     * home activity class.
     */
    private Intent getDestination() {
        Intent i;
        Uri data = getIntent().getData();
        if (data != null) {
            List<String> list = data.getPathSegments();
            if (list != null) {
                String startupAction = list.get(list.size() - 1);
                Log.d(getClass(), "determineDestination " + startupAction);
                if (startupAction.equals("customerLogin.do")) {
                    // Resetting password
                    i = new Intent(getBaseContext(), ResetPasswordActivity.class);
                    i.setData(data);
                } else if (startupAction.equals("registerActivate.do")) {
                    // Activation
                    i = new Intent(getBaseContext(), ActivateActivity.class);
                    i.setData(data);
                } else {
                    i = new Intent(this, McDApplication.getHomeActivityClass());
                }
            } else {
                i = new Intent(this, McDApplication.getHomeActivityClass());
            }
        } else {
            i = new Intent(this, McDApplication.getHomeActivityClass());
        }
        return i;
    }

    /**
     * Downloads the given URL into apkFile on a background thread under a partial wake lock,
     * reports percent progress to mProgressDialog, checks that the file is this app's package,
     * then hands it to the package installer.
     */
    class DownloadApkFileFromUrl extends AsyncTask<URL, Integer, Integer> {
        // The app's own folder, where other apps can't put a file in its place.
        File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        /**
         * A fixed name from resources, so each download overwrites the previous file.
         */
        File apkFile = new File(downloadDir, getString(R.string.binary_name));
        private PowerManager.WakeLock mWakeLock;
        private Context context;

        public DownloadApkFileFromUrl(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(URL... args) {
            // Ends as the SUCCESS code, the FAILURE code when cancelled mid-read, or null for any
            // error or a package that is not this app's.
            Integer responseCode = null;
            try {
                URL url = args[0];

                HttpURLConnection connection = createURLConnection(url.toString());
                // 200000 ms is 200 seconds to connect; no read timeout is set here.
                connection.setConnectTimeout(200000);

                connection.connect();

                // Reported as -1 when the server sends no length, in which case no progress is
                // published and the bar stays indeterminate.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                OutputStream output = new FileOutputStream(apkFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // Checked once per 1024-byte chunk, so cancel(true) from the progress dialog
                    // stops the loop within one read.
                    if (isCancelled()) {
                        input.close();
                        output.close();
                        responseCode = Constants.ResponseCodes.FAILURE.getCode();
                        return responseCode;
                    }
                    total += count;
                    if (lengthOfFile > 0) {
                        // Computed in long, so large files do not overflow before dividing.
                        // Example: 512000 of 1024000 bytes publishes 50.
                        publishProgress((int) (total * 100 / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                responseCode = Constants.ResponseCodes.SUCCESS.getCode();
                if (!isThisAppsPackage(apkFile)) {
                    // Only this app's own package goes to the installer, which takes it as an
                    // update only when it is signed as the installed app is.
                    apkFile.delete();
                    responseCode = null;
                }

            } catch (Exception e) {
                log("exception=   " + e.getMessage());
                responseCode = null;
                apkFile.delete();
            }
            return responseCode;
        }

        /**
         * getPackageArchiveInfo gives null for a file it cannot parse as a package, which counts
         * as not this app's.
         */
        private boolean isThisAppsPackage(File apk) {
            PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            return archive != null && context.getPackageName().equals(archive.packageName);
        }

        private void log(String message) {
            Log.d(getClass(), message);
        }

        /**
         * Opens the connection without caching and asks the server to close it afterwards. The
         * cast throws ClassCastException for a non-HTTP URL, which doInBackground's catch turns
         * into a failed download.
         */
        public HttpURLConnection createURLConnection(String url) throws IOException {
            HttpURLConnection conn;

            URLConnection urlConn;

            URL aUrl = new URL(url);

            urlConn = aUrl.openConnection();
            urlConn.setUseCaches(false);
            urlConn.setAllowUserInteraction(true);
            urlConn.setRequestProperty("connection", "close");

            conn = (HttpURLConnection) urlConn;

            return conn;
        }

        /**
         * The partial wake lock keeps the CPU running while the screen is off and is released in
         * onPostExecute or onCancelled. The dialog's Cancel button stops the task and continues
         * startup as started.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.setCancelable(false);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    cancel(true);
                    McDApplication.setStarted(true);
                    tryInit();
                }
            });
            mProgressDialog.show();
        }

        @Override
        protected void onCancelled() {
            // onPostExecute does not run after a cancel, so the wake lock is released here.
            mWakeLock.release();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update turns the bar from indeterminate into a 0–100 scale.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer responseCode) {

            mWakeLock.release();
            mProgressDialog.dismiss();
            if (responseCode != null) {
                Toast.makeText(context, R.string.binary_download_successful, Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, R.string.binary_download_failed, Toast.LENGTH_LONG).show();
                StartupActivity.this.finish();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        }
    }
}
