/*
 * Click listener for a contact's message icon. It reads the country and country-area-code tables
 * through the content provider, asks PhoneNumberFormatter.formatLookup for a code for the
 * contact's number, stores it in the default shared preferences, then starts SMSChat with the
 * contact's name, number and did as extras. The preference write finishes before startActivity, so
 * SMSChat can read it.
 */
package com.selvoza.sms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.selvoza.AppConfig;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.PhoneNumberFormatter;

/**
 * Opens the chat for one contact. Before that, it stores the contact's lookup result under
 * "ctcisoctry" when one is found.
 */
final class NewMessageIconClickListener implements View.OnClickListener {

    /**
     * Supplies the context for the provider queries, the preferences and startActivity.
     */
    final ContactAdapter adapter;
    /**
     * The row this icon belongs to; its name, phone and did become the chat's extras.
     */
    private final ContactEntry adapterContact;

    NewMessageIconClickListener(ContactAdapter adapter, ContactEntry contact) {
        this.adapter = adapter;
        this.adapterContact = contact;
    }

    @Override
    public final void onClick(View view) {
        String num = this.adapterContact.phone;

        new DatabaseHelper(adapter.context);

        Uri countryUri = Uri.parse("content://" + AppConfig.providerAuthority + "/country");

        String[] projection = {"uid", "ISOCode"};
        // Countries come sorted by uid, each row {uid, ISOCode}.
        Cursor cursor = this.adapter.context.getContentResolver().query(countryUri, projection, null, null, "uid");
        if (cursor != null) {
            String[][] dbResult = DatabaseHelper.cursorToArray(cursor, projection);
            Uri areaCodeUri = Uri.parse("content://" + AppConfig.providerAuthority + "/countryareacode");
            String[] areaCodeProjection = {"country_uid", "completeAreaCode"};
            // The area codes reach formatLookup sorted by completeAreaCode, descending.
            Cursor areaCodeCursor = this.adapter.context.getContentResolver().query(areaCodeUri, areaCodeProjection, null, null, "completeAreaCode Desc");
            if (areaCodeCursor != null) {
                String[][] areacodes = DatabaseHelper.cursorToArray(areaCodeCursor, areaCodeProjection);
                PhoneNumberFormatter phoneFormatter = new PhoneNumberFormatter();
                // formatLookup gets the raw number as stored on the contact row, with both tables.
                String isoCode = phoneFormatter.formatLookup(this.adapter.context, dbResult, areacodes, num);
                // A null or empty result keeps whatever "ctcisoctry" already held, possibly from
                // an earlier contact.
                if (isoCode != null && isoCode.length() > 0) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.adapter.context);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is shared: one value serves whichever chat opens next.
                    editor.putString("ctcisoctry", isoCode);
                    // commit() writes synchronously, so the value is stored before SMSChat starts.
                    editor.commit();
                }
            }
        }

        // The chat opens even when either query returns no cursor; only the stored code is
        // skipped.
        Intent smsContact = new Intent(adapter.context, SMSChat.class);
        smsContact.putExtra("ctcname", this.adapterContact.name);
        // The number goes to the chat as stored, not in any looked-up form.
        smsContact.putExtra("ctcnumber", num);
        smsContact.putExtra("ctcdid", this.adapterContact.did);
        this.adapter.context.startActivity(smsContact);
    }
}
