/*
 * Receives the progress messages sent by the hotspot download thread and updates InfoHotspot's
 * progress dialog on the handler's thread. Once the dialog's progress reaches its maximum, it
 * places the hotspot markers, centers the map on the search center and closes the dialog. When the
 * server is unreachable, it closes the dialog and shows a no-connection toast instead.
 */
package com.selvoza.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class InfoHotspotHandler extends Handler {
    final InfoHotspot hotspot;
    
    InfoHotspotHandler(InfoHotspot hotspot) {
        this.hotspot = hotspot;
    }
    @Override
    public final void handleMessage(Message msg) {
        try{
            if(hotspot.serverReachable){
                hotspot.processingDialog.incrementProgressBy(1);
                
                if(hotspot.processingDialog.getProgress() == hotspot.processingDialog.getMax() || !hotspot.serverReachable){
                    hotspot.addHotspotMarkers(hotspot.centerLongitude, hotspot.centerLatitude);
                    // GeoPoint takes integer microdegrees, so a latitude of 48.85 becomes
                    // 48850000.
                    int lat = (int) (hotspot.centerLatitude * 1E6);
                    int lng = (int) (hotspot.centerLongitude * 1E6);
                    final GeoPoint point = new GeoPoint(lat, lng);
                    final MapController controller = hotspot.mapView.getController();
                    
                    //Force the minimum zoom level and disable zoom out controls
                    int measuredZoom = hotspot.mapView.getZoomLevel();
                    // Zoom-out is disabled only when the map was below level 15 at this point; a
                    // map already at 15 or closer keeps its zoom-out control.
                    if(measuredZoom < 15) {
                        controller.setZoom(15);
                        Toast.makeText(hotspot, hotspot.getString(R.string.accurate_address_plz_choose_lower_zoom), Toast.LENGTH_LONG).show();
                        hotspot.mapView.getZoomButtonsController().setZoomOutEnabled(false);
                        Logger.debug("InfoHotspot", "zoom out disabled");
                    }

                    controller.setCenter(point);
                    hotspot.processingDialog.dismiss();
                }
            }else{
                hotspot.processingDialog.dismiss();
                Toast.makeText(hotspot, hotspot.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            
        }
    }
}
