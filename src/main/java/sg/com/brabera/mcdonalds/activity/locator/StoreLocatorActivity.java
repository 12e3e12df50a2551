/*
 * Shows the stores from StoreLocatorDataHolder as pins on a Google map, with a sliding panel that
 * lists the details of the selected store. doOnCreate places one marker per store, indexes them by
 * marker id in static maps, centres the map on the market capital and wires the click and camera
 * listeners. Once the LocationClient connects, onConnected works out each store's distance from
 * the user and picks a store: the one named in the intent first, else the nearest one if the user
 * is in the market country. It then centres on that store and fills the panel. currentMarker holds
 * the selection shared by the details pane, the directions menu item and later reconnects.
 */
package sg.com.brabera.mcdonalds.activity.locator;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.com.brabera.mcdonalds.R;
import sg.com.brabera.mcdonalds.app.AbstractFragmentActivity;
import sg.com.brabera.mcdonalds.app.NavigationHelper;
import sg.com.brabera.mcdonalds.dataholder.ContentDataHolder;
import sg.com.brabera.mcdonalds.dataholder.StoreLocatorDataHolder;
import sg.com.brabera.mcdonalds.util.Constants;
import sg.com.brabera.mcdonalds.util.LoaderImageView;
import sg.com.brabera.mcdonalds.util.LocaleTools;
import sg.com.brabera.mcdonalds.util.Log;
import sg.com.brabera.mcdonalds.util.McdDialogHelper;
import sg.com.brabera.mcdonalds.util.StringTools;
import sg.com.brabera.wos.rests.v2.data.business.StoreLocationInfo;
import sg.com.brabera.wos.rests.v2.data.business.StoreLocationServiceInfo;

/**
 * The activity is its own connection and map-click listener, so the LocationClient built in
 * doOnCreate reports back through onConnected and onConnectionFailed below.
 */
public class StoreLocatorActivity
		extends
			AbstractFragmentActivity
		implements
			GooglePlayServicesClient.ConnectionCallbacks,
			GoogleMap.OnMapClickListener,
			GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Request code passed to the Play Services error dialog in onStart.
	 */
	final int RQS_GooglePlayServices = 1;

	private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Latitude offset in degrees subtracted by zoomInToStore. 0.0006 degrees of latitude is about
     * 67 m, so the camera centre lands just south of the store.
     */
    private final double VERTICAL_ADJUSTMENT = 0.0006;
    /**
     * DEFAULT_ZOOM_LEVEL frames an area for the initial and post-connect views; STORE_ZOOM_LEVEL
     * is the closer view used by zoomInToStore.
     */
    private final int DEFAULT_ZOOM_LEVEL = 14;
    private final int STORE_ZOOM_LEVEL = 17;
    private List<StoreLocationInfo> storeLocations = null;
    private GoogleMap myMap;
    LocationClient myClient;
    /**
     * The selected store's marker, or null when none is selected. Set by marker clicks and by
     * onConnected, and read by the directions item and on reconnect.
     */
    private Marker currentMarker;
    /**
     * These static maps are keyed by Marker.getId() and rebuilt by addMarkersToMap. The distance
     * map stays null until the first onConnected, which is why getStoreDist checks for null.
     */
    public static Map<String, StoreLocationInfo> hashMap_MarkerId_to_StoreLocationInfo;
    public static Map<String, Marker> hashMap_MarkerId_to_Marker;
    public static Map<String, Double> hashMap_MarkerId_to_Dist;

    private AlertDialog mAlertDialog;
    
    @Override
	protected void doOnCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.activity_store_locator);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Stores come from the shared data holder, so the list must be loaded before this activity
		// is created.
		storeLocations = StoreLocatorDataHolder.instance().getStoreLocationInfos();
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);

        myMap = mapFragment.getMap();
        

        // Must run after the fragment's view exists, because it walks that view tree.
        setMapTransparent((ViewGroup) mapFragment.getView());
		addMarkersToMap(storeLocations);
		slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		slidingUpPanelLayout.setCoveredFadeColor(getResources().getColor(R.color.transparent));
		// Construction only; the client connects in onStart and disconnects in onStop.
		myClient = new LocationClient(this, this, this);
		// Any exception while setting up the camera or listeners is treated as Play Services
		// missing: a toast is shown and the activity closes.
		try {	
			double lat = ContentDataHolder.instance().getMarketCapitalLat(); 
			double lon = ContentDataHolder.instance().getMarketCapitalLong(); 
			
			CameraUpdate center = CameraUpdateFactory
					.newLatLngZoom(new LatLng(lat, lon), DEFAULT_ZOOM_LEVEL);
			myMap.moveCamera(center);
			myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			myMap.setOnMapClickListener(this);
			
			
			// Returning true consumes the click, which stops the map's default behaviour of
			// recentring and opening the info window. That is why the info window is opened
			// explicitly here.
			myMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
	            @Override
	            public boolean onMarkerClick(final Marker marker) {
	            	currentMarker = marker;
	                updateDetailsPane(marker);
					marker.showInfoWindow();
					return true;
	            }
	        });
			
			myMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	            @Override
	            public void onInfoWindowClick(Marker marker) {
	            	zoomInToStore(marker);
	            }
	        });
			
			//Clamp a bounding rectangle on the map to 
			//keep the user from scrolling away from the country.
			  myMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			      @Override
			      public void onCameraChange(CameraPosition position) {
			    	  LatLng currentP = position.target;
			    	  	
			    	  if(!ContentDataHolder.instance().isWithinCountryBoundaries(currentP)) {
			    		  LatLng p_validBoundaryValidPosition = 
			    		  		ContentDataHolder.instance().getValidPositionValidBoundary(currentP);
					   	  CameraUpdate backToValidPosition = 
					   			CameraUpdateFactory.newLatLngZoom(p_validBoundaryValidPosition
					   					, position.zoom);
					   	  myMap.animateCamera(backToValidPosition);
			    	  }
			      }
			  });
			
			
		} catch (Exception e) {
			Toast.makeText(getBaseContext(), getString(R.string.google_play_missing),
					Toast.LENGTH_LONG).show();

			finish();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.store_locator, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		final int id = item.getItemId();
		// Up first collapses an expanded panel, and only leaves the screen when the panel is
		// already collapsed.
		if (id == android.R.id.home) {
			if (!slidingUpPanelLayout.isExpanded()) {
				NavigationHelper.navigateUpToHome(this);
			} else {
				slidingUpPanelLayout.collapsePane();
			}
		} else if (id == R.id.action_directions) {
			if (currentMarker != null) {
				// Builds a directions URL with the selected store's coordinates as the
				// destination, for example daddr=1.3,103.8. It is routed to the Maps app component
				// through NavigationHelper.
				NavigationHelper.launchBrowser(this, "http://maps.google.com/maps?f=d&daddr="
						+ currentMarker.getPosition().latitude + ","
						+ currentMarker.getPosition().longitude, null, false, new ComponentName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity"));
			} else {
				Toast.makeText(getBaseContext(),
						getString(R.string.no_store_selected),
						Toast.LENGTH_LONG).show();

			}

		} else {
			// Items not handled here go to the superclass and return its result; both handled
			// branches fall through to return true.
			result = super.onOptionsItemSelected(item);
			return result;
		}
		result = true;
		return result;
	}

	@Override
	protected void onRestart() {
		// Dismisses the location dialog left from the last visit before the activity becomes
		// visible again.
		endDialogue();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connect to the Google Play Service
		final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		if (connectionStatusCode == ConnectionResult.SUCCESS) {
			myClient.connect();
		} else {
			GooglePlayServicesUtil.getErrorDialog(connectionStatusCode, this,
					RQS_GooglePlayServices);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnecting here pairs with connect in onStart, so onConnected runs again on each
		// return to the foreground.
		myClient.disconnect();
		endDialogue();
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// A tap on empty map area collapses the details panel.
		slidingUpPanelLayout.collapsePane();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Toast.makeText(getBaseContext(),
				getString(R.string.error_locator), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onConnected(Bundle arg0) {
		// On a reconnect with a store already selected, the view just zooms back to that store and
		// the rest of the selection logic is skipped.
		if (currentMarker != null){
			zoomInToStore(currentMarker);
		}else{
			// Optional store number passed by the launching screen. A match takes priority over
			// the nearest store.
			String storeNumSel = getIntent().getStringExtra(
					Constants.IntentExtra.STORE_NUMBER.name());
			Marker targetMarker = null;
			Marker closestMarker = null;
			// Default Center
			double lat = ContentDataHolder.instance().getMarketCapitalLat(); 
			double lon = ContentDataHolder.instance().getMarketCapitalLong(); 
			
			Location currentLocation = myClient.getLastLocation();
			// The my-location layer and button are enabled only when a last known location exists.
			myMap.setMyLocationEnabled(currentLocation != null);
			myMap.getUiSettings().setMyLocationButtonEnabled(currentLocation != null);
			// Rebuilt on each connect, so distances always reflect the latest location.
			hashMap_MarkerId_to_Dist = new HashMap<String, Double>();
			if (currentLocation != null) {
				closestMarker = computeDistances(currentLocation);
			} else {
				// Without a location, no distances are computed, so closestMarker stays null and
				// the panel shows no distance.
				displayDialogForMissingLocationService();
			}
			if (storeNumSel != null) {
				targetMarker = lookForTargetStore(storeNumSel);
			}
			if (targetMarker != null) {
				currentMarker = targetMarker;
				lat = targetMarker.getPosition().latitude;
				lon = targetMarker.getPosition().longitude;
			} else if (closestMarker != null
					&& userLocationIsInMarket(currentLocation)) {
				lat = closestMarker.getPosition().latitude;
				lon = closestMarker.getPosition().longitude;
				currentMarker = closestMarker;
			}			
			CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
					new LatLng(lat, lon), DEFAULT_ZOOM_LEVEL);

			myMap.moveCamera(center);
			// Runs even when currentMarker is null, which shows the no-store-selected state.
			updateDetailsPane(currentMarker);
		}
	}

	/**
	 * Adds one non-draggable pin with the custom icon at the given coordinates and returns the
	 * Marker, whose id keys the static maps.
	 */
	private Marker addMarkerToMap(float latFrom, float longFrom, String markerTitle) {
		
		LatLng customLocation = new LatLng(latFrom, longFrom);
		
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(customLocation);
		markerOptions.title(markerTitle);

		
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.google_pin));
		markerOptions.draggable(false);
		return myMap.addMarker(markerOptions);

	}

	private Marker placeMarker(StoreLocationInfo storeLocationInfo) {
		float latFrom = storeLocationInfo.getLatitude();
		float longFrom = storeLocationInfo.getLongitude();
		String storeName = storeLocationInfo.getStoreName();
		return addMarkerToMap(latFrom, longFrom, storeName);
	}

	/**
	 * Add markers to the map
	 * 
	 * @param storeLocations
	 *            List of store locations used to add markers
	 */
	private void addMarkersToMap(List<StoreLocationInfo> storeLocations) {
		// Clearing the map first avoids duplicate pins when the maps are rebuilt. Both maps are
		// replaced, not appended to.
		myMap.clear();
		hashMap_MarkerId_to_StoreLocationInfo = new HashMap<String, StoreLocationInfo>();
		hashMap_MarkerId_to_Marker = new HashMap<String, Marker>();
		for (int i = 0; i < storeLocations.size(); i++) {
			StoreLocationInfo storeLocationInfo = storeLocations.get(i);
			Marker marker = placeMarker(storeLocationInfo);
			hashMap_MarkerId_to_StoreLocationInfo.put(marker.getId(),
					storeLocationInfo);
			hashMap_MarkerId_to_Marker.put(marker.getId(), marker);
		}

	}

	/**
	 * Does a linear scan over every marker, recording each distance in metres under its marker id
	 * and keeping the smallest. For example, stores at 800 m and 2,300 m give the 800 m marker.
	 * With no markers it returns null.
	 */
	private Marker computeDistances(Location currentLocation) {
		Marker closestMarker;
		final double currentLocationLat = currentLocation.getLatitude();
		final double currentLocationLon = currentLocation.getLongitude();

		double minDist = Double.MAX_VALUE;
		closestMarker = null;

		// hashMap_MarkerId_to_Dist must already be created by onConnected before this call.
		for (String key : hashMap_MarkerId_to_Marker.keySet()) {
			Marker iterMarker = hashMap_MarkerId_to_Marker
					.get(key);
			final double markerLat = iterMarker.getPosition().latitude;
			final double markerLon = iterMarker.getPosition().longitude;
			final double markerDist = distFrom(currentLocationLat,
					currentLocationLon, markerLat, markerLon);
			if (markerDist < minDist) {
				minDist = markerDist;
				closestMarker = iterMarker;
			}
			hashMap_MarkerId_to_Dist.put(key, markerDist);
		}

		return closestMarker;
	}

	/**
	 * Finds the marker whose store number equals the requested one, stopping at the first match.
	 * It returns null when nothing matches, and the caller then falls back to the nearest store.
	 */
	private Marker lookForTargetStore(String storeNumSel) {
		Marker targetMarker = null;
		for (String id : hashMap_MarkerId_to_StoreLocationInfo.keySet()) {
			StoreLocationInfo storeLocationInfo = hashMap_MarkerId_to_StoreLocationInfo
					.get(id);
			if (storeLocationInfo.getStoreNumber().equals(storeNumSel)) {
				targetMarker = hashMap_MarkerId_to_Marker.get(id);
				break;
			}
		}
		return targetMarker;
	}

	/**
	 * Static lookup from a marker id to its store, valid after addMarkersToMap has run.
	 */
	public static StoreLocationInfo getStoreLocationInfo(String markerId) {
		return hashMap_MarkerId_to_StoreLocationInfo.get(markerId);
	}

	public static Double getStoreDist(String markerId) {
		// Distances are only known once the location client has connected
		if (hashMap_MarkerId_to_Dist == null) {
			return null;
		}
		return hashMap_MarkerId_to_Dist.get(markerId);
	}

	/**
	 * Haversine great-circle distance: it computes the central angle c from the coordinate
	 * differences, multiplies by the Earth's radius in miles and converts to metres at 1609 m per
	 * mile. For example, c = 0.001 rad gives about 3.96 miles, or roughly 6370 m.
	 */
	private double distFrom(double lat1, double lng1, double lat2, double lng2) {
		final double earthRadius = 3958.75; // miles
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2)
				* Math.sin(dLng / 2) * Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2));
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;
		double meterConversion = 1609;
		return dist * meterConversion;
	}

	/**
	 * Renders each TwoColumnLine as one row with a service on each side. A row with no right item
	 * hides the right text view.
	 */
	private class StoreLocationServiceTwoColumnAdapter extends ArrayAdapter<TwoColumnLine> {
		private List<TwoColumnLine> items;
		private LayoutInflater layoutInflater;
		public StoreLocationServiceTwoColumnAdapter(Context context, List<TwoColumnLine> items) {
			super(context, 0, items);
			this.items = items;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TwoColumnLine twoColumnLine = items.get(position);
			final StoreLocationServiceInfo left = (StoreLocationServiceInfo)twoColumnLine.getLeft();
			final StoreLocationServiceInfo right = (StoreLocationServiceInfo)twoColumnLine.getRight();

			// A new row is inflated on every call, so each row starts from the layout's default
			// visibility.
			convertView = layoutInflater.inflate(
					R.layout.store_locator_service_available_two_column_line, parent, false);


			TextView txtServiceAvailableLeft = (TextView) convertView
					.findViewById(R.id.txtServiceAvailableLeft);
			TextView txtServiceAvailableRight = (TextView) convertView
					.findViewById(R.id.txtServiceAvailableRight);

            if(left != null) {
                // Cell text is the service name followed by each non-empty operating-hours entry
                // on its own line. For example, "Drive-Thru" with hours ["24 hours", ""] becomes
                // "Drive-Thru\n24 hours".
                String leftString = left.getStoreServiceInfo().getServiceName();

                for (String op : left.getServiceOperatingHours()) {
                    if(op != null && !op.isEmpty()) {
                        leftString += "\n" + op;
                    }
                }

                txtServiceAvailableLeft.setText(leftString);
            }

            if(right != null) {
                String rightString = right.getStoreServiceInfo().getServiceName();

                for (String op : right.getServiceOperatingHours()) {
                    if(op != null && !op.isEmpty()) {
                        rightString += "\n" + op;
                    }
                }

                txtServiceAvailableRight.setText(rightString);
            } else {
                txtServiceAvailableRight.setVisibility(View.GONE);
            }

			return convertView;
		}
	}

	/**
	 * Holds up to two items for one two-column row, filled left first and then right.
	 */
	class TwoColumnLine {
		private Object left = null;
		private Object right = null;

		public TwoColumnLine() {
		}

		public Object getLeft() {
			return left;
		}

		public Object getRight() {
			return right;
		}

		/**
		 * Returns false, leaving the line unchanged, when both slots are already filled. The
		 * caller uses this to start a new line.
		 */
		public boolean add(Object o) {
			boolean result = true;
			if (left == null) {
				left = o;
			} else if (right == null) {
				right = o;
			} else {
				result = false;
			}
			return result;
		}

		public boolean isEmpty() {
			return left == null && right == null;
		}
	}

	/**
	 * Sets the same visibility on every detail view except the store name, which stays visible so
	 * it can show the no-store-selected message. INVISIBLE keeps the views' layout space.
	 */
	private void toggleDetailsPaneDetailsVisibility(int visibility) {
		ImageView iconAddress = (ImageView) findViewById(R.id.iconAddress);
		ImageView iconClock = (ImageView) findViewById(R.id.iconClock);
		ImageView iconPhone = (ImageView) findViewById(R.id.iconPhone);
		TextView txtMoreInfo = (TextView) findViewById(R.id.txtMoreInfo);
		View lineMoreInfo = findViewById(R.id.horizontalLine3);
		TextView txtServiceAvailable = (TextView) findViewById(R.id.txtServicesAvailable);
		TextView txtStoreDist = (TextView) findViewById(R.id.txtStoreDist);
		ListView listAddressLines = (ListView) findViewById(R.id.listAddressLines);
		ListView listOperatingHoursLines = (ListView) findViewById(R.id.listOperatingHoursLines);
		TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
		ListView listServicesAvailableLines = (ListView) findViewById(R.id.listServicesAvailableLines);
		LoaderImageView imgStreetView = (LoaderImageView) findViewById(R.id.imgStreetView);

		iconAddress.setVisibility(visibility);
		iconClock.setVisibility(visibility);
		iconPhone.setVisibility(visibility);
		txtMoreInfo.setVisibility(visibility);
		lineMoreInfo.setVisibility(visibility);
		txtServiceAvailable.setVisibility(visibility);
		txtStoreDist.setVisibility(visibility);
		listAddressLines.setVisibility(visibility);
		listOperatingHoursLines.setVisibility(visibility);
		txtPhone.setVisibility(visibility);
		listServicesAvailableLines.setVisibility(visibility);
		imgStreetView.setVisibility(visibility);

	}

	/**
	 * Fills the panel from the marker's store, looked up through the static maps. A null marker
	 * hides the details instead.
	 */
	private void updateDetailsPane(Marker marker) {

		TextView txtStoreName = (TextView) findViewById(R.id.txtStoreName);
		TextView txtStoreDist = (TextView) findViewById(R.id.txtStoreDist);
		ListView listAddressLines = (ListView) findViewById(R.id.listAddressLines);
		ListView listOperatingHoursLines = (ListView) findViewById(R.id.listOperatingHoursLines);
		TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
		TextView txtServiceAvailable = (TextView) findViewById(R.id.txtServicesAvailable);
		ListView listServicesAvailableLines = (ListView) findViewById(R.id.listServicesAvailableLines);
		LoaderImageView imgStreetView = (LoaderImageView) findViewById(R.id.imgStreetView);

		if (marker != null) {
			toggleDetailsPaneDetailsVisibility(View.VISIBLE);
			marker.showInfoWindow();
			final StoreLocationInfo storeLocationDetails = getStoreLocationInfo(marker
					.getId());
			Double distFrom = getStoreDist(marker.getId());

			txtStoreName.setText(storeLocationDetails.getStoreName());
			// The distance is known only after a connect with a location. It is shown in km with
			// one decimal, for example 2345.6 m gives "   2.3 km" (padded to width 6).
			if (distFrom != null) {
				txtStoreDist.setText(String.format("%,6.1f km", distFrom / 1000));
			}

			// Address and opening-hours lines are passed through
			// StringTools.removeEmptyElementsFromList before they are shown as one row per line.
			listAddressLines.setAdapter(new ArrayAdapter<String>(this,
							R.layout.store_locator_line,
							StringTools
									.removeEmptyElementsFromList(storeLocationDetails
											.getStoreAddressLines())));

			listOperatingHoursLines.setAdapter(new ArrayAdapter<String>(this,
					R.layout.store_locator_line, StringTools
							.removeEmptyElementsFromList(storeLocationDetails
					.getOperatingHoursLines())));
			txtPhone.setText(storeLocationDetails.getTelephone());

			final List<StoreLocationServiceInfo> storeLocationServiceInfoList = new ArrayList<StoreLocationServiceInfo>();
			final List<StoreLocationServiceInfo> servicesAvailableList = storeLocationDetails.getStoreLocationServiceInfos();
            final List<TwoColumnLine> twoColumnLines = new ArrayList<TwoColumnLine>();

            TwoColumnLine tcl = new TwoColumnLine();

            // Services with a null name are skipped, and the rest are paired into rows. For
            // example, services A, B and C give [A,B]; adding C fails on the full line, which is
            // stored, and a new line holding C is started.
            for(StoreLocationServiceInfo st:servicesAvailableList){
                if (st.getStoreServiceInfo().getServiceName() != null){
                    if(!tcl.add(st)) {
                        twoColumnLines.add(tcl);
                        tcl = new TwoColumnLine();
                        tcl.add(st);
                    }
                    storeLocationServiceInfoList.add(st);
                }
            }

            // Flushes the last partly filled or full line after the loop.
            if(!tcl.isEmpty()) {
                twoColumnLines.add(tcl);
            }

			// storeLocationServiceInfoList counts only named services. When it is empty, the
			// services heading and list are hidden together.
			if (storeLocationServiceInfoList.isEmpty()){
				txtServiceAvailable.setVisibility(View.GONE);
				listServicesAvailableLines.setVisibility(View.GONE);
			}else{
				StoreLocationServiceTwoColumnAdapter storeLocationServiceTwoColumnAdapter = new StoreLocationServiceTwoColumnAdapter(this, twoColumnLines);
				txtServiceAvailable.setVisibility(View.VISIBLE);
				listServicesAvailableLines.setVisibility(View.VISIBLE);
				listServicesAvailableLines.setAdapter(storeLocationServiceTwoColumnAdapter);
			}
			imgStreetView.setImageDrawable(storeLocationDetails.getImageUrl());
		} else {
			toggleDetailsPaneDetailsVisibility(View.INVISIBLE);
			// Set "No store selected" and hide other elements.
			txtStoreName.setText(getString(R.string.no_store_selected));
		}
	}

	private void zoomInToStore(Marker marker) {
		// Hangs the panel and then animates to the store at the close zoom. The camera is centred
		// just south of the marker, so the pin sits above the middle of the view.
		slidingUpPanelLayout.hangPane();
		CameraUpdate center = CameraUpdateFactory
			.newLatLngZoom(new LatLng(marker.getPosition().latitude - VERTICAL_ADJUSTMENT,
        			marker.getPosition().longitude), STORE_ZOOM_LEVEL);
		myMap.animateCamera(center);
	}
	
	@Override
	public void onBackPressed() {
		// Back collapses a visible panel first, and only then performs the normal back navigation.
		if (slidingUpPanelLayout.isVisible()) {
			slidingUpPanelLayout.collapsePane();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Reverse geocode the user's current position and returns true if the country code is the same as the user's market.
	 * @return true or false
	 */
	private boolean userLocationIsInMarket(Location loc){
		// A null location counts as outside the market.
		if (loc == null) {
			return false;
		} else {
			String countryCodeSettingKey = ContentDataHolder.getSetting(Constants.SettingKey.default_country);
			Locale userLocale = LocaleTools.getLocale();
			Geocoder geocoder = new Geocoder(getBaseContext(), userLocale);
			try {
				// Asks for at most one address and compares its country code with the
				// default_country setting. Geocoder errors or an empty result give false.
				List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				for (Address address : addresses) {
					if (address.getCountryCode().equals(countryCodeSettingKey)) {
						return true;
					}
				}
				return false;
			} catch(Exception e) {
				Log.e(StoreLocatorActivity.class,  "Error", e);
			}
			 return false;
		} 
	}

	/**
	 * Displays a dialog prompting user to enable a location service
	 */
	private void displayDialogForMissingLocationService() {
		// Its two buttons either just close the dialog or open the system location settings and
		// then close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(StoreLocatorActivity.this, R.style.Dialog_Mcd);
		builder.setIcon(R.drawable.ic_dialog_alert);

		builder.setTitle(getString(R.string.location_services_disabled));
		builder.setMessage(getString(R.string.location_services_disabled_message))
				.setCancelable(true);

		builder.setPositiveButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
                                        final int id) {
						endDialogue();
					}
				});

		builder.setNegativeButton(getString(R.string.enable), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog,
					final int id) {
				Intent gpsSettingsSelection = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsSettingsSelection);
				endDialogue();
			}
		});

		mAlertDialog = builder.create();
		// The dialog can't be dismissed by a back press or an outside touch, so only its buttons,
		// endDialogue or onStop close it.
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setCancelable(false);
		mAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);

		McdDialogHelper.showAlertDialog(mAlertDialog);
	}

	/**
	 * End the current dialogue
	 */
	private void endDialogue() {
		// mAlertDialog is kept after dismissal, so repeated calls dismiss the same dialog again.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}
	/**
	 * Walks the map fragment's view tree depth-first and sets every SurfaceView's background to
	 * fully transparent ARGB 0, recursing into nested ViewGroups.
	 */
	private void setMapTransparent(ViewGroup group) {
		int childCount = group.getChildCount();
 
  for (int i = 0; i < childCount; i++) {
   View child = group.getChildAt(i);
 
   if (child instanceof ViewGroup)
    setMapTransparent((ViewGroup) child);
   else if (child instanceof SurfaceView)
    child.setBackgroundColor(0x00000000);
  }
 }
	
}
