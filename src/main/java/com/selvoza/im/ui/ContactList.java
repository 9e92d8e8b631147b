/*
 * Main IM screen: it shows the contacts of one group and has controls for adding a contact,
 * inviting everyone by e-mail and placing a test call. onResume binds the IM service through a
 * fixed component intent and also binds the SIP service, then restores the username, mood and
 * presence icon from preferences. onPause unbinds both, detaches the roster listener and sets the
 * service references back to null. Small listener, connection and task classes each hold this
 * activity and use its package-private fields and methods. placeCall checks network type and SIP
 * registration before dialling; when registration is missing, it stops both services and returns
 * to Main.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.api.SipProfileState;
import com.selvoza.im.receiver.ConnectionClosedReceiver;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.DeviceIdProvider;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.NetAccess;
import com.selvoza.ui.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactList extends Activity {
   /**
    * One static intent aimed at the IM service component, filled in by the static initializer at
    * the end of the class and passed to bindService in onResume.
    */
   private static final Intent serviceIntent = new Intent();
   ProgressBar progressBar;
   String selectedGroup;
   /**
    * Contacts of the selected group. onCreate starts it as an empty list, and buildContactList
    * replaces it with the list stored for a group.
    */
   List contacts;
   final ContactListAdapter adapter = new ContactListAdapter(this);
   com.selvoza.api.SipCallService sipService;
   LayoutInflater layoutInflater;
   final List items = new ArrayList();
   /**
    * Group name to list of contacts. buildContactList expects the group it is given to be a key
    * here.
    */
   final Map contactsByGroup = new HashMap();
   private final ItemClickListener itemClickListener =
      new ItemClickListener(this);
   final Handler handler = new Handler();
   String username;
   private final ServiceConnection imConnection =
      new ImServiceConnection(this);
   private final ConnectionClosedReceiver connectionClosedReceiver =
      new ConnectionClosedReceiver();
   /**
    * onPause removes rosterListener from this roster before dropping the reference.
    */
   com.selvoza.im.service.chat.RosterService roster;
   final ContactListRosterListener rosterListener = new ContactListRosterListener(this);
   com.selvoza.im.service.chat.ImServiceApi imService;
   int pendingCount = 0;
   /**
    * True from a successful IM bindService until onPause unbinds. It keeps onResume from binding
    * twice and onPause from unbinding a binding that never succeeded.
    */
   boolean imBound;  
   private ImageView statusImage;
   private ServiceConnection sipConnection;
   private SharedPreferences prefs;
   /**
    * Filled by prepareCall, from the "deviceid" preference or DeviceIdProvider.
    */
   String deviceId = "";
   /**
    * Stays false until prepareCall reads "use_data". While it is false, placeCall refuses calls
    * over mobile data.
    */
   boolean useMobileData = false;
   
   /**
    * Result of the latest reachability check in getConnectionType.
    */
   private boolean satelliteSelected = false;
   /**
    * One Runnable shared by every invite thread that emailAll starts. Its working state lives in
    * locals of run.
    */
   final Runnable emailTask = new EmailAllTask(this);
 
   /** Checks if we have a network connection and the satellite server can be reached.
       Returns 0 when there is no usable connection, 1 for WiFi and 2 for mobile data. */
   final int getConnectionType(){
	   try {
		   ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		   NetworkInfo netInfo = connManager.getActiveNetworkInfo();

		   // With no active network there is nothing to test, so the result is 0.
		   if (netInfo == null){
			   Logger.warn("ContactList", "netInfo is null");
			   return 0;
		   }
		   
		   int type =netInfo.getType();
		   int subType = netInfo.getSubtype();
        
        // A network that exists but is not connected also gives 0.
        if(!netInfo.isConnected()){
        	Logger.warn("ContactList", "No internet connection");
        	return 0;
        }
       
        // check if satellite can provide adequate connection
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The host to test comes from the "tribapp_satellite" preference, falling back to
		// AppConfig.sipServer. If the check fails, every network type falls through to 0.
		String satellitePref = pref.getString("tribapp_satellite", AppConfig.sipServer );
        satelliteSelected  = NetAccess.isNetAccessible(satellitePref, "https://rem.example"); 

		if (satelliteSelected){
		  if(type==ConnectivityManager.TYPE_WIFI){
		       return 1;
		  }else if(type==ConnectivityManager.TYPE_MOBILE){
              // EDGE and GPRS count as too slow: they log a warning and fall through to 0. Worked
              // cases: reachable WiFi gives 1, reachable HSPA gives 2, reachable EDGE gives 0, and
              // any other network type gives 0.
              if(subType == TelephonyManager.NETWORK_TYPE_EDGE || subType==TelephonyManager.NETWORK_TYPE_GPRS){
            	 Logger.warn("ContactList", "internet connection is not WiFi nor 3G");
              } else {
                 return 2;
              }
           }
		}//end if Satellite..
        }catch(Exception e) {
           Logger.error("ContactList", "cant get WiFi info");
		}//end catch
		
		return 0;
	}

  /**
   * Shows the contacts of one group. The adapter is notified first; then the two empty-state
   * labels are set from the new size. The group must be a key of contactsByGroup, because the
   * list's size is read straight away.
   */
  void buildContactList(String group) {
    Logger.debug("ContactList", "buildContactList(): " + group);
    contacts = (List) contactsByGroup.get(group);
    selectedGroup = group;
    adapter.notifyDataSetChanged();
    int size = contacts.size();
    Logger.debug("ContactList", "# contacts: " + Integer.toString(size));
    TextView noContact = (TextView) findViewById(R.id.im_nocontact);
    TextView noConnection = (TextView) findViewById(R.id.im_nocnx);
    // An empty list shows "no connection" when the IM service is not bound, and "no contact" otherwise.
    if (size == 0) {
      if (imService == null) {
        noConnection.setVisibility(View.VISIBLE);
        noContact.setVisibility(View.GONE);
      } else {
        noConnection.setVisibility(View.GONE);
        noContact.setVisibility(View.VISIBLE);
      }
    } else {
      // A non-empty list hides both empty-state labels.
      noConnection.setVisibility(View.GONE);
      noContact.setVisibility(View.GONE);
    }
  }

  void placeCall(String number) {
    Logger.debug("ContactList", "placeCall()");
    // sipService is null until SipServiceConnection connects and again after onPause, so a call
    // attempt in that window only logs.
    if (sipService == null) {
      Logger.error("ContactList", "no sip svc");
      return;
    }
    try {
      int connectionType = getConnectionType();
      // Worked cases: type 0 gives the toast. Type 2 with useMobileData false gives the same
      // toast. Type 1, or type 2 with mobile data allowed, goes on to the registration check.
      if (connectionType != 1 && connectionType != 2) {
        Toast.makeText(this, R.string.allow3gplease, Toast.LENGTH_LONG).show();
      } else if (connectionType == 2 && !useMobileData) {
        Toast.makeText(this, R.string.allow3gplease, Toast.LENGTH_LONG).show();
      } else {
        // The state of SIP profile 0 must carry status 200, the SIP success code; a null state or
        // any other code takes the recovery path below.
        SipProfileState state = sipService.getSipProfileState(0);
        if (state != null && state.getStatusCode() == 200) {
          Logger.info("ContactList", "svc make call to testcall");
          sipService.makeCall(number, 0);
        } else {
          Toast.makeText(this, R.string.unable_to_call_retry_or_restart_device, Toast.LENGTH_LONG).show();
          // stop the SIP and IM services, then go back to the main screen
          try {
            // Credentials are saved before the services are stopped. Each stop has its own try, so
            // a failure stopping SIP does not skip stopping IM.
            CredentialsSaver.saveCredentials(this);
            Logger.info("ContactList", "stopSipAndIm()");
            try {
              stopService(new Intent(this, SipService.class));
            } catch (Exception e) {
              Logger.error("ContactList", "cant stop SIP");
            }
            try {
              Intent imIntent = new Intent();
              // Same IM service component that serviceIntent targets, built here as a separate
              // intent for stopService.
              imIntent.setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService"));
              stopService(imIntent);
            } catch (Exception e) {
              Logger.error("ContactList", "cant stop IM");
            }
          } catch (Exception e) {
            Logger.error("ContactList", "cant call sip svc");
          }
          Logger.error("ContactList", "was not ready to call");
          Intent intent = new Intent(this, Main.class);
          // With FLAG_ACTIVITY_CLEAR_TOP, an existing Main in the task is brought forward and the
          // activities above it, this one included, are finished.
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
        }
      }
    } catch (RemoteException e) {
      // A RemoteException from getSipProfileState or makeCall is only logged; the user sees no
      // toast.
      Logger.error("ContactList", "cant call sip svc");
    }
  }

  /**
   * The toast and progress bar are shown here on the UI thread before the work moves to a new
   * thread. Each click starts a further thread that runs the same emailTask.
   */
  void emailAll() {
    Logger.info("ContactList", "emailAll()");
    // tell user to wait
    Toast.makeText(this, getResources().getString(R.string.invite_wait), Toast.LENGTH_LONG).show();
    progressBar.setVisibility(View.VISIBLE);
    new Thread(emailTask).start();
  }

  /**
   * Loads deviceId and useMobileData from preferences. An empty stored id falls back to
   * DeviceIdProvider. Any exception leaves the previous values in place.
   */
  void prepareCall() {
    Logger.debug("ContactList", "prepareCall()");
    try {
      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      deviceId = sharedPrefs.getString("deviceid", "");
      if (deviceId.equals("")) {
        Logger.debug("ContactList", "was unable to get dev id from sp");
        deviceId = DeviceIdProvider.getDeviceId(this);
      }
      // An unset "use_data" preference reads as true, unlike the field's false default.
      useMobileData = sharedPrefs.getBoolean("use_data", true);
    } catch (Exception e) {}
  }
   
/**
 * Builds the layout, registers the connection-closed receiver, wires the list and the three action
 * controls, and creates the SIP connection. Service binding is left to onResume.
 */
protected void onCreate(Bundle savedInstanceState) {
   	
   	//local variable handlers
    ListView contactsListView;
    TextView addContactText,inviteText,testCallText;
    ImageView iv_addcontact,ivInviteImg,ivTestCallImg;
   	
    Logger.debug("ContactList", "onCreate()");
    
    super.onCreate(savedInstanceState);
    
    prefs =PreferenceManager.getDefaultSharedPreferences(this);
    
    setContentView(R.layout.contactlist);
    // Listens for "TribMConnectionClosed" broadcasts. Registration pairs with unregisterReceiver
    // in onDestroy, not onPause, so the receiver stays active while the screen is paused.
    registerReceiver(connectionClosedReceiver,
			 new IntentFilter("TribMConnectionClosed"));
    
    progressBar=(ProgressBar)findViewById(R.id.progressbar_Horizontal);
    layoutInflater = getLayoutInflater();
    contacts = new ArrayList();
    
    contactsListView = (ListView)findViewById(R.id.contactlist);
    contactsListView.setOnItemClickListener(itemClickListener);
    registerForContextMenu(contactsListView);
    // The adapter was created with this activity when the field was initialised, before the layout
    // existed.
    contactsListView.setAdapter(adapter);
    
    // A single connection object for the life of the activity, so the unbindService in onPause
    // gets the same instance that onResume bound.
    sipConnection = new SipServiceConnection(this);
    
    // get new textview handler for "Add contact" text
    addContactText = (TextView) findViewById(R.id.tx_addcontact);
    iv_addcontact = (ImageView) findViewById(R.id.im_addcontact);
    
    // add included click listener
    AddContactClickListener cl = new AddContactClickListener(this);
    addContactText.setOnClickListener(cl);
    iv_addcontact.setOnClickListener(cl);

    
    inviteText = (TextView) findViewById(R.id.im_invite_text);
    ivInviteImg = (ImageView)findViewById(R.id.ima_im_invite_img);
    
    EmailAllClickListener emc = new EmailAllClickListener(this);
    inviteText.setOnClickListener(emc);
    ivInviteImg.setOnClickListener(emc);
	
    testCallText= (TextView) findViewById(R.id.im_testcall_text);
    ivTestCallImg = (ImageView)findViewById(R.id.ima_im_testcall_img);
	
     TestCallClickListener tcl = new TestCallClickListener(this);
     testCallText.setOnClickListener(tcl);
     ivTestCallImg.setOnClickListener(tcl);
}

 /**
  * Besides inflating the menu, this attaches the change-status listener to the presence image.
  * Neither onCreate nor onResume gives that image a click listener.
  */
 public final boolean onCreateOptionsMenu( Menu menu ) {
    super.onCreateOptionsMenu( menu );
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.contact_list, menu );
    
	statusImage = (ImageView) findViewById( R.id.chat_mystatus );
	
    statusImage.setOnClickListener(new ChangeStatusClickListener(this));
    return true;
     
 }
 
 protected void onDestroy() {
    com.selvoza.toolbox.Logger.debug("ContactList", "onDestroy()");	
    super.onDestroy();
    // Matches the registerReceiver in onCreate.
    unregisterReceiver(connectionClosedReceiver );
 }
 
 public final boolean onOptionsItemSelected( final MenuItem item ) {
   try {
     switch ( item.getItemId() ) {
       case R.id.contact_list_menu_add_contact:
            // Adding a contact and changing status both need a bound IM service with a session;
            // otherwise a long toast explains why nothing opens.
            if (imService != null && imService.getSession() != null) {
                Intent intent = new Intent(this, AddContact.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, getResources().getString(R.string.impossible_notimreg), Toast.LENGTH_LONG ).show();
            }
          break;
       case R.id.menu_change_status:
            if (imService != null && imService.getSession() != null) {
                Intent intent2 = new Intent(this, ChangeStatus.class);
                startActivity(intent2);
            } else {
                Toast.makeText(this, getResources().getString(R.string.impossible_notimreg), Toast.LENGTH_LONG ).show();
            }
         break;
       case R.id.menu_reconnect:
         Intent intent = new Intent( this, IMLoginAttempt.class );
         // Reconnecting opens the login attempt screen for a result, with request code 1.
         startActivityForResult(intent, 1);
         break;
       default:
         // Unknown item ids return false so the framework can handle them.
         return false;
     }
     return true;
   } catch ( RemoteException exception ) {
     // A RemoteException from getSession still reports the item as handled, without a toast.
     return true;
   }
 }
 protected void onPause() {
  com.selvoza.toolbox.Logger.debug("ContactList", "onPause()");
   super.onPause();
   // bound in each onResume, connected or not yet
   unbindService(sipConnection);
   sipService = null;
    try {
      // If removeListener throws, roster = null is skipped, so roster keeps its old value until
      // the next pause.
      if ( roster != null ) {
         roster.removeListener(rosterListener);
         roster = null;
      }
    } catch ( RemoteException exception ) {
      com.selvoza.toolbox.Logger.debug("ContactList", "Remote exception");
    }
    if ( imBound ) {
      unbindService(imConnection);
      imBound = false;
    }
    // Cleared even when binding failed, so buildContactList and the menu checks treat the screen
    // as disconnected.
    imService = null;
  }

  protected void onResume() {
    com.selvoza.toolbox.Logger.debug("ContactList", "onResume()");
    super.onResume();
      
    // Each resume starts with the progress bar hidden and the no-connection label shown, until a
    // contact list is built.
    progressBar.setVisibility(View.GONE);
    TextView nocnx = (TextView)findViewById(R.id.im_nocnx);
    nocnx.setVisibility(View.VISIBLE);

    TextView chatYouAre = (TextView) findViewById( R.id.chat_youare );
    username = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
    chatYouAre.setText( username );
    
    //check IM status
    if (!imBound){
      // bindService returns false when the service cannot be bound. imBound then stays false, and
      // the next onResume tries again.
      imBound = bindService( serviceIntent, imConnection, Context.BIND_AUTO_CREATE  );
    }
    
    // bind SIP service
    bindService( new Intent(this, SipService.class), sipConnection, Context.BIND_AUTO_CREATE );
    
    TextView mood = (TextView) findViewById( R.id.chat_contact_status_msg );
    // Mood and presence come from the last saved values, with an empty mood and status 0 when
    // nothing is stored.
    mood.setText( prefs.getString("im_last_mood", ""));
    
    statusImage = (ImageView) findViewById( R.id.chat_mystatus );
    int status = prefs.getInt("im_last_status", 0);
    com.selvoza.toolbox.Logger.debug("ContactList", "saved presence: " + Integer.toString(status));
    // Only status 0 shows the online icon; any other stored value, for example 2, shows busy.
    if (status==0)
    	statusImage.setImageResource(R.drawable.presence_online);
    else
    	statusImage.setImageResource(R.drawable.presence_busy);
  }
     
  static {
    // Points serviceIntent at com.selvoza.TribMService in package com.selvoza before any instance
    // uses it.
    serviceIntent.setComponent( new ComponentName(
                                     "com.selvoza",
                                     "com.selvoza.TribMService"
                                   )
                              );
  }
  
}
