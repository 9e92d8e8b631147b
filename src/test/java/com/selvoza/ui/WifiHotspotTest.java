/*
 * Drives the wifi hotspot screens against the local carrier server and the content providers of
 * the prepackaged database. It covers registering the connected network at a GPS fix, renaming
 * when the SSID is taken, listing and deleting one's own hotspots, the map's fetch, search and
 * pan, adding a friend's network from a marker, and the network and advanced preferences. setUp
 * seeds the account 15wifi on the server and in preferences, grants fine location and empties the
 * geocoder list. FakeGeocoder, installed through @Config, answers every lookup with that shared
 * list, so each test fills it before a screen asks.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.toolbox.HotspotContract;
import com.selvoza.toolbox.HotspotUpdateContract;
import com.selvoza.toolbox.MyHotspotContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Wifi hotspots, the hotspot map, and the network and advanced preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiHotspotTest.FakeGeocoder.class)
public class WifiHotspotTest {

	/** The host's geocoder: both directions answer the addresses a test sets. */
	@Implements(Geocoder.class)
	public static class FakeGeocoder {
		/**
		 * Static because Robolectric creates the shadow instances itself; setUp swaps in a new
		 * list before each test, and both lookups return that same instance.
		 */
		static List<Address> found = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// The coordinates and the maximum are ignored: whatever the test added is returned,
			// including an empty list when it added nothing.
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return found;
		}
	}

	private CarrierServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		server.accounts.add("15wifi");
		// The username matches the account added above, so hotspots added under 15wifi belong to
		// the signed-in user.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "15wifi")
				.putString("password", "secret").commit();
		// Granted up front because both the add tab and the map read the location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		FakeGeocoder.found = new ArrayList<>();
	}

	private static Address address(String street, String city, double lat, double lng) {
		Address a = new Address(Locale.US);
		a.setAddressLine(0, street);
		a.setLocality(city);
		// Region, country and locality are filled in because the list joins them after the street.
		a.setAdminArea("NY");
		a.setCountryName("United States");
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	private void connectWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// This fixed BSSID is what the server records as the hotspot's mac when it is registered.
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private String[][] rows(android.net.Uri uri, String... cols) {
		// Every value comes back as a string, so callers parse numbers themselves.
		return DatabaseHelper.cursorToArray(app.getContentResolver().query(uri, cols, null, null, null), cols);
	}

	private void insertMyHotspot(String ssid, String street) {
		ContentValues cv = new ContentValues();
		cv.put("ssid", ssid);
		// The coordinates are fixed; only the SSID and the street differ between rows.
		cv.put("longitude", -74.0);
		cv.put("latitude", 40.7);
		cv.put("street", street);
		app.getContentResolver().insert(MyHotspotContract.contentUri, cv);
	}

	/** The add tab with the GPS fix given and its address reverse-geocoded. */
	private PrefsWifiAdd openAddTabWithFix(String ssid) {
		connectWifi(ssid);
		// Added before the activity is built, so the reverse lookup for the fix finds this
		// address.
		FakeGeocoder.found.add(address("5 Main St", "New York", 40.7101, -74.0051));
		PrefsWifiAdd add = Robolectric.buildActivity(PrefsWifiAdd.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.7101);
		fix.setLongitude(-74.0051);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// Both time stamps are set to now, so the simulated fix is current when the activity
		// receives it.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling delivers the fix and runs the geocoding result on the main thread before the
		// fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		return add;
	}

	@Test
	public void registersTheConnectedWifiAtTheGpsFix() throws Exception {
		PrefsWifiAdd add = openAddTabWithFix("HomeNet");
		assertEquals("HomeNet", ((TextView) add.findViewById(R.id.tex_ssid)).getText().toString());
		assertEquals("5 Main St", ((EditText) add.findViewById(R.id.edi_street)).getText().toString());

		// Next checks the SSID with the server in the background; the register button appearing
		// means the name was accepted, and the button's tag holds the name to register.
		add.findViewById(R.id.but_next).performClick();
		View register = add.findViewById(R.id.but_register);
		waitFor(() -> register.getVisibility() == View.VISIBLE);
		assertEquals("HomeNet", register.getTag());
		// Ticking cb_is_secured is what makes the server record a password for the hotspot.
		add.findViewById(R.id.cb_is_secured).performClick();
		register.performClick();
		waitFor(add::isFinishing);

		assertEquals(add.getString(R.string.wifi_hotspot_was_registered), ShadowToast.getTextOfLatestToast());
		assertEquals(PrefsWifi.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertEquals("00:11:22:33:44:55", server.hotspots.get("HomeNet").mac);
		assertTrue(server.hotspots.get("HomeNet").hasPassword);
		// The local copy keeps the fix's latitude and takes its region from the address's admin
		// area, NY.
		String[][] mine = rows(MyHotspotContract.contentUri, "ssid", "latitude", "street", "region");
		assertEquals(1, mine.length);
		assertEquals("HomeNet", mine[0][0]);
		assertEquals(40.7101, Double.parseDouble(mine[0][1]), 1e-6);
		assertEquals("5 Main St", mine[0][2]);
		assertEquals("NY", mine[0][3]);
	}

	@Test
	public void aTakenSsidAsksForAnotherName() throws Exception {
		// Another user already has both CafeNet and CafeNet 2, so the connected network's name and
		// the first retry are both refused.
		server.hotspots.add("15other", "CafeNet", 40.7, -74.0, "aa");
		server.hotspots.add("15other", "CafeNet 2", 40.7, -74.0, "bb");
		PrefsWifiAdd add = openAddTabWithFix("CafeNet");
		EditText typed = (EditText) add.findViewById(R.id.edi_ssid);
		TextView help = (TextView) add.findViewById(R.id.tex_register_help);

		add.findViewById(R.id.but_next).performClick();
		// A taken name makes the SSID field editable and shows the uniqueness help instead of the
		// register button.
		waitFor(() -> typed.getVisibility() == View.VISIBLE);
		assertTrue(typed.isEnabled());
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(add.getString(R.string.wifi_reg_needuniq), help.getText().toString());

		typed.setText("CafeNet 2");
		add.findViewById(R.id.but_next).performClick();
		// A second taken name only shows a toast, and the field stays open for another try.
		waitFor(() -> add.getString(R.string.wifi_reg_notavail).equals(ShadowToast.getTextOfLatestToast()));

		typed.setText("CafeNet 3");
		add.findViewById(R.id.but_next).performClick();
		View register = add.findViewById(R.id.but_register);
		waitFor(() -> register.getVisibility() == View.VISIBLE);
		// The accepted typed name replaces the SSID shown and becomes the name that will be
		// registered.
		assertEquals("CafeNet 3", register.getTag());
		assertEquals("CafeNet 3", ((TextView) add.findViewById(R.id.tex_ssid)).getText().toString());
	}

	@Test
	public void withoutWifiNothingIsChecked() throws Exception {
		// No connection info is set here, so the SSID is empty and Next stops at the no-wifi
		// toast.
		PrefsWifiAdd add = Robolectric.buildActivity(PrefsWifiAdd.class).setup().get();
		assertEquals("", ((TextView) add.findViewById(R.id.tex_ssid)).getText().toString());
		add.findViewById(R.id.but_next).performClick();
		assertTrue(ShadowToast.showedToast(add.getString(R.string.reg_nowifi)));
	}

	@Test
	public void listsMyHotspotsAndGeocodesMissingAddresses() throws Exception {
		TabHost tabs = Robolectric.buildActivity(PrefsWifi.class).setup().get().getTabHost();
		assertEquals("list", tabs.getCurrentTabTag());
		// With no rows in MyHotspotContract, the list only shows a toast.
		PrefsWifiList empty = Robolectric.buildActivity(PrefsWifiList.class).setup().get();
		assertEquals(empty.getString(R.string.no_wifi_registered), ShadowToast.getTextOfLatestToast());

		insertMyHotspot("Alpha", "1 First Ave");
		// Beta has no street, so the list reverse-geocodes it from its coordinates and gets the
		// address added next, while Alpha keeps its stored street.
		insertMyHotspot("Beta", null);
		FakeGeocoder.found.add(address("9 Side St", "New York", 40.7, -74.0));
		PrefsWifiList list = Robolectric.buildActivity(PrefsWifiList.class).setup().get();
		TableLayout table = (TableLayout) list.findViewById(R.id.tab_wifis);
		// per hotspot: SSID, address, delete button, divider; ssid DESC
		assertEquals(8, table.getChildCount());
		// Rows come in fours, so Beta takes rows 0 to 3 and Alpha rows 4 to 7; row 2 is Beta's
		// delete row, whose button carries the SSID as its tag.
		assertEquals("Beta", text(table, 0));
		assertEquals("Address: 9 Side St, New York, NY, United States", text(table, 1));
		assertEquals("Alpha", text(table, 4));
		// Only a street was stored for Alpha, so the joined address ends in a separator with
		// nothing after it.
		assertEquals("Address: 1 First Ave, ", text(table, 5));
		assertEquals("Beta", ((TableRow) table.getChildAt(2)).getChildAt(0).getTag());
	}

	private static String text(TableLayout table, int row) {
		// Reads the first cell of a row, which is a TextView in the SSID and address rows.
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(0)).getText().toString();
	}

	private PrefsWifiList deleteFromList(String ssid) throws Exception {
		insertMyHotspot(ssid, "1 First Ave");
		PrefsWifiList list = Robolectric.buildActivity(PrefsWifiList.class).setup().get();
		((TableRow) ((TableLayout) list.findViewById(R.id.tab_wifis)).getChildAt(2)).getChildAt(0).performClick();
		// Row 2 holds the delete button of the only hotspot, and clicking it first asks for
		// confirmation.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.wifi_are_you_sure), shadowOf(dialog).getMessage().toString());
		// The positive button sends the delete; callers wait for its outcome.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return list;
	}

	@Test
	public void deletesAHotspotOnTheServerAndLocally() throws Exception {
		// The hotspot is owned by 15wifi, so the server accepts the delete; the list then removes
		// the local row and reopens PrefsWifi.
		server.hotspots.add("15wifi", "GoneNet", 40.7, -74.0, "cc");
		PrefsWifiList list = deleteFromList("GoneNet");
		waitFor(list::isFinishing);
		assertEquals(list.getString(R.string.wifi_hotspot_was_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(PrefsWifi.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertNull(server.hotspots.get("GoneNet"));
		assertEquals(0, rows(MyHotspotContract.contentUri, "ssid").length);
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheHotspot() throws Exception {
		// The hotspot is owned by another user, so the server refuses; the screen stays open and
		// the local row is kept.
		server.hotspots.add("15other", "NotMine", 40.7, -74.0, "dd");
		PrefsWifiList list = deleteFromList("NotMine");
		waitFor(() -> list.getString(R.string.error_during_action).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(list.isFinishing());
		assertNotNull(server.hotspots.get("NotMine"));
		assertEquals(1, rows(MyHotspotContract.contentUri, "ssid").length);
	}

	private static HotspotOverlay overlay(InfoHotspot map) {
		// Returns the first overlay as the hotspot layer, or null when the map has none.
		for (Overlay o : map.mapView.getOverlays()) {
			return (HotspotOverlay) o;
		}
		return null;
	}

	private static String titles(InfoHotspot map) {
		String titles = "";
		for (int i = 0; i < overlay(map).size(); i++) {
			// Each title is followed by a semicolon, so splitting the string gives markers in
			// index order for indexOf.
			titles += overlay(map).getItem(i).getTitle() + ";";
		}
		return titles;
	}

	private InfoHotspot openMap() throws Exception {
		InfoHotspot map = Robolectric.buildActivity(InfoHotspot.class).setup().get();
		// The map shows processingDialog while it fetches, so waiting for it to close means the
		// markers and the centre are in place.
		waitFor(() -> !map.processingDialog.isShowing());
		return map;
	}

	@Test
	public void mapFetchesTheQuadrantsShowsMarkersAndSearchesAPlace() throws Exception {
		server.hotspots.add("15other", "NearNE", 40.716, -74.003, "");
		server.hotspots.add("15other", "NearSW", 40.710, -74.010, "ee");
		server.hotspots.add("15other", "ParisNet", 48.857, 2.353, "ff");
		InfoHotspot map = openMap();
		// One update row is stored for each quadrant fetched around the starting position, four in
		// all.
		assertEquals(4, rows(HotspotUpdateContract.contentUri, "lastUpdate").length);
		String stored = "";
		for (String[] row : rows(HotspotContract.contentUri, "ssid", "mac")) {
			stored += row[0] + "=" + row[1] + ";";
		}
		// An empty mac is stored as 0, and ParisNet lies outside the fetched area, so it is never
		// stored.
		assertTrue(stored, stored.contains("NearNE=0;") && stored.contains("NearSW=ee;") && !stored.contains("Paris"));
		// There is one marker per stored hotspot; the titles serve as the failure message.
		assertEquals(titles(map), stored.split(";").length, overlay(map).size());
		assertTrue(titles(map).contains("NearNE") && titles(map).contains("NearSW"));
		GeoPoint newYork = map.lastCenter;
		assertEquals(new GeoPoint(newYork.getLatitudeE6(), newYork.getLongitudeE6()), map.mapView.getMapCenter());
		// Latitude is in micro-degrees, so dividing by 1000 gives 40714, about 40.714 degrees,
		// which lies between the two New York hotspots.
		assertEquals(40714, newYork.getLatitudeE6() / 1000);
		assertEquals(17, map.mapView.getZoomLevel());

		FakeGeocoder.found.add(address("Rue de Rivoli", "Paris", 48.8566, 2.3522));
		map.locationField.setText("Paris");
		map.findViewById(R.id.but_search).performClick();
		// Search geocodes the typed place through FakeGeocoder, centres there and fetches again; a
		// new lastCenter and a closed dialog mark the end.
		waitFor(() -> !newYork.equals(map.lastCenter) && !map.processingDialog.isShowing());
		assertEquals(map.lastCenter, map.mapView.getMapCenter());
		assertEquals(48856, map.lastCenter.getLatitudeE6() / 1000);
		// Only ParisNet is left, so the markers were replaced, not added to.
		assertEquals("ParisNet;", titles(map));

		// a pan searches the new centre, at zoom level 15 at least; zooming out is enabled above 15
		MapView.ZoomButtons zoom = (MapView.ZoomButtons) map.mapView.getZoomButtonsController();
		// Zoom 12 with the centre back in New York: the touch-up that ends the pan starts a search
		// there.
		map.mapView.getController().setZoom(12);
		map.mapView.getController().setCenter(new GeoPoint(40714000, -74004000));
		touch(map, MotionEvent.ACTION_DOWN);
		touch(map, MotionEvent.ACTION_UP);
		// At zoom 12 zooming out stays disabled, because it is enabled only above 15.
		assertFalse(zoom.zoomOutEnabled);
		waitFor(() -> map.lastCenter.getLatitudeE6() == 40714000 && !map.processingDialog.isShowing());
		// The search raised the zoom to its minimum of 15.
		assertEquals(15, map.mapView.getZoomLevel());
		assertTrue(titles(map).contains("NearNE"));
		map.mapView.getController().setZoom(16);
		// At zoom 16, the next touch-up enables zooming out.
		touch(map, MotionEvent.ACTION_UP);
		assertTrue(zoom.zoomOutEnabled);
	}

	private static void touch(InfoHotspot map, int action) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void aMarkerTapAddsTheFriendsWifi() throws Exception {
		server.hotspots.add("15other", "FriendNet", 40.715, -74.004, "");
		InfoHotspot map = openMap();
		// onTap takes a marker index, which is found from the title order.
		overlay(map).onTap(java.util.Arrays.asList(titles(map).split(";")).indexOf("FriendNet"));
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals("FriendNet", open.getStringExtra("ssid"));

		AddFriendWifi friend = Robolectric.buildActivity(AddFriendWifi.class, open).setup().get();
		assertEquals(friend.getString(R.string.ssid) + ": FriendNet",
				((TextView) friend.findViewById(R.id.ssid)).getText().toString());
		// FriendNet is not configured yet, so the already-exists note stays hidden.
		assertEquals(View.GONE, friend.findViewById(R.id.tex_ssidExists).getVisibility());
		friend.findViewById(R.id.but_confirm).performClick();
		assertEquals(friend.getString(R.string.wifi_added_to_network_list), ShadowToast.getTextOfLatestToast());
		assertTrue(friend.isFinishing());
		boolean added = false;
		for (WifiConfiguration wc : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks()) {
			// WifiManager keeps SSIDs in double quotes, so the match includes the quotes.
			added |= "\"FriendNet\"".equals(wc.SSID);
		}
		assertTrue(added);
	}

	@Test
	public void networkPreferencesWarnOnRoamingAndOpenTheScreens() {
		PrefsNetwork prefs = Robolectric.buildActivity(PrefsNetwork.class).setup().get();
		PreferenceScreen screen = prefs.getPreferenceScreen();
		CheckBoxPreference data = (CheckBoxPreference) prefs.findPreference("use_data");
		// use_data is on by default; the first click turns it off without any toast.
		assertTrue(data.isChecked());
		data.performClick(screen);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("use_data", true));
		assertEquals(0, ShadowToast.shownToastCount());
		data.performClick(screen);
		// Turning data back on shows the ROAMING! warning.
		assertEquals("ROAMING!", ShadowToast.getTextOfLatestToast());

		String[] targets = { PrefsAccount.class.getName(), MenuPrefs.class.getName(), PrefsWifi.class.getName(),
				InfoHotspot.class.getName(), PrefsExit.class.getName() };
		for (int i = 0; i < targets.length; i++) {
			// Starting at index 2, the preferences open the five listed screens in order.
			screen.getPreference(i + 2).performClick(screen);
			assertEquals(targets[i], shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void advancedPreferencesOfferTheSatelliteHost() {
		MenuPrefs menu = Robolectric.buildActivity(MenuPrefs.class).setup().get();
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// Position 1 of the menu opens PrefsAdvanced.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(PrefsAdvanced.class.getName(), open.getComponent().getClassName());
		PrefsAdvanced advanced = Robolectric.buildActivity(PrefsAdvanced.class, open).setup().get();
		assertNotNull(advanced.findPreference("tribapp_satellite"));
	}

	@Test
	public void hotspotUnavailablePageOpens() {
		InfoHotspotUnavail page = Robolectric.buildActivity(InfoHotspotUnavail.class).setup().get();
		// This passes as long as the logo's image is set.
		assertNotNull(((android.widget.ImageView) page.findViewById(R.id.account_logo)).getDrawable());
	}
}
