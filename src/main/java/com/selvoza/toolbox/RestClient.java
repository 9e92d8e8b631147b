/*
 * Static HTTP GET helpers built on Apache DefaultHttpClient, each creating a new client per call.
 * Every method reads the response body, mostly through convertStreamToString, and maps either a
 * text protocol of OK: and KO prefixes or a JSON object with a code field to a return value.
 * Failures are swallowed and turn into per-method fallbacks such as "KO", "??.??", false or null,
 * so callers must compare against those values rather than catch exceptions. The calls block until
 * the server answers or the client gives up.
 */
package com.selvoza.toolbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple rest client for text and JSON responses
 * Catches all errors inside each method and returns a fall back value
 */
public final class RestClient {
	
	/**
	 * Reads the whole stream line by line and appends a newline after every line, including the
	 * last, so "OK:12" arrives as "OK:12\n"; a read error returns whatever was read, and the
	 * stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) {
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8000);
		StringBuilder sb = new StringBuilder();
		
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		
		return sb.toString();
	}
	
	public static String fetchText(String url) {
		
		// Stays "KO" on a missing entity, a body without the OK: prefix or any exception.
		String retValue = "KO";
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(request);
			Logger.debug("RestClient", response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				InputStream instream = entity.getContent();
				String result= RestClient.convertStreamToString(instream);
				
				if (result.startsWith("OK:")) {
					// The three-character prefix is cut off, but the trailing newline from
					// convertStreamToString remains.
					retValue = result.substring(3);
				}
				else {
					Logger.debug("RestClient", "can't get currencies 2");
				}
				
				instream.close();
			}	
		} catch (Exception _ex) {
		}
		
		return retValue;
	}
	
	// 2 dim array with one row per record and one column per requested field
	public static String[][] fetchRecords(String url, String[] fields, String countField, String arrayField) {
		
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpGet request = new HttpGet(url);
		InputStream instream = null;
		String[][] recordArray;
		try {
			HttpResponse response = httpclient.execute(request);
			Logger.debug("RestClient", response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			// A response without a body returns null, as does any exception below, while error
			// codes from the server give an empty array.
			if (entity == null) {
				return null;
			}
			
			instream = entity.getContent();
			String result= RestClient.convertStreamToString(instream);
			
			JSONObject json = new JSONObject(result);
			String retCode = json.get("code").toString();
			
			int len = fields.length;
		
			// The server signals success with code "0"; any other code is logged and gives a
			// zero-row array with len columns.
			if (retCode.equals("0")) {
				String countValue = json.get(countField).toString();
				Logger.debug("RestClient", "code: " + retCode + ", "+countField+": " + countValue);
				
				// A count of "0" and a null array field both yield an empty array without reading
				// the array.
				if (countValue.equals("0")) {
					Logger.debug("RestClient", "No record was returned");
					recordArray = new String[0][len];
				}
				else {
					
					if (json.isNull(arrayField)) {
						Logger.debug("RestClient", "no more record");
						recordArray = new String[0][len];
					}
					else {
						Logger.debug("RestClient", "We have some records");
						
						JSONArray jsonArray = json.getJSONArray(arrayField);
						// One row per JSON element and one column per entry of fields, in the same
						// order: fields {"id","name"} with three elements give a 3x2 array.
						recordArray = new String[jsonArray.length()][len];
						try {
							
							for (int i = 0; i < jsonArray.length(); i++) {
								
								for (int j = 0; j < len; j++) {
									String s = jsonArray.getJSONObject(i).get(fields[j]).toString();
									recordArray[i][j] = s;
								}
							}
						}
						catch (Exception _ex) {
							// A missing field stops the filling and returns the array as far as it
							// got; later cells stay null.
							return recordArray;
						}
					}
				}
			}
			else {
				Logger.debug("RestClient", "Error code (" + retCode + "): " + json.toString());
				recordArray = new String[0][len];
			}
		} catch (Exception _ex) {
			return null;
		}
		
		try {
			instream.close();
		}
		catch (Exception _ex) {
		}
		
		return recordArray;
	}
	
	/**
	 * Unlike the other methods it reads only the first line and keeps the OK: prefix in the
	 * result.
	 */
	public static String fetchHistory(String url) {
		
		String retValue = "??.??";
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(request);
			Logger.debug("RestClient", response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader reader =
					new BufferedReader(new InputStreamReader(entity.getContent()));
			
				String result = reader.readLine();
				if (result.startsWith("OK:")) {
					retValue = result;
				} 
				else {
					Logger.debug("RestClient", "can't get hist 2");
				}
				reader.close();
			}
		     
		 } catch (Exception ex) {
			 // A body with no line makes result null, so the startsWith call throws and the method
			 // returns "error1".
			 retValue = "error1";
		 }
		
		return retValue;
	}
	
	public static String fetchBalance(String url) {
		
		String retValue = "??.??";
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(request);
			Logger.debug("RestClient", response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				InputStream instream = entity.getContent();
				String result= RestClient.convertStreamToString(instream);
				
				if (result.startsWith("OK:")) {
				    // The second colon-separated field is taken as thousandths: "OK:1500\n" gives
				    // 1500 once Float.valueOf trims the newline, 1.5 after division, and "01.50"
				    // after %05.2f zero-pads to five characters in the default locale.
				    String valueStr = result.split(":")[1];
				    Float value = Float.valueOf(valueStr) / 1000;
				    retValue = String.format("%05.2f", value);
				}
				else {
					if (result.startsWith("KO")) {
						// KO bodies naming an unknown user, an unknown product or a blocked
						// account return "noreg"; any other failure keeps "??.??".
						if (result.contains("UNK USER") || result.contains( "UNK PRODUCT") || result.contains( "ACCOUNT BLOCKED")) {
							Logger.debug("RestClient", "account not found");
							retValue = "noreg";
						}
					}
					Logger.debug("RestClient", "can't get balance 2");
				}
				
				instream.close();
			}	
		} catch (Exception ex) {
		}
		
		return retValue;
	}
	
	public static boolean registerAccount(String url) {
		
		boolean retValue = false;
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(request);
			Logger.debug("RestClient", response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				InputStream instream = entity.getContent();
				String result= RestClient.convertStreamToString(instream);
				
				// A "Duplicate entry" anywhere in the body counts as success, so registering an
				// existing account also returns true.
				if (result.startsWith("OK") || result.contains("Duplicate entry")) {
					retValue = true;
					Logger.debug("RestClient", "reg OK");
				}
				
				instream.close();
			}	
		} catch (Exception ex) {
		}
		
		return retValue;
	}
	
	public static boolean requestResource(String url) {
		boolean retValue = false;
		
		HttpClient httpclient = new DefaultHttpClient();
		
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(request);
			Logger.debug("RestClient", response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				InputStream instream = entity.getContent();
				String result= RestClient.convertStreamToString(instream);
				
				// Only an OK prefix gives true; any other body, a missing entity or an exception
				// leaves false.
				if (result.startsWith("OK")) {
					retValue = true;
					
					Logger.debug("RestClient", "res OK");
				}
				
				instream.close();
			}	
		} catch (Exception ex) {
		}
		
		return retValue;
	}
}
