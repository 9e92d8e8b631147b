/*
 * Shows a call history as list rows built from four parallel arrays (destination number, date,
 * minutes and price), all read at the same position. Each row looks up a contact name for its
 * number through the contacts provider. Rows with a date show date, minutes and a dollar price and
 * get a CallRedialClickListener; the other rows hide the redial icon. The row count comes from the
 * dates array, so the other arrays must be at least as long.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

import java.text.DecimalFormat;

public final class CallLogAdapter extends ArrayAdapter {
    final Activity activity;
    private final String[] dates;
    private final String[] minutes;
    private final String[] prices;
    final String[] numbers;

    public CallLogAdapter(Activity activity, String[] destinations,
        String[] dates, String[] minutes, String[] prices) {
        // Passing dates as the adapter's item list makes getCount equal dates.length; getView
        // never reads those items back.
        super(activity, R.layout.callrow, dates);
        this.activity = activity;
        this.dates = dates;
        this.numbers = destinations;
        this.minutes = minutes;
        this.prices = prices;
    }

    /**
     * Returns the display name of the first contact matching number, or an empty string when the
     * query finds nothing, returns null or throws, since every exception is swallowed.
     */
    private String lookupContactName(String number) {
        String contactName = "";
        try {
            String[] projection = { ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER };

            Uri contactUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

            Cursor contacts = this.activity.getContentResolver().query(
                contactUri, projection, null, null, null);

            if (contacts != null && contacts.moveToFirst()) {
                contactName = contacts.getString(contacts
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            contacts.close();
        } catch (Exception ex) {
        }

        return contactName;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater layoutInflater = this.activity.getLayoutInflater();
            // With a null root the attach flag has no effect, so the inflated row itself is
            // returned and comes back later through the view argument for reuse.
            view = layoutInflater.inflate(R.layout.callrow, null, true);
        }
        TextView contactView = (TextView) view.findViewById(R.id.dst);
        TextView priceView = (TextView) view.findViewById(R.id.details);
        contactView.setText(lookupContactName(this.numbers[position]) + "  "
                + this.numbers[position]);
        if (this.dates[position] != "") {
            // For dated rows the price must parse as a float or getView throws; e.g. "0.0456"
            // shows as $0.046 under the three-decimal pattern.
            float price = Float.parseFloat(this.prices[position]);
            String priceString = new DecimalFormat("$0.000").format(price);
            priceView.setText(this.dates[position] + " - " + this.minutes[position] + " "
                    + this.activity.getResources().getString(R.string.minute) + " - " + priceString);
            view.setOnClickListener(new CallRedialClickListener(this, position));
        } else {
            ImageView dialImage = (ImageView) view.findViewById(R.id.redial);
            dialImage.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
