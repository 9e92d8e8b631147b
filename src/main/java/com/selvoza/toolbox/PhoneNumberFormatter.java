/*
 * Reduces phone numbers to bare digits and resolves a lookup through DatabaseHelper's static
 * helpers.
 */
package com.selvoza.toolbox;

import android.content.Context;

/**
 * Reusable Tool - PhoneNumberTranslator
 */
public final class PhoneNumberFormatter {
	
	static public String normalizePhoneNumber(String number) {
		String newVal = "";
		 
		if ((number != "") && (number != null))
		{
			for (int i = 0; i < number.length(); i++) {
				if((number.charAt(i) >= '0') && (number.charAt(i) <= '9')){
					newVal += number.charAt(i);
				}
			}
			
			// A leading 011 is removed only when there are more than three digits: "011-44-20"
			// becomes "0114420" and then "4420", while "011" alone stays.
			if ((newVal.length() > 3) && newVal.substring(0, 3).contains("011")) {
					newVal = newVal.substring(3,newVal.length());
			}
			
			return newVal;
		} 
		 
		return "";
	}
	
	
	private DatabaseHelper dbHelper;
	
	public final String formatLookup(Context context, String[][] resultTable, String[][] lookupTable, String key) {
		this.dbHelper = new DatabaseHelper(context);
		
		// The result of lookup on lookupTable is passed straight to isoCodeOf with resultTable.
		return DatabaseHelper.isoCodeOf(resultTable, DatabaseHelper.lookup(lookupTable, key));
	 }
}
