/*
 * Converts between Smack presences and the app's status codes in both directions. Parcels carry
 * the status, the text and the sender, in that order.
 */
package com.selvoza.im.service;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.Presence;

/**
 * A presence with Contact's status codes: 500 available, 400 busy, 300 away, 100 offline.
 */
public class PresenceAdapter implements Parcelable {
	String from;
	private final int status;
	private final String statusText;

	public static final Parcelable.Creator<PresenceAdapter> CREATOR = new Parcelable.Creator<PresenceAdapter>() {
		public PresenceAdapter createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so readInt and then readString match the
			// write order, and from is read last.
			PresenceAdapter presence = new PresenceAdapter(in.readInt(), in.readString());
			presence.from = in.readString();
			return presence;
		}

		public PresenceAdapter[] newArray(int size) {
			return new PresenceAdapter[size];
		}
	};

	public PresenceAdapter(int status, String statusText) {
		this.status = status;
		this.statusText = statusText;
	}

	PresenceAdapter(Presence presence) {
		// The tests run in order: unavailable gives 100, dnd gives 400, away gives 300, anything
		// else gives 500. A null status text becomes "".
		this(!presence.isAvailable() ? 100 : presence.getMode() == Presence.Mode.dnd ? 400
				: presence.isAway() ? 300 : 500, presence.getStatus() == null ? "" : presence.getStatus());
		this.from = presence.getFrom();
	}

	/**
	 * The Smack presence sent for this one.
	 */
	Presence toPresence() {
		Presence presence = new Presence(Presence.Type.available);
		// Always sends type available: 400 maps to dnd, 300 to away, and any other code to plain
		// available.
		presence.setMode(status == 400 ? Presence.Mode.dnd : status == 300 ? Presence.Mode.away : Presence.Mode.available);
		presence.setStatus(statusText);
		return presence;
	}

	public String getFrom() {
		return from;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusText() {
		return statusText;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeString(statusText);
		dest.writeString(from);
	}
}
