/*
 * Holds the hotspot markers drawn on InfoHotspot's map, kept in items, which createItem and size
 * serve to ItemizedOverlay. Each addItem must be followed by populate so the overlay rereads them.
 * A tap starts AddFriendWifi with the marker's title as "ssid" and its snippet as "address".
 */
package com.selvoza.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Wifi hotspot markers of InfoHotspot; a tap opens AddFriendWifi for the hotspot.
 */
final class HotspotOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private final InfoHotspot owner;

	HotspotOverlay(Drawable marker, InfoHotspot owner) {
		// boundCenterBottom puts the bottom centre of the marker image on the point.
		super(boundCenterBottom(marker));
		this.owner = owner;
		// populate also runs while the list is empty, so the overlay is ready before the first
		// addItem.
		populate();
	}

	void addItem(OverlayItem item) {
		items.add(item);
		// Without populate the new item is not drawn or tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		owner.startActivity(new Intent(owner, AddFriendWifi.class).putExtra("ssid", item.getTitle())
				.putExtra("address", item.getSnippet()));
		// True marks the tap as handled, so it is not passed on to other overlays.
		return true;
	}
}
