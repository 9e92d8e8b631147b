/*
 * Reports whether a host can be reached, first with InetAddress.isReachable and a 1 s timeout,
 * then with an HTTP GET to testUrl and a 2 s connection timeout.
 */
package com.selvoza.toolbox;

import java.net.InetAddress;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Try few approaches to check whether host available for network access from the device  
 */
public final class NetAccess {
    public static boolean isNetAccessible(String host, String testUrl) {
    	Logger.debug("NetAccess", "isNetAccessible()");
    	boolean retval = false;
		try
		{
			retval = InetAddress.getByName(host).isReachable(1000);
		}
		catch (Exception ex) {
			// Any exception here, including an unresolvable host, leaves retval false and falls
			// through to the HTTP check.
			Logger.debug("NetAccess", ex.toString());
		}
	
		if (!retval) {
			Logger.debug("NetAccess", "was unable to reach: " + host);
		
			HttpGet httpget = new HttpGet(testUrl);
			BasicHttpParams params = new BasicHttpParams();
			try {
				HttpConnectionParams.setConnectionTimeout(params, 2000);
				HttpClient client = new DefaultHttpClient(params);
				client.execute(httpget);
				// Any completed response counts, whatever its status code, so a 404 from testUrl
				// still returns true.
				retval = true;
			} catch (Exception _ex) {
				Logger.debug("NetAccess", _ex.toString());
			}
		}
		
		return retval;
    }
}
