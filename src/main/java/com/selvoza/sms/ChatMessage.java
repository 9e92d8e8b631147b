/*
 * A message row fixed at construction: the sender comes from apiCode, the display name from
 * SMSChat's current contact.
 */
package com.selvoza.sms;

/**
 * One smsmessages row as ChatRowAdapter shows it. A row without apiCode was sent from here, so its
 * sender is empty; a fetched row carries the server's id and comes from ctcNo.
 */
final class ChatMessage {
	final String timestamp;
	final String sender;
	final String body;
	final String senderName;

	ChatMessage(String apiCode, String ctcNo, String msgDate, String isRead, String message) {
		this.timestamp = msgDate;
		this.sender = ((apiCode==null)||apiCode.equals("")) ? "" : ctcNo;
		this.body = message;
		// contactName is read from SMSChat's static field at construction, falling back to the
		// number when null or empty.
		this.senderName = ((SMSChat.contactName==null)||SMSChat.contactName.equals("")) ? ctcNo : SMSChat.contactName;
	}
}
