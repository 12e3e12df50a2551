/*
 * Drives the track-order screen end to end. It starts the app on the home grid, picks the track
 * action, builds the activity that action started, types an order number and taps track. It then
 * calls settle() before reading the results. The first test seeds the stub server with status 350
 * for one number and checks the single row it shows. The second uses an unseeded number and
 * expects the default error toast.
 */
package sg.com.brabera.mcdonalds.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.order.TrackOrderActivity;
import sg.com.brabera.mcdonalds.util.ConversionUtils;
import stubserver.StubServer;

/**
 * Track order from the home screen: a known order number shows the order with its status and
 * expected delivery time; an unknown one shows the server's message.
 */
public class TrackOrderTest extends AppTest {

    private TrackOrderActivity search(String orderNumber) {
        AbstractHomeActivity home = show(HomeGridActivity.class, startApp());
        home.onActionSelected(R.id.action_track_order);
        // getNextStartedActivity gives the intent the home screen fired; show() builds the track
        // screen from it.
        TrackOrderActivity track = show(TrackOrderActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) track.findViewById(R.id.text_box)).setText(orderNumber);
        track.findViewById(R.id.button_track).performClick();
        settle();
        return track;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderWithItsExpectedDeliveryTime() throws Exception {
        StubServer.setOrderStatus("19999999", 350);
        TrackOrderActivity track = search("19999999");

        ListView list = (ListView) track.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as the recycled view makes the adapter build a fresh row to read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("19999999", text(row, R.id.track_order_order_number));
        assertEquals(track.getString(R.string.order_status_350), text(row, R.id.track_order_order_status));
        // The expected text comes from the app's own one-line formatter, so the check follows that
        // format.
        assertEquals(ConversionUtils.getEstimatedDeliveryDateTimeStringFromDate1Line(
                ConversionUtils.getDateFromISO8601String("2015-06-01T04:30:00Z")), text(row, R.id.track_order_order_date_time));
    }

    @Test
    public void unknownNumberShowsTheServersMessage() {
        TrackOrderActivity track = search("12345678");

        assertEquals(track.getString(R.string.error_default_rest), ShadowToast.getTextOfLatestToast());
        // Finding the text box shows the search screen is still in place after the error.
        assertNotNull(track.findViewById(R.id.text_box));
    }
}
