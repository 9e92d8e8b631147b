/*
 * Shows the signed-in user's call log as a list and fetches it again on every resume. A worker
 * thread reads the username from default shared preferences and asks CarrierApiClient for the log.
 * It splits the reply into four parallel string arrays for destination, date, duration and cost,
 * and wraps them in a CallLogAdapter. The adapter field is written by the worker and read by the
 * runnable posted to the UI thread.
 */
package com.selvoza.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.CarrierApiClient;
import com.selvoza.toolbox.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class CallHistory extends ListActivity {
	private static String logTag = "CallHistory";
	Context context = this;
	CallLogAdapter adapter;

	@Override
	public void onResume() {
		Logger.debug(logTag, "onResume");
		super.onResume();

		// The call log is fetched and its rows built on a worker thread, so the UI thread never
		// waits for the server; the adapter is set back on the UI thread.
		new Thread() {
			@Override
			public void run() {
				ArrayList<String> dstArrayList = new ArrayList<String>();
				ArrayList<String> dateArrayList = new ArrayList<String>();
				ArrayList<String> durationArrayList = new ArrayList<String>();
				ArrayList<String> costArrayList = new ArrayList<String>();

				CarrierApiClient apiClient = new CarrierApiClient();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				String username =   settings.getString("username", "");		
				String callLogResult = apiClient.fetchCallLog(AppConfig.apiUrl, AppConfig.keyString, username);

				// A reply with no '/' at all is treated as an empty log. A single row with the
				// no-call text and blank columns is shown.
				if (!callLogResult.contains("/")) {
					dstArrayList.add(getResources().getString(R.string.no_call));
					dateArrayList.add("");
					durationArrayList.add("");
					costArrayList.add("");
				} else {				
					String date;
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					final SimpleDateFormat tzdf = new SimpleDateFormat("MM-dd k:mm");
					// Timestamps from the server are read as GMT.
					sdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
					final String newTimeZONE = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT).toUpperCase();

					// The first three characters of the reply are skipped before splitting into
					// rows on '/'. Each row is split on ';': field 2 is the destination, 3 the
					// date, 4 the duration and 5 the cost.
					String[]  callLogRows = callLogResult.substring(3).split("/");									
					for(int i = 0; i < callLogRows.length; i++){
						String[] callLogRowDetailsArray= callLogRows[i].split(";");
						date = callLogRowDetailsArray[3];
						Date convertedDate=null;
						try {
							convertedDate = sdf.parse(date);
							tzdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, newTimeZONE)));
							// The GMT instant is formatted by android.text.format.DateFormat in
							// the device's default time zone as month-day hour:minute.
							date = DateFormat.format("MM-dd k:mm", convertedDate).toString();
						} catch (Exception e) {	
							// If the date cannot be parsed, the raw text minus its first five
							// characters is shown instead, which drops "yyyy-" from the expected
							// form.
							date =callLogRowDetailsArray[3].substring(5);
						} 
						dstArrayList.add(callLogRowDetailsArray[2]);
						dateArrayList.add(date);
						durationArrayList.add(callLogRowDetailsArray[4]);	
						costArrayList.add(callLogRowDetailsArray[5]);					
					}	
				}

				// All four lists hold the same number of entries, one per row, so the adapter can
				// index the arrays in parallel.
				final String[] destinations = new String[dstArrayList.size()];
				dstArrayList.toArray(destinations);
				final String[] dates = new String[dateArrayList.size()];
				dateArrayList.toArray(dates);
				final String[] durations = new String[durationArrayList.size()];
				durationArrayList.toArray(durations);
				final String[] costs = new String[costArrayList.size()];
				costArrayList.toArray(costs);

				adapter = new CallLogAdapter(
						CallHistory.this, 
						destinations, 
						dates,
						durations,
						costs
				);

				runOnUiThread(new Runnable() {
					public void run() {
						setListAdapter(adapter);
					}
				});
			}
		}.start();
	}
}
