/*
 * Contact list screen. onCreate loads non-deleted SMS contacts from the smscontacts provider,
 * sorted by name, into a ContactAdapter. It records in the "newmsg" preference whether any contact
 * has unread messages, and wires the buttons for adding a contact by hand or from the phone book.
 * A phone-book pick returns through onActivityResult with request code 199. The contact's numbers
 * are collected into parallel arrays. A single number goes straight to openEditContactDialog,
 * while several open a context menu whose choice is handled in onContextItemSelected. The chosen
 * name and number reach AddContactDialog through shared preferences.
 */
package com.selvoza.sms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.PhoneNumberFormatter;

import java.util.ArrayList;

public class SMSContactList extends Activity {

	private static final String contactsUri="content://"+AppConfig.providerAuthority+"/smscontacts";
	private ListView contactList;
	private ContactAdapter contactAdapter;
	private String selectedContactName="";
	private String selectedNumber;
	/**
	 * Parallel arrays: numbers[i] and numberLabels[i] describe the same phone entry. Only the
	 * first numberCount slots belong to the current pick, and there is room for 100.
	 */
	private String [] numbers = new String [100]; 
	private String [] numberLabels = new String[100];
	private int numberCount=0;
	ArrayList contacts = new ArrayList();
	DatabaseHelper dbHelper;
	
	/**
	 * Hands selectedContactName and selectedNumber to AddContactDialog under edctcname/edctcphone,
	 * committed before the dialog is constructed.
	 */
	private void openEditContactDialog () {
		SharedPreferences editName = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = editName.edit();
		editor.putString("edctcname", selectedContactName);
		editor.putString("edctcphone", selectedNumber);
    	editor.commit();
    	AddContactDialog dialog = new AddContactDialog(this); 
		dialog.setOwnerActivity(this);
		dialog.show();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("SMSContactList","onActivityResult(): "+Integer.toString(requestCode)+","+Integer.toString(resultCode));
        // Only request code 199, the phone-book pick, is handled, and only when the result is OK;
        // anything else just logs.
        if (requestCode == 199) { //choice of contact
            if (resultCode == Activity.RESULT_OK) {
            	Uri getUri=data.getData();
                Cursor cursor = getContentResolver().query(getUri, null, null, null, null);
                //start Editing the phone contact
                if (cursor != null) {
                	if (cursor.moveToFirst()) {
	                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
	                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                            // The count is reset so numbers from an earlier pick are not offered
                            // again. The arrays themselves are only overwritten, never cleared.
                            numberCount = 0;
                            selectedContactName = name;
                            int type;
                            String number = "";
                            
                            // Fetches every phone row belonging to the picked contact's id.
                            Cursor phones = getContentResolver().query
    	                    (Phone.CONTENT_URI, null, 
    	                    ContactsContract.CommonDataKinds.Phone. CONTACT_ID + " = ?", 
    	                    new String[] {id}, 
    	                    null);
    	                    if (phones != null) {
                                while(phones.moveToNext()) {
                               		number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                                	Logger.debug("SMSContactList", "found: "+number);
                                    type = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                                    // Every branch stores the number in the same slot; only the
                                    // label differs, and any unlisted type is labelled as other.
                                    switch (type){
                                    case Phone.TYPE_HOME:
                                    	numbers[numberCount]= number;
                                        numberLabels[numberCount] = getResources().getString(R.string.t_home);
                                        break;
                                    case Phone.TYPE_MOBILE:
                                    	numbers[numberCount]= number;
                                        numberLabels[numberCount] = getResources().getString(R.string.t_mobile);
                                        break;
                                    case Phone.TYPE_WORK:
                                    	numbers[numberCount]= number;
                                        numberLabels[numberCount] = getResources().getString(R.string.t_work);
                                        break;
                                    default:
                                        numbers[numberCount]= number;
                                        numberLabels[numberCount] = getResources().getString(R.string.t_other);
                                        break;
                                    }
                                    numberCount++;
                                }
                                phones.close();
                            } //end if null

                            // Zero numbers opens nothing. One number is normalized and used
                            // directly. Several numbers show a context menu anchored on the
                            // phone-book button.
                            if (numberCount==0) {
                            	Logger.debug("SMSContactList", "no number");
                            } else if (numberCount == 1) {
                            	Logger.debug("SMSContactList", "only 1 number");
                            	selectedNumber = (PhoneNumberFormatter.normalizePhoneNumber(numbers[0]));
                            	openEditContactDialog();
                            } else {
                            	Logger.debug("SMSContactList", "more than 1 number");
                            	View chooseNumber = findViewById(R.id.img_addctcbook);
                            	// Registering makes the activity's onCreateContextMenu build the
                            	// menu for this view when showContextMenu is called.
                            	registerForContextMenu(chooseNumber);
                                chooseNumber.showContextMenu();
                            }
                    } //end (moveToFirst())   
                	// Closed whether or not moveToFirst found a row.
                	cursor.close();
                }
            }
        }
        Logger.debug("SMSContactList","onActivityResult() ends");
    } //end :onActivityResult

	/**
	 * Maps the chosen item back to its number through its order (7000 + index, set in
	 * onCreateContextMenu). For North American numbers it may prefix 1 before opening the dialog.
	 * It always returns true.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Logger.debug("SMSContactList","onContextItemSelected()");
		String number;
        for (int i=0; i<numberCount; i++) {
            if (item.getOrder() == i+7000){
            	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                String isocountry = sp.getString("isoctry","");
                number = numbers[item.getOrder()-7000];
                String normalizedNumber = PhoneNumberFormatter.normalizePhoneNumber(number);
                // Considered for a 1 prefix only when the raw number has no leading +, the stored
                // country is CA or US, and the normalized number has 10 digits.
                if ((!number.startsWith("+"))&&(isocountry.equals("CA")||isocountry.equals("US"))&&(normalizedNumber.length()==10)) {
                	// Numbers already starting with 1 or 011 are left as they are.
                	if ((!normalizedNumber.startsWith("1"))&&(!normalizedNumber.startsWith("011"))) {
	                	try {
	                		// we need to check if 1+number would help recognize the number
	                		dbHelper=new DatabaseHelper(this);
	                		// substring(1, 3) takes the second and third digits. For example,
	                		// 4165551234 looks up "16", and if queryValue returns "0" the number
	                		// becomes 14165551234.
	                		if (dbHelper.queryValue("countryareacode",new String[] {"areaCode"},"areaCode=?",new String[] {normalizedNumber.substring(1, 3)},null,0).equals("0"))
	                		{
	                			normalizedNumber="1"+normalizedNumber;
	                		}
	                		else 
	                		{
	                			Logger.debug("SMSContactList", "adding 1 to the number would not help");
	                		}
	                	} catch(Exception e) {
	                		Logger.error("SMSContactList", "exception while validating the number");
	                	}
                	} else {
                		Logger.debug("SMSContactList", "1 was not added to the number");
                	}
                }
                selectedNumber = normalizedNumber;
            	openEditContactDialog();
            	break;
            }
        }
        return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("SMSContactList","onCreate()");
		setContentView(R.layout.sms_contactlist);
		TextView im_nocontact=(TextView)this.findViewById(R.id.im_nocontact);
		TextView tx_addcontact=(TextView)this.findViewById(R.id.tx_addcontact);
		ImageView im_addcontact=(ImageView)this.findViewById(R.id.im_addcontact);
		ImageView img_addctc=(ImageView)this.findViewById(R.id.img_addctc);

		AddContactListener addContactListener = new AddContactListener(this);
		tx_addcontact.setOnClickListener(addContactListener);
		im_addcontact.setOnClickListener(addContactListener);
		img_addctc.setOnClickListener(addContactListener);
		try {
			this.findViewById(R.id.img_addctcbook).setOnClickListener(new ContactBookPickListener(this));
		} catch (Exception e) {}


		dbHelper=new DatabaseHelper(this);
		Uri uri = Uri.parse(contactsUri);
    	String[] projection = new String[] {"ctcName","ctcNo","didNo","newMsg"};
        ContentResolver resolver = getContentResolver();
		// Only rows with isDel "0" and isSMS "1", ordered by name.
		Cursor cursor = resolver.query(uri,projection,"isDel =? AND isSMS =?", new String[] {"0","1"},"ctcName ASC");
		String[][] temp = DatabaseHelper.cursorToArray(cursor,projection);
		// With no contacts, only the empty-state text is shown. No adapter or item listener is
		// set, and "newmsg" keeps its previous value.
		if ((temp==null)||(temp.length==0)) {
			im_nocontact.setVisibility(View.VISIBLE);
		} else {

			boolean newmessagesExist = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			im_nocontact.setVisibility(View.GONE);
			for (int i=0; i<temp.length; i++) {
				ContactEntry tempContact= new ContactEntry(temp[i][0], temp[i][1], temp[i][2], temp[i][3]);
				contacts.add(tempContact);
				// Becomes true once any row has newMsg "1" and stays true for the rest of the
				// loop.
				newmessagesExist= (("1".equals(temp[i][3]))?true:newmessagesExist);
			}

			contactAdapter = new ContactAdapter(this, contacts);
			contactList =(ListView)findViewById(R.id.smscontactlist);
			contactList.setItemsCanFocus(false);
			contactList.setAdapter(contactAdapter);
			// Rewritten on every non-empty load, so the flag matches the list just read.
			if (newmessagesExist) {
				Editor editor=prefs.edit();
				editor.putBoolean("newmsg", true);
				editor.commit();
			} else {
				Editor editor=prefs.edit();
				editor.putBoolean("newmsg", false);
				editor.commit();
			}
			contactList.setOnItemClickListener(new ContactClickListener(this, prefs));
	
		}
	}
	
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		Logger.debug("SMSContactList","onCreateContextMenu()");
		menu.setHeaderTitle(selectedContactName);
        for (int i=0; i<numberCount; i++) {
            // One entry per collected number, titled "label: number". Order 7000 + i is what
            // onContextItemSelected turns back into index i.
            menu.add(0, v.getId(), i+7000, numberLabels[i]+": "+numbers[i]);
        }
	}
}
