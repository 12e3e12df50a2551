/*
 * Tests the contact form opened from the home grid by filling its spinners and text fields, then
 * clicking the first Button found in the window. Each send is followed by settle() before the stub
 * server's recorded feedbacks, the toast and the finishing state are checked. The captcha answer
 * is fetched from the stub server by the digest the activity holds, so the captcha must already be
 * loaded when the form is shown. A validation failure sets an error on the offending EditText and
 * sends nothing.
 */
package sg.com.brabera.mcdonalds.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.about.ContactUsActivity;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import stubserver.StubServer;

/**
 * Contact us from the home screen: feedback with its type, subject and captcha reaches the server;
 * an empty required field or a bad email is refused before anything is sent.
 */
public class ContactUsTest extends AppTest {

    /**
     * Each test starts the app afresh and follows the home action's started intent into the form.
     */
    private ContactUsActivity open() {
        AbstractHomeActivity home = show(HomeGridActivity.class, startApp());
        home.onActionSelected(R.id.action_contact_us);
        return show(ContactUsActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static void type(ContactUsActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search from the decor view that returns the first Button met in child order, or
     * null if there is none; the tests rely on the send button being that first Button.
     */
    private static Button sendButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = sendButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void sendsFeedback() {
        ContactUsActivity contactUs = open();
        assertEquals(View.VISIBLE, contactUs.findViewById(R.id.group_captcha).getVisibility());
        ((Spinner) contactUs.findViewById(R.id.feedback_edit_feedbackType)).setSelection(1);
        ((Spinner) contactUs.findViewById(R.id.feedback_edit_subject)).setSelection(2);
        type(contactUs, R.id.feedback_edit_name, "Jane Tan");
        // The surrounding spaces are deliberate: the server should receive the trimmed address.
        type(contactUs, R.id.feedback_edit_email, " jane.tan@example.com ");
        type(contactUs, R.id.feedback_edit_message, "The fries were cold.");
        // Asks the stub server for the code it issued for this captcha digest, so the check passes
        // without reading the image.
        type(contactUs, R.id.editText_captcha, StubServer.getCaptchaCode(contactUs.getCaptcha().getDigest()));

        sendButton(contactUs.getWindow().getDecorView()).performClick();
        // Runs the pending work so the request and its result handling complete before the
        // asserts.
        settle();

        assertEquals(1, StubServer.getFeedbacks().size());
        JsonNode feedback = StubServer.getFeedbacks().get(0);
        String[] types = contactUs.getResources().getStringArray(R.array.feedback_type_options);
        String[] subjects = contactUs.getResources().getStringArray(R.array.subject_options);
        // Spinner positions 1 and 2 line up with the same indexes in the resource arrays, so the
        // server receives the option text, not its position.
        assertEquals(types[1], feedback.get("feedbackType").asText());
        assertEquals(subjects[2], feedback.get("emailSubject").asText());
        assertEquals("jane.tan@example.com", feedback.get("senderEmail").asText());
        assertEquals("The fries were cold.", feedback.get("emailMessage").asText());
        assertEquals(contactUs.getString(R.string.contact_success), ShadowToast.getTextOfLatestToast());
        assertTrue(contactUs.isFinishing());
    }

    @Test
    public void refusesAnEmptyRequiredFieldAndABadEmail() {
        ContactUsActivity contactUs = open();
        EditText name = (EditText) contactUs.findViewById(R.id.feedback_edit_name);
        EditText email = (EditText) contactUs.findViewById(R.id.feedback_edit_email);
        type(contactUs, R.id.feedback_edit_email, "jane.tan@example.com");
        type(contactUs, R.id.feedback_edit_message, "Hello");
        type(contactUs, R.id.editText_captcha, StubServer.getCaptchaCode(contactUs.getCaptcha().getDigest()));
        Button send = sendButton(contactUs.getWindow().getDecorView());

        // On the first try the name is empty: only the name field gets an error, and the valid
        // email gets none.
        send.performClick();
        settle();
        assertNotNull(name.getError());
        assertNull(email.getError());

        type(contactUs, R.id.feedback_edit_name, "Jane Tan");
        // A domain without a dot is rejected, and the name's earlier error is cleared.
        type(contactUs, R.id.feedback_edit_email, "jane.tan@example");
        send.performClick();
        settle();
        assertNull(name.getError());
        assertNotNull(email.getError());

        // Neither attempt reached the server, and the form stays open.
        assertTrue(StubServer.getFeedbacks().isEmpty());
        assertTrue(!contactUs.isFinishing());
    }
}
