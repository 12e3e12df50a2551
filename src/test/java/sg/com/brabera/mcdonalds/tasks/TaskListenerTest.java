/*
 * Exercises the app's async tasks through AsyncTaskResultListener, starting each with
 * McdExecutor.executeHttp and checking what reaches a Recorder, which logs every doExecutionEnds
 * call as a throwable/result pair. The first test runs LoadCustomerDataAsyncTask twice against
 * StubServer: once with the stored credentials and a progress dialog, then with a wrong password
 * and no dialog. The second test reads a captcha. The third starts a task with a null listener and
 * waits on it with get(), since no listener reports its end.
 */
package sg.com.brabera.mcdonalds.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.app.McdExecutor;
import sg.com.brabera.mcdonalds.app.PopupAlertActivity;
import sg.com.brabera.mcdonalds.backend.RestServiceException;
import sg.com.brabera.mcdonalds.backend.UtilityRestProxy;
import sg.com.brabera.mcdonalds.dataholder.OrderMenuInstanceHolder;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.Constants.ResponseCodes;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import stubserver.StubServer;

/**
 * A task's outcome reaches its listener on the UI thread, with a progress dialog while it runs; a
 * task without a listener is a background task McdExecutor can find.
 */
public class TaskListenerTest extends AppTest {

    /** Records what the listener was handed. */
    static class Recorder<T> extends AsyncTaskResultListener<T> {
        /**
         * One entry per doExecutionEnds call, in call order, so a size of 1 shows the listener was
         * called exactly once.
         */
        final List<Object[]> calls = new ArrayList<Object[]>();

        Recorder(Activity activity, boolean showProgress) {
            super(activity, showProgress);
        }

        @Override
        protected void doExecutionEnds(Throwable throwable, T result) {
            // Slot 0 holds the failure or null and slot 1 the result; the tests index the pair
            // this way.
            calls.add(new Object[] { throwable, result });
        }
    }

    /** A screen of the started app, for the listener to work for. */
    private Activity activity() {
        startApp();
        // setup() takes the activity through create, start and resume, so the listener has a live
        // activity to show its progress dialog over.
        return Robolectric.buildActivity(PopupAlertActivity.class).setup().get();
    }

    @Test
    public void successAndFailureReachTheListener() {
        Activity activity = activity();
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
        Recorder<Void> loaded = new Recorder<Void>(activity, true);
        McdExecutor.executeHttp(new LoadCustomerDataAsyncTask(loaded));
        // Read before settle(): the dialog must be up while the task is pending and gone once it
        // has ended.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        settle();
        assertFalse(progress.isShowing());
        assertEquals(1, loaded.calls.size());
        // A null throwable marks success; the result slot is not checked because the task's type
        // is Void.
        assertNull(loaded.calls.get(0)[0]);
        assertEquals("Jane", UserSessionDataHolder.instance().getCustomerInfo().getFirstName());
        assertEquals(1, UserSessionDataHolder.instance().getCustomerAddressBook().size());

        // Only the password changes, so the stub server refuses the same username with the
        // auth-failure code.
        PreferenceTools.setStringPreference(Pref.password, "wrong");
        Recorder<Void> refused = new Recorder<Void>(activity, false);
        LoadCustomerDataAsyncTask failing = new LoadCustomerDataAsyncTask(refused);
        McdExecutor.executeHttp(failing);
        settle();
        assertEquals(1, refused.calls.size());
        RestServiceException error = (RestServiceException) refused.calls.get(0)[0];
        assertEquals(ResponseCodes.ERROR_USER_AUTH_FAILED.getCode(), error.getCode());
        // The listener gets the very exception the task keeps.
        assertSame(error, failing.getException());
        assertNull(refused.calls.get(0)[1]);
    }

    @Test
    public void captchaTaskHandsItsCaptchaToTheListener() {
        Recorder<UtilityRestProxy.Captcha> listener = new Recorder<UtilityRestProxy.Captcha>(activity(), false);
        McdExecutor.executeHttp(new LoadCaptchaAsyncTask(listener));
        settle();
        UtilityRestProxy.Captcha captcha = (UtilityRestProxy.Captcha) listener.calls.get(0)[1];
        // The digest maps back to a code on the stub server, showing that the captcha came from
        // it.
        assertNotNull(StubServer.getCaptchaCode(captcha.getDigest()));
        assertEquals(150, captcha.getImage().getWidth());
    }

    @Test
    public void taskWithoutListenerRunsInTheBackground() throws Exception {
        OrderMenuInstanceHolder.resetInstance();
        // A null listener is what makes isBackground() true.
        LoadOrderMenuCategoriesAsyncTask task = new LoadOrderMenuCategoriesAsyncTask(null);
        assertTrue(task.isBackground());
        McdExecutor.executeHttp(task);
        // Checked right after the start: McdExecutor hands back the latest task started for that
        // class.
        assertSame(task, McdExecutor.getLatestAsyncTask(LoadOrderMenuCategoriesAsyncTask.class));
        task.get();
        assertNull(task.getException());
        assertEquals(5, OrderMenuInstanceHolder.getOrderMenuInstance().getOrderedCategories().size());
    }
}
