/*
 * Holds one chat message in package fields that ChatAdapter fills for incoming messages. It is
 * parcelled in a fixed order: to, from, body, type, then the timestamp as milliseconds.
 */
package com.selvoza.im.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One chat message. type is 200 for chat and 400 for an error; from is null for own messages.
 */
public class Message implements Parcelable {
	String to;
	String from;
	String body;
	int type = 200;
	/**
	 * Defaults to the moment of construction; a message built from a parcel has it replaced by the
	 * time that was written.
	 */
	Date timestamp = new Date();

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			Message msg = new Message(in.readString());
			msg.from = in.readString();
			msg.body = in.readString();
			msg.type = in.readInt();
			// The long holds epoch milliseconds, so the Date read back equals the one written.
			msg.timestamp = new Date(in.readLong());
			return msg;
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};

	public Message(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getType() {
		return type;
	}

	/**
	 * The delay stamp for an offline message, else the time it was made.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(to);
		dest.writeString(from);
		dest.writeString(body);
		dest.writeInt(type);
		dest.writeLong(timestamp.getTime());
	}
}
