/*
 * Mutable holder with public fields and no logic. SipAccountManager writes and reads every field
 * in the fixed order of its columns array, so a new field also needs a column there.
 */
package com.selvoza.api;

/**
 * A SIP account as CredentialsCreator and CredentialsSaver build it and SipAccountManager stores it.
 */
public class SipProfile {
	public int selectedTransport;
	public String auth_scheme;
	public String display_name;
	public String acc_id;
	public String reg_uri;
	public String[] proxies;
	public String realm;
	public String username;
	public String data;
	public String scheme;
	public int datatype;
	public int reg_timeout;
	public int reg_use_proxy;
	public boolean use_srtp;
	public String srtp_secure_signaling;
}
