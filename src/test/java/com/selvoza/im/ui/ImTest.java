/*
 * Runs the IM screens and TribMService against a local prosody. setUp prepares the shared
 * environment and registers a fresh account for the app. startService makes the service and
 * registers its binder, so every screen that binds gets the same instance. A second account logged
 * in through plain Smack plays the other side. The XMPP work runs on other threads while screen
 * updates are posted to the main looper, so each step waits with settle or idle before asserting.
 */
package com.selvoza.im.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.TribApplication;
import com.selvoza.TribMService;
import com.selvoza.api.SipCallService;
import com.selvoza.api.SipRemoteServiceStub;
import com.selvoza.service.SipService;
import com.selvoza.toolbox.CredentialsSaver;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.ui.InCallActivity;
import com.selvoza.ui.Main;
import com.selvoza.im.TestProsody;
import com.selvoza.im.service.Contact;
import com.selvoza.im.service.Message;
import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.stub.CarrierServer;
import com.selvoza.toolbox.Md5Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The IM jobs against prosody (TestProsody): the app's account is "me", the other side a plain Smack client. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

	/**
	 * The component the screens bind and start; tests also compare started and stopped services
	 * against it.
	 */
	private static final ComponentName IM = new ComponentName("com.selvoza", "com.selvoza.TribMService");
	private Application app;
	private CarrierServer server;
	private SharedPreferences prefs;
	private String me;
	/**
	 * Set by startService and destroyed in tearDown; a test that destroys it itself clears the
	 * field, so it is not destroyed twice.
	 */
	private ServiceController<TribMService> service;
	private ImServiceApi im;
	private XMPPConnection peer;

	@Before
	public void setUp() throws Exception {
		// A new account per test keeps rosters and offline messages from carrying over between
		// tests. The app stores the plain password, while TestProsody registered its uppercase MD5
		// form.
		server = TestEnv.setUp();
		TestProsody.start();
		app = RuntimeEnvironment.getApplication();
		me = TestProsody.register("secret");
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("username", me).putString("password", "secret").commit();
	}

	@After
	public void tearDown() {
		// The peer is disconnected before the service is destroyed; both checks are needed because
		// not every test creates them.
		if (peer != null) {
			peer.disconnect();
		}
		if (service != null) {
			service.destroy();
		}
	}

	/** TribMService created as the system would for a bind; screens that bind it get its binder. */
	private void startService() {
		// create alone does not run onStartCommand, so the service stays logged out until a test
		// connects or starts it.
		service = Robolectric.buildService(TribMService.class).create();
		im = ImServiceApiStub.asInterface(service.get().onBind(new Intent().setComponent(IM)));
		// Without this registration, bindService from a screen would not reach the service created
		// here.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(IM), IM, im.asBinder());
	}

	private static String jid(String user) {
		// The domain is the loopback host, the same one register puts accounts under.
		return user + "@127.0.0.1";
	}

	/** A second account, logged in with a plain Smack client. */
	private String peer() throws Exception {
		// Logs in with the uppercase MD5 of the password, as registered, and keeps the connection
		// in peer for tearDown.
		String user = TestProsody.register("pw");
		peer = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		peer.connect();
		peer.login(user, Md5Hasher.md5Hex("pw").toUpperCase());
		return user;
	}

	private static void settle(Callable<Boolean> done) throws Exception {
		// Idles the looper before each check, so work the other threads posted has run. 200 rounds
		// of 50 ms give 10 s before the final assertion fails with "timed out".
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	private static void idle() throws Exception {
		// One short sleep and a single idle: enough for a step that posts once, not for a network
		// round trip.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextActivity() {
		// Takes the intent off Robolectric's queue, so each started activity is returned once and
		// the next call sees the next intent or null.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh view with nothing to reuse, since the list view itself is
		// never laid out here.
		return list.getAdapter().getView(position, null, list);
	}

	private Chat openChat(String user) throws Exception {
		// Chat picks its peer from the intent's data, an xmpp uri of the jid.
		Intent intent = new Intent(app, Chat.class).setData(Uri.parse("xmpp:" + jid(user)));
		Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
		idle();
		return chat;
	}

	private ContactList contactList(int rows) throws Exception {
		ContactList list = Robolectric.buildActivity(ContactList.class).setup().get();
		// Waits until the list holds the expected number of contacts, so assertions run only after
		// the roster rows are in.
		settle(() -> list.contacts.size() == rows);
		return list;
	}

	@Test
	public void imEntryLogsInWithTheMd5PasswordAndOpensTheContactList() throws Exception {
		startService();
		// IMLogin does not log in itself: it starts IMLoginAttempt, which starts the IM service
		// and finishes with a result once connected.
		ActivityController<IMLogin> entry = Robolectric.buildActivity(IMLogin.class).setup();
		Intent attempt = shadowOf(app).getNextStartedActivity();
		assertEquals(IMLoginAttempt.class.getName(), attempt.getComponent().getClassName());
		IMLoginAttempt login = Robolectric.buildActivity(IMLoginAttempt.class, attempt).setup().get();
		assertEquals(IM, shadowOf(app).getNextStartedService().getComponent());
		settle(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(((TribApplication) app).isConnected());
		assertNotNull(im.getSession());

		// pause, stop, restart and start bring the entry back to the foreground, as if the attempt
		// screen had closed, before its result is delivered.
		entry.pause().stop().restart().start();
		// RESULT_OK makes the entry open the contact list and finish.
		shadowOf(entry.get()).receiveResult(attempt, Activity.RESULT_OK, null);
		assertEquals(ContactList.class.getName(), nextActivity());
		assertTrue(entry.get().isFinishing());

		// once connected, the entry goes straight to the list
		Robolectric.buildActivity(IMLogin.class).setup();
		assertEquals(ContactList.class.getName(), nextActivity());
	}

	@Test
	public void failedLoginShowsTheServersMessageOnceAndCancelEndsTheAttempt() throws Exception {
		// The account was registered with secret, so the hash of this password is refused by the
		// server.
		prefs.edit().putString("password", "wrong").commit();
		startService();
		ActivityController<IMLogin> entry = Robolectric.buildActivity(IMLogin.class).setup();
		Intent attempt = shadowOf(app).getNextStartedActivity();
		IMLoginAttempt login = Robolectric.buildActivity(IMLoginAttempt.class, attempt).setup().get();
		settle(login::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		String message = shadowOf(login).getResultIntent().getStringExtra("message");
		// The message is the app's failure text, a colon, then the server's reason.
		assertTrue(message, message.startsWith(app.getString(R.string.logattempt_login_failed) + ": SASL authentication PLAIN failed"));
		assertFalse(((TribApplication) app).isConnected());

		entry.pause().stop().restart().start();
		shadowOf(entry.get()).receiveResult(attempt, Activity.RESULT_CANCELED, shadowOf(login).getResultIntent());
		// Resuming after the cancelled result shows the message and must not start a second
		// attempt.
		entry.resume();
		assertEquals(message, ((TextView) entry.get().findViewById(R.id.log_as_msg)).getText().toString());
		assertNull("no second attempt", nextActivity());

		// Only create, not setup, so the attempt has begun no login when cancel is pressed.
		IMLoginAttempt cancelled = Robolectric.buildActivity(IMLoginAttempt.class).create().get();
		cancelled.findViewById(R.id.loginanim_cancel_button).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void startedServiceLogsInAndItsEndResetsStatusAndDisconnects() throws Exception {
		// A non-zero stored status lets the test see that destroying the service writes 0 back.
		prefs.edit().putInt("im_last_status", 1).commit();
		startService();
		// Here startCommand, not a bind, is what makes the service log in.
		service.startCommand(0, 1);
		settle(() -> im.getSession() != null);
		XMPPConnection connection = ((com.selvoza.im.service.XmppConnection) im.getSession()).getConnection();
		// The full jid ends with Smack's default resource.
		assertEquals(jid(me) + "/Smack", connection.getUser());
		service.destroy();
		// Cleared so tearDown does not destroy the service again.
		service = null;
		assertEquals(0, prefs.getInt("im_last_status", -1));
		settle(() -> !((TribApplication) app).isConnected());
		assertFalse(connection.isConnected());
	}

	@Test
	public void contactListShowsTheRosterPresenceAndOwnStatus() throws Exception {
		startService();
		im.connect();
		String friend = peer();
		// The peer's presence is available with do-not-disturb mode and a status text, which the
		// list row must show.
		peer.sendPacket(new Presence(Presence.Type.available, "in a meeting", 0, Presence.Mode.dnd));
		im.getRoster().addContact(jid(friend), friend, new String[] {"Friends"});
		prefs.edit().putString("im_last_mood", "happy").putInt("im_last_status", 1).commit();
		ContactList list = contactList(1);
		ListView view = (ListView) list.findViewById(R.id.contactlist);
		// Waits for the icon level the assertions expect before reading the row, because presence
		// can arrive after the roster entry.
		settle(() -> ((ImageView) row(view, 0).findViewById(R.id.contact_status_icon)).getDrawable().getLevel() == 400);
		View row = row(view, 0);
		// TestProsody names every user "990" plus digits, and the list shows the name without
		// those first three characters.
		assertEquals(friend.substring(3), ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("in a meeting", ((TextView) row.findViewById(R.id.contact_status_msg)).getText().toString());
		// Own name, mood and status come from the preferences: status 1 with mood happy gives the
		// busy icon and the mood text.
		assertEquals(me, ((TextView) list.findViewById(R.id.chat_youare)).getText().toString());
		assertEquals("happy", ((TextView) list.findViewById(R.id.chat_contact_status_msg)).getText().toString());
		assertEquals(R.drawable.presence_busy,
				shadowOf(((ImageView) list.findViewById(R.id.chat_mystatus)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, list.findViewById(R.id.im_nocontact).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.im_nocnx).getVisibility());
	}

	@Test
	public void emptyListTellsNoContactFromNoSessionAndAddNeedsASession() throws Exception {
		startService();
		im.connect();
		ContactList list = contactList(0);
		assertEquals(View.VISIBLE, list.findViewById(R.id.im_nocontact).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.im_nocnx).getVisibility());

		// Binding to a null binder leaves the second list without a session, so it shows the
		// no-connection text instead of the empty-roster text.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(IM), IM, null);
		ContactList unbound = Robolectric.buildActivity(ContactList.class).setup().get();
		idle();
		assertEquals(View.VISIBLE, unbound.findViewById(R.id.im_nocnx).getVisibility());
		// Adding a contact needs a session: only a toast appears, and no form opens.
		unbound.findViewById(R.id.tx_addcontact).performClick();
		assertEquals(app.getString(R.string.impossible_notimreg), ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
	}

	@Test
	public void addContactAddsToTheRosterAndTheChatDeletesIt() throws Exception {
		startService();
		im.connect();
		String friend = TestProsody.register("pw");
		ContactList list = contactList(0);
		// The menu item starts AddContact, which is built here from that intent.
		shadowOf(list).clickMenuItem(R.id.contact_list_menu_add_contact);
		Intent add = shadowOf(app).getNextStartedActivity();
		AddContact form = Robolectric.buildActivity(AddContact.class, add).setup().get();
		idle();
		((EditText) form.findViewById(R.id.addcontact_login)).setText(friend);
		form.findViewById(R.id.addcontact_ok).performClick();
		// The form finishes at once, but the roster change reaches the list later, hence the
		// settle.
		assertTrue(form.isFinishing());
		settle(() -> list.contacts.size() == 1);
		assertEquals(jid(friend), ((Contact) list.contacts.get(0)).getJid());

		Chat chat = openChat(friend);
		chat.findViewById(R.id.chat_delcontact).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(() -> im.getRoster().getContact(jid(friend)) == null);
		assertEquals(ContactList.class.getName(), nextActivity());
	}

	@Test
	public void changeStatusKeepsItAndSendsThePresence() throws Exception {
		startService();
		im.connect();
		peer();
		// The peer adds the app's account to its own roster, so it learns of that account's
		// presence changes.
		peer.getRoster().createEntry(jid(me), "me", null);
		ChangeStatus screen = Robolectric.buildActivity(ChangeStatus.class).setup().get();
		idle();
		((CheckBox) screen.findViewById(R.id.changestatus_busy)).setChecked(true);
		((EditText) screen.findViewById(R.id.changestatus_mood)).setText("driving");
		// OK stores busy as status 1 along with the mood text, then sends a do-not-disturb
		// presence carrying that text.
		screen.findViewById(R.id.changestatus_ok).performClick();
		assertEquals(1, prefs.getInt("im_last_status", 0));
		assertEquals("driving", prefs.getString("im_last_mood", ""));
		settle(() -> "driving".equals(peer.getRoster().getPresence(jid(me)).getStatus()));
		assertEquals(Presence.Mode.dnd, peer.getRoster().getPresence(jid(me)).getMode());
	}

	@Test
	public void chatOpensFromTheListSendsWithButtonAndEnterAndMergesIncomingRows() throws Exception {
		startService();
		im.connect();
		String friend = peer();
		im.getRoster().addContact(jid(friend), friend, null);
		ContactList list = contactList(1);
		// Clicking the first row starts Chat with the peer's xmpp uri as data.
		shadowOf((ListView) list.findViewById(R.id.contactlist)).performItemClick(0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals("xmpp:" + jid(friend), open.getDataString());
		Chat chat = Robolectric.buildActivity(Chat.class, open).setup().get();
		idle();

		// The collector exists before anything is sent, so neither message can pass before it
		// listens.
		PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
		EditText input = (EditText) chat.findViewById(R.id.chat_input);
		input.setText("hello");
		chat.findViewById(R.id.chat_send_message).performClick();
		input.setText("by enter");
		// Enter sends just like the button and clears the input.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("hello", ((org.jivesoftware.smack.packet.Message) received.nextResult(5000)).getBody());
		assertEquals("by enter", ((org.jivesoftware.smack.packet.Message) received.nextResult(5000)).getBody());
		assertEquals("", input.getText().toString());

		// a chat state alone adds no row; two messages within a minute share one
		org.jivesoftware.smack.Chat reply = peer.getChatManager().createChat(jid(me), null);
		org.jivesoftware.smack.packet.Message typing = new org.jivesoftware.smack.packet.Message();
		typing.addExtension(new ChatStateExtension(ChatState.composing));
		reply.sendMessage(typing);
		reply.sendMessage("hi");
		reply.sendMessage("again");
		// Waits for the second row to contain the last reply, since each reply may arrive as a
		// separate update.
		settle(() -> chat.messages.size() == 2 && ((ChatMessageRow) chat.messages.get(1)).text.contains("again"));
		assertEquals("hello\nby enter", ((ChatMessageRow) chat.messages.get(0)).text);
		assertEquals("hi\nagain", ((ChatMessageRow) chat.messages.get(1)).text);
		View row = row((ListView) chat.findViewById(R.id.chat_messages), 1);
		assertTrue(((TextView) row.findViewById(R.id.chatrowright)).getText().toString().startsWith(friend.substring(3) + " "));
		// With the chat open, incoming messages post no notification.
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void bouncedMessageGivesAnErrorRowAndOfflineMessagesKeepTheirStamp() throws Exception {
		startService();
		String friend = peer();
		peer.getChatManager().createChat(jid(me), null).sendMessage("while you were away");
		// The one-second gap puts the offline message's stamp clearly before loginTime.
		Thread.sleep(1000);
		long loginTime = System.currentTimeMillis();
		im.connect();
		Contact friendContact = new Contact(Uri.parse("xmpp:" + jid(friend)));
		// Waits until the service holds a chat for the peer, made when the offline message is
		// delivered after login.
		settle(() -> im.getChatManager().getChat(friendContact) != null);
		Message offline = (Message) im.getChatManager().getChat(friendContact).getMessages().get(0);
		assertEquals("while you were away", offline.getBody());
		// The message keeps its earlier stamp, not the time it was delivered.
		assertTrue(offline.getTimestamp().getTime() < loginTime);

		// 990nobody was never registered, so the server bounces the message and the chat gets a
		// second row marked as an error.
		Chat chat = openChat("990nobody");
		((EditText) chat.findViewById(R.id.chat_input)).setText("anyone?");
		chat.findViewById(R.id.chat_send_message).performClick();
		settle(() -> chat.messages.size() == 2);
		assertTrue(((ChatMessageRow) chat.messages.get(1)).error);
		View row = row((ListView) chat.findViewById(R.id.chat_messages), 1);
		// An error row shows only the error text on the left and no sender on the right.
		assertEquals(app.getString(R.string.chat_error), ((TextView) row.findViewById(R.id.chatrowleft)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.chatrowright)).getText().toString());
		// the error row's view recycled for the local row loses its red
		ListView list = (ListView) chat.findViewById(R.id.chat_messages);
		// The error row's view is passed in as the view to reuse for row 0.
		View local = list.getAdapter().getView(0, row, list);
		assertEquals(((TextView) local.findViewById(R.id.chatrowright)).getCurrentTextColor(),
				((TextView) local.findViewById(R.id.chatrowleft)).getCurrentTextColor());

		// a message right after an error from the same peer gets its own row
		Chat withFriend = openChat(friend);
		// The error packet is built by hand and addressed to the app's full jid with resource
		// Smack, then a normal message follows.
		org.jivesoftware.smack.packet.Message error = new org.jivesoftware.smack.packet.Message(jid(me) + "/Smack", org.jivesoftware.smack.packet.Message.Type.error);
		error.setBody("lost");
		peer.sendPacket(error);
		peer.getChatManager().createChat(jid(me), null).sendMessage("hi");
		settle(() -> ((ChatMessageRow) withFriend.messages.get(withFriend.messages.size() - 1)).text.endsWith("hi"));
		// Three rows: the offline message, the error, then hi.
		assertEquals(3, withFriend.messages.size());
		assertEquals("hi", ((ChatMessageRow) withFriend.messages.get(2)).text);
		assertTrue(((ChatMessageRow) withFriend.messages.get(1)).error);
		// the offline message's view recycled for the error row keeps no sender
		list = (ListView) withFriend.findViewById(R.id.chat_messages);
		View recycled = list.getAdapter().getView(1, row(list, 0), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.chatrowright)).getText().toString());
	}

	@Test
	public void messageOffScreenNotifiesAndOpeningTheChatClearsIt() throws Exception {
		startService();
		im.connect();
		String friend = peer();
		peer.getChatManager().createChat(jid(me), null).sendMessage("knock knock");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are keyed by the hash of the peer's bare jid, so each peer has at most
		// one.
		int id = jid(friend).hashCode();
		settle(() -> shadowOf(notifications).getNotification(id) != null);
		Notification notification = shadowOf(notifications).getNotification(id);
		// Tapping the notification opens the contact list, not the chat.
		assertEquals(ContactList.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(notification.tickerText.toString().endsWith(" " + friend.substring(3)));

		// Opening the chat cancels that notification and shows the message that raised it.
		Chat chat = openChat(friend);
		assertNull(shadowOf(notifications).getNotification(id));
		assertEquals("knock knock", ((ChatMessageRow) chat.messages.get(0)).text);
	}

	@Test
	public void closingAChatEndsItInTheServiceAndReturnsToTheList() throws Exception {
		startService();
		im.connect();
		String friend = peer();
		Chat chat = openChat(friend);
		((EditText) chat.findViewById(R.id.chat_input)).setText("bye soon");
		chat.findViewById(R.id.chat_send_message).performClick();
		Contact friendContact = new Contact(Uri.parse("xmpp:" + jid(friend)));
		// Sending made the service hold a chat for the peer, which closing must remove.
		assertNotNull(im.getChatManager().getChat(friendContact));
		chat.findViewById(R.id.chat_delchat).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(im.getChatManager().getChat(friendContact));
		assertEquals(ContactList.class.getName(), nextActivity());

		// before the IM service is bound, the menu's close and the dialog's just leave
		shadowOf(app).declareComponentUnbindable(IM);
		Chat unbound = openChat(friend);
		// The menu's close just finishes the screen.
		shadowOf(unbound).clickMenuItem(R.id.chat_menu_close_chat);
		assertTrue(unbound.isFinishing());
		openChat(friend).findViewById(R.id.chat_delchat).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ContactList.class.getName(), nextActivity());
	}

	@Test
	public void closedConnectionIsBroadcastAndLostNetworkStopsTheService() throws Exception {
		startService();
		im.connect();
		assertTrue(((TribApplication) app).isConnected());
		contactList(0);
		// Disconnecting through the service must clear the app's connected flag, show a toast and
		// broadcast TribMConnectionClosed.
		im.disconnect();
		settle(() -> !((TribApplication) app).isConnected()
				&& app.getString(R.string.im_connection_closed).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "TribMConnectionClosed".equals(i.getAction())));

		// A connectivity broadcast that reports no connectivity makes the app stop the IM service.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
		assertEquals(IM, shadowOf(app).getNextStoppedService().getComponent());
	}

	@Test
	public void photoIsUploadedAndItsLinkSentAndShownWithTheMediaButton() throws Exception {
		startService();
		im.connect();
		String friend = peer();
		Chat chat = openChat(friend);
		// the capture app's result (Robolectric has no media scanner for the click's file uri)
		chat.pictureFileName = Chat.getRandomFilename() + ".jpg";
		File photo = new File(android.os.Environment.getExternalStorageDirectory(), chat.pictureFileName);
		photo.getParentFile().mkdirs();
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 'J', 'F', 'I', 'F', 0, (byte) 0x80 };
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg);
		}
		chat.onActivityResult(2, Activity.RESULT_OK, new Intent());
		String name = chat.pictureFileName;
		// The link files the upload under its name's first three characters: a name abc1.jpg gives
		// the server url plus /u/a/b/c/abc1.jpg.
		String link = server.url() + "/u/" + name.charAt(0) + '/' + name.charAt(1) + '/' + name.charAt(2) + '/' + name;
		assertEquals(link, ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
		assertEquals(UploadAnim.class.getName(), nextActivity());
		// The upload runs on another thread; the server's media store fills when it ends.
		settle(() -> server.media.files.size() > 0);
		try (java.io.InputStream in = new URL(link).openStream()) {
			// The bytes served back must match the ones written.
			assertArrayEquals(jpeg, in.readAllBytes());
		}

		// Sending the link makes the row show a media button, which opens the link with
		// ACTION_VIEW.
		chat.findViewById(R.id.chat_send_message).performClick();
		View row = row((ListView) chat.findViewById(R.id.chat_messages), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chatrowimg).getVisibility());
		row.findViewById(R.id.chatrowimg).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());

		// A fresh UploadAnim's cancel button finishes it.
		UploadAnim anim = Robolectric.buildActivity(UploadAnim.class).setup().get();
		anim.findViewById(R.id.but_upload_cancel).performClick();
		assertTrue(anim.isFinishing());
	}

	@Test
	public void recordingIsRenamedAndUploadedButATooBigVideoIsRefused() throws Exception {
		startService();
		im.connect();
		Chat chat = openChat(peer());
		// The media authority now answers with HostContent.recorded as the file path.
		Robolectric.setupContentProvider(HostContent.class, "media");
		File dir = android.os.Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File voice = new File(dir, "recording.3gp");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write("AMR".getBytes());
		}
		HostContent.recorded = voice.getPath();
		// Request code 1 with an audio uri: the file is renamed, so its old path is gone, and the
		// input gets an upload link ending in .3gp.
		chat.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
		EditText input = (EditText) chat.findViewById(R.id.chat_input);
		String link = input.getText().toString();
		assertTrue(link, link.startsWith(server.url() + "/u/") && link.endsWith(".3gp"));
		assertFalse(voice.exists());
		settle(() -> server.media.files.containsKey(link.substring(server.url().length())));

		File video = new File(dir, "video.mp4");
		try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(video, "rw")) {
			// 20L << 20 is 20 971 520 bytes, 20 MiB, a size the app refuses.
			big.setLength(20L << 20);
		}
		HostContent.recorded = video.getPath();
		chat.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/2")));
		// A refused file leaves the input empty and shows one dialog whose two limit texts, each
		// with 20, are joined by a line break.
		assertEquals("", input.getText().toString());
		assertEquals(app.getString(R.string.recorded_file_too_big, 20) + "\n" + app.getString(R.string.plz_do_not_exceed, 20),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No .mp4 path may reach the server's media store.
		assertFalse(server.media.files.keySet().stream().anyMatch(path -> path.endsWith(".mp4")));
	}

	@Test
	public void inviteMailsEveryContactWithPhoneAndEmailInBcc() throws Exception {
		startService();
		im.connect();
		// The contacts authority now reaches HostContent.
		Robolectric.setupContentProvider(HostContent.class, "com.android.contacts");
		ContactList list = contactList(0);
		list.findViewById(R.id.im_invite_text).performClick();
		assertEquals(app.getString(R.string.invite_wait), ShadowToast.getTextOfLatestToast());
		Intent[] chooser = new Intent[1];
		// The chooser starts only after the contacts are read, so the test polls until it appears.
		settle(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Only the contact with both a phone and an e-mail is in BCC; the contact with only an
		// e-mail and the one with only a phone are left out.
		assertEquals("ann@example.net", String.join(",", mail.getStringArrayExtra(Intent.EXTRA_BCC)));
		assertEquals(app.getString(R.string.free_invite), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.free_invite_text, me), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** SipService started and bound as in the dial-pad tests, its registrar answering code. */
	private SipCallService sipService(int code) throws Exception {
		// Unpacks the bundled database where tribair.db is expected, and sets a device id before
		// saving credentials, all before the service starts.
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		prefs.edit().putString("deviceid", "15dev1").commit();
		CredentialsSaver.saveCredentials(app);
		// The registrar code is set only for startCommand and put back to 200 afterwards, since it
		// is a static shared by every later test.
		pjsua.registrarCode = code;
		SipService sipService = Robolectric.buildService(SipService.class).create().startCommand(0, 1).get();
		pjsua.registrarCode = 200;
		SipCallService sip = SipRemoteServiceStub.asInterface(sipService.onBind(new Intent(app, SipService.class)));
		// Registers the binder, so screens that bind SipService get this instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SipService.class), new ComponentName(app, SipService.class), sip.asBinder());
		return sip;
	}

	@Test
	public void testCallWithSipNotReadyStopsSipAndImAndReturnsToMain() throws Exception {
		SipCallService sip = sipService(403);
		startService();
		im.connect();
		ContactList list = contactList(0);
		// With registration refused by 403, the test call places no call, shows a toast, stops
		// SipService and then the IM service, and returns to Main.
		list.findViewById(R.id.ima_im_testcall_img).performClick();
		assertEquals(0, sip.getCalls().length);
		assertEquals(app.getString(R.string.unable_to_call_retry_or_restart_device), ShadowToast.getTextOfLatestToast());
		assertEquals(SipService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(IM, shadowOf(app).getNextStoppedService().getComponent());
		assertEquals(Main.class.getName(), nextActivity());
	}

	@Test
	public void testCallAndCallingThePartnerGoThroughSipService() throws Exception {
		SipCallService sip = sipService(200);
		startService();
		im.connect();
		String friend = TestProsody.register("pw");
		im.getRoster().addContact(jid(friend), friend, null);

		ContactList list = contactList(1);
		list.findViewById(R.id.im_testcall_text).performClick();
		assertEquals(1, sip.getCalls().length);
		// The test call goes to AppConfig.testCallNumber at the SIP server.
		assertTrue(sip.getCalls()[0].getRemoteContact().startsWith("sip:" + com.selvoza.AppConfig.testCallNumber + "@"));
		assertEquals(InCallActivity.class.getName(), nextActivity());

		Chat chat = openChat(friend);
		chat.findViewById(R.id.chat_send_call).performClick();
		assertEquals(2, sip.getCalls().length);
		// Calling the partner dials the peer's user name joined to the device id 15dev1 by a
		// hyphen.
		assertTrue(sip.getCalls()[1].getRemoteContact().startsWith("sip:" + friend + "-15dev1@"));
		assertEquals(InCallActivity.class.getName(), nextActivity());
	}
}
