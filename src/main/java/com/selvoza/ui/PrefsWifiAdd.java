/*
 * Screen that registers the currently connected Wi-Fi network as a hotspot, tied to a street
 * address and map coordinates. Coordinates come either from GPS fixes delivered to
 * onLocationChanged, which reverse-geocodes them into the address fields, or from the typed
 * address, which goNext forward-geocodes through resolveAddress. The latitude, longitude, address
 * strings and ssid fields are shared state between these callbacks, the static helpers, and the
 * listeners, threads and handlers built with this activity. onResume starts GPS updates and
 * onPause stops them. register sends the stored username, the MD5 of the stored password and the
 * collected location to DatabaseHelper.registerHotspot.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Geocoding;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.NetAccess;
import com.selvoza.toolbox.SsidChecker;

import java.util.List;

public class PrefsWifiAdd extends Activity implements LocationListener {
	
	/**
	 * Server base URL passed to both the SSID check and the hotspot registration.
	 */
	private final String serverUrl = AppConfig.apiUrl;
	
	final String appId = AppConfig.appSlug;
	final String appKey = AppConfig.keyString;
	
	EditText ssidEdit;
	EditText streetEdit;
	EditText cityEdit;
	EditText stateEdit;
	EditText countryEdit;

	CheckBox securedCheck;
	Button nextButton;
	Button registerButton;
	TextView registerHelpText;
	TextView ssidText;
	
	boolean registered = false;
	boolean serverReachable = false;

	ProgressDialog progressDialog = null;
	ProgressDialog ssidCheckDialog = null; 
	
	/**
	 * A value of 0 marks the coordinate as unknown: goNext checks longitude alone, while onResume
	 * and onLocationChanged treat the location as unset only when both are 0.
	 */
	double latitude = 0;
	double longitude = 0;
	
	String macAddress = "";
	
	String street = "";
	String city = "";
	String state = "";
	String country = "";
	
	/**
	 * SSID whose address has already been filled in; onLocationChanged skips reverse geocoding
	 * while the connected SSID still equals it.
	 */
	String lastSsid = ""; // use to avoid usless calls
	
	LocationManager locationManager = null;
	
	
	/**
	 * Unquoted SSID captured by goNext and later read by isUniqueSsid.
	 */
	String ssid = "";
	
	int ssidStatus = 0;
	
	boolean canRegister = false;
	
	/**
	 * Both handlers are constructed with this activity so that results from worker threads can
	 * reach it.
	 */
	final Handler goNextHandler = new WifiAddResultHandler(this);
	final Handler registerHandler = new WifiAddDoneHandler(this);
	
	
	
	/**
	 * Sends the stored username, the MD5 hex of the stored password (missing keys default to ""
	 * before hashing) and the SSID captured by goNext to SsidChecker.isSsidFree, and returns its
	 * answer unchanged.
	 */
	static boolean isUniqueSsid(PrefsWifiAdd add) {
		Logger.debug("PrefsWifiAdd", "isUniqueSSID()");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(add);
		return new SsidChecker().isSsidFree(add.serverUrl, add.appId, add.appKey, preferences.getString("username", ""),
				Md5Hasher.md5Hex(preferences.getString("password", "")), add.ssid);
	}
	
	
	// The SSID without the quotes WifiInfo puts around it; "" when no wifi is connected.
	static String plainSsid(String ssid) {
		// Both null and the "<unknown ssid>" placeholder map to "", so callers only ever receive a
		// non-null string.
		if (null == ssid || ssid.equals("<unknown ssid>")) {
			return "";
		}
		// For example "\"Home\"" becomes "Home"; the length check keeps a single quote character
		// from reaching substring(1, 0), which would throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
	
	
	/**
	 * Zeroing only latitude does not make goNext geocode again, because goNext tests longitude
	 * alone.
	 */
	static void resetLatitude(PrefsWifiAdd add) {
		add.latitude = 0;
	}
	
	
	/**
	 * After this, the next goNext call geocodes the typed address again, because it treats
	 * longitude 0 as no fix.
	 */
	static void resetLongitude(PrefsWifiAdd add) {
		add.longitude = 0;
	}
	
	
	/**
	 * With no connected SSID it only shows a toast. When longitude is 0 it copies the four address
	 * fields and either warns that the address is empty or calls resolveAddress. When longitude is
	 * already set it does nothing beyond storing the SSID.
	 */
	static void goNext(PrefsWifiAdd add) {
		
		Logger.debug("PrefsWifiAdd", "gonext()");
		
		WifiManager wifiMgr = (WifiManager) add.getSystemService(Context.WIFI_SERVICE);
		add.ssid = plainSsid(wifiMgr.getConnectionInfo().getSSID());
		
		if (null != add.ssid && !add.ssid.equals("")) {
			
			if (add.longitude == 0) {
				
				Logger.debug("PrefsWifiAdd", "nogps");
				
				add.street = add.streetEdit.getText().toString();
				add.city = add.cityEdit.getText().toString();
				add.state = add.stateEdit.getText().toString();
				add.country = add.countryEdit.getText().toString();
				
				// The state field is not tested, so a form with only the state filled in still
				// counts as empty.
				if (add.street.equals("") && add.city.equals("") && add.country.equals("")) {
					
					Toast.makeText(add, add.getResources().getText(R.string.reg_nogps), Toast.LENGTH_LONG).show();
					
					new AlertDialog.Builder(add).setIcon(0)
							.setTitle(add.getResources().getString(R.string.failed_to_find_address))
							.setPositiveButton(R.string.OkButton, null)
							.setMessage(add.getResources().getString(R.string.reg_nogps)).create().show();
					
				} else if (!add.resolveAddress()) {
					
					// resolveAddress returns false both when the street is empty (it has already
					// shown its own toast) and when geocoding finds nothing, so this dialog
					// appears in both cases.
					new AlertDialog.Builder(add).setIcon(0)
							.setTitle(add.getResources().getString(R.string.failed_to_find_address))
							.setPositiveButton(R.string.OkButton, null)
							.setMessage(add.getResources().getString(R.string.address_not_found_try_again)).create()
							.show();
				}
			}
			
		} else {
			
			Logger.debug("PrefsWifiAdd", "nowifi");
			
			Toast.makeText(add, add.getResources().getText(R.string.reg_nowifi), Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * Returns at once; the SSID check runs on its own thread.
	 */
	static void processGoNext(PrefsWifiAdd add) {
		Logger.info("PrefsWifiAdd", "processGoNext()");
		new WifiAddSsidCheckThread(add).start();
	}
	
	
	/**
	 * Returns at once; registration runs on its own thread.
	 */
	static void registerNewHotspot(PrefsWifiAdd add) {
		Logger.info("PrefsWifiAdd", "registerNewHotspot()");
		new WifiAddRegisterThread(add).start();
	}
	
	
	/**
	 * Stores and returns true only when three steps pass in order: an active connection, NetAccess
	 * reporting the server reachable (the satellite preference defaults to AppConfig.sipServer),
	 * and registerHotspot succeeding. Any earlier failure leaves canRegister false.
	 */
	static boolean register(PrefsWifiAdd add) {
		
		Logger.debug("PrefsWifiAdd", "register()");
		
		if (add.isOnline()) {
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(add);
			
			add.canRegister = NetAccess.isNetAccessible(preferences.getString("tribapp_satellite",
					AppConfig.sipServer), add.serverUrl);
			
			if (add.canRegister) {
				
				String user = preferences.getString("username", "");
				String hashedPass = Md5Hasher.md5Hex(preferences.getString("password", ""));
				
				new DatabaseHelper(add);
				
				// The checkbox state is sent as the flag saying whether the network needs a
				// password.
				boolean hasPassword = add.securedCheck.isChecked();
				// The register button's tag string is passed in the argument after the
				// coordinates.
				String tag = (String) add.registerButton.getTag();
				
				add.canRegister = DatabaseHelper.registerHotspot(add.serverUrl, add.appId, add.appKey, user, hashedPass,
						add.latitude, add.longitude, tag, hasPassword, add.macAddress, add.street, add.city,
						add.state, add.country);
				
			} else {
				add.canRegister = false;
			}
			
		} else {
			add.canRegister = false;
		}
		
		return add.canRegister;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	Logger.debug("PrefsWifiAdd", "onCreate()");
    	
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.prefs_wifi_register_add);

        ScrollView layoutScreenScreen = (ScrollView) findViewById(R.id.scr_main);
        
        // The background is applied only if the layout contains the scroll view.
        if (null != layoutScreenScreen) {
        	layoutScreenScreen.setBackgroundResource(AppConfig.blueColorsRes);
		}
        
        registerHelpText = (TextView) findViewById(R.id.tex_register_help);
        ssidText = (TextView) findViewById(R.id.tex_ssid);
		nextButton = (Button) findViewById(R.id.but_next);
        registerButton = (Button) findViewById(R.id.but_register);
        
        ssidEdit = (EditText) findViewById(R.id.edi_ssid);
        streetEdit = (EditText) findViewById(R.id.edi_street);
        cityEdit = (EditText) findViewById(R.id.edi_city);
        stateEdit = (EditText) findViewById(R.id.edi_state);
        countryEdit = (EditText) findViewById(R.id.edi_country);

        securedCheck = (CheckBox) findViewById(R.id.cb_is_secured);

        nextButton.setBackgroundResource(AppConfig.blackButtonRes);
        registerButton.setBackgroundResource(AppConfig.blackButtonRes);
                
        streetEdit.addTextChangedListener(new WifiAddStreetWatcher(this));
        cityEdit.addTextChangedListener(new WifiAddCityWatcher(this));
        stateEdit.addTextChangedListener(new WifiAddStateWatcher(this));
        countryEdit.addTextChangedListener(new WifiAddCountryWatcher(this));
        
        nextButton.setOnClickListener(new WifiAddNextClickListener(this));
        registerButton.setOnClickListener(new WifiAddSubmitClickListener(this));
	}
	
	
	/**
	 * Joins the non-empty parts into a query, e.g. street "1 Main St", city "", country "France"
	 * gives "1 Main St, France". The results are forward-geocoded, and the first address whose
	 * locality matches the city is chosen. The fields, edit texts and coordinates are then
	 * overwritten from it. It returns false for an empty street, a null result or an empty result.
	 */
	final boolean resolveAddress() {
		
		boolean hasFound = false;
		
		if (this.street.equals("")) {
			
			Toast.makeText(this, getResources().getText(R.string.enter_street_router), Toast.LENGTH_LONG).show();
		
		} else {
			
			String locationString = this.street;
			
			if (!city.equals("")) {
				locationString += ", " + city;
			}
			if (!state.equals("")) {
				locationString += ", " + state;
			}
			if (!country.equals("")) {
				locationString += ", " + country;
			}
			
			Logger.debug("PrefsWifiAdd", "location requested: " + locationString);
			
			List addrs = Geocoding.forwardGeocode(this, locationString);
			
			if (null != addrs) {
				
				if (addrs.size() > 0) {
					
					int idx = 0;
					
					// Example: city "Lyon" with localities [null, "Villeurbanne", "Lyon"] skips
					// the null, fails the second, and picks index 2. With no match, or no city
					// typed, index 0 is used.
					if (!city.equals("")) {
						
						for (int i = 0; i < addrs.size(); i++) {
							
							Logger.debug("PrefsWifiAdd", "try to find the requested city");
							
							String locality = ((Address) addrs.get(i)).getLocality();
							
							if (null == locality) {
								
								Logger.debug("PrefsWifiAdd", "city is null");
								
								continue;
							} else {
								
								if (null != locality) {
									locality = locality.toLowerCase();
								}
								
								// try to find the requested city
								if (locality.contains(city.toLowerCase()) == true) {
									
									Logger.debug("PrefsWifiAdd", "the city seems to be the same");
									
									idx = i;
									
									break;
								}
								
							}
							
						}
						
					} 
					
					this.street = ((Address) addrs.get(idx)).getAddressLine(0);
					
					if (null == street) {
						street = "";
					}
					
					this.city = ((Address) addrs.get(idx)).getLocality();
					
					if (null == city) {
						city = "";
					}
					
					this.state = ((Address) addrs.get(idx)).getAdminArea();
					
					if (null == state) {
						state = "";
					}
					
					this.country = ((Address) addrs.get(idx)).getCountryName();
					
					if (null == country) {
						country = "";
					}
					
					// Records the shown SSID so that a later GPS fix for the same network does not
					// replace this address with a reverse-geocoded one.
					lastSsid = ssidText.getText().toString();
					
					// The setText calls fire the text watchers added in onCreate, so the
					// coordinates are assigned only afterwards and stay as the last values stored.
					streetEdit.setText(street);
					cityEdit.setText(city);
					stateEdit.setText(state);
					countryEdit.setText(country);
					
					this.latitude = ((Address) addrs.get(idx)).getLatitude();
					this.longitude = ((Address) addrs.get(idx)).getLongitude();
					
					Logger.debug("PrefsWifiAdd", "we found the coordinates, lat: " + latitude + ", lng: " + longitude);
					
					hasFound = true;
					
				}
				
			} // if (null != addrs)
		}
		
		return hasFound;
	}
	
	
	/**
	 * Returns false when there is no active network or it is not connected, and logs the failure.
	 */
	final boolean isOnline() {
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Logger.error("PrefsWifiAdd", "No internet connection");
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Stores the fix. When it is non-zero, the device is online and the SSID differs from
	 * lastSsid, it reverse-geocodes the first result into the address strings and records the
	 * SSID. The address fields are refreshed in every case.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		Logger.debug("PrefsWifiAdd", "onLocationChanged()");
		
		if (null != location) {
		
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
			
		}
		
		if ((this.longitude == 0) && (this.latitude == 0)) {
			
			Logger.debug("PrefsWifiAdd", "longitude and latitude are 0");
			
		} else {

			// is online?
			if (isOnline()) {

				// detect the ssid and see if we can get the street
				WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				String ssid = plainSsid(wifiInfo.getSSID());

				if (null == ssid) {
		            
					Logger.error("PrefsWifiAdd", "Unable to get the SSID");
					
				} else {
					
					if (ssid.equals(lastSsid)) {
						
						Logger.info("PrefsWifiAdd", "We already have an addr for this SSID");
						
					} else {
						
						// The third argument is 300 here, while PrefsWifiList passes 200 for the
						// same call.
						List addrs = Geocoding.reverseGeocode(this, this.latitude, this.longitude, 300);

						if (null != addrs && addrs.size() > 0) {

							street = ((Address) addrs.get(0)).getAddressLine(0);

							if (null == street) {
								street = "";
							}
							
							city = ((Address) addrs.get(0)).getLocality();

							if (null == city) {
								city = "";
							}
							
							state = ((Address) addrs.get(0)).getAdminArea();

							if (null == state) {
								state = "";
							}
							
							country = ((Address) addrs.get(0)).getCountryName();

							if (null == country) {
								country = "";
							}
							
							lastSsid = ssid;
							
						} // if (addrs.size() > 0) 
				
					} // if (ssid.equals(lastSsid)) {
					
					
				} // if (null == ssid) {
				
			} // if (isOnline()) {
			
		} // if ((this.longitude == 0) && (this.latitude == 0)) {
		
		streetEdit.setText(street);
		cityEdit.setText(city);
		stateEdit.setText(state);
		countryEdit.setText(country);
		
		// The coordinates are reassigned from the fix after the setText calls have fired the text
		// watchers, so the fix stays as the last values stored.
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
	}

	
	
	/**
	 * The three provider callbacks are required by LocationListener and ignore their events.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	
	
	@Override
	public void onProviderEnabled(String provider) {
	}

	
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	
	
	
	/**
	 * Shows the connected SSID and keeps its BSSID in macAddress. When coordinates are already
	 * known, it refills the address fields and restores the coordinates around those setText
	 * calls. It then starts GPS updates.
	 */
	@Override
    protected void onResume() {

		Logger.debug("PrefsWifiAdd", "onResume()");

		super.onResume();

        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String ssid = plainSsid(wifiInfo.getSSID());
        
        // plainSsid never returns null, so the BSSID is always read here; an absent BSSID becomes
        // "".
        if (null == ssid) {
            ssid = "";
        } else {
	        macAddress = wifiInfo.getBSSID();
			if (null == macAddress) {
				macAddress = "";
			}
        }
        
        ssidText.setText(ssid);
        
		if ((this.longitude == 0) && (this.latitude == 0)) {
			Logger.debug("PrefsWifiAdd", "longitude and latitude are 0");
		} else {

			double nlatitude = latitude;
			double nlongitude = longitude;
			
			streetEdit.setText(street);
			cityEdit.setText(city);
			stateEdit.setText(state);
			countryEdit.setText(country);
			
			latitude = nlatitude;
			longitude = nlongitude;
		}
		
		
        nextButton.setText(getResources().getText(R.string.pref_done));
        
        registerHelpText.setVisibility(android.view.View.GONE);
        
        // Updates go to this activity's onLocationChanged until onPause removes them.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Update location every 2 minutes and every 20 meters
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60 * 2, 20, this);
	}
	
	
	@Override
    public void onPause() {
		// Removing the listener stops fixes from arriving while the screen is paused; onResume
		// fetches the manager and registers again.
		if (null != locationManager) {
			locationManager.removeUpdates(this);
		}
		locationManager = null;
		super.onPause();
	}
	
	

}
