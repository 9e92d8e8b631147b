/*
 * Android service that owns one XMPP connection for instant messaging and posts notifications for
 * it. onCreate reads the login from default preferences and builds the connection settings and
 * Smack packet parsers. It then wraps the connection in a binder that onBind hands to clients, and
 * each start request triggers an asynchronous connect. On unbind the service stops itself if the
 * connection is down, and onDestroy resets the stored status and disconnects only when both the
 * connection and the device network are up.
 */
package com.selvoza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.selvoza.im.receiver.ConnectionClosedReceiver;
import com.selvoza.im.service.ConnectionBinder;
import com.selvoza.im.service.XmppConnection;
import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.im.ui.ContactList;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.Md5Hasher;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.util.StringUtils;

public class TribMService extends Service {

	/**
	 * If AppConfig has not been constructed when this class initialises, this is null and stays
	 * null for the life of the process.
	 */
	private static final String imServer = AppConfig.imServer;
	final int status = 1;
	private SharedPreferences preferences;
	private XmppConnection connection;
	private String username = "";
	private String password = "";
	private NotificationManager notificationManager;
	private ConnectionConfiguration config;
	private ImServiceApiStub binder;

	/**
	 * Writes 0 to im_last_status using commit, which saves synchronously before returning.
	 */
	public final void resetStatus() {
		Logger.trace("TribMService", "+resetStatus");
		SharedPreferences.Editor sharedPreferencesEditor = this.preferences.edit();
		sharedPreferencesEditor.putInt("im_last_status", 0);
		sharedPreferencesEditor.commit();
		Logger.trace("TribMService", "-resetStatus");
	}
	
	/**
	 * Cancels whatever notification was posted under the same id by sendNotification or
	 * notifyMessage.
	 */
	public final void deleteNotification(int notificationId) {
		Logger.trace("TribMService", "+deleteNotification " + Integer.toString(notificationId));
		this.notificationManager.cancel(notificationId);
		Logger.trace("TribMService", "-deleteNotification");
	}
	
	/**
	 * Mutates the caller's notification, adding default lights and the system default sound.
	 * Posting with an id already in use replaces that notification.
	 */
	public final void sendNotification(int notificationId, Notification notification) {
		Logger.trace("TribMService", "+sendNotification");
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
		this.notificationManager.notify(notificationId, notification);
		Logger.trace("TribMService", "-sendNotification");
	}
		
	public final void notifyMessage(String from) {
		Logger.trace("TribMService", "+notifMessage " + from);
		String text = null;
		Intent intent = null;
		PendingIntent pendingIntent = null;
		long when = 0L;
		// parseName keeps the part of the address before the @. So 990123@host/res becomes 990123,
		// then 123 below, giving the newmsgfrom string, a space and 123.
		text = StringUtils.parseName(from);
		try {
			// drop the "990" prefix from the user name
			if(text != null) {
				if(text.startsWith("990"))
					text = text.substring(3);
			}
		} catch(Exception ignored) {
			;
		}
		text = new StringBuilder(String.valueOf(this.getResources().getString(R.string.newmsgfrom)))
						.append(" ").append(text).toString();
		when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.presence_online, text, when);
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= 8;
		notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
		String title = AppConfig.imNotificationTitle;
		intent = new Intent(this, ContactList.class);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this.getApplicationContext(), title, text, pendingIntent);
		
		// Uses the hash of the full sender address as the id, so a new message from the same
		// address replaces its previous notification. from must therefore be non-null.
		this.notificationManager.notify(from.hashCode(), notification);
		Logger.trace("TribMService", "-notifMessage");
	}

	/**
	 * Returns the same binder that onBind gives out; it is null until onCreate has run.
	 */
	public final ImServiceApi getBinder() {
		Logger.trace("TribMService", "+getBind");
		return this.binder;
	}

	public final SharedPreferences getPreferences() {
		Logger.trace("TribMService", "+getServicePreference");
		return this.preferences;
	}


	@Override
	public IBinder onBind(Intent intent) {
		Logger.trace("TribMService", "+onBind");
		return this.binder;
	}

	@Override
	public void onCreate() {
		Logger.trace("TribMService", "+onCreate");
		super.onCreate();
		// onDestroy unregisters this receiver, so the two calls must stay paired. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		this.registerReceiver(this.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Logger.trace("TribMService", "+initConfig");
		Logger.debug("TribMService", "stage 1");

		try {
			// The lookup result is discarded; a failure is only logged and setup goes on.
			InetAddress.getByName("im.carrier.example");
		} catch (UnknownHostException e) {
			Logger.error("TribMService", "can\'t resolve DNS");
		}

		Logger.debug("TribMService", "stage 2");
		// Uses the host copied from AppConfig with no proxy. The trust store settings below name
		// the system BKS store file.
		this.config = new ConnectionConfiguration(imServer, ProxyInfo.forNoProxy());
		Logger.debug("TribMService", "stage 3");
		this.config.setDebuggerEnabled(false);
		this.config.setSendPresence(true);
		this.config.setTruststoreType("BKS");
		this.config.setTruststorePath("/system/etc/security/cacerts.bks");
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Credentials are read once here, so later preference changes reach the connection only
		// after the service is created again. The stored password is passed on as its MD5 hex
		// digest in upper case.
		this.username = this.preferences.getString("username", "");
		this.password = Md5Hasher.md5Hex(this.preferences.getString("password", "")).toUpperCase();
		Logger.debug("TribMService", "-initConfig");
		Logger.debug("TribMService", "login: " + this.username + ", server: " + imServer);
		ProviderManager providerManager = ProviderManager.getInstance();
		Logger.trace("TribMService", "+configure");
		// Registers parsers with the process-wide ProviderManager so incoming privacy queries,
		// delay stamps and chat-state elements are decoded. The five chat-state names share one
		// provider instance.
		providerManager.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());
		providerManager.addExtensionProvider("delay", "urn:xmpp:delay", new org.jivesoftware.smackx.provider.DelayInfoProvider());
		org.jivesoftware.smackx.packet.ChatStateExtension.Provider chatStateProvider = new org.jivesoftware.smackx.packet.ChatStateExtension.Provider();
		providerManager.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", chatStateProvider);
		providerManager.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", chatStateProvider);
		providerManager.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", chatStateProvider);
		providerManager.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", chatStateProvider);
		providerManager.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", chatStateProvider);
		Logger.trace("TribMService", "-configure");
		
		this.notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		this.connection = new XmppConnection(this.config, this.username, this.password, this);
		// Static and process-wide: every roster subscription request is accepted automatically.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
		this.binder = new ConnectionBinder(this.connection);
		Logger.trace("TribMService", "-onCreate");
	}

	@Override
	public void onDestroy() {
		Logger.trace("TribMService", "+onDestroy");
		super.onDestroy();
		this.resetStatus();
		this.unregisterReceiver(this.connectivityReceiver);
		// Disconnects only when the connection is up and the active network reports connected.
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// no network.
		if(this.connection.isConnected()) {
			ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
			boolean hasNetwork = false;
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null) {
				hasNetwork = networkInfo.isConnected();
			} else {
				hasNetwork = false;
			}
	
			
			if(hasNetwork) {
				this.connection.disconnect();
				Logger.debug("TribMService", "was cnx, disco");
				
			} else {
				Logger.debug("TribMService", "was no cnx");
			}
		} else {
			Logger.debug("TribMService", "was no cnx");
		}
		Logger.trace("TribMService", "-onDestroy");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.trace("TribMService", "+onstart");
		super.onStart(intent, startId);
		
		try {
			// Runs on every start request, not once per creation; a RemoteException is only
			// logged.
			this.connection.connectAsync();
		} catch (RemoteException e) {
			Logger.error("TribMService", "async cnx failed");
		}
		Logger.trace("TribMService", "-onstart()");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.trace("TribMService", "+onUnbind");
		// Checks the underlying Smack connection and stops the service if it is down. Returning
		// true asks Android to call onRebind when a client binds again.
		if(!this.connection.getConnection().isConnected()) {
			Logger.debug("TribMService", "was cnx, stopping");
			this.stopSelf();
			Logger.debug("TribMService", "stopped");
		} else {
			Logger.debug("TribMService", "was not cnx");
		}
		
		return true;
	}

	/**
	 * Created with the service object, before onCreate registers it for connectivity broadcasts.
	 */
	private final ConnectionClosedReceiver connectivityReceiver = new ConnectionClosedReceiver();
}
