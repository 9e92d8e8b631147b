/*
 * Lists the hotspots stored behind the content provider URI, each as a block with its SSID, an
 * address line, a delete button and a separator. The address comes from the stored street, city,
 * region and country. Only when all four are empty is it reverse-geocoded from the stored
 * coordinates, with a latitude/longitude text as the fallback when geocoding returns null.
 * Deleting a hotspot starts HotspotDeleteThread through doDelete, and uiHandler is built with this
 * activity to take results back to the screen. onResume shows a toast when nothing was loaded.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Geocoding;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;

import java.util.List;

public class PrefsWifiList extends Activity {
	
	/**
	 * Log tag shared by the static doDelete and the instance methods.
	 */
	static String TAG = "PrefsWifiList";

	Boolean deleteCancelled;
	
	// hotspot storage
	private static final String hotspotUri = "content://" + AppConfig.providerAuthority + "/myhotspot";
    /**
     * Used here only to turn the query cursor into a string table.
     */
    private DatabaseHelper hotspotStore;
	
	boolean deleted = false;
	
	/**
	 * Number of hotspots loaded in onCreate; it stays 0 when the table conversion yields null,
	 * which onResume reports as an empty list.
	 */
	private int rowCount;
	
	private TableLayout tableLayout;
	
	ProgressDialog progressDialog = null;
	
	boolean serverReachable = false;

	final Handler uiHandler = new WifiListDeleteHandler(this);
	
	
	/**
	 * Returns at once; the deletion for the given SSID runs on its own thread.
	 */
	static void doDelete(PrefsWifiList list, String ssid) {
		Logger.info(TAG, "doDelete()");
		new HotspotDeleteThread(list, ssid).start();
	}
	
	
	/**
	 * Adds a single-cell row whose tag is the displayed text; the text size is in the TextView
	 * default unit.
	 */
	private void addTextRow(String text, int color, int textSize, Boolean isBold, int gravity) {
		
		TableRow row = new TableRow(this);
		row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		row.setGravity(gravity);
		row.setTag(text);

		TextView textView1 = new TextView(this);
		textView1.setText(text);
		textView1.setTextColor(color);
		textView1.setTextSize(textSize);
		textView1.setPadding(4, 2, 4, 0);
		
		if (isBold) {
			textView1.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		textView1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		
		row.addView(textView1);
		
		tableLayout.addView(row, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}
	
	
	
	/**
	 * Returns false when there is no active network or it is not connected, and logs the failure.
	 */
	final boolean isOnline() {
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Logger.error(TAG, "No internet connection");
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	Logger.debug(TAG, "onCreate()");
    	
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.prefs_wifi_register_list);
        

        ScrollView layoutScreenScreen = (ScrollView) findViewById(R.id.scr_main);
        
        if (null != layoutScreenScreen) {
        	layoutScreenScreen.setBackgroundResource(AppConfig.blueColorsRes);
		}
         
		
		tableLayout = (TableLayout) findViewById(R.id.tab_wifis);

		hotspotStore = new DatabaseHelper(this);

		Uri hotspot = Uri.parse(hotspotUri);

		// This order fixes the indexes read below: 0 ssid, 1 longitude, 2 latitude, 3 street, 4
		// city, 5 region, 6 country.
		String[] selCols = new String[] {
				"ssid",
				"longitude",
				"latitude",
				"street",
				"city",
				"region",
				"country"
		};

		ContentResolver cr = getContentResolver();

		String selection = null;
		
		// Rows are sorted by SSID in descending order, and that is the order they appear on
		// screen.
		Cursor hotspotTbl = cr.query(hotspot, selCols, selection, null, "ssid DESC");
		String[][] places = hotspotStore.cursorToArray(hotspotTbl, selCols);
		
		if (places != null) {
			
			rowCount = places.length;
			
            for (int i=0; i < rowCount; i++) {
            
            	String hotspotSsid = places[i][0];
            	String hotspotStreet = places[i][3];
            	String hotspotCity = places[i][4];
            	String hotspotState = places[i][5];
            	String hotspotCountry = places[i][6];
            	// Both coordinates are parsed before the address check, so a null or non-numeric
            	// stored value makes parseDouble throw for that row.
            	double hotspotLat = Double.parseDouble(places[i][2]);
            	double hotspotLon = Double.parseDouble(places[i][1]);
            	
            	String hotspotAddr = "";
            	
            	if (null == hotspotStreet) {
            		hotspotStreet = "";
            	}

            	if (null == hotspotCity) {
            		hotspotCity = "";
            	}

            	if (null == hotspotState) {
            		hotspotState = "";
            	}

            	if (null == hotspotCountry) {
            		hotspotCountry = "";
            	}
                
                // Geocoding is used only when all four stored address parts are empty.
                if (hotspotStreet.equals("") && hotspotCity.equals("") && hotspotState.equals("") && hotspotCountry.equals("")) {
					
					List addrs = Geocoding.reverseGeocode(this, hotspotLat, hotspotLon, 200);
					
					if (null == addrs) {
						Logger.debug(TAG, "unable to get the address");
						// Fallback text built from the two label resources, e.g. "<latitude label>
						// 48.1, <longitude label> 2.3".
						hotspotAddr = getResources().getString(R.string.latitude) + " " + hotspotLat + ", " + getResources().getString(R.string.longitude) + " " + hotspotLon;
					} else {
						
						// An empty result list leaves hotspotAddr as "", so the row shows a blank
						// address.
						if (addrs.size() > 0) {
							
							hotspotAddr = "";
							
			    			// Each present part except the country is followed by ", ", e.g.
			    			// street "1 Main St" plus country "France" gives "1 Main St, France";
			    			// with no country the text ends in ", ".
			    			String street = ((Address) addrs.get(0)).getAddressLine(0);
			    			if (null != street) {
			    				hotspotAddr = street + ", ";
			    			}
			    			String city = ((Address) addrs.get(0)).getLocality();
			    			if (null != city) {
			    				hotspotAddr = hotspotAddr + city + ", ";
			    			}
			    			String state = ((Address) addrs.get(0)).getAdminArea();
			    			if (null != state) {
			    				hotspotAddr = hotspotAddr + state + ", ";
			    			}
			    			String country = ((Address) addrs.get(0)).getCountryName();
			    			if (null != country) {
			    				hotspotAddr = hotspotAddr + country;
			    			}
			    			
			    			
			    			hotspotAddr = getResources().getString(R.string.address) + " " + hotspotAddr;
			    			
			    			if (this.isOnline()) {
			    					
			    	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			    	    		String appId = AppConfig.appSlug;
			    	    		String appKey = AppConfig.keyString;
			    	    		String user = preferences.getString("username", "");
			    	    		String pass = preferences.getString("password", "");
			    	    		
			    	    		String hashedPass = Md5Hasher.md5Hex(pass);
			    			}
	
			    			
						}
					}
					
				} else {
		    			        
					// The same joining rule is applied to the stored parts, and the address label
					// is added in front.
					if (!hotspotStreet.equals("")) {
						hotspotAddr += hotspotStreet + ", ";
					}
					
					if (!hotspotCity.equals("")) {
						hotspotAddr += hotspotCity + ", ";
					}
					
					if (!hotspotState.equals("")) {
						hotspotAddr += hotspotState + ", ";
					}
					
					if (!hotspotCountry.equals("")) {
						hotspotAddr += hotspotCountry;
					}
					
					hotspotAddr = getResources().getString(R.string.address) + " " + hotspotAddr;
			        
				}
                    
                  
                addHotspot(hotspotSsid, hotspotAddr);
            }
            
        }
	}
	
	
	
	/**
	 * Appends four rows per hotspot: the SSID in yellow bold size 18, centred; the address in
	 * white size 12, right-aligned; a delete button; and a divider image.
	 */
	private void addHotspot(String ssid, String address) {
    	
    	Logger.debug(TAG, "addHotspot()");
    	
    	addTextRow(ssid, Color.YELLOW, 18, true, Gravity.CENTER);
    	addTextRow(address, Color.WHITE, 12, false, Gravity.RIGHT);
    	
		TableRow row = new TableRow(this);
		row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER);
    	
		Button deleteButton = new Button(this);
		// The button tag and the click listener both carry the SSID that identifies which hotspot
		// to delete.
		deleteButton.setTag(ssid);
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setText(getResources().getString(R.string.delete));
		deleteButton.setPadding(0, 0, 0, 0);
		deleteButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

		deleteButton.setOnClickListener(new WifiDeleteClickListener(this, ssid));
	      
		row.addView(deleteButton);
    	
        tableLayout.addView(row, new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        
        TableRow rowSeparator = new TableRow(this);
    	rowSeparator.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    	rowSeparator.setGravity(Gravity.CENTER);
    	 
		ImageView	dashView = new ImageView(this);
			         
		dashView.setPadding(0, 6, 0, 6);
		dashView.setImageResource(R.drawable.divider_horizontal);
		dashView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
	      
		rowSeparator.addView(dashView);
    	
        tableLayout.addView(rowSeparator, new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        
        // Repeated on every call, so the first column stretches across the width once any row
        // exists.
        tableLayout.setColumnStretchable(0, true);
    }
	
	
	
	
	@Override
    protected void onResume() {
		
		super.onResume();
	  	Logger.debug(TAG, "onResume()");
		
	  	// rowCount is set only in onCreate, so the toast shows on every resume when nothing was
	  	// loaded.
	  	if (0 == rowCount) {

			Toast.makeText(this, getResources().getString(R.string.no_wifi_registered), Toast.LENGTH_LONG).show();
		}

	}
}
