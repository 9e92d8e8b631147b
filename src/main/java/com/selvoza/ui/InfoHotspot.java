/*
 * Shows free Wi-Fi hotspots from the app's hotspot content provider as pins on a map around the
 * current centre. onCreate sets a fixed default centre, shows a progress dialog and starts
 * HotspotUpdateThread. When a touch ends with the map centre moved, dispatchTouchEvent stores the
 * new centre in centerLatitude and centerLongitude and repeats that sequence. addHotspotMarkers
 * splits the area into four bounding boxes from GeoGrid.gridCorners, queries each one and collects
 * the pins in a single HotspotOverlay. findWifi starts RegionLookupThread for a typed place name
 * while a network connection is up. The threads, handlers and listeners are all constructed with
 * this activity, and most of its fields are package-private.
 */
package com.selvoza.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.GeoGrid;
import com.selvoza.toolbox.Logger;

import java.util.List;

public class InfoHotspot extends MapActivity {

    private final String tag = "InfoHotspot";
    /**
     * Provider table queried with a hand-built selection in addHotspotMarkers.
     */
    private static final String hotspotUri = "content://"+AppConfig.providerAuthority+"/hotspot";
    MapView mapView;
    EditText locationField;
    GeoPoint lastCenter;
    float centerLongitude;
    float centerLatitude;
	ProgressDialog searchDialog = null;
	ProgressDialog processingDialog = null;
    Geocoder geocoder = null;
    List foundAddresses = null;
    float lastLatitude = 0;
    float lastLongitude = 0;
    /**
     * dispatchTouchEvent enables the zoom-out button only at zoom levels strictly above this
     * value.
     */
    private final int zoomOutThreshold = 15;
    private final int defaultZoom = 17;
    private final int gridSize = 4;
    private final int gridDepth = 3;
    boolean serverReachable = false;
    /**
     * While true, addHotspotMarkers skips every region query, so the existing overlays are neither
     * cleared nor added to.
     */
    boolean alreadyCovered = false;
    com.selvoza.toolbox.DatabaseHelper hotspotHelper;

    
	final Handler searchHandler = new GeocodeHandler(this);
	final Handler markerHandler = new InfoHotspotHandler(this);
	

    /**
     * Required by MapActivity; false reports that no route is drawn.
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.debug(tag, "onCreate");
        setContentView(R.layout.info_hotspot);

        //get a reference to the map
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        ImageView button = (ImageView) findViewById(R.id.but_search);
        locationField = (EditText) findViewById(R.id.etx_location);
        geocoder = new Geocoder(this);
        //listeners for the buttons
        //locate service button listener
        button.setOnClickListener(new InfoHotspotSearchClickListener(this));
        //listen to the keyboard enter key
        locationField.setOnEditorActionListener(new InfoHotspotSearchEditorListener(this));
        
        MapController mapController = mapView.getController();
        Toast.makeText(this, getString(R.string.enable_my_location), Toast.LENGTH_LONG).show();    	
        //default location
        centerLongitude = -74.005974F; //longitude
        centerLatitude = 40.71435F; //latitude;
        // GeoPoint takes integer microdegrees. The cast truncates toward zero, so 40.71435 becomes
        // about 40714350; float rounding can shift the last digits.
        GeoPoint point = new GeoPoint(
                (int) (centerLatitude * 1.0E6),
                (int) (centerLongitude * 1.0E6));
        lastLatitude = centerLatitude;
        lastLongitude = centerLongitude;

        mapController.setZoom(defaultZoom);
        // Seeds the comparison in dispatchTouchEvent, so only a centre different from this point
        // starts a new search.
        lastCenter = point;
        
        showProgressDialog();
		startHotspotSearch();
        
        
        mapView.invalidate();

    }
    
	/**
	 * Each call creates and shows a new non-cancelable dialog with progress 0 of 4 and overwrites
	 * processingDialog. Only the latest dialog stays reachable through the field.
	 */
	final void showProgressDialog()
	{
		processingDialog = new ProgressDialog(this);
		processingDialog.setCancelable(false);
		CharSequence cs = getResources().getString(R.string.search_processing);
		processingDialog.setTitle(cs);
		cs = getResources().getString(R.string.finding_free_wifi);
		processingDialog.setMessage(cs);
		processingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processingDialog.setProgress(0);
		processingDialog.setMax(4);
		processingDialog.show();
	}
	
	public final void startHotspotSearch()
	{
		Logger.debug(tag, "getNewhotspotsThread");
		// Starts a new thread on every call. Nothing here waits for or stops an earlier one, so
		// several searches can run at once.
		new HotspotUpdateThread(this).start();
	}
	
	
	/**
	 * gridCorners returns four regions of four floats each, in the order north, south, west, east.
	 * Regions are skipped while alreadyCovered is set.
	 */
	public final void addHotspotMarkers(float lng, float lat)
	{
		Logger.debug(tag, "addLocationMarkers");
		List mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_pin_wifi);			
		HotspotOverlay itemizedOverlay = new HotspotOverlay(drawable,this);	        
		// A new helper is created and assigned on each call.
		hotspotHelper = new DatabaseHelper(this);
		// bounds of the query regions, four floats per region
		float bounds[] = GeoGrid.gridCorners(lng, lat);
		for (int count = 0; count < 4; count++) {
			// Region count reads bounds[4*count] to bounds[4*count+3]; for example, count 2 reads
			// indexes 8 to 11, so 16 floats are needed.
			int offset = count * 4;
			float northLatitude = bounds[offset];
			float southLatitude = bounds[offset + 1];
			float westLongitude = bounds[offset + 2];
			float eastLongitude = bounds[offset + 3];
			if (alreadyCovered == false) {
				Logger.debug(tag, "Trying to add hotspots on the map loop: " + count);
				// Each OR pair is an inclusive comparison: latitude <= northLatitude, latitude >=
				// southLatitude, longitude >= westLongitude and longitude <= eastLongitude. The
				// float values are written into the SQL text as strings.
				String markersQuery = "(latitude = " + northLatitude
						+ " OR latitude < " + northLatitude + ") AND (latitude = "
						+ southLatitude + " OR latitude > " + southLatitude
						+ ") AND (longitude = " + westLongitude + " OR longitude > "
						+ westLongitude + ") AND (longitude = " + eastLongitude
						+ " OR longitude < " + eastLongitude + ")";
				Logger.debug(tag, "markers: " + markersQuery);
				Uri uri = Uri.parse(hotspotUri);
				String[] projection = new String[] { "longitude", "latitude", "ssid", "mac" };
				// No selection arguments are passed, because the bounds are already written into
				// the selection text.
				Cursor dataCursor = getContentResolver().query(uri, projection, markersQuery, null, null);
				// Rows come back in projection order, which the loop below relies on: longitude,
				// latitude, ssid, mac.
				String[][] hotspotsPoints = DatabaseHelper.cursorToArray(dataCursor, projection);
				// Overlays are cleared on the first region only, so markers from the previous
				// centre are removed and the later regions add to the one overlay in the list.
				if (count == 0)
					mapOverlays.clear();
				// loop array
				if (hotspotsPoints == null) 
				{				
					Logger.error(tag, "hotspotsPoints is null not good");
				} 
				else											
				{ 											
					if ((hotspotsPoints.length > 0)) 
					{
						for (String[] row : hotspotsPoints) 
						{
							String longi = row[0];
							String lati = row[1];
							String ssidStr = row[2];
							String macStr = row[3];						
							// A mac of "0" is replaced by a space, so the pin's text shows a blank
							// last line instead of 0.
							if (macStr.equals("0"))	macStr = " ";				
							// parseFloat is not guarded, so one non-numeric coordinate throws out
							// of the whole call and stops the later regions.
							float latF = Float.parseFloat(lati);
							float longF = Float.parseFloat(longi);
							// Degrees become microdegrees for GeoPoint; for example, 40.7 becomes
							// 40700000.
							GeoPoint geoPoint = new GeoPoint((int) (latF * 1E6),(int) (longF * 1E6));
						    OverlayItem overlayitem = new OverlayItem(geoPoint, ssidStr, getResources().getString(R.string.latitude) + " " + lati + ", \n" + getResources().getString(R.string.longitude) + " " + longi + "\n" + macStr);
			                itemizedOverlay.addItem(overlayitem);	            	
						}
						// The same overlay object collects pins from up to four regions, so it is
						// added to the map's list once. If every region is empty, the list stays
						// cleared from region 0.
						if (!mapOverlays.contains(itemizedOverlay)) mapOverlays.add(itemizedOverlay);
						Logger.debug(tag, "Hotspot added to the map");
					}
					else Logger.debug(tag, "No hotspot found in that region");
				}
			}
		}
	}
	
    //location name search, run on a background thread
	public final void findWifi (String locName)
	{
    	Logger.debug(tag, "findWifi");
        // The place-name lookup is only started with an active, connected network. Otherwise a
        // toast is shown, and an empty name only logs.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo networkInfo = cm.getActiveNetworkInfo();		
		if ((networkInfo != null)&&(networkInfo.isConnected())) 
		{
			if (locName.equals("") ) Logger.debug(tag,"Empty text");
			else 
			{
				// Indeterminate and not cancelable, so the user waits until searchDialog is
				// dismissed.
				searchDialog = ProgressDialog.show(this, getResources().getString(R.string.search_processing), getResources().getString(R.string.finding_address), true, false);
				Logger.debug(tag, "findLocation");
				new RegionLookupThread(this,locName).start();			
			}
		}
		else Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
	}
	
    @Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
    	Logger.debug(tag, "dispatchTouchEvent");
	    // super runs first, so the map handles the gesture before its centre is read below.
	    boolean retVal = super.dispatchTouchEvent(event);

	    // Only the end of a gesture is checked, so a drag starts one search rather than one per
	    // move event.
	    if (event.getAction() == MotionEvent.ACTION_UP)
	    {
	    	GeoPoint point = mapView.getMapCenter();
	        if(!lastCenter.equals(point))
	        {
	            // Microdegrees back to degrees; for example, 40714350 / 1e6 gives 40.71435.
	            centerLongitude = (float)point.getLongitudeE6();
	            centerLongitude = centerLongitude/1E6f;
	            centerLatitude = (float)point.getLatitudeE6();
	            centerLatitude = centerLatitude/1E6f;
	            showProgressDialog();
	    		startHotspotSearch();
	            // Updated after the search starts, so the next gesture is compared with this
	            // centre.
	            lastCenter = point;

	        }
	    }
	    
	    // zoom out is only enabled above the threshold zoom level
    	if (mapView.getZoomLevel() > zoomOutThreshold)
    	{
    	    mapView.getZoomButtonsController().setZoomOutEnabled(true);
    	    Logger.debug(tag, "zoom out enabled");
    	}
    	else
    	{
    	    mapView.getZoomButtonsController().setZoomOutEnabled(false);
    	    Logger.debug(tag, "zoom out disabled");
    	}

	    // super's result is returned, so event handling is unchanged by the checks above.
	    return retVal;
	}
    
    
}
