/*
 * Holds one contact's display fields for the list.
 */
package com.selvoza.sms;

/**
 * One smscontacts row of the contact list.
 */
final class ContactEntry {
	final String name;
	final String phone;
	final String did;
	final String newMsgFlag;

	ContactEntry(String name, String phone, String did, String newMsgFlag) {
		this.name = name;
		this.phone = phone;
		this.did = did;
		// A null flag becomes empty, so comparisons need no null check.
		this.newMsgFlag = (newMsgFlag==null) ? "" : newMsgFlag;
	}
}
