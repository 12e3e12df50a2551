package sg.com.brabera.mcdonalds.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.brabera.mcdonalds.AppTest;
import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.activity.home.AbstractHomeActivity;
import sg.com.brabera.mcdonalds.activity.home.HomeGridActivity;
import sg.com.brabera.mcdonalds.activity.locator.SlidingUpPanelLayout;
import sg.com.brabera.mcdonalds.activity.locator.StoreLocatorActivity;

/**
 * The store locator from the home screen: a marker per store of the server, the nearest store
 * chosen from the device's location, a tapped marker's details, directions to it, the camera kept
 * inside the market, and the dialog when location is off.
 */
@Config(shadows = StoreLocatorTest.SingaporeGeocoder.class)
public class StoreLocatorTest extends AppTest {

    /** The device's reverse geocoder: every place is in Singapore. */
    @Implements(Geocoder.class)
    public static class SingaporeGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("SG");
            return Collections.singletonList(address);
        }
    }

    @After
    public void locationOff() {
        LocationClient.setLastLocation(null);
    }

    private static StoreLocatorActivity open() {
        AbstractHomeActivity home = show(HomeGridActivity.class, startApp());
        home.onActionSelected(R.id.action_store_locator);
        return show(StoreLocatorActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static GoogleMap map(StoreLocatorActivity locator) {
        return ((MapFragment) locator.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Marker marker(String storeName) {
        for (Marker marker : StoreLocatorActivity.hashMap_MarkerId_to_Marker.values()) {
            if (StoreLocatorActivity.getStoreLocationInfo(marker.getId()).getStoreName().equals(storeName)) {
                return marker;
            }
        }
        throw new AssertionError("no marker for " + storeName);
    }

    private static String text(StoreLocatorActivity locator, int id) {
        return ((TextView) locator.findViewById(id)).getText().toString();
    }

    private static Intent directions(StoreLocatorActivity locator) {
        shadowOf(locator).clickMenuItem(R.id.action_directions);
        return shadowOf(locator).getNextStartedActivity();
    }

    private static void assertDestination(double latitude, double longitude, Intent directions) {
        String url = directions.getDataString();
        assertTrue(url, url.startsWith("http://maps.google.com/maps?f=d&daddr="));
        String[] destination = url.substring(url.indexOf("daddr=") + 6).split(",");
        assertEquals(latitude, Double.parseDouble(destination[0]), 1e-5);
        assertEquals(longitude, Double.parseDouble(destination[1]), 1e-5);
    }

    @Test
    public void showsTheNearestStoreAndKeepsTheCameraInTheMarket() {
        Location here = new Location("test");
        here.setLatitude(1.3530);
        here.setLongitude(103.9440);
        LocationClient.setLastLocation(here);
        StoreLocatorActivity locator = open();
        GoogleMap map = map(locator);

        assertEquals(3, StoreLocatorActivity.hashMap_MarkerId_to_Marker.size());
        assertEquals("Tampines", text(locator, R.id.txtStoreName));
        assertEquals("   0.1 km", text(locator, R.id.txtStoreDist));
        assertEquals(1.3525, map.getCameraPosition().target.latitude, 1e-6);
        Intent directions = directions(locator);
        assertDestination(1.3525, 103.9447, directions);
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());

        // The user drags the map north of the market: it goes back to the boundary.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(2.0, 103.9), 14));
        settle();
        assertEquals(1.4784, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(103.9, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void locationOffAsksForItAndATappedMarkerShowsItsStore() {
        StoreLocatorActivity locator = open();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(locator.getString(R.string.location_services_disabled), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(locator.getString(R.string.no_store_selected), text(locator, R.id.txtStoreName));
        assertTrue(directions(locator) == null);
        assertEquals(locator.getString(R.string.no_store_selected), ShadowToast.getTextOfLatestToast());

        assertTrue(map(locator).clickMarker(marker("Orchard")));
        assertEquals("Orchard", text(locator, R.id.txtStoreName));
        assertEquals("6737 1234", text(locator, R.id.txtPhone));
        assertEquals(View.VISIBLE, locator.findViewById(R.id.txtPhone).getVisibility());
        ListView address = (ListView) locator.findViewById(R.id.listAddressLines);
        assertEquals(3, address.getAdapter().getCount());
        assertEquals("2 Orchard Turn", address.getAdapter().getItem(0));
        ListView services = (ListView) locator.findViewById(R.id.listServicesAvailableLines);
        assertEquals(1, services.getAdapter().getCount());
        View line = services.getAdapter().getView(0, null, services);
        assertEquals("Delivery\n24 hours", ((TextView) line.findViewById(R.id.txtServiceAvailableLeft)).getText().toString());
        assertEquals("Breakfast\n04:00 - 10:59", ((TextView) line.findViewById(R.id.txtServiceAvailableRight)).getText().toString());
        assertDestination(1.3048, 103.8318, directions(locator));

        // The pane's header expands the pane, back collapses it before leaving.
        SlidingUpPanelLayout pane = (SlidingUpPanelLayout) locator.findViewById(R.id.sliding_layout);
        locator.findViewById(R.id.store_layout).performClick();
        assertTrue(pane.isExpanded());
        locator.onBackPressed();
        assertFalse(pane.isVisible());
        assertFalse(locator.isFinishing());
    }
}
