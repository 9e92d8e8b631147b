/*
 * Runs the dialer screen. Keypad buttons type into an EditText, and the dial button turns that
 * text into a call key: the number without separators, an underscore, then the device id.
 * placeCall then saves the last dialed number and starts a CallReadinessThread. onCreate counts
 * launches in shared preferences, starts the login thread, may open the IM login screen, loads the
 * country and area code tables into static arrays, and gives most buttons one shared
 * MainClickListener, while genericOnClickManager dispatches clicks by view id. onResume starts and
 * binds SipService, restarts SIP after a settings change, checks the balance and refills the
 * display; onPause and onStop release the binding, and onStop may stop the services. Context menus
 * for help, a contact's numbers and payment options are told apart by item order values in
 * onContextItemSelected.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.DialerKeyListener;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TribApplication;
import com.selvoza.api.SipCallService;
import com.selvoza.im.ui.IMLoginAttempt;
import com.selvoza.service.ServiceClient;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.DeviceIdProvider;
import com.selvoza.toolbox.DialedNumberCorrector;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.NetAccess;
import com.selvoza.toolbox.PhoneNumberFormatter;
import com.selvoza.ui.buy.BuyAmex;
import com.selvoza.ui.buy.BuyMoneyGram;
import com.selvoza.ui.buy.BuyPaypalAccount;
import com.selvoza.ui.buy.BuyVisaMastercard;
import com.selvoza.ui.buy.BuyWesternUnion;

import java.io.File;
import java.util.HashMap;

public class Main extends Activity {

	private static final AppConfig constants = new AppConfig();

	/**
	 * Read by displayLoginErrorMsg, which maps it to a dialog text; onResume does its SIP, balance
	 * and display work only while this is 0.
	 */
	public static int loginErrorCode = 0;
	public static String statusMessage = "";
	/**
	 * Static, so these outlive this activity instance; onResume consumes both, putting
	 * pendingPrefix in front of the current entry (or replacing a short entry), then appending
	 * predialNumber to the display and clearing it.
	 */
	public static String pendingPrefix = null;
	public static String predialNumber = null;

	private Context appContext;

	//==========Basic variables
	public final String tag = "Main";
	/**
	 * Launch count read from "tribapp_nb_launches" before this launch is added; it is 0 on the
	 * first launch, which skips the IM connect and the launch popups.
	 */
	int launchCount = 0;
	SipCallService sipService;
	/**
	 * sipBound holds from the bind in onResume to the unbind, connected or not yet.
	 * restartSipOnConnect asks MainServiceConnection to restart SIP once the service connects.
	 */
	boolean sipBound = false;
	boolean restartSipOnConnect = false;
	String contactName = "";
	/**
	 * Parallel arrays filled from index 0 by the contact pick; only the first contactNumberCount
	 * entries belong to the current contact, and context menu order 7000+i refers to index i.
	 */
	String[] contactNumbers = new String[100];
	String[] contactLabels = new String[100];
	int contactNumberCount = 0;
	/**
	 * When false, dialing first runs the number through DialedNumberCorrector.correctDialedNumber.
	 */
	Boolean validated = false;
	final PhoneNumberFormatter phoneNumberHelper = new PhoneNumberFormatter();
	final Context mainContext = this;
	final ServiceClient sipServiceHelper = new ServiceClient(this);
	/**
	 * Set by displayBalance from the balance text, with a comma read as the decimal point.
	 */
	Float balance = 0.0F;
	ProgressDialog paymentDialog = null;
	String[] paymentAmounts = null;
	/**
	 * Filled by prepareCallExtension from preference "deviceid" or from DeviceIdProvider, and used
	 * as the suffix of callKey.
	 */
	String deviceId = "";
	boolean useData = true;
	/**
	 * Payment screen picked in onContextItemSelected; it starts at once, except Visa/MasterCard,
	 * which first shows paymentDialog and starts an InternetCheckThread.
	 */
	Intent buyIntent;
	int state = 0;
	String callKey = "";
	ProgressDialog connectingDialog = null;
	/**
	 * Set by getNetworkType from NetAccess.isNetAccessible; it keeps its last value when that call
	 * throws.
	 */
	boolean internetReachable = false;
	EditText display;
	/**
	 * Raw map from keypad view ids to KeyEvent key codes; genericOnClickManager replays a click on
	 * any of these views as a key press into display.
	 */
	HashMap keypadCodes;
	/**
	 * Set when onContextItemSelected put a 1 in front of a North American number; onResume then
	 * drops the first character before applying pendingPrefix, and clears the flag.
	 */
	private boolean oneAdded = false;
	/**
	 * onResume sets it true; actions that open another screen of the app set it false, and if it
	 * is still true when onStop runs, stopSipAndIm is called.
	 */
	boolean stopServicesOnStop = true;
	private ImageView bottomButton;
	/**
	 * Set only when a picked contact has exactly one number; onResume puts it on the display once
	 * and clears it.
	 */
	private String pickedNumber;


	//==========Service connection listener (bound in onResume())
	private final ServiceConnection sipConnection = new MainServiceConnection(this);
	
	//==========Database helpers
	static String[][] countries = null;
	/**
	 * areaCodes holds rows of (country_uid, completeAreaCode) sorted by completeAreaCode
	 * descending, and countries holds (uid, ISOCode) sorted by uid; both are static, loaded in
	 * onCreate, and passed to the number correction and lookup helpers.
	 */
	static String[][] areaCodes = null;
	ImageView flagImage;
	DatabaseHelper dbHelper;
	private View.OnClickListener clickListener;
	
	//==========Database structure			
	private static final String countryUri = "content://" + AppConfig.providerAuthority + "/country";
	private static final String areaCodeUri = "content://" + AppConfig.providerAuthority + "/countryareacode";
	
	//==========Handlers
	final Handler loginStatusHandler = new LoginStatusHandler(this);
	final Handler callResultHandler = new CallResultHandler(this);


	final Handler networkHandler = new NetworkCheckHandler(this);
	
	//===============================================================================================
	//=====================================Functions that don't need UI
	//===============================================================================================
	final void connectUser() {
		Logger.debug(tag, "connectUser");
		// Starts a LoginThread for this activity and returns without waiting for it.
		new LoginThread(this).start();
	}
	
	private Boolean tryImConnect() {
		// Does nothing and returns false when TribApplication reports it is connected; otherwise
		// it opens IMLoginAttempt with request code 2001, whose result onActivityResult only logs,
		// and returns true.
		Logger.debug(tag, "tryIMConnect()");
		if (((TribApplication)getApplication()).isConnected()) {
			Logger.debug(tag, "already connected");
			return false;
		} else {
			Logger.debug(tag, "try connect");
			startActivityForResult(new Intent(this, IMLoginAttempt.class), 2001);
			return true;
		}
	}
	
	//========================================
	final boolean hasInternetConnection() {
		
		// True only when there is an active network that reports connected; unlike getNetworkType,
		// no server reachability test is made.
		ConnectivityManager cMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mainActiveNetwork = cMgr.getActiveNetworkInfo();
		
        if (mainActiveNetwork != null && mainActiveNetwork.isConnected()) {
			return true;
		}
        
        Logger.warn(tag, "No internet connection");
	    return false;
    }
	
	//===============Network type. On error, defaults to 0. 0 means no net, 1 means wifi, and 2 means mobile.
	final int getNetworkType() {
		// Every early return and every caught failure yields 0. Example: a connected UMTS network
		// with the SIP server reachable has type MOBILE and a subtype other than EDGE or GPRS, so
		// the result is 2; the same network on EDGE gives 0.
		int ntype = 0;
		
		int  netConSubtype = 0;
		int netConType = 0;
		
		
		ConnectivityManager connMgr;
		NetworkInfo activeNetwork;
		try {
			connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetwork = connMgr.getActiveNetworkInfo();
			if (activeNetwork == null) { //means no net
				Logger.warn(tag, "no net");
				return ntype;
			}
			// Type and subtype are read before the connected check but are used only after it and
			// the reachability test pass.
			netConType = activeNetwork.getType();
			netConSubtype = activeNetwork.getSubtype();
			
			if (!activeNetwork.isConnected()) { 
				Logger.warn(tag, "No internet connection");
				return ntype;
			}
		} catch (Exception e) {
			Logger.error(tag, "cant get WiFi info");
			return ntype;
		}
	
		try {
			// Reachability of AppConfig.sipServer is tested before the network is classified, so a
			// connected network whose server can't be reached still returns 0.
			internetReachable = NetAccess.isNetAccessible(AppConfig.sipServer, "https://api.service.example");
		} catch (Exception x) {
			return ntype;
		}
		if (!internetReachable) {
			return ntype;
		}
		//getting here means we have net access. Now we need to know whether it is wifi or mobile
		
		//netConSubtype gives the mobile network subtype:
		// GPRS : 1 (2G)
		// EDGE : 2 (2.75G)
		// UMTS : 3 (3G)
		if ((netConType == ConnectivityManager.TYPE_WIFI) ) { 	//wifi
			ntype = 1;
			
		} else if (netConType == ConnectivityManager.TYPE_MOBILE) { 	//mobile
			if ((netConSubtype == TelephonyManager.NETWORK_TYPE_EDGE) || (netConSubtype == TelephonyManager.NETWORK_TYPE_GPRS)) {
				//2G
				ntype = 0;
				Logger.warn(tag, "internet connection is not WiFi nor 3G");
			} else{
				ntype = 2;
			}
		} 
		// Network types other than wifi and mobile fall through with 0.
		return ntype;
	}
	
	//=======================================================
	final void placeCall() {
		Logger.debug(tag, "placeCall()");
		try {
			//Save last called number
			if (this.callKey.length()>7) {
				String number = this.callKey.split("_")[0];
				if (number.length()>7) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainContext);
					Editor editor = sp.edit();
					editor.putString("lastdialed", number);
					editor.commit();
				}
			}
		} catch (Exception e) {}
		// Runs whether or not the number was saved, because failures while saving are swallowed
		// above.
		new CallReadinessThread(this).start();
	}
	
	private void recreateDb() {
		// Deletes tribair.db and, only if the delete reports success, extracts the gzipped asset
		// "zipPrepoDB" into the database directory, then calls CredentialsSaver.saveCredentials.
		// Every failure is swallowed, so onCreate re-queries after calling this.
		Logger.debug(tag, "recreateDb()");
		try {
			// The path is taken before deleting, because its parent directory is where the asset
			// is extracted.
			File dbfile = getDatabasePath("tribair.db");
			boolean worked = deleteDatabase("tribair.db");
			// Nothing is rebuilt when deleteDatabase() returns false, which includes the case where the
			// file did not exist.
			if (worked) {
					//success, file did exist
					Logger.debug(tag, "installDatabase()");
					try {
						GzipAssetExtractor.extractGzipAsset(this, "zipPrepoDB", dbfile.getParent(), "tribair.db");
					} catch (Exception e) {
						Logger.error(tag, "cant create prepo db");
					} 
					Logger.debug(tag, "installDatabase() ends");
					// Runs even when extraction failed, since that error is only logged.
					CredentialsSaver.saveCredentials(this);
					Logger.debug(tag, "db recreated");
			}
		} catch (Exception e) {}
	}
	
	//======================================Postcall extension
	private void prepareCallExtension() {
		Logger.debug(tag, "prepareCallExtension()");
		// Loads deviceId and useData from the default shared preferences; an empty stored id falls
		// back to DeviceIdProvider, and that id is not written back here. Called in onCreate and
		// on each onResume that reaches the display refill.
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			deviceId = sp.getString("deviceid", "");
			if (deviceId.equals("")) {
				Logger.debug(tag, "was unable to get dev id from sp");
				deviceId = DeviceIdProvider.getDeviceId(this);
			}

			useData = sp.getBoolean("use_data", true);
		} catch (Exception e) {}
	}
	
	/**
	 * Stops and starts SIP again on the bound service, so the account saved just before is
	 * registered.
	 */
	final void restartSipService() {
		Logger.debug(tag, "restartSipService()");
		try {
			// Precondition: sipService is connected. Only RemoteException is caught, and it stops
			// the sequence without a retry.
			sipService.stopSip();
			sipService.startSip();
		} catch (RemoteException e) {}
	}
	
	final void stopSipAndIm() {
		Logger.debug(tag, "stopSipAndIm()"); 
		try {
			// The two stops are tried on their own, so a failure stopping SipService does not
			// prevent stopping the IM service, which is addressed by an explicit component name.
			Intent si = new Intent(mainContext, SipService.class);
			stopService(si);
		} catch (Exception e) {
			Logger.error(tag, "cant stop SIP");
		}
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService"));
			stopService(intent);
		} catch (Exception ex) {
			Logger.error(tag, "cant stop IM");
		}
	}
	
	//==================================================================================
	//======================================Functions with UI
	//==================================================================================
	
	void displayLoginErrorMsg() {
		Logger.debug(tag, "displayLoginErrorMsg()");
		String message = "";
		// Only codes 5, 22 and 1100 produce a dialog; any other code is only logged and no dialog
		// is shown.
		switch (loginErrorCode) {
		case 5:
			message = getResources().getString(R.string.invalid_login_info);
			break;
		case 22:
			message = getResources().getString(R.string.account_locked);
			break;
		case 1100:
			message = getResources().getString(R.string.remote_server_timeout);
			break;
		default:
			Logger.debug(tag, "undisplayed loginerror #" + Integer.toString(loginErrorCode));
			break;
		}
		if (!message.equals("")) {
			//timeouts are not a matter for the support team
			String fullMessage = loginErrorCode != 1100
					? message + "\n\n" + getResources().getString(R.string.plz_contact_our_support_team)
					: message;
			// Not cancelable, so the OK button with DismissDialogClickListener is the only way to
			// close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
			builder.setTitle(getResources().getString(R.string.login_error));
			builder.setMessage(fullMessage);
			builder.setIcon(0);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.OkButton, new DismissDialogClickListener(this));
			builder.show();
		}
	}
	
	/**
	 * The carrier does not know the account: only OK closes the dialog, and it stops the service.
	 */
	void showRegistrationNeeded() {
		Logger.debug(tag, "showRegistrationNeeded()");
		AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
		builder.setTitle(getResources().getString(R.string.login_error));
		builder.setMessage(getResources().getString(R.string.registration_needed));
		builder.setIcon(0);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.OkButton, new StopServiceDialogListener(this));
		builder.show();
	}
	
	void genericOnClickManager(View view) {
		Logger.debug(tag, "genericOnClickManager()");
		// Keypad views are matched first and replayed as ACTION_DOWN key events into display, so
		// the DialerKeyListener set in onCreate handles them like hardware keys; other ids go to
		// the switch.
		int id = view.getId();
		if (keypadCodes.containsKey(id)) {
			Logger.debug(tag, "keypad but clicked");
			Integer keyCode = (Integer) keypadCodes.get(id);
			display.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode.intValue()));
			return;
		}
		switch (id) {
		case R.id.img_flag: {
			// Opens another screen of the app, so stopServicesOnStop is cleared to keep SIP and IM
			// running through onStop.
			stopServicesOnStop = false;
			Logger.debug(tag, "flag clicked");
			Intent intent = new Intent(mainContext, CountryCodeTab.class);
			intent.putExtra("from", "Main");
			startActivity(intent);
			break;
		}
		case R.id.but_delete: {
			Logger.debug(tag, "delete clicked");
			String current = display.getText().toString();
			//deleting right after a redial clears the whole number
			if (current.length() > 5 && current.equals(PreferenceManager.getDefaultSharedPreferences(mainContext)
					.getString("lastdialed", ""))) {
				display.setText("");
			}
			display.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			break;
		}
		case R.id.but_dial:
			// An "accregistered" value of "noreg" blocks dialing with a toast before any other
			// step runs.
			if (PreferenceManager.getDefaultSharedPreferences(mainContext).getString("accregistered", "")
					.equals("noreg")) {
				Logger.debug(tag, "account not found");
				Toast.makeText(mainContext, R.string.invalid_login_info, Toast.LENGTH_LONG).show();
				break;
			}
			stopServicesOnStop = false;
			Logger.debug(tag, "dial clicked");
			Logger.debug(tag, "doDial()");
			// With no connected service the click does nothing; onResume binds the service and
			// onPause releases it.
			if (sipService == null) {
				Logger.debug(tag, "no dialing, isip is null");
				break;
			}
			Logger.debug(tag, "please call now");
			String number = display.getText().toString();
			Logger.debug(tag, "calling " + number);
			// Only a leading "011" is removed; for example "01144201234567" becomes "44201234567".
			if (number.startsWith("011")) {
				number = number.replaceFirst("011", "");
			}
			Logger.debug(tag, "calling " + number);
			Logger.debug(tag, validated.toString());
			// Unvalidated numbers go through correctDialedNumber, and a null result leaves the screen
			// unchanged. A changed number needs the user's confirmation. An unchanged one is
			// called only if longer than 7 characters.
			if (!validated && !display.getText().toString().equals(AppConfig.testCallNumber)) {
				Logger.debug(tag, "malformed");
				try {
					// The correction gets the number after the 011 strip, while the test number
					// check above compares the raw display text.
					String corrected = DialedNumberCorrector.correctDialedNumber(mainContext, number, areaCodes);
					if (corrected != null) {
						if (!corrected.equals(number)) {
							//ask the user to confirm the corrected number
							String formatted = PhoneNumberUtils.formatNumber(corrected);
							// The ISO code from formatLookup selects the country name; a
							// queryValue result of "0" is treated as no match, and then only the
							// formatted number is shown.
							String isoCode = phoneNumberHelper.formatLookup(mainContext, countries, areaCodes, corrected);
							String countryName = dbHelper.queryValue("country", new String[]{"name"}, "ISOCode=?",
									new String[]{isoCode}, null, 0);
							String confirmText = !countryName.equals("0")
									? countryName + "\n\n" + formatted : formatted;
							AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
							builder.setMessage(confirmText);
							builder.setIcon(0);
							builder.setTitle(getResources().getString(R.string.calling));
							builder.setCancelable(true);
							// OK hands the corrected number to PlaceCallDialogListener and Cancel
							// goes to MalformedNumberDialogListener; nothing is dialed until the
							// user picks one.
							builder.setPositiveButton(R.string.OkButton, new PlaceCallDialogListener(this, corrected));
							builder.setNegativeButton(R.string.cancel, new MalformedNumberDialogListener(this));
							builder.show();
						} else if (number.length() > 7) {
							// The number needed no correction, so it is dialed directly with the
							// same call key format as the validated path below.
							callKey = PhoneNumberUtils.stripSeparators(number) + "_" + deviceId;
							connectingDialog = ProgressDialog.show(mainContext,
									getResources().getString(R.string.logattempt_connecting),
									getResources().getString(R.string.login_login_progress), true, false);
							placeCall();
						} else {
							Toast.makeText(mainContext, R.string.malformed, Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					Logger.error(tag, e.toString());
				}
				// Every unvalidated path ends here, so the zero handling below runs only for
				// validated numbers.
				break;
			}
			dbHelper = new DatabaseHelper(mainContext);
			try {
				// findValidCode picks the country from areaCodes, and for countries where
				// isZeroNationalOnly holds, the number goes through removeExtraZeros; a failure is
				// only logged and the number is dialed as it is.
				String country = DatabaseHelper.findValidCode(areaCodes, number);
				if (DialedNumberCorrector.isZeroNationalOnly(mainContext, country)) {
					number = DialedNumberCorrector.removeExtraZeros(number, country);
				}
			} catch (Exception e) {
				Logger.error(tag, e.toString());
			}
			Logger.debug(tag, "all good, place call");
			// The call key is the number without separators, then "_", then the device id.
			// placeCall takes the part before the first underscore as the last dialed number.
			callKey = PhoneNumberUtils.stripSeparators(number) + "_" + deviceId;
			// Indeterminate, non-cancelable progress dialog, kept in connectingDialog.
			connectingDialog = ProgressDialog.show(mainContext,
					getResources().getString(R.string.logattempt_connecting),
					getResources().getString(R.string.login_login_progress), true, false);
			placeCall();
			break;
		case R.id.but_fav: {
			stopServicesOnStop = false;
			Logger.debug(tag, "fav clicked");
			Intent intent = new Intent(mainContext, InfoCDR.class);
			intent.putExtra("tabtag", "cdrfav");
			startActivity(intent);
			break;
		}
		case R.id.but_redial: {
			stopServicesOnStop = false;
			Logger.debug(tag, "rd clicked");
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainContext);
			// Redial only fills the display from "lastdialed" without dialing; the display is
			// empty when nothing was saved.
			display.setText(sp.getString("lastdialed", ""));
			break;
		}
		case R.id.wallet: {
			// The wallet also has a context menu registered in onCreate, so a long press shows the
			// payment options instead of this tab.
			stopServicesOnStop = false;
			Logger.debug(tag, "wallet clicked");
			Intent intent = new Intent(mainContext, InfoAccount.class);
			intent.putExtra("tabtag", "pag");
			startActivity(intent);
			break;
		}
		case R.id.menu_info:
			stopServicesOnStop = false;
			Logger.debug(tag, "info clicked");
			startActivity(new Intent(mainContext, MenuInfo.class));
			break;
		case R.id.but_bottomx: {
			stopServicesOnStop = false;
			Logger.debug(tag, "bottomleft clicked");
			Intent intent = new Intent(mainContext, InfoAccount.class);
			intent.putExtra("tabtag", "myaccount");
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Example: "12,50" parses to 12.5 and the button shows "$12,50" over "USD". "??.??" or "noreg"
	 * leave balance unchanged and show the stored "lastbal" text, or the placeholder itself when
	 * none is stored. A parse failure skips setText, so the button keeps its old text.
	 */
	void displayBalance(String balanceText) {
		try {
			Logger.debug(tag, "displayBalance()" + balanceText);
			Button wallet = (Button) findViewById(R.id.wallet);
			if (!balanceText.equals("??.??") && !balanceText.equals("noreg")) {
				balance = Float.valueOf(balanceText.replaceAll(",", "."));
			} else {
				//balance unknown, fall back to the last one shown
				String lastBalance = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
						.getString("lastbal", "");
				if (!lastBalance.equals("")) {
					try {
						Logger.debug(tag, "showing last balance again");
						balanceText = lastBalance;
					} catch (Exception e) {
						Logger.debug(tag, "cant get last balance again of " + lastBalance);
						balanceText = lastBalance;
					}
				}
			}
			wallet.setText("$" + balanceText + "\n   USD");
		} catch (Exception e) {
			Logger.error(tag, "Can't show balance");
		}
	}
	
	void keepServicesRunning() {
		// Lets code outside this class clear stopServicesOnStop before it opens another screen.
		stopServicesOnStop = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug(tag, "onActivityResult(): " + Integer.toString(requestCode) + "," + Integer.toString(resultCode));
		// Request 2001 is the IM login from tryImConnect, and its result is only logged; request
		// 199 is the contact pick from the Contacts menu item.
		if (requestCode == 2001) {
			if(resultCode == RESULT_OK){      
				Logger.debug(tag, "TRIBM OK2");
			} else {
				Logger.debug(tag, "TRIBM KO");
			}
			Logger.debug(tag, "onActivityResult returns");
		} else {
			if (requestCode == 199) {
				if (resultCode == Activity.RESULT_OK) {
						// Only a successful pick is read; the contact's id and display name come
						// from the first row of the returned URI.
						Uri uri = data.getData();

						Cursor cursor = managedQuery(uri, null, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
								String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
								Logger.debug(tag, contactId);
								// The count is reset so each pick refills the arrays from index 0;
								// entries past the new count stay in place but every loop stops at
								// the count.
								contactNumberCount = 0;
								contactName = displayName;
							
								// Every phone row of the contact is read in provider order; any
								// type other than home, work or mobile gets the "other" label.
								Cursor numCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
										null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
								if (numCursor != null) {
									String phoneNumber;
									int phoneType;
									while (numCursor.moveToNext()) {
										phoneNumber = numCursor.getString(numCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
										Logger.debug(tag, "found: " + phoneNumber);
										phoneType = numCursor.getInt(numCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
										
										switch (phoneType) {
										case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
											contactNumbers[contactNumberCount] = phoneNumber;
											contactLabels[contactNumberCount] = this.getResources().getString(R.string.t_home);
											break;
										case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
											contactNumbers[contactNumberCount] = phoneNumber;
											contactLabels[contactNumberCount] = this.getResources().getString(R.string.t_work);
											break;
										case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
											contactNumbers[contactNumberCount] = phoneNumber;
											contactLabels[contactNumberCount] = this.getResources().getString(R.string.t_mobile);
											break;

										default:
											contactNumbers[contactNumberCount] = phoneNumber;
											contactLabels[contactNumberCount] = this.getResources().getString(R.string.t_other);
											break;
										}
										contactNumberCount++;
									}
									numCursor.close();
								}
								// No number leaves everything unchanged. One number is normalized
								// into pickedNumber, which onResume (run after this callback) puts
								// on the display. Several numbers open the dial button's context
								// menu, and the choice is handled in onContextItemSelected.
								if (contactNumberCount == 0) {
									Logger.debug(tag, "no number");
								} else if (contactNumberCount == 1) {
									Logger.debug(tag, "only 1 number");
									pickedNumber = PhoneNumberFormatter.normalizePhoneNumber(contactNumbers[0]);
								} else {
									//let the user choose one of the numbers
									Logger.debug(tag, "more than 1 number");
									ImageView dialForNumber = (ImageView) findViewById(R.id.but_dial);
						    		// The dial button is registered for a context menu only here,
						    		// so it has none until a contact with several numbers is
						    		// picked.
						    		registerForContextMenu(dialForNumber);
						    		dialForNumber.showContextMenu();
								}
							}			
						}
				}
			}
				
			Logger.debug(tag, "onActivityResult() ends");
		}
			
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly; onStop then acts on stopServicesOnStop as last set.
		finish();
	}
	
	@Override
	public boolean onContextItemSelected (MenuItem item) {
		// Items are told apart by order, not by item id, because every item in a menu uses the
		// view id as its item id: 6001 to 6003 are help, 7000+i is contact number i, and anything
		// else goes to the payment switch.
		stopServicesOnStop = false;
		Logger.debug(tag, "onContextItemSelected()");
		boolean handled = false;
		
		if ((item.getOrder() == 6001) || (item.getOrder() == 6002)
				|| (item.getOrder() == 6003)) {
			switch (item.getOrder()) {
			case 6001:
				new AlertDialog.Builder(this)
				.setMessage(R.string.help1_content)
			       .setTitle(R.string.help1_title)
			       .setCancelable(true)
			       .setNeutralButton(android.R.string.ok,
			           new NoOpDialogListener(
			           this))
				.show();
				break;
			case 6002:
				new AlertDialog.Builder(this)
				.setMessage(R.string.help2_content)
			       .setTitle(R.string.help2_title)
			       .setCancelable(true)
			       .setNeutralButton(android.R.string.ok,
			           new NoOpDialogListener(
			           this))
				.show();
				break;
			case 6003:
				//Contact support
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
				String supportUser = prefs.getString("username", "");
				// Opens a chooser for an email to AppConfig.supportEmail, with the app's display
				// name and the stored username in the subject.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { AppConfig.supportEmail });
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support (" + AppConfig.displayName + ", account " + supportUser + ")");

				
				startActivity(Intent.createChooser(i, "email..."));
				break;
			}
			handled = true;
		} else{
			//Pick one of the contact's numbers
			
			for (int i = 0; i < contactNumberCount; i++) {
				if (item.getOrder() == (7000 + i)) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
					String isoCountryCode = prefs.getString("isoctry", "");
					String numberNice = contactNumbers[item.getOrder()-7000];
					String numberNormalized = PhoneNumberFormatter.normalizePhoneNumber(numberNice);
					//if the number does not start with + and the user is likely to be from north america, do
					//  some additional validation to make sure the number will work
					if ((!numberNice.startsWith("+")) && 
							((isoCountryCode.equals("CA")) || (isoCountryCode.equals("US")))) {
						if (numberNormalized.length() == 10) {
							if ((numberNormalized.startsWith("1")) || (numberNormalized.startsWith("011"))) {
								//leave as is, nothing to do here
								Logger.debug(tag, "1 was not added to the number");
							} else {
								try {
									//query db to see if the area code is known
									dbHelper = new DatabaseHelper(mainContext);
									String knownAreaCode = dbHelper.queryValue("countryareacode", 
										new String[]{"areaCode"}, 
										"areaCode=?", 
										new String[] {
											numberNormalized.substring(1, 3),
											}, 
										null, 
										0);
									if (knownAreaCode.equals("0")) {
										//area code not found: add "1" to the beginning of the number
										numberNormalized = "1" + numberNormalized;
										oneAdded = true;
									} else {
										Logger.debug(tag, "adding 1 to the number would not help");
									}
								} catch (Exception e) {
									Logger.error(tag, "exception while validating the number");
								}
							}
						}
					}
					// The number only goes on the display; the user still has to press dial.
					display.setText(numberNormalized);
					handled = true;
				} //end if contextmenu item order #
			} //end check number foreach
		} // end check via numbers
		
		if (!handled) {
			//Buy minutes
			Intent i;
			Logger.verbose("BuyOptions", "goNextOnItemSelected()");
			// An unknown order logs an error and opens InfoAbout instead of a payment screen.
			switch (item.getOrder()) {
			case 5101: //visa
				i = new Intent(this, BuyVisaMastercard.class);
				i.putExtra("selected", "visamc");
				break;
			case 5102:
				i = new Intent(this, BuyAmex.class);
				i.putExtra("selected", "amex");
				break;
				
			case 5103:
				i = new Intent(this, BuyPaypalAccount.class);
				i.putExtra("selected", "ppal");
				break;
			case 5104:
				i = new Intent(this, BuyWesternUnion.class);
				i.putExtra("selected", "west");
				break;
			case 5105:
				i = new Intent(this, BuyMoneyGram.class);
				i.putExtra("selected", "gram");
				break;
			default:
				Logger.error("BuyOptions", "unkown payment option");
				i = new Intent(this, InfoAbout.class);
				break;
			}
			
			buyIntent = i;
			Bundle bundle = buyIntent.getExtras();
			// Only Visa/MasterCard checks the connection first. Every other option starts
			// buyIntent at once, including InfoAbout, whose intent has no extras, so getExtras
			// returns null.
			if (bundle != null && bundle.getString("selected").equals("visamc")) {
				//Get amounts and check connection availability
				paymentDialog = ProgressDialog.show(this,
						getResources().getString(R.string.with_visa_mc),
						getResources().getString(R.string.login_login_progress),
						true, false);
				Logger.debug(tag, "getAmountsFromAPI()");
				new InternetCheckThread(this).start();
			} else {
				startActivity(buyIntent);
			}
		}
		// Returns true for every item, handled or not.
		return true;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate()");
		
		// appContext is this activity and is the context used for binding and unbinding
		// SipService.
		appContext = this;
		super.onCreate(savedInstanceState);
		
		//Set style
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window features are requested before setContentView, which the framework requires.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.main);
		display = (EditText) findViewById(R.id.etx_display);

	
		stopServicesOnStop = true;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
		launchCount = sp.getInt("tribapp_nb_launches", 0);
		if (launchCount > 0) {
			Logger.debug(tag, "isDeviceProvisionned()");
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String username = prefs.getString("username", "");
			// A device counts as provisioned when a non-empty username is stored.
			final Boolean provisioned = ((username != null) && (!username.equals("")));
			Logger.debug(tag, "username: " + username);
			Logger.debug(tag, "returns: " + Boolean.toString(provisioned));
			// The IM connect is attempted only on a later launch with a saved username, an active
			// network and no pending predial number. It also requires AppConfig.imEnabled to be
			// set.
			if ((!provisioned) || (!hasInternetConnection()) || (!(predialNumber == null || predialNumber == ""))) {
				Logger.debug(tag, "no tryIMConnect since device not prov or no internet connection");
			}
			else {
				if (AppConfig.imEnabled) {
					tryImConnect();
				}
			}
		} else {
			Logger.debug(tag, "no tryIMConnect since device not prov or no internet connection");
		}
		// The login thread starts on every creation, whether or not the IM connect was tried.
		connectUser();
		
		prepareCallExtension();
		//============Image click
		try {
			ImageView contactImage = (ImageView) findViewById(R.id.img_ctc);
			// Clicks on the contact image go to a PickContactClickListener; a failure to find or
			// set the view is only logged.
			contactImage.setOnClickListener(new PickContactClickListener(this));
		} catch (Exception e) {
			Logger.error(tag, "can't customize");
		}
		
		//============Count launches
		Editor editor = sp.edit();
		// The stored count becomes the previous one plus one, while launchCount keeps the old
		// value for the popup checks below; for example, the fourth launch reads 3 and writes 4.
		int newLaunchCount = launchCount + 1;
		editor.putInt("tribapp_nb_launches", newLaunchCount);
		editor.commit();
		Logger.info(tag, "launch #" + Integer.toString(newLaunchCount));
		
		//Pre load countries, area codes (zone codes)
		Logger.debug(tag, "loadCountriesAndAreacodes");
		dbHelper = new DatabaseHelper(mainContext);
		try {
			//====================Countries
			Uri cntryQuery = Uri.parse(countryUri);
			String[] projection = new String[] { "uid", "ISOCode" };
			// Each table query that returns a null cursor triggers recreateDb and one retry. An
			// exception anywhere in this block also calls recreateDb, but the tables are then not
			// reloaded during this call.
			Cursor cursor = mainContext.getContentResolver().query(cntryQuery, projection, null, null, "uid");
			if (cursor == null) {
				//db prob, recreate db file, get content again
				recreateDb();
				cursor = mainContext.getContentResolver().query(cntryQuery, projection, null, null, "uid");
			}
			countries = DatabaseHelper.cursorToArray(cursor, projection);
			
			//====================Area codes
			cntryQuery = Uri.parse(areaCodeUri);
			projection = new String[] { "country_uid", "completeAreaCode" };
			cursor = mainContext.getContentResolver().query(cntryQuery, projection, null, null, "completeAreaCode Desc");
			if (cursor == null) {
				//db prob, recreate db file, get content again
				recreateDb();
				
				cursor = mainContext.getContentResolver().query(cntryQuery, projection, null, null, "completeAreaCode Desc");
			}
			areaCodes = DatabaseHelper.cursorToArray(cursor, projection);
		} catch (Exception e) {
			Logger.error(tag, "exception while loading countries");
			// Arrays not assigned before the exception keep their earlier values, which are null
			// on the first load in a process.
			recreateDb();
		}
		
		//============DISPLAY AREA
		Logger.debug(tag, "manageDisplayArea()");
		//warning label manipulation
		TextView warning = (TextView) this.findViewById(R.id.warning);
		
		//Display and country flag
		flagImage = (ImageView) this.findViewById(R.id.img_flag);
		// DialerKeyListener limits input to dialer characters; input type TYPE_NULL, set below,
		// keeps the soft keyboard closed.
		display.setKeyListener(DialerKeyListener.getInstance());
		
		// Text changes go to a CountryTextWatcher, which also gets the warning label.
		display.addTextChangedListener(new CountryTextWatcher(this, warning));
		
		//Hide std keyboard
		display.setInputType(InputType.TYPE_NULL);
		
		
		//===========Activate buttons
		clickListener = new MainClickListener(this);
		
		//================Keypad
		Logger.debug(tag, "keypadManage()");
		
		keypadCodes = new HashMap();
		// Values are Android KeyEvent key codes.
		keypadCodes.put(R.id.but_0, KeyEvent.KEYCODE_0);
		keypadCodes.put(R.id.but_1, KeyEvent.KEYCODE_1);
		keypadCodes.put(R.id.but_2, KeyEvent.KEYCODE_2);
		keypadCodes.put(R.id.but_3, KeyEvent.KEYCODE_3);
		keypadCodes.put(R.id.but_4, KeyEvent.KEYCODE_4);
		keypadCodes.put(R.id.but_5, KeyEvent.KEYCODE_5);
		keypadCodes.put(R.id.but_6, KeyEvent.KEYCODE_6);
		keypadCodes.put(R.id.but_7, KeyEvent.KEYCODE_7);
		keypadCodes.put(R.id.but_8, KeyEvent.KEYCODE_8);
		keypadCodes.put(R.id.but_9, KeyEvent.KEYCODE_9);
		keypadCodes.put(R.id.but_pound, KeyEvent.KEYCODE_POUND);
		keypadCodes.put(R.id.but_star, KeyEvent.KEYCODE_STAR);

		ImageView key_1 = (ImageView) this.findViewById(R.id.but_1);
		ImageView key_2 = (ImageView) this.findViewById(R.id.but_2);
		ImageView key_3 = (ImageView) this.findViewById(R.id.but_3);
		ImageView key_4 = (ImageView) this.findViewById(R.id.but_4);
		ImageView key_5 = (ImageView) this.findViewById(R.id.but_5);
		ImageView key_6 = (ImageView) this.findViewById(R.id.but_6);
		ImageView key_7 = (ImageView) this.findViewById(R.id.but_7);
		ImageView key_8 = (ImageView) this.findViewById(R.id.but_8);
		ImageView key_9 = (ImageView) this.findViewById(R.id.but_9);
		ImageView key_0 = (ImageView) this.findViewById(R.id.but_0);
		ImageView key_pound = (ImageView) this.findViewById(R.id.but_pound);
		ImageView key_star = (ImageView) this.findViewById(R.id.but_star);
		
		//======flag, dial, delete, redial, howto, fav, more...
		ImageView flag = (ImageView) this.findViewById(R.id.img_flag);
		ImageView dial = (ImageView) this.findViewById(R.id.but_dial);
		ImageView delete = (ImageView) this.findViewById(R.id.but_delete);
		ImageView howto = (ImageView) this.findViewById(R.id.but_howto);
		ImageView redial = (ImageView) this.findViewById(R.id.but_redial);
		ImageView fav = (ImageView) this.findViewById(R.id.but_fav);
		ImageView more = (ImageView) this.findViewById(R.id.menu_info);
		
		//=====wallet
		Button wallet = (Button) this.findViewById(R.id.wallet);
		
		key_1.setOnClickListener(clickListener);
		key_2.setOnClickListener(clickListener);
		key_3.setOnClickListener(clickListener);
		key_4.setOnClickListener(clickListener);
		key_5.setOnClickListener(clickListener);
		key_6.setOnClickListener(clickListener);
		key_7.setOnClickListener(clickListener);
		key_8.setOnClickListener(clickListener);
		key_9.setOnClickListener(clickListener);
		key_0.setOnClickListener(clickListener);
		key_pound.setOnClickListener(clickListener);
		key_star.setOnClickListener(clickListener);
		flag.setOnClickListener(clickListener);
		dial.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
		redial.setOnClickListener(clickListener);
		fav.setOnClickListener(clickListener);
		more.setOnClickListener(clickListener);
		wallet.setOnClickListener(clickListener);
		// Registering the wallet makes a long press open the payment option menu built in the last
		// branch of onCreateContextMenu.
		registerForContextMenu(wallet);
		
		// howto gets its own listener instead of clickListener, and delete gets a long click
		// listener on top of its normal click.
		howto.setOnClickListener(new ContextMenuClickListener(this));
		delete.setOnLongClickListener(new ClearNumberLongClickListener(this));
		
		//Bottom button shown depending on configuration
        bottomButton = (ImageView) findViewById(R.id.but_bottomx);
        bottomButton.setOnClickListener(clickListener);
		// The bottom button always has the click listener, and AppConfig.showBottomButton decides
		// only whether it is visible.
		if (AppConfig.showBottomButton) {
			bottomButton.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.GONE);
		}
		
		//===============================================================================================
		//=====================================Rate popup / pub sim popup
		//===============================================================================================
		
		if ((AppConfig.showLaunchPopups) && (launchCount > 0)) {
			try {
				String typeSelected = "";
				if (launchCount % 10 == 0) {
					typeSelected = "rating";
				} else if ((AppConfig.showSimPopup) && (launchCount % 13 == 0)) {
					typeSelected = "pubsim";
				}
				if (!typeSelected.equals("")) {
					//get shared preferences
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
					String pubsimstat = prefs.getString("simpub", "");
					String username = prefs.getString("username", "");
					String ratestat = prefs.getString("ratestatus", "");
					// The rating popup writes "stop" before it is shown, so it appears at most
					// once; the "simpub" flag checked for the other popup is not written in this
					// method.
					if (!ratestat.equals("stop") && typeSelected.equals("rating")) {
						Logger.debug(tag, "displayRatingPopup()");
						//this is how we stop the popup from happening again
						Editor rateEditor = PreferenceManager.getDefaultSharedPreferences(mainContext).edit();
						rateEditor.putString("ratestatus", "stop");
						rateEditor.commit();
						
						new RatingDialog(mainContext, username, AppConfig.packageName, 
								"https://api.service.example", AppConfig.keyString).
								show();
					} else if (!pubsimstat.equals("stop") && typeSelected.equals("pubsim")) {
						Logger.debug(tag, "displayPubsimPopup()");
						AlertDialog.Builder builder = new AlertDialog.Builder(mainContext);
				    	String headerText = this.getResources().getString(R.string.tribsim);
				    	String bull1 = this.getResources().getString(R.string.roaming_free_sim);
				    	String bull2 = this.getResources().getString(R.string.call_from_150);
				    	String bull3 = this.getResources().getString(R.string.rates_start_at_15);
				    	String alertText = "- " + bull1 + "\n- " + bull2 + "\n- " + bull3;
				    	builder.setTitle(headerText);
				    	builder.setMessage(alertText);
				    	builder.setIcon(R.drawable.tribsimi);
				    	// Only the first two button listeners receive prefs; "remind me" gets a
				    	// NoOpDialogListener.
				    	builder.setPositiveButton(R.string.show_me, new OtherAppsDialogListener(this, prefs));
				    	builder.setNegativeButton(R.string.not_interested, new StopPublicityClickListener(this, prefs));
				    	builder.setNeutralButton(R.string.remind_me, new NoOpDialogListener(this));
						builder.show();
					}
				}
			} catch (Exception e) {
				Logger.error(tag, "popup prob");
			}
		}
		
		Logger.debug(tag, "onCreate ends");
	} //end onCreate()
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenuInfo menuInfo) {
		// Builds one of three menus depending on the view: howto gives help items, dial gives the
		// picked contact's numbers, and any other registered view (the wallet) gives the enabled
		// payment options. The order values carry the meaning that onContextItemSelected switches
		// on.
		super.onCreateContextMenu(menu, v, menuInfo);
		Logger.debug(tag, "onCreateContextMenu()");
		ImageView howto = (ImageView) this.findViewById(R.id.but_howto);
		ImageView dial = (ImageView) this.findViewById(R.id.but_dial);
		if (v.getId() == howto.getId()) {
			Logger.debug(tag, "onCreateContextMenu 1 ");
			menu.setHeaderTitle(R.string.howto);
			if (AppConfig.purchaseEnabled) {
				// Order 6001 is added only when purchases are enabled, and 6002 and 6003 are
				// always added.
				menu.add(0, v.getId(), 6001, R.string.make_free);
			}
			menu.add(0, v.getId(), 6002, R.string.make_low);
			menu.add(0, v.getId(), 6003, R.string.howtocontactus);
		} else if (v.getId() == dial.getId()) {
			Logger.debug(tag, "onCreateContextMenu 2");
			menu.setHeaderTitle(this.contactName);
    		// Order 7000+i ties each item to index i of the contact arrays, and each item is
    		// labeled "label: number".
    		for (int i = 0; i < contactNumberCount; i++) {
    			menu.add(
    				0, 
    				v.getId(), 
    				7000+ i, 
    				contactLabels[i] + ": " + contactNumbers[i]);
    		}
		} else {
			//buy
			Logger.debug(tag, "onCreateContextMenu 3");
			// Orders 5101 to 5105 match the payment switch in onContextItemSelected; a disabled
			// option is left out of the menu.
			if (AppConfig.visaMastercardEnabled) {
				menu.add(0, v.getId(), 5101, R.string.with_visa_mc);
			}
			if (AppConfig.amexEnabled) {
				menu.add(0, v.getId(), 5102, R.string.with_amex);
			}
			if (AppConfig.paypalEnabled) {
				menu.add(0, v.getId(), 5103, R.string.with_paypal_account);
			}
			if (AppConfig.westernUnionEnabled) {
				menu.add(0, v.getId(), 5104, R.string.with_westernunion);
			}
			if (AppConfig.moneygramEnabled) {
				menu.add(0, v.getId(), 5105, R.string.with_moneygram);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Item ids 5 (contacts), 2 (info) and 3 (config) are the ids onOptionsItemSelected
		// switches on; info and config are added only when their AppConfig flags are set.
		Logger.debug(tag, "onCreateOptionsMenu()");
		// Menu item Contacts
		menu.add(0, 5, 0, R.string.menu_contacts).
			setIcon(R.drawable.menu_contacts);
		// Menu item Info
		if (AppConfig.showInfoMenu) {
			menu.add(0, 2, 0, R.string.menu_info).
				setIcon(R.drawable.menu_info);
		}
		// Menu item Config
		if (AppConfig.showConfigMenu) {
			menu.add(0, 3, 0, R.string.menu_config).
				setIcon(R.drawable.menu_config);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.debug(tag, "onOptionsItemSelected()");
		// Every options item clears stopServicesOnStop, so onStop then leaves SIP and IM running.
		stopServicesOnStop = false;
		switch(item.getItemId()) {
		case 2:
			startActivity(new Intent(this, MenuInfo.class));
			break;
		case 3:
			startActivity(new Intent(this, PrefsNetwork.class));
			break;
		case 5:
			// Request code 199 sends the picked contact to onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 199);
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	protected void onPause() {
		Logger.debug(tag, "onPause()");
		super.onPause();
		
		//unbind the service, configured earlier
		if (sipBound) {
			// The binding is released even before the service has connected. Clearing sipService
			// keeps onStop from unbinding a second time.
			Logger.debug(tag, "unbinding SIP svc");
			appContext.unbindService(sipConnection);
			sipBound = false;
			sipService = null;
		}
		
	}
	
	@Override
	protected void onResume() {

		Logger.debug(tag, "onResume()");
		super.onResume();
		// Reset on each return, so leaving without one of the in-app navigation actions stops the
		// services in onStop.
		stopServicesOnStop = true;
		
		// A nonzero loginErrorCode skips everything: no SIP start, no bind, no balance check and
		// no display refill.
		if (loginErrorCode == 0) {
			Boolean endNow = false;

			Logger.debug(tag, "startSipService()");
			// SipServiceStarter runs on its own thread while the bind is requested at once;
			// BIND_AUTO_CREATE creates the service if it is not running.
			Thread sipStarter = new SipServiceStarter(this);
			Logger.debug(tag, "startSipService start");
			sipStarter.start();
			Logger.debug(tag, "startSipService ends");
			
			//Bind the service now
			Logger.debug(tag, "bind");
			boolean bindres = appContext.bindService(
				new Intent(appContext, SipService.class), sipConnection, Context.BIND_AUTO_CREATE);
			Logger.debug(tag, "bind res:  " + Boolean.toString(bindres));
			// sipBound only records that a bind is in place; the dial button still checks
			// sipService.
			sipBound = bindres;
			
			
			//Get info changed data from shared preferences
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainContext);
			Boolean infoChanged = sp.getBoolean("info_just_changed", false);
			Logger.debug(tag, "infoChanged: " + Boolean.toString(infoChanged));
			// The flag is cleared before acting on it, so the restart runs once per change. SIP is
			// restarted now if the service is already connected, else once it connects.
			if (infoChanged) {
				Editor editor = sp.edit();
				editor.putBoolean("info_just_changed", false);
				editor.commit();
				Logger.debug(tag, "info_just_changed set to false");

				if (sipService != null) {
					Logger.debug(tag, "restart sip");
					try {
						sipService.stopSip();
						sipService.startSip();
					} catch (RemoteException e) {}
					//restart sip if sip was running
				} else {
					restartSipOnConnect = true;
				}
				
				//Restart IM as soon as possible, if config enabled.
				if (AppConfig.imEnabled) {
					// With IM enabled, a settings change also ends onResume early, which skips the
					// balance check and the display refill for this resume.
					endNow = true;
					tryImConnect(); //dont care if it fails or not
				}
			}
			if (endNow) {
				Logger.debug(tag, "endnow");
				return;
			}
			Logger.debug(tag, "doUpdateUserDB()");
			
			// BalanceCheckRunnable runs on a new thread and gets a Handler created here on the
			// main thread, so that handler is tied to the main looper.
			new Thread(new BalanceCheckRunnable(this, new Handler())).start();
			//reset display state
			prepareCallExtension();
			// Example: pendingPrefix "1", display "5145551234" and oneAdded false give
			// predialNumber "15145551234". With oneAdded true and display "15145551234", the first
			// character is dropped and "1" is put back only if missing. A display under 5
			// characters is cleared and the prefix alone is predialed.
			if (pendingPrefix != null) {
				int len = this.display.getText().length();
				String toTrim;
				if (len < 5) {
					//short entry is replaced by the prefix
					this.display.setText("");
					predialNumber = pendingPrefix;
					pendingPrefix = null;
				} else if (len > 4) {
					toTrim = this.display.getText().toString();
					this.display.setText("");
					if (oneAdded) {
						oneAdded = false;
						predialNumber = toTrim.substring(1);
						//make sure the number starts with the prefix
						if (!predialNumber.startsWith(pendingPrefix)) {
							predialNumber = pendingPrefix + predialNumber;
						}
					} else {
						//put the prefix in front of the number
						predialNumber = pendingPrefix + toTrim;
					}
					pendingPrefix = null;
				}
			}
			// Priority: predialNumber is appended, else pickedNumber replaces the text, else the
			// display is cleared; each value is consumed once used. The prefix branch always
			// clears the display first, so the append leaves exactly predialNumber.
			if (predialNumber != null) {
				Logger.debug(tag, "predialing " + predialNumber);
				this.display.append(predialNumber);
				predialNumber = null;
			} else if (pickedNumber != null) {
				Logger.debug(tag, "picked " + pickedNumber);
				this.display.setText(pickedNumber);
				pickedNumber = null;
			} else {
				Logger.debug(tag, "no predialing, no picked");
				this.display.setText("");
			}
		} else {
			Logger.debug(tag, "login prob");
		}
		Logger.debug(tag, "onResume() ends");
	} //end on resume()
	
	
	
	
	@Override
	protected void onStop() {
		Logger.debug(tag, "onStop()");
		super.onStop();
		//unbind the service, configured earlier
		if (sipService != null) {
			Logger.debug(tag, "unbinding SIP svc");
			appContext.unbindService(sipConnection);
			sipService = null;
		}
		
		// The services are stopped only when no in-app navigation has cleared the flag since the
		// last onResume.
		if (stopServicesOnStop) {
			Logger.debug(tag, "stopping sip and IM");
			stopSipAndIm();
		}
		Logger.debug(tag, "onStop() ends");
	}
}
