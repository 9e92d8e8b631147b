/*
 * Save handler of the new-contact dialog. A click trims the name to fit its URL-encoded limit,
 * rewrites the number through correctNumber and the area-code table, and rejects anything that is
 * not 8 or more digits. It then looks the number up in smscontacts: a row marked deleted blocks
 * the save, existing rows get the new name, and an unknown number is inserted. Any failure is
 * logged and closes the dialog; messages to the user appear in the dialog's tex_msg line.
 */
package com.selvoza.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.DialedNumberCorrector;
import com.selvoza.toolbox.Logger;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the entered contact, then inserts it into smscontacts or renames an existing entry, and
 * reopens SMSContactList.
 */
final class NewContactSaveListener implements View.OnClickListener {

    final NewContactDialog dialog;

    NewContactSaveListener(NewContactDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns whatever correctDialedNumber gives, and onClick stores that as the number. It
     * returns "NV" when there is no cursor, when the result is null, or when anything throws. "NV"
     * then fails the digits-only check.
     */
    private String correctNumber(String num) {
        // The check runs on the typed text, before the area-code correction sees it.
        if (num.startsWith("011")) {
            // Only a leading "011" is stripped: "01144..." becomes "44...".
            num = num.replaceFirst("011", "");
        }
        // Ends as the corrector's answer or "NV"; no path hands back num without passing it
        // through correctDialedNumber.
        String corrected;
        try {
            Uri areaCodeUri = Uri.parse(NewContactDialog.countryAreaCodeUri);
            String[] projection = {"country_uid", "completeAreaCode"};
            // The rows reach correctDialedNumber in descending completeAreaCode order.
            Cursor result = this.dialog.context.getContentResolver().query(areaCodeUri, projection, null, null, "completeAreaCode Desc");
            // A null cursor means the provider gave no answer; it is logged as a corrupt database.
            if (result == null) {
                Logger.error("SMSAddContactDial", "corrupted db");
                corrected = "NV";
            } else {
                // Each row holds country_uid and completeAreaCode, in projection order.
                String[][] rows = DatabaseHelper.cursorToArray(result, projection);
                corrected = DialedNumberCorrector.correctDialedNumber(this.dialog.context, num, rows);
                if (corrected == null) {
                    corrected = "NV";
                }
            }
        } catch (Exception e) {
            corrected = "NV";
        }
        return corrected;
    }

    // Cuts the name to 25 characters, then shortens it until its URL-encoded form fits in 108 characters.
    private static String truncateToLimit(String str) {
        // len tracks the current character count, urlLen the encoded length the loop tests.
        int len = 0;
        String truncated;
        int charsToRemove = 0;
        int urlLen = 0;
        try {
            truncated = "";
            if (str == null) {
                truncated = "";
            }
            // A null name throws here and the catch returns an empty string.
            if (!str.equals("")) {
                len = str.length();
                if (len > 25) {
                    // The cap applies before any encoding, so a 40-letter plain name becomes its
                    // first 25 letters and, at 25 encoded characters, passes the loop untouched.
                    str = str.substring(0, 25);
                    len = str.length();
                }
                // URLEncoder with UTF-8 keeps letters, digits and a few marks as one character,
                // turns a space into "+", and writes every other byte as "%XX", so a two-byte
                // accented letter counts 6.
                urlLen = URLEncoder.encode(str, "utf-8").length();
                // One character is cut per pass. Above 117 encoded chars, 2 are cut, or 3/4/5
                // above 131/140/149, as long as more than 18 remain. Above 215, half the string is
                // cut. Example: 25 characters of 9 encoded chars each (225) drop 12, leaving 117;
                // then 1 more leaves 108, which fits.
                while (urlLen > 108) {
                    // Reset each pass, so the amount cut follows the current encoded length.
                    charsToRemove = 1;
                    if (urlLen > 117) {
                        if (urlLen > 215) {
                            // Halving applies whatever len is, with no 18-character floor.
                            charsToRemove = len / 2;
                        } else if (urlLen > 149 && len > 18) {
                            charsToRemove = 5;
                        } else if (urlLen > 140 && len > 18) {
                            charsToRemove = 4;
                        } else if (urlLen > 131 && len > 18) {
                            charsToRemove = 3;
                        } else if (len > 18) {
                            // Example: 25 two-byte letters encode to 150, so 5 go (20 left, 120);
                            // still above 117 with 20 > 18, 2 go, leaving 18 letters at 108, which
                            // fits.
                            charsToRemove = 2;
                        }
                    }
                    // Every pass removes at least one character, and an empty string encodes to
                    // length 0, so the loop ends.
                    str = str.substring(0, str.length() - charsToRemove);
                    len = str.length();
                    urlLen = URLEncoder.encode(str, "utf-8").length();
                }
                // An empty input skips the loop and returns an empty string.
                truncated = str;
            }
        } catch (Exception e) {
            truncated = "";
        }
        return truncated;
    }

    @Override
    public final void onClick(View view) {
        try {
            // A fresh DatabaseHelper is stored on the dialog on every click.
            this.dialog.dbHelper = new DatabaseHelper(this.dialog.context);

            TextView txtMsg = (TextView) this.dialog.findViewById(R.id.tex_msg);
            EditText name = (EditText) this.dialog.findViewById(R.id.etx_name);
            EditText phone = (EditText) this.dialog.findViewById(R.id.etx_phone);

            // Hidden again first, so a message from an earlier attempt does not linger when this
            // one succeeds.
            txtMsg.setVisibility(View.GONE);

            // The name is trimmed before the number is checked, and is saved even if empty.
            String contactName = truncateToLimit(name.getText().toString());
            String contactNumber = phone.getText().toString();

            // The typed number is replaced by correctNumber's result before validation.
            contactNumber = correctNumber(contactNumber);

            Pattern phoneNumber = Pattern.compile("[0-9]+");
            // matches() needs the whole string to be digits, so a leading "+" or any space fails
            // here.
            Matcher matcher = phoneNumber.matcher(contactNumber);
            // Only all-digit results of 8 or more characters pass. "NV", an empty result or 7
            // digits show malformed_number.
            if (!matcher.matches() || contactNumber.length() <= 7) {
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setTextColor(Color.RED);
                txtMsg.setText(R.string.malformed_number);
                // Returning leaves the dialog open with the message showing, so the user can
                // correct and save again.
                return;
            }
            String[][] dbContact = null;

            Uri contactsUri = Uri.parse(NewContactDialog.smsContactsUri);
            String[] projection = {"ctcNo", "isDel"};
            Cursor cursor = this.dialog.context
                    .getContentResolver()
                    .query(contactsUri, projection, "ctcNo =?", new String[]{contactNumber}, null);
            // Without an open cursor, dbContact stays null and the dialog closes after logging.
            if (cursor != null && !cursor.isClosed()) {
                // Each row is {ctcNo, isDel}, so del[1] below is the deleted flag.
                dbContact = DatabaseHelper.cursorToArray(cursor, new String[]{"ctcNo", "isDel"});
            }

            if (dbContact != null) {
                // An empty result means the number is new, and it goes to the insert branch.
                if (dbContact.length > 0) {
                    for (String del[] : dbContact) {
                        // A number whose row is marked isDel "1" is refused: the red message shows
                        // and nothing is saved.
                        if ("1".equals(del[1])) {
                            txtMsg.setVisibility(View.VISIBLE);
                            txtMsg.setTextColor(Color.RED);
                            txtMsg.setText(R.string.contact_was_deleted);
                            return;
                        }
                        // An existing number keeps its row; only ctcName is replaced and isSMS is
                        // set to "1".
                        ContentValues values = DatabaseHelper.toContentValues(
                                new String[]{"ctcName", "isSMS"},
                                new String[]{contactName, "1"});

                        // The update's selection is the same ctcNo match as the query, so it
                        // touches every row holding this number.
                        this.dialog.context.getContentResolver().update(contactsUri, values, "ctcNo =?",
                                new String[]{contactNumber});
                        Intent contList = new Intent(this.dialog.context, SMSContactList.class);
                        this.dialog.context.startActivity(contList);
                        this.dialog.getOwnerActivity().finish();
                        this.dialog.dismiss();
                    }
                } else {
                    // A new number is inserted with isSMS "1".
                    ContentValues values = DatabaseHelper.toContentValues(
                            new String[]{"ctcName", "ctcNo", "isSMS"},
                            new String[]{contactName, contactNumber, "1"});

                    // The stored number is the corrected one, the same form the duplicate lookup
                    // searched for.
                    this.dialog.context.getContentResolver().insert(contactsUri, values);
                    Intent contList = new Intent(this.dialog.context, SMSContactList.class);
                    this.dialog.context.startActivity(contList);
                    this.dialog.getOwnerActivity().finish();
                    this.dialog.dismiss();
                }
            } else {
                Logger.error("SMSAddContactDial", "corrupted db");
                this.dialog.dismiss();
                return;
            }
        } catch (Exception e) {
            // Any exception, including a missing view, is logged the same way as a database
            // failure and closes the dialog.
            Logger.error("SMSAddContactDial", "corrupted db");
            this.dialog.dismiss();
        }
    }
}
