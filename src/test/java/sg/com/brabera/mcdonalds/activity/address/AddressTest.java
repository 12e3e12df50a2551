/*
 * Tests the address book and the address editor against the stub server, as a logged-in customer
 * whose seed address is a single Orchard Turn entry. The editor hosts an HTML form in a WebView
 * and talks to it through AddressJavascriptInterface. The page fetches the iframe url and an init
 * message holding the current elements; the Save menu item arms shouldSaveAddress; the page then
 * asks for the submit message and pushes back the form's answer, after which the activity saves on
 * the server and finishes. The tests play the page's part by calling these bridge methods in that
 * order, and hand the editor's result back to the book with backTo.
 */
package sg.com.brabera.mcdonalds.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.backend.CustomerRestProxy;
import sg.com.brabera.mcdonalds.controller.CustomerController;
import sg.com.brabera.mcdonalds.dataholder.UserSessionDataHolder;
import sg.com.brabera.mcdonalds.util.PreferenceTools;
import sg.com.brabera.mcdonalds.util.PreferenceTools.Pref;
import sg.com.brabera.wos.rests.v2.data.business.AddressAlias;
import sg.com.brabera.wos.rests.v2.data.business.AddressField;
import sg.com.brabera.wos.rests.v2.data.business.AddressInfo;
import stubserver.StubServer;

/** The address book (list, add, edit, delete) and the address page's bridge to the form. */
public class AddressTest extends AppTest {

    /**
     * Shared mapper that parses bridge messages and builds the answers pushed into the bridge.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /** The seed address, as the Singapore layout writes it. */
    private static final String SEED_ADDRESS = "2 Orchard Turn\n#12 Orchard Tower S(238801)";

    @Before
    public void logIn() {
        // Logging out and storing the credentials makes each test start from the stored login
        // rather than a session left by an earlier test.
        CustomerController.instance().logOut();
        PreferenceTools.setStringPreference(Pref.username, USER);
        PreferenceTools.setStringPreference(Pref.password, PASSWORD);
    }

    /** Home's menu opens the book, listing the seed address; one address offers no multi-select. */
    @Test
    public void bookListsTheAddressesFromHome() {
        HomeGridActivity home = show(HomeGridActivity.class, startApp());
        home.onActionSelected(R.id.action_address_book);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AddressBookActivity.class.getName(), next.getComponent().getClassName());
        AddressBookActivity book = show(AddressBookActivity.class, next);
        assertEquals(Arrays.asList(SEED_ADDRESS), rows(book));

        // With a single address, a long press starts no action mode.
        list(book).getChildAt(0).performLongClick();
        assertNull(book.mActionMode);

        // the Malaysian layout leaves out the area and garden the address does not have
        StubServer.setSetting("market.id", "60");
        book = book();
        assertEquals(Arrays.asList("Blk 2, Level 05, Unit 12\nOrchard Tower, Orchard Turn\n"), rows(book));
    }

    /** Tap, the form answers the save with its elements, the server keeps them, the book shows them. */
    @Test
    public void tapEditsAndSavesTheAddress() throws Exception {
        AddressBookActivity book = book();
        list(book).performItemClick(list(book).getChildAt(0), 0, 0);
        IntentForResult edit = shadowOf(book).getNextStartedActivityForResult();
        AddressEditActivity editor = show(AddressEditActivity.class, edit.intent);
        WebView webView = (WebView) editor.findViewById(R.id.webview);
        assertEquals("file:///android_asset/apa/address.html", shadowOf(webView).getLastLoadedUrl());
        // Checks that every bridge call in the shipped HTML exists on the interface before the
        // test drives those calls by hand.
        pageCallsOnlyTheBridge(editor);

        AddressJavascriptInterface page = bridge(editor);
        assertEquals(StubServer.getServerUrl() + "/apa/address.html?lang=en", page.getApaIframeUrl());
        // The init message has MessageType 1, and its Body is itself a JSON string, so it is
        // parsed a second time to reach AddressElements.
        JsonNode init = JSON.readTree(page.getInitApaFrameJsonMessage());
        assertEquals(1, init.get("MessageType").asInt());
        JsonNode elements = JSON.readTree(init.get("Body").asText()).get("AddressElements");
        assertEquals("238801", element(elements, 12));
        assertEquals("91234567", element(elements, 27));
        assertNull("the form loads once", page.getApaIframeUrl());

        // Save is not armed until the menu item is clicked, and reading the flag clears it.
        assertFalse(page.shouldSaveAddress());
        assertTrue(shown(editor, R.id.action_save));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(page.shouldSaveAddress());
        assertFalse("asked once", page.shouldSaveAddress());
        // The submit request has MessageType 5; the answer pushed next carries result code 1 with
        // postal code 228208, block 9 and Scotts Road.
        assertEquals(5, JSON.readTree(page.getApaSubmitJsonMessage()).get("MessageType").asInt());
        page.pushApaJsonMessage(answer(1, 12, "228208", 13, "9", 9, "Scotts Road", 27, "98765432"));
        settle();

        JsonNode saved = StubServer.getCustomer(USER).get("addresses");
        assertEquals(1, saved.size());
        // The address still fills the one slot, now with addressType 1001 and the phone number
        // taken from element 27.
        assertEquals(1001, saved.get(0).get("addressType").asInt());
        assertEquals("98765432", saved.get(0).get("phoneNumber").asText());
        assertEquals("Scotts Road", element(saved.get(0), 9));
        // Delivering the editor's result makes the book reload and show the new text.
        backTo(book, edit, editor);
        assertEquals(Arrays.asList("9 Scotts Road\nS(228208)"), rows(book));
    }

    /** A new address is added from the book while it holds four; at five the add is refused. */
    @Test
    public void addIsRefusedAtFive() throws Exception {
        // Together with the seed these make four addresses before the add.
        saveAddresses("018956", "039594", "058357");
        AddressBookActivity book = book();
        shadowOf(book).clickMenuItem(R.id.action_add_address);
        IntentForResult add = shadowOf(book).getNextStartedActivityForResult();
        // A new address has no list position, so the extra reads as -1.
        assertEquals(-1, add.intent.getIntExtra("POSITION_IN_LIST", -1));
        AddressEditActivity editor = show(AddressEditActivity.class, add.intent);
        AddressJavascriptInterface page = bridge(editor);
        // An add sends an init message with no Body, leaving the form empty.
        assertFalse(JSON.readTree(page.getInitApaFrameJsonMessage()).hasNonNull("Body"));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(page.shouldSaveAddress());
        page.pushApaJsonMessage(answer(1, 12, "179103", 13, "1", 9, "North Bridge Road"));
        settle();
        backTo(book, add, editor);

        assertEquals(5, StubServer.getCustomer(USER).get("addresses").size());
        assertEquals(5, rows(book).size());
        assertTrue(rows(book).contains("1 North Bridge Road\nS(179103)"));
        // Cleared so that the refused add shows up as no started activity; the max-address dialog
        // appears instead.
        shadowOf(book).clearNextStartedActivities();
        shadowOf(book).clickMenuItem(R.id.action_add_address);
        assertNull(shadowOf(book).getNextStartedActivity());
        assertEquals(book.getString(R.string.text_addressbook_max), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * A form answer that is not ok shows the APA error and saves nothing; a save the server does
     * not take keeps the form open to try again.
     */
    @Test
    public void errorResultShowsItsMessage() throws Exception {
        AddressBookActivity book = book();
        list(book).performItemClick(list(book).getChildAt(0), 0, 0);
        AddressEditActivity editor = show(AddressEditActivity.class, shadowOf(book).getNextStartedActivityForResult().intent);
        final AddressJavascriptInterface page = bridge(editor);
        // The init request comes first, as the page would make it, before Save is armed.
        page.getInitApaFrameJsonMessage();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(page.shouldSaveAddress());
        // the page calls the bridge on a thread of its own
        Thread bridgeThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // A ResultCode of -1 marks the answer as not ok, and its null Body carries no
                    // elements to save.
                    page.pushApaJsonMessage("{\"RequestID\":-1,\"MessageType\":5,\"ResultCode\":-1,\"Body\":null}");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Started and joined, so the push runs off the main thread as a WebView bridge call does
        // and has returned before settle runs the pending work.
        bridgeThread.start();
        bridgeThread.join();
        settle();

        assertEquals(editor.getString(R.string.error_apa_address), ShadowToast.getTextOfLatestToast());
        assertEquals(AddressEditActivity.State.ERROR, editor.getState());
        assertFalse(editor.isFinishing());
        assertEquals("Orchard Turn", element(StubServer.getCustomer(USER).get("addresses").get(0), 9));

        editor = show(AddressEditActivity.class, shadowOf(book).getNextStartedActivityForResult().intent);
        bridge(editor).getInitApaFrameJsonMessage();
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(bridge(editor).shouldSaveAddress());
        // Stopping the server makes the save fail; the finally restarts it so later tests have a
        // server even if the push throws.
        StubServer.stop();
        try {
            bridge(editor).pushApaJsonMessage(answer(1, 12, "228208", 13, "9", 9, "Scotts Road"));
            settle();
        } finally {
            startStubServer();
        }
        // A failed save puts the editor back to LOADED and keeps it open so the save can be tried
        // again.
        assertEquals(AddressEditActivity.State.LOADED, editor.getState());
        assertFalse(editor.isFinishing());
        assertEquals("Orchard Turn", element(StubServer.getCustomer(USER).get("addresses").get(0), 9));
    }

    /** Long press starts multi-select; the selected rows are deleted on the server and the book reloads. */
    @Test
    public void longPressDeletesTheSelected() throws Exception {
        saveAddresses("018956", "039594");
        AddressBookActivity book = book();
        assertEquals(3, rows(book).size());
        // With three rows, a long press on row 0 starts the action mode with that row selected,
        // and clicking row 2 adds it to the selection.
        list(book).getChildAt(0).performLongClick();
        assertNotNull(book.mActionMode);
        list(book).performItemClick(list(book).getChildAt(2), 2, 2);
        book.mActionMode.getMenu().performIdentifierAction(R.id.action_delete_address, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(book.getString(R.string.text_confirm_delete_address), shadowOf(confirm).getMessage());
        // In this dialog the negative button is the one that confirms the delete.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();

        JsonNode left = StubServer.getCustomer(USER).get("addresses");
        assertEquals(1, left.size());
        assertEquals("018956", element(left.get(0), 12));
        // Only the middle row, 018956, is left, which shows that rows 0 and 2 were the ones
        // deleted.
        assertEquals(Arrays.asList("1 Main Road\nS(018956)"), rows(book));
        assertEquals(book.getString(R.string.text_addressbook_successful), ShadowToast.getTextOfLatestToast());
    }

    /** Deleting the delivery address from the editor warns that the cart goes, and drops the choice. */
    @Test
    public void deletingTheDeliveryAddressClearsIt() throws Exception {
        saveAddresses("018956");
        AddressBookActivity book = book();
        // Makes the seed address, the first in the book, the delivery choice before it is edited.
        UserSessionDataHolder.instance().setSelectedDeliveryAddress(UserSessionDataHolder.instance().getCustomerAddressBook().get(0));
        list(book).performItemClick(list(book).getChildAt(0), 0, 0);
        AddressEditActivity editor = show(AddressEditActivity.class, shadowOf(book).getNextStartedActivityForResult().intent);
        bridge(editor).getInitApaFrameJsonMessage();
        assertTrue(shown(editor, R.id.action_delete_address));
        // Delete is offered once the form is loaded, and deleting the delivery address warns that
        // the cart will be lost.
        shadowOf(editor).clickMenuItem(R.id.action_delete_address);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.text_shopping_cart_will_be_lost), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();

        JsonNode left = StubServer.getCustomer(USER).get("addresses");
        assertEquals(1, left.size());
        assertEquals("018956", element(left.get(0), 12));
        // With its delivery address deleted, the session holds no delivery choice, and the editor
        // finishes.
        assertNull(UserSessionDataHolder.instance().getSelectedDeliveryAddress());
        assertTrue(editor.isFinishing());
    }

    // ---- helpers

    /** The book, opened after the home screen has loaded the customer's data. */
    private static AddressBookActivity book() {
        // Home is shown first so the customer's data is in the session before the book opens.
        show(HomeGridActivity.class, startApp());
        return show(AddressBookActivity.class, intent(AddressBookActivity.class));
    }

    /** The finished editor hands its result back to the book as Android does: to a request for one. */
    private static void backTo(Activity book, IntentForResult request, Activity editor) {
        assertTrue(editor.isFinishing());
        // A result is delivered only for a non-negative request code; settle then runs the book's
        // reload.
        if (request.requestCode >= 0) {
            shadowOf(book).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            settle();
        }
    }

    private static ListView list(Activity book) {
        return (ListView) book.findViewById(android.R.id.list);
    }

    private static List<String> rows(Activity book) {
        ListView list = list(book);
        // Measuring and laying out the list in a tall area turns every row into a child view;
        // without a layout, getChildCount stays zero.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textView_address)).getText().toString());
        }
        return rows;
    }

    /** Whether the screen's options menu, as prepared now, shows the item. */
    private static boolean shown(Activity activity, int item) {
        // Uses a fresh menu and runs create and then prepare, since the item's visibility is set
        // when the menu is prepared.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    private static AddressJavascriptInterface bridge(AddressEditActivity editor) {
        // The interface is registered under the name the page script calls it by.
        return (AddressJavascriptInterface) shadowOf((WebView) editor.findViewById(R.id.webview)).getJavascriptInterface("AddressInterface");
    }

    /** The shipped page calls the bridge by methods it offers to JavaScript. */
    private static void pageCallsOnlyTheBridge(Activity editor) throws Exception {
        InputStream in = editor.getAssets().open("apa/address.html");
        // The \A delimiter makes the Scanner return the whole asset as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // Finds each AddressInterface.name( call in the page. Every name must be a public method
        // carrying @JavascriptInterface, and at least five calls must be found so that a pattern
        // matching nothing cannot pass.
        Matcher call = Pattern.compile("AddressInterface\\.(\\w+)\\(").matcher(page);
        int calls = 0;
        for (; call.find(); calls++) {
            boolean bridged = false;
            for (Method method : AddressJavascriptInterface.class.getMethods()) {
                bridged |= method.getName().equals(call.group(1)) && method.isAnnotationPresent(JavascriptInterface.class);
            }
            assertTrue(call.group(1), bridged);
        }
        assertTrue(calls >= 5);
    }

    /** Saves addresses on the server (block 1, Main Road, the postal code) as the app's proxy does. */
    private static void saveAddresses(String... postalCodes) throws Exception {
        for (String postalCode : postalCodes) {
            AddressInfo address = new AddressInfo();
            // Fields 12, 13 and 9 hold the postal code, the block "1" and "Main Road", each with
            // one alias of code 1.
            address.setAddressFields(new ArrayList<AddressField>(Arrays.asList(field(12, postalCode), field(13, "1"), field(9, "Main Road"))));
            CustomerRestProxy.saveCustomerAddress(address);
        }
    }

    private static AddressField field(int code, String value) {
        AddressAlias alias = new AddressAlias();
        alias.setAliasCode(1);
        alias.setValue(value);
        AddressField field = new AddressField();
        field.setAddressFieldCode(code);
        field.setAliases(new ArrayList<AddressAlias>(Arrays.asList(alias)));
        return field;
    }

    /** The form's answer to a submit: the result code and the elements (code, text, ...). */
    private static String answer(int resultCode, Object... elements) throws Exception {
        ObjectNode body = JSON.createObjectNode();
        ArrayNode list = body.putArray("AddressElements");
        // Reads the arguments as (code, text) pairs, so answer(1, 12, "228208") gives a single
        // element 12. An odd count fails on the last index, and a code that is not an Integer
        // fails the cast.
        for (int i = 0; i < elements.length; i += 2) {
            list.addObject().put("AddressElementTypeCode", (Integer) elements[i]).putArray("Value").addObject()
                    .put("AliasTypeCode", 1).put("Alias", (String) elements[i + 1]);
        }
        // The body is written as a string inside the outer message, nested the same way as in the
        // init message.
        return JSON.createObjectNode().put("RequestID", -1).put("MessageType", 5).put("ResultCode", resultCode)
                .put("Body", JSON.writeValueAsString(body)).toString();
    }

    /** The text of an element in APA elements or in a server address's fields. */
    private static String element(JsonNode node, int code) {
        // Server addresses wrap their fields in addressFields, while APA element lists are used as
        // they are.
        JsonNode elements = node.has("addressFields") ? node.get("addressFields") : node;
        for (JsonNode element : elements) {
            // Reads AddressElementTypeCode and falls back to addressFieldCode when it is missing,
            // so elements of either shape can match.
            if (element.path("AddressElementTypeCode").asInt(element.path("addressFieldCode").asInt()) == code) {
                JsonNode alias = element.has("Value") ? element.get("Value").get(0) : element.get("aliases").get(0);
                // Returns the first alias's text; null is returned only when no element has the
                // code.
                return alias.has("Alias") ? alias.get("Alias").asText() : alias.get("value").asText();
            }
        }
        return null;
    }
}
