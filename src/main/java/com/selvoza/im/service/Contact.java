/*
 * Holds one contact: a bare JID, a display name, an optional chosen resource, a status code, a
 * status message and groups. RosterAdapter fills the package fields from Smack roster entries. The
 * object crosses process boundaries as a Parcelable, so writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.selvoza.im.service;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A roster contact. status is an image level: 500 available, 400 busy, 300 away, 100 offline.
 */
public class Contact implements Parcelable {
	String jid;
	String name;
	private String selectedResource = "";
	/**
	 * Starts as offline until a presence sets it.
	 */
	int status = 100;
	String statusMessage = "";
	final List<String> groups = new ArrayList<String>();

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		public Contact createFromParcel(Parcel in) {
			// Reads fields in the order writeToParcel writes them: jid, name, resource, status,
			// status message, groups. The name read next replaces the JID default set by the
			// constructor.
			Contact contact = new Contact(in.readString());
			contact.name = in.readString();
			contact.selectedResource = in.readString();
			contact.status = in.readInt();
			contact.statusMessage = in.readString();
			in.readStringList(contact.groups);
			return contact;
		}

		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};

	/**
	 * The name is the JID until the roster gives one.
	 */
	Contact(String jid) {
		// Any resource is dropped, so "a@b/r" is stored as "a@b".
		this.jid = StringUtils.parseBareAddress(jid);
		this.name = this.jid;
	}

	/**
	 * From a uri made by toUri: xmpp:JID, optionally with /resource.
	 */
	public Contact(Uri uri) {
		this(uri.getSchemeSpecificPart());
		// From "xmpp:a@b/r" the JID is "a@b" and the resource is "r". Without "/r" the resource is
		// empty.
		this.selectedResource = StringUtils.parseResource(uri.getSchemeSpecificPart());
	}

	public Uri toUri() {
		return Uri.parse("xmpp:" + getJidWithResource());
	}

	public String getJid() {
		return jid;
	}

	public String getJidWithResource() {
		// An empty resource gives the bare JID, and otherwise "a@b" with "r" gives "a@b/r", which
		// toUri and Contact(Uri) turn back and forth.
		return "".equals(selectedResource) ? jid : jid + "/" + selectedResource;
	}

	public String getFullJid() {
		return getJidWithResource();
	}

	public String getName() {
		return name;
	}

	public String getSelectedResource() {
		return selectedResource;
	}

	public void setSelectedResource(String resource) {
		this.selectedResource = resource;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public List<String> getGroups() {
		return groups;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jid);
		dest.writeString(name);
		dest.writeString(selectedResource);
		dest.writeInt(status);
		dest.writeString(statusMessage);
		dest.writeStringList(groups);
	}
}
