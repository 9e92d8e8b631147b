/*
 * Shows the active calling plan that ends last, read from the provider's balance table. The query
 * keeps plans with a real name whose end time, in seconds, is after now, sorted by end date
 * ascending, so the loop leaves the values of the latest-ending row. Dates are shown in GMT.
 * Outbound and inbound minutes each appear as included, used and remaining with a progress bar,
 * and the outbound block is removed when the plan has none.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class InfoPlan extends Activity {
	
	private static String TAG = "InfoPlan";
	/**
	 * Static, so it holds the rows of the most recent query across instances.
	 */
	static String[][] planRows = null;
	private DatabaseHelper queryHelper;
	private static final String balanceUri = "content://"+AppConfig.providerAuthority+"/balance";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_myplan);

		final LinearLayout layout = (LinearLayout) findViewById(R.id.lin_main);
		
		layout.setBackgroundResource(AppConfig.blueColorsRes);
		
		final TextView placeToFillPlanName = (TextView) findViewById(R.id.txt_planname);
		final TextView placeToFillPlanStarts = (TextView) findViewById(R.id.txt_planstarts);
		final TextView placeToFillPlanEnds = (TextView) findViewById(R.id.txt_planends);

		final TextView placeToFillPlanIncludedOut = (TextView) findViewById(R.id.txt_planincluded_out);
		final TextView placeToFillPlanUsedOut = (TextView) findViewById(R.id.txt_planused_out);
		final TextView placeToFillPlanRemainingOut = (TextView) findViewById(R.id.txt_planremaining_out);
		
		final TextView placeToFillPlanIncludedIn = (TextView) findViewById(R.id.txt_planincluded_in);
		final TextView placeToFillPlanUsedIn = (TextView) findViewById(R.id.txt_planused_in);
		final TextView placeToFillPlanRemainingIn = (TextView) findViewById(R.id.txt_planremaining_in);
		
		final LinearLayout layoutOut = (LinearLayout) findViewById(R.id.lay_outbound);
		
		final ProgressBar progressOut = (ProgressBar) findViewById(R.id.pro_planprogress_out);
		final ProgressBar progressIn = (ProgressBar) findViewById(R.id.pro_planprogress_in);
		
		// Seconds, matching the units of planEndDate in the query and of the stored dates
		// converted below.
		long now = System.currentTimeMillis() / 1000L;
		queryHelper = new DatabaseHelper(this);
		
		Uri uri  = Uri.parse(balanceUri);

		String projection[] = {"planName","planStartDate","planEndDate","planOutMinutes","planOutMinutesRem","planInMinutes","planInMinutesRem"};

		// Rows named "" or "null" are excluded; planEndDate ASC puts the latest-ending plan last.
		final Cursor c = getContentResolver().query(uri, projection,
				"planName !=\"" + "" + "\" AND " + "planName !=\"" + "null"+ "\" AND " +"planEndDate > "+ now, null, "planEndDate ASC");
		// cursorToArray yields rows in projection order: 0 name, 1 start, 2 end, 3 and 4 outbound
		// included and remaining, 5 and 6 inbound.
		planRows = queryHelper.cursorToArray(c, projection);
		if(planRows!=null){
			String planName = (String)getResources().getText(R.string.no_active_plan);
			String planStart = "";
			String planEnd = "";

			int includedOut = 0;
			int usedOut = 0;
			int remainingOut = 0;

			int includedIn = 0;
			int usedIn = 0;
			int remainingIn = 0;
			
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A GMT calendar makes the text independent of the device time zone, so 86400 seconds
			// prints "1970-01-02 00:00:00".
			sdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
		
			for(String[] row : planRows) {
				planName = row[0];
				planStart = row[1].trim();
				planStart = sdf.format(new Date(Long.parseLong(planStart) * 1000L));
				planEnd = row[2].trim();
				planEnd = sdf.format(new Date(Long.parseLong(planEnd) * 1000L));
				includedOut= Integer.parseInt(row[3]);
				remainingOut = Integer.parseInt(row[4]);
				// Used minutes are derived: 300 included with 120 remaining gives 180 used.
				usedOut =  includedOut - remainingOut;
				includedIn= Integer.parseInt(row[5]);
				remainingIn = Integer.parseInt(row[6]);
				usedIn =  includedIn - remainingIn;
			}

			// With no matching rows nothing is written, so the views keep the text from the
			// layout.
			if (planRows.length > 0) {
				placeToFillPlanName.setText(planName);
				placeToFillPlanStarts.setText(planStart);
				placeToFillPlanEnds.setText(planEnd);
				// A plan without outbound minutes hides that whole section. GONE also frees its
				// space.
				if(includedOut != 0){
					placeToFillPlanIncludedOut.setText(includedOut + " min");
					placeToFillPlanUsedOut.setText(usedOut + " min");
					placeToFillPlanRemainingOut.setText(remainingOut + " min");
					progressOut.setMax(includedOut);
					progressOut.setProgress(usedOut);
				}
				else{
					layoutOut.setVisibility(View.GONE);
				}
				placeToFillPlanIncludedIn.setText(includedIn + " min");
				placeToFillPlanUsedIn.setText(usedIn + " min");
				placeToFillPlanRemainingIn.setText(remainingIn + " min");
				// The bar's maximum is the included minutes and its progress the used ones, so 180
				// of 300 fills it to 60%.
				progressIn.setMax(includedIn);
				progressIn.setProgress(usedIn);
			}
		}
	}
}
