/*
 * Turns a string into a 32-character lowercase hex MD5 digest, or returns null if MD5 is
 * unavailable.
 */
package com.selvoza.toolbox;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Tools for generation string MD5
 */
public final class Md5Hasher {
	static public String md5Hex(String password){
		String logTag = "PasswordHasher";
		String messageDigest = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			m.update(password.getBytes());
			// Signum 1 keeps the value positive; toString(16) drops leading zeros, so a digest
			// starting with byte 0x0f gives 31 digits and the loop adds one 0.
			BigInteger bi = new BigInteger(1, m.digest());
			messageDigest = bi.toString(16);
			while (messageDigest.length() < 32) { 
				 messageDigest = "0" + messageDigest;
			} 
		} catch (NoSuchAlgorithmException e) {
			Logger.error(logTag, "Can't hash password: " + Integer.toString(0) + e.toString());
		}
	
		return messageDigest;
    }
}
