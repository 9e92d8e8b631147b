/*
 * Chat screen for one SMS contact. onCreate takes the contact from intent extras, fills a missing
 * name or virtual number from the smscontacts provider, and records the number under "inchatwith".
 * It then starts LoadChatThread. Sending, syncing, deleting and inviting go through static helpers
 * that take the activity, alongside worker threads and the four Handler fields. Contact name,
 * virtual number and number are static, so the listener classes read whichever contact was opened
 * last. onPause resets "inchatwith" and unregisters the receiver that onResume registered.
 */
package com.selvoza.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;
import com.selvoza.toolbox.ServerRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SMSChat extends Activity implements OnKeyListener {

	EditText inputField;
	private Button sendButton;
	private TextView didView,phoneView,nameView;
	/**
	 * Shared by every instance and by the listener classes; onCreate overwrites them. An empty
	 * contactNumber means no contact is open.
	 */
	static String contactName="", contactDid="", contactNumber="";
	final static String contactsUri="content://"+AppConfig.providerAuthority+"/smscontacts";
	final static String messagesUri="content://"+AppConfig.providerAuthority+"/smsmessages";
	/**
	 * 604800 = 7 days x 86400 seconds. syncMessages never asks for anything older than now minus
	 * this.
	 */
	static long syncWindowSeconds=604800L; // one week
	TextView charCountView;
	/**
	 * Single-SMS limits: 160 when the whole text is ASCII, 70 otherwise. sendMessage picks between
	 * them, and onCreate shows the 160 one initially.
	 */
	int asciiSmsLimit=160;
	int unicodeSmsLimit=70;
	boolean serverReachable=false;
	ArrayList messages = new ArrayList();
	DatabaseHelper dbHelper;

	ProgressDialog deleteContactDialog=null;
	ProgressDialog deleteMessagesDialog=null;
	boolean messageSent=false;
	final Handler sendResultHandler=new ChatSendHandler(this);
	final Handler syncResultHandler=new ChatReloadHandler(this);
	final Handler messagesDeleteHandler=new MessagesDeleteHandler(this);
	final Handler contactDeleteHandler=new ContactDeleteHandler(this);
	ListView messageList;
	ChatRowAdapter messageAdapter;

	private BroadcastReceiver smsReceiver = new SmsReceiver(this);

	/**
	 * Checks the input length against the matching limit before starting a SendChatThread.
	 * Example: a 75-character text containing one accented letter uses the 70 limit. The counter
	 * turns red and indices 69 to 74 are selected to show the overflow, and nothing is sent.
	 */
	final void sendMessage() {
		try {
			String newMessage = inputField.getText().toString();
			int length = newMessage.length();
			// The \A and \z anchors cover the whole string, so a single non-ASCII character
			// switches to the 70-character limit.
			int limit = (newMessage.matches("\\A\\p{ASCII}*\\z")) ? asciiSmsLimit : unicodeSmsLimit;
			if (length>limit) {
				charCountView.setTextColor(Color.RED);
				inputField.setSelection(limit-1, length);
			} else {
				charCountView.setTextColor(Color.WHITE);
				// Empty input or no open contact is silently ignored, while the counter colour is
				// still reset.
				if (contactNumber.equals("") || (newMessage.length()<=0)) {
				// no contact/empty message
				} else {
					SendChatThread sendThread = new SendChatThread(this, newMessage);
					sendThread.start();
				}
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the contact name URL-encoded as UTF-8, shortened until the encoded form is at most
	 * 108 characters. It returns "" for an empty name or on any exception, including a null name,
	 * whose equals call throws and is caught.
	 */
	static String encodeContactName() {
		String mn = "";
		try {
			if (contactName==null) mn = "";
			if (!contactName.equals("")) {
				int cut, lmn, lme;
				String name = contactName;
				// Percent-encoding turns each UTF-8 byte of a non-ASCII character into three
				// characters. So even 25 characters can encode to several hundred characters.
				if (name.length()>25) name=name.substring(0,25); //keep the first 25
				lmn=name.length();
				mn = URLEncoder.encode(name,"utf-8");
				lme=mn.length();
				// Trims from the end and re-encodes until it fits, removing more per pass for
				// larger overshoots. Example: 25 three-byte characters encode to 225, which is
				// over 215, so the cut is 25/2 = 12. The 13 characters left encode to 117, which
				// is not over 117, so the cut is 1. The 12 characters left encode to 108, which
				// fits.
				while (lme>108) { //take off a few characters until the encoded name fits in 108 chars
					cut=1;
					if (lme>117) {
						if (lme>215) cut=lmn/2;
						else if ((lme>149)&&(lmn>18)) cut=5;
						else if ((lme>140)&&(lmn>18)) cut=4;
						else if ((lme>131)&&(lmn>18)) cut=3;
						else if (lmn>18) cut =2; //cut faster only while more than 18 characters remain (about 108/6)
					}
					name=name.substring(0,name.length()-cut);
					lmn=name.length();
					mn=URLEncoder.encode(name, "utf-8");
					lme=mn.length();	
				}
			}
		} catch (Exception e) {
			mn = "";
		}
		return mn;
	}

	/**
	 * Resets messageSent, then sets it to the server's result for this send. Numbers of 7
	 * characters or fewer skip the request and leave it false.
	 */
	static void sendSms(SMSChat chat, String number, String message, String name) {
		chat.messageSent = false;
		try {
			if (number.length()>7) {
				chat.dbHelper = new DatabaseHelper(chat);
				ServerRequest request = new ServerRequest();
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(chat);
				String username = sp.getString("username","");
				// The server receives the MD5 hex of the stored password, derived the same way as
				// in syncMessages.
				String password = Md5Hasher.md5Hex(sp.getString("password",""));
				String serviceId = AppConfig.appSlug;
				String serviceKey = AppConfig.keyString;
				String isoctry = sp.getString("isoctry","");
				String ctcisoctry = sp.getString("ctcisoctry","");
				chat.messageSent = request.sendSms(AppConfig.apiUrl, serviceId, serviceKey, username, password, number, message, name, isoctry, ctcisoctry);
				// Only a successful send is stored locally: ctcNo, the current time in epoch
				// seconds, isRead "1" and the text.
				if (chat.messageSent) {
					chat.getContentResolver().insert(Uri.parse(messagesUri), DatabaseHelper.toContentValues(new String[] {"ctcNo","msgDate","isRead","message"},
							new String[] {number, Long.toString(System.currentTimeMillis()/1000L), "1", message}));
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Reads the open contact's messages oldest first into chat.messages and binds a new
	 * ChatRowAdapter to the sms_messages list. When the query returns no rows, the list and
	 * adapter are left as they were.
	 */
	static void loadMessages(SMSChat chat) {
		try {
			chat.dbHelper = new DatabaseHelper(chat);
			Uri uri = Uri.parse(messagesUri);
			String[] projection = new String[] {"apiCode","ctcNo","msgDate","isRead","message"};
			Cursor cursor = chat.getContentResolver().query(uri, projection, "ctcNo =?", new String[] {contactNumber}, "msgDate ASC");
			String[][] temp = DatabaseHelper.cursorToArray(cursor,projection);
			if ((temp!=null)&&(temp.length!=0)) {
				if (chat.messages!=null) chat.messages.clear();
				for (int i=0; i<temp.length; i++) {
					// Column order follows the projection: apiCode, ctcNo, msgDate, isRead,
					// message.
					chat.messages.add(new ChatMessage(temp[i][0], temp[i][1], temp[i][2], temp[i][3], temp[i][4]));
				}
				chat.messageAdapter = new ChatRowAdapter(chat, chat.messages);
				chat.messageList = (ListView) chat.findViewById(R.id.sms_messages);
				chat.messageList.setItemsCanFocus(false);
				chat.messageList.setAdapter(chat.messageAdapter);
			}
		} catch (Exception e) {}
	}

	/**
	 * Asks the server for messages since the newest one with a non-empty apiCode. If fetchMessages
	 * reports success, it passes the newest stored msgDate of any row to refreshTable. Any
	 * exception, such as a non-numeric date, skips the rest silently.
	 */
	static void syncMessages(SMSChat chat) {
		try {
			chat.dbHelper = new DatabaseHelper(chat);
			// fetch messages newer than the latest received one (sent ones have an empty apiCode),
			// going back at most syncWindowSeconds
			long oldest = System.currentTimeMillis()/1000L - syncWindowSeconds;
			long lastSync = Long.valueOf(chat.dbHelper.queryValue("smsmessages", new String[] {"msgDate"}, "apiCode <>?", new String[] {""}, "msgDate DESC", 0));
			// Example: if the last received message is 10 days old, lastSync becomes now minus
			// 604800, so at most one week is requested.
			if (lastSync<oldest) lastSync = oldest;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(chat);
			String username = sp.getString("username","");
			String password = Md5Hasher.md5Hex(sp.getString("password",""));
			String serviceId = AppConfig.appSlug;
			String serviceKey = AppConfig.keyString;
			if (chat.dbHelper.fetchMessages(AppConfig.apiUrl, serviceId, serviceKey, username, password, lastSync)) {
				String newest = chat.dbHelper.queryValue("smsmessages", new String[] {"msgDate"}, null, null, "msgDate DESC", 0);
				chat.dbHelper.refreshTable("smsmessages", newest);
			}
		} catch (Exception e) {}
	}

	/**
	 * Passes name and number to InviteContactDialog through the invctcname/invctcphone
	 * preferences, committed before the dialog is built.
	 */
	static void inviteContact(SMSChat chat) {
		Logger.debug("SMSChat","inviteContact");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(chat);
		Editor editor = sp.edit();
		editor.putString("invctcname",contactName);
		editor.putString("invctcphone",contactNumber);
		editor.commit();
		InviteContactDialog inviteDialog = new InviteContactDialog(chat);
		inviteDialog.setOwnerActivity(chat);
		inviteDialog.show();
	}

	/**
	 * Returns immediately; the deletion runs on DeleteMessagesThread.
	 */
	static void deleteContactMessages(SMSChat chat) {
		Logger.debug("SMSChat","doDeleteContactSMS()");
		new DeleteMessagesThread(chat).start();
	}

	/**
	 * True only when an active network exists and reports connected; a null NetworkInfo counts as
	 * offline.
	 */
	static boolean isOnline(SMSChat chat) {
		NetworkInfo networkInfo = ((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online;
		if ((networkInfo!=null)&&networkInfo.isConnected()) {
			online=true;
		} else {
			Logger.warn("SMSChat","No internet connection");
			online=false;
		}
		return online;
	}

	/**
	 * Returns immediately; the deletion runs on DeleteContactThread.
	 */
	static void deleteContact(SMSChat chat) {
		Logger.debug("SMSChat","doDeleteContac()");
		new DeleteContactThread(chat).start();
	}

	@Override
	public void onBackPressed() {
		// Back always returns to the contact list. CLEAR_TOP removes activities above an existing
		// SMSContactList in the task instead of stacking another copy.
		Intent intent = new Intent(this, SMSContactList.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.verbose("SMSChat","onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_chat);
		try {
			final Intent callingIntent=this.getIntent();
			contactName = callingIntent.getStringExtra("ctcname");		
			contactDid = callingIntent.getStringExtra("ctcdid");
			contactNumber = callingIntent.getStringExtra("ctcnumber");
			// Without a number, no lookup is done. With a number but a missing name or virtual
			// number, both are looked up from the contacts provider.
			if (contactNumber==null) contactNumber = "";
			else if ((contactName==null)||(contactDid==null)) {
				dbHelper = new DatabaseHelper(this);
				Uri uri = Uri.parse(contactsUri);
				String[] projection = new String[] {"ctcName","didNo"};
		        ContentResolver resolver = getContentResolver();
				Cursor cursor = resolver.query(uri, projection, "ctcNo =?", new String[] {contactNumber} , null);
				String[][] temp = DatabaseHelper.cursorToArray(cursor,projection);
				if ((temp!=null)&&(temp.length>0)) {
					contactDid = "";
					// If several rows share the number, the last row's name wins. contactDid keeps
					// the last didNo longer than 7 characters and stays "" if none qualifies.
					for (int i=0; i<temp.length; i++) {
						contactName = temp[i][0];
						if (temp[i][1].length()>7) contactDid=temp[i][1];
					}
				}			
			}

			///indicate to the notification system that we are in SMSChat screen with this contactNumber
			SharedPreferences smsChatState = PreferenceManager.getDefaultSharedPreferences(this);
			Editor smsStateEditor =smsChatState.edit();
			// Other code can read this key to see which conversation is on screen; onPause sets it
			// back to "nobody".
			smsStateEditor.putString("inchatwith",contactNumber);
			smsStateEditor.commit();
		} catch (Exception e) {}
		didView=(TextView) findViewById(R.id.tex_did);
		nameView=(TextView) findViewById(R.id.tex_name);
		phoneView=(TextView) findViewById(R.id.tex_phone);
		charCountView=(TextView) findViewById(R.id.tex_charct);
		inputField =(EditText)findViewById(R.id.edt_input);
		sendButton=(Button) findViewById(R.id.chat_send_message);
		sendButton.setOnClickListener(new SendClickListener(this));
		Logger.debug("SMSChat","manageDisplayArea()");
		if (contactDid == null) contactDid = "";
		try {
			Button bt_invite= (Button) findViewById(R.id.bt_invite);
			if (!contactNumber.equals("")) {
				// A virtual number shorter than 7 characters counts as none: it is cleared and the
				// invite button is shown.
				if (contactDid.length()<7) {
					contactDid= "";
					bt_invite.setVisibility(View.VISIBLE);
				} else {
					bt_invite.setVisibility(View.GONE);
				}
				didView.setText(contactDid);
				nameView.setText(contactName);
				phoneView.setText(contactNumber);
			}
			charCountView.setText("0/"+asciiSmsLimit);
			this.findViewById(R.id.img_delsms).setOnClickListener(new DeleteMessagesListener(this));
			this.findViewById(R.id.img_editctc).setOnClickListener(new EditContactListener(this));
			this.findViewById(R.id.img_delctc).setOnClickListener(new DeleteContactListener(this));
			this.findViewById(R.id.bt_call).setOnClickListener(new MainFromChatClickListener(this));
			bt_invite.setOnClickListener(new InviteClickListener(this));

			inputField.setOnKeyListener(this);
			inputField.requestFocus();
			inputField.addTextChangedListener(new CharCountWatcher(this));
			// Messages load only when a contact is open.
			if (!contactNumber.equals("")){
				new LoadChatThread(this).start();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// If the event is a key-down event on the "enter" button
		boolean consumed=false;
		// Only the key-down of Enter sends and is consumed, so the key-up and every other key pass
		// through to normal handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				Logger.verbose("SMSChat","enter pressed");
				sendMessage();
				consumed=true;
				break;
			}
		}

		return consumed;
	}

	@Override
	protected void onPause() {
		Logger.verbose("SMSChat","onPause()");
		super.onPause();

		///indicate to the notification system that we are no longer in the SMSChat screen
		SharedPreferences smsChatState = PreferenceManager.getDefaultSharedPreferences(this);
		Editor smsStateEditor =smsChatState.edit();
		smsStateEditor.putString("inchatwith","nobody");
		smsStateEditor.commit();
		// Paired with the registration in onResume, so SmsReceiver gets "i_rcvsms" broadcasts only
		// while this screen is in front. Unregistering a receiver that is not registered throws,
		// so the two calls must stay paired.
		unregisterReceiver(smsReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(smsReceiver, new IntentFilter("i_rcvsms"));
	}

}
