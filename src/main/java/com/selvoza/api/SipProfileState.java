/*
 * Immutable wrapper around one status code, returned for each account by getSipProfileState.
 */
package com.selvoza.api;

/**
 * Registration state of an account: the registrar's last status code, 200 when registered.
 */
public final class SipProfileState {

	private final int statusCode;

	public SipProfileState(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
