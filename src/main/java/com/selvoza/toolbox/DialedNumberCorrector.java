package com.selvoza.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.selvoza.AppConfig;

/**
 * Rewrites dialed numbers into country-code form, using the countryDial tables and the SIM country
 * ISO stored in preferences.
 */
public final class 	DialedNumberCorrector {
	private static DatabaseHelper 	dbHelper;

	/**
	 * corrects a dialed number using the dialing rules of the SIM's country
	 * used to complete to any number that can be converted into an E.164
	 * may require open db so will spend a bit of time
	 * param	number : number that will be corrected
	 * param	numbersWithISO : valid number formats the correction is checked against
	 * return	corrected number, or the original number unchanged if no
	 * 		correction applies or on error
	 */
	public static String correctDialedNumber(Context context, String number, 
			String[][] numbersWithISO) {
		Logger.trace("Dialing", "correctDialedNumber()");
		
		// Any exception, including an out-of-range substring, returns number as passed in, since
		// number is only reassigned at the very end.
		try {
			// Replaces the shared static helper on every call. isZeroNationalOnly does the same.
			dbHelper 								= new DatabaseHelper(context);
			SharedPreferences 	sharedPrefs 		= PreferenceManager.getDefaultSharedPreferences(context);
			String 				simIso	 			= sharedPrefs .getString("isoctry", "");
			// Looks up the calling code for the "isoctry" preference. A result of "0" skips all
			// correction and returns number unchanged.
			String 				telephonyCode 		= dbHelper.queryValue("countryDial", new String[] { "telephonyCode"  }, 
														"ISOCode=?",	new String[] {simIso}, null, 0);
			// Examples for branches below: under 65 "0201234" gives "601234", under 60 "021234"
			// gives "651234", under 358 "99012345" gives "12345".
			String 				correctedNum 		= "";
			/**if got telephony code from database*/
			if (!telephonyCode.equals("0")) {
				/** numbers for which some processing needed*/
				Logger.trace("Dialing", "getCorrNumFromExceptions()");
				/**if some rule is needed Kenya, Tanzania, Uganda*/
				if ((telephonyCode.equals("254") || 
						telephonyCode.equals("255") || 
						telephonyCode.equals("256")) &&
						(number.startsWith("005") || 
								number.startsWith("006") || 
								number.startsWith("007")) ) {
					/**if 005 corresponds to Kenya, Tanzania oder Uganda*/
					if (number.startsWith("005")) {
						/**remove 005*/
						correctedNum 				= number.substring(3);  
						/**add Kenya code 254*/
						if (!correctedNum.startsWith("254")) {
							// Under codes 254, 255 or 256, prefixes 005, 006 and 007 map to 254,
							// 256 and 255. "005712345" becomes "254712345", while "005254712"
							// becomes "254712" with no second prefix.
							correctedNum 			= "254" + correctedNum;
						}
					} else if (number.startsWith("006")) {
						correctedNum 				= number.substring(3);
						if (!correctedNum.startsWith("256")) {
							correctedNum 			= "256" + correctedNum;
						}
					} else {
						correctedNum 				= number.substring(3);
						if (!correctedNum.startsWith("255")) {
							correctedNum 			= "255" + correctedNum;
						}				
					}
					
				} else if (telephonyCode.equals("378") || telephonyCode.equals("39")) {
					if (number.startsWith("0549")) {
						// "0549123456" becomes "378123456". Other numbers under 378 or 39 stay as
						// dialed and go on to the table lookups.
						correctedNum 				= "378" + number.substring(4);
					} else
						correctedNum = number;
				} else if (telephonyCode.equals("65") && number.startsWith("020")) {
					/**Singapore: 020 prefix is rewritten to 60 */
					correctedNum 					= "60" + number.substring(3);
				}  else if (telephonyCode.equals("60") && number.startsWith("02")) {
					/**Malaysia: 02 prefix is rewritten to 65 */
					correctedNum 					= "65" + number.substring(2);
				} else if (telephonyCode.equals("56") && number.startsWith("1")) {
					// Numbers longer than 11 digits with 0 as fourth digit lose their first four
					// digits: "1230123456789" gives "123456789".
					if (number.length() > 11 && number.substring(3, 4).equals("0")) {
						correctedNum 				= number.substring(4);
					} else {
						// The int 56 concatenates as text, so "123456789" gives "56456789".
						correctedNum 				= 56 + number.substring(3);
					}
				} else if (telephonyCode.equals("358") && number.startsWith("99")) {
					/**Finland exception */
					correctedNum 					= number.substring(3);
				} else {
					// Any result still equal to number, this branch included, continues to the IDD
					// and NDD lookups.
					correctedNum 					= number;
				}
		
				/** if exception didn't correct it*/
				/** correct it via the country's defined format*/
				if (correctedNum.equals(number)) {
					/** iterate through international codes*/
					Uri 			uriInternational 	= Uri.parse("content://" + 
																AppConfig.providerAuthority + 
																"/" 
																+ "countryDialInternational");
					String[] 		internationalColumnArray = new String[] { "IDD" };
					Cursor 			c 					= context.getContentResolver()
																.query(uriInternational, 
																		internationalColumnArray, 
																		"telephonyCode=?", 
																		new String[] { telephonyCode }, 
																		null);
					boolean 		correctionWorked 	= false;
					// Stays "-1" until a format matches. "-1" is treated as no valid format.
					String 			validForIso 		= "-1";
					if (c != null) {
						String[][] 	internationalList = dbHelper.cursorToArray(c, internationalColumnArray);
						/**if list is not empty*/
						if (internationalList.length > 0 ) {
							for (String[] codeArray : internationalList ) {
								// The IDD value is matched as a regular-expression prefix. With
								// IDD "00", "004412345" becomes "4412345".
								if (number.matches(codeArray[0] + ".*")) {
									/** remove code out of sequence*/		
									correctedNum 		= number.substring(codeArray[0].length());
									/** check format*/
									validForIso 		= dbHelper.findValidCode(numbersWithISO, correctedNum);
									// Set even when findValidCode returns "-1", so a matching IDD
									// always skips the NDD pass.
									correctionWorked 	= true;
									break;
								}
							}
						}
					}
						
					/** this applies if above didn't resolve */
					if (!correctionWorked) {
						uriInternational 				= Uri.parse("content://" + AppConfig.providerAuthority + "/" 
																	+ "countryDialNational");
						internationalColumnArray 		= new String[] { "NDD" };
						c 								= context.getContentResolver()
															.query(uriInternational, 
																	internationalColumnArray, 
																	"telephonyCode=?", 
																	new String[] { telephonyCode }, null);
						if (c != null) {
							String [][] internationalList = dbHelper.cursorToArray(c, internationalColumnArray);
							if (internationalList.length > 0 ) {
								for (String[] codeArray : internationalList ) {
									if (number	.matches(codeArray[0] + ".*")) {
										/** remove code out of sequence*/		
										String globalTelephonyCode = codeArray[0];				
										/** prepend global country code*/
										correctedNum 	= telephonyCode + number.substring(globalTelephonyCode.length());
										// With NDD "0" and code "44", "07911" becomes "447911".
										// This code is taken as valid without calling
										// findValidCode.
										validForIso 	= telephonyCode;
										break;
									}
								}
							}
						}
					}
					/** finalise correction including safety check*/
					/** if no valid number yet, try again without leading zeros*/
					/** if above also yields no result don't change number*/
					if (validForIso.equals("-1")) {
						/** try removing '0' instead*/
						String removedZeros = number;
						// "00123" becomes "123". It is used only if findValidCode accepts it;
						// otherwise the original number is kept.
						while (removedZeros.startsWith("0")) {
							removedZeros = removedZeros.substring(1);
						}
						/** if still invalid*/
						String test = dbHelper.findValidCode(numbersWithISO, removedZeros);
						if (test.equals("-1")) {
							Logger.debug("Dialing", "corrected number is also invalid: " + correctedNum);
							// The log shows correctedNum, which may still hold the stripped form,
							// but the original number is what is returned.
							correctedNum = number;
						} else {
							correctedNum = removedZeros;
						}
					} else {
						/** or if that yields result*/
						if (isZeroNationalOnly(context, validForIso)) {
							// For countries flagged isZeroNationalOnly, zeros after the country
							// code are dropped: "4400791" with "44" gives "44791".
							correctedNum = removeExtraZeros(correctedNum, validForIso);
						}
					}
				}
				number = correctedNum;
			}
		} catch (Exception e) {};
		/** end try/catch */
		/** else return uncorrected number */
		return number;		
	}
	
	/**
	 * Only the length of telephonyCode is used and the prefix itself is not compared. A num
	 * shorter than the code makes substring throw.
	 */
	public static String removeExtraZeros(String num, String telephonyCode) {
		Logger.trace("Dialing", "removeExtraZeros()");
		String nationalNumber = num.substring(telephonyCode.length());
		while (nationalNumber.startsWith("0")) {
			nationalNumber 		= nationalNumber.substring(1);
		}

		return 	telephonyCode + nationalNumber;
	}
	
	/**
	 * True only when the countryDial row for this code holds "1". Any exception gives false.
	 */
	public static boolean isZeroNationalOnly(Context context, String countryCode) {
		Logger.trace("Dialing", "isZeroNationalOnly()");
		try {
			dbHelper 		= new DatabaseHelper(context);
			String result 	= dbHelper.queryValue("countryDial", 
					new String[] { "isZeroNationalOnly" }, "telephonyCode=?" , 
					new String[] { countryCode } , 
					null, 
					0);

			if (result.equals("1")) {
				return true;
			}
		} catch (Exception e) {}
		
		return false; 
	}
}
