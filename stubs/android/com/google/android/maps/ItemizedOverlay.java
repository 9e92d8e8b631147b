/*
 * Stand-in for Google Maps v1 (com.google.android.maps.ItemizedOverlay), which no registry
 * serves: a list of markers sharing one drawable; populate() reads the items from the subclass.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> populated = new ArrayList<Item>();

	/**
	 * defaultMarker is ignored in this stub, while Google Maps draws items with it.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		int h = balloon.getIntrinsicHeight();
		balloon.setBounds(-w / 2, -h, w - w / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		populated.clear();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return populated.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
