/*
 * Robolectric tests of the SMS screens: the contact list, the add-contact dialog, the phone-book
 * picker, the chat, its delete, rename and invite actions, and the incoming-message screen. Each
 * test runs against a CarrierServer returned by TestEnv.setUp, under a fresh username registered
 * with it, and against the bundled database reached through the app's content provider. The
 * helpers insert and query provider rows, read text from activities and dialogs, and consume or
 * wait for started activities. Network work in the screens finishes asynchronously, so tests poll
 * with waitFor before they assert.
 */
package com.selvoza.sms;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.selvoza.PhoneBook;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;
import com.selvoza.stub.SmsApi;
import com.selvoza.toolbox.DatabaseHelper;
import com.selvoza.toolbox.GzipAssetExtractor;
import com.selvoza.ui.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsScreensTest {

	/**
	 * Contact number shared by the tests, in the digits-only form that numbers typed as 011 plus
	 * these digits, or picked as +1 (514) 555-1234, are expected to be stored in.
	 */
	private static final String ANN = "15145551234";
	/**
	 * Static so the count keeps rising across tests in one run: setUp makes 15sms1, then 15sms2,
	 * and so on. Messages a test leaves on the carrier therefore never reach the next test's user.
	 */
	private static int runs;

	private CarrierServer server;
	private Application app;
	private SharedPreferences prefs;
	private String user;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		GzipAssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("tribair.db").getParent(), "tribair.db");
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		user = "15sms" + (++runs); // the stand-in lives as long as the JVM
		// Only usernames in accounts are accepted by the carrier; tests switch to 15unknown, which
		// is never added, to make a send or invite fail.
		server.accounts.add(user);
		// The US country is what opening a chat copies into ctcisoctry, and it makes a 10-digit
		// picked number gain a leading 1.
		prefs.edit().putString("username", user).putString("password", "secret").putString("isoctry", "US").commit();
	}

	private Uri uri(String table) {
		return Uri.parse("content://com.selvoza.toolbox.databasecprovider/" + table);
	}

	/**
	 * All columns are passed as strings; the list test shows that only rows with isSMS "1" and
	 * isDel "0" are listed.
	 */
	private void contact(String no, String name, String did, String newMsg, String isSms, String isDel) {
		app.getContentResolver().insert(uri("smscontacts"), DatabaseHelper.toContentValues(
				new String[] {"ctcNo", "ctcName", "didNo", "newMsg", "isSMS", "isDel"},
				new String[] {no, name, did, newMsg, isSms, isDel}));
	}

	/**
	 * Results come ordered by id, with columns in the order of cols; a null where returns every
	 * row of the table.
	 */
	private String[][] rows(String table, String[] cols, String where, String... args) {
		return DatabaseHelper.cursorToArray(app.getContentResolver().query(uri(table), cols, where, args, "id"), cols);
	}

	/**
	 * Any owner that is not an Activity is cast to Dialog, so other types fail with
	 * ClassCastException.
	 */
	private String text(Object owner, int id) {
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private SMSChat openChat(String no, String name, String did) {
		Intent intent = new Intent(app, SMSChat.class).putExtra("ctcnumber", no).putExtra("ctcname", name).putExtra("ctcdid", did);
		return Robolectric.buildActivity(SMSChat.class, intent).setup().get();
	}

	/**
	 * A chat with no adapter yet counts as 0 shown, so waitFor can poll it before the first load
	 * ends.
	 */
	private int shown(SMSChat chat) {
		ListView list = (ListView) chat.findViewById(R.id.sms_messages);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each started screen can be checked
	 * once; null means nothing was started.
	 */
	private String startedClass(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * peekNextStartedActivity leaves the intent queued, so startedClass can still consume and
	 * check it after the wait.
	 */
	private void waitStarted(Activity a, Class<?> screen) throws InterruptedException {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(screen.getName(), startedClass(a));
	}

	/**
	 * The idle lets work posted by the positive-button handler run before the caller asserts.
	 */
	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void contactListShowsSmsContactsByNameWithNewMessageIcon() {
		SMSContactList empty = Robolectric.buildActivity(SMSContactList.class).setup().get();
		// With no rows the list shows the no-contact image.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.im_nocontact).getVisibility());

		contact("15145550002", "Zoe", "000", "1", "1", "0");
		contact(ANN, "Ann", "000", "0", "1", "0");
		// The deleted row and the non-SMS row below must be filtered out, leaving 2 of the 4 rows.
		contact("15145550003", "Gone", "000", "0", "1", "1");
		contact("15145550004", "NotSms", "000", "0", "0", "0");
		SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();
		assertEquals(View.GONE, list.findViewById(R.id.im_nocontact).getVisibility());
		ListView view = (ListView) list.findViewById(R.id.smscontactlist);
		assertEquals(2, view.getAdapter().getCount());
		// Ann comes before Zoe though inserted later, so the list is ordered by name.
		View ann = view.getAdapter().getView(0, null, view);
		View zoe = view.getAdapter().getView(1, null, view);
		assertEquals("Ann", ((TextView) ann.findViewById(R.id.pseudo)).getText().toString());
		assertEquals(View.GONE, ann.findViewById(R.id.img_newmsg).getVisibility());
		assertEquals(View.VISIBLE, zoe.findViewById(R.id.img_newmsg).getVisibility());
		// Zoe's newMsg "1" shows her new-message icon and sets the newmsg preference.
		assertTrue(prefs.getBoolean("newmsg", false));
	}

	/**
	 * Returns the dialog so callers can read its tex_msg line when a save is refused.
	 */
	private Dialog addByHand(SMSContactList list, String name, String number) {
		list.findViewById(R.id.tx_addcontact).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etx_name)).setText(name);
		((EditText) dialog.findViewById(R.id.etx_phone)).setText(number);
		dialog.findViewById(R.id.butsave).performClick();
		return dialog;
	}

	@Test
	public void addingByHandCorrectsTheNumberAndStoresTheContact() {
		SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();
		addByHand(list, "Ann", "011" + ANN);
		// A successful save restarts SMSContactList, and the stored number is ANN with its 011
		// prefix removed.
		assertEquals(SMSContactList.class.getName(), startedClass(list));
		String[][] stored = rows("smscontacts", new String[] {"ctcName", "isSMS"}, "ctcNo=?", ANN);
		assertEquals(1, stored.length);
		assertEquals("Ann", stored[0][0]);
		assertEquals("1", stored[0][1]);
	}

	@Test
	public void addingRefusesMalformedAndDeletedNumbersAndUpdatesKnownOnes() {
		// ANN is already known but with isSMS "0" and the name Old, so adding it again must update
		// that row, not add a second one.
		contact(ANN, "Old", "000", "0", "0", "0");
		contact("15145550003", "Gone", "000", "0", "1", "1");
		SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();

		// Letters in the number make the dialog show the malformed-number text in red.
		Dialog bad = addByHand(list, "Bad", "12ab");
		assertEquals(list.getString(R.string.malformed_number), text(bad, R.id.tex_msg));
		assertEquals(Color.RED, ((TextView) bad.findViewById(R.id.tex_msg)).getCurrentTextColor());

		// A number whose row has isDel "1" is refused, and that row keeps its name Gone.
		Dialog gone = addByHand(list, "Back", "15145550003");
		assertEquals(list.getString(R.string.contact_was_deleted), text(gone, R.id.tex_msg));
		assertEquals("Gone", rows("smscontacts", new String[] {"ctcName"}, "ctcNo=?", "15145550003")[0][0]);

		addByHand(list, "New", ANN);
		String[][] known = rows("smscontacts", new String[] {"ctcName", "isSMS"}, "ctcNo=?", ANN);
		assertEquals(1, known.length);
		assertEquals("New", known[0][0]);
		assertEquals("1", known[0][1]);
	}

	/**
	 * The phone-book button must start an ACTION_PICK for result; the test answers with the URI of
	 * contact 7, and the numbers offered come from PhoneBook.numbers, set before each pick.
	 */
	private Dialog pick(SMSContactList list) {
		list.findViewById(R.id.img_addctcbook).performClick();
		Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(list).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void phoneBookNumberFillsTheDialogOrOffersAMenu() {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();

		// With one number the dialog is filled at once; the punctuation and + of the picked number
		// are dropped, giving ANN.
		PhoneBook.numbers = new Object[][] {{Phone.TYPE_MOBILE, "+1 (514) 555-1234"}};
		Dialog one = pick(list);
		assertEquals("Ann Lee", text(one, R.id.etx_name));
		assertEquals(ANN, text(one, R.id.etx_phone));
		one.dismiss();

		// several numbers: a context menu, and a 10-digit US number gains its leading 1
		PhoneBook.numbers = new Object[][] {{Phone.TYPE_WORK, "+44 20 7946 0000"}, {Phone.TYPE_HOME, "416-555-1234"}};
		pick(list);
		// The test builds the context menu itself and passes it to onCreateContextMenu, so it can
		// read the entries the screen adds.
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		list.onCreateContextMenu(menu, list.findViewById(R.id.img_addctcbook), null);
		assertEquals(2, menu.size());
		// Each entry is the type label, a colon and the number as stored in the phone book; entry
		// 1 is the home number.
		assertEquals(list.getString(R.string.t_home) + ": 416-555-1234", menu.getItem(1).getTitle().toString());
		list.onContextItemSelected(menu.getItem(1));
		// The 10-digit home number 416-555-1234 becomes 14165551234 under the US country set in
		// setUp.
		assertEquals("14165551234", text(ShadowDialog.getLatestDialog(), R.id.etx_phone));
		list.onContextItemSelected(menu.getItem(0));
		// The UK number keeps its 44 country code and only loses spaces and +, giving
		// 442079460000.
		assertEquals("442079460000", text(ShadowDialog.getLatestDialog(), R.id.etx_phone));
	}

	@Test
	public void openingAChatFetchesNewMessagesAndMarksThemRead() throws Exception {
		// Ann's message reaches the carrier before the user's own, sent a minute later, is stored
		contact(ANN, "Ann", "000", "0", "1", "0");
		server.sms.receive(user, ANN, "hello");
		// msgDate is in seconds since the epoch, so adding 60 dates the user's own message one
		// minute after the carrier's, which puts it at list position 1.
		app.getContentResolver().insert(uri("smsmessages"), DatabaseHelper.toContentValues(
				new String[] {"ctcNo", "msgDate", "isRead", "message"},
				new String[] {ANN, Long.toString(System.currentTimeMillis() / 1000L + 60), "1", "hi Ann"}));

		SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();
		ListView contacts = (ListView) list.findViewById(R.id.smscontactlist);
		// Opening a contact passes its number to SMSChat and copies the user's isoctry into
		// ctcisoctry.
		contacts.performItemClick(null, 0, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ANN, open.getStringExtra("ctcnumber"));
		assertEquals("US", prefs.getString("ctcisoctry", ""));

		SMSChat chat = Robolectric.buildActivity(SMSChat.class, open).setup().get();
		assertEquals("Ann", text(chat, R.id.tex_name));
		// Two rows are the message fetched from the carrier plus the one stored locally.
		waitFor(() -> shown(chat) == 2);
		ListView view = (ListView) chat.findViewById(R.id.sms_messages);
		View got = view.getAdapter().getView(0, null, view);
		View own = view.getAdapter().getView(1, null, view);
		// The user's own text is shown in chatrowmsg_a, a received one in chatrowmsg_b with the
		// sender's name at the start of chatrowright.
		assertEquals(View.VISIBLE, own.findViewById(R.id.chatrowmsg_a).getVisibility());
		assertEquals("hi Ann", ((TextView) own.findViewById(R.id.chatrowmsg_a)).getText().toString());
		assertEquals(View.VISIBLE, got.findViewById(R.id.chatrowmsg_b).getVisibility());
		assertEquals("hello", ((TextView) got.findViewById(R.id.chatrowmsg_b)).getText().toString());
		assertTrue(((TextView) got.findViewById(R.id.chatrowright)).getText().toString().startsWith("Ann "));
		// Once shown, no message is left unread and the contact's newMsg flag is cleared to "0".
		waitFor(() -> rows("smsmessages", new String[] {"isRead"}, "isRead=?", "0").length == 0);
		assertEquals("0", rows("smscontacts", new String[] {"newMsg"}, "ctcNo=?", ANN)[0][0]);
	}

	@Test
	public void newMessageOfAnUnknownNumberFlagsANewContact() throws Exception {
		// The sender is not in the contacts table and is not the open chat's contact.
		server.sms.receive(user, "15145550009", "who is this");
		SMSChat chat = openChat(ANN, "Ann", "");
		// Fetching creates a contact row for the unknown number with newMsg "1", while Ann's chat
		// shows none of its messages.
		waitFor(() -> rows("smscontacts", new String[] {"newMsg"}, "ctcNo=? AND newMsg=?", "15145550009", "1").length == 1);
		assertEquals(0, shown(chat));
	}

	@Test
	public void sendingStoresAndListsTheMessage() throws Exception {
		SMSChat chat = openChat(ANN, "Ann", "");
		EditText input = (EditText) chat.findViewById(R.id.edt_input);
		input.setText("see you at 5");
		// The counter shows typed length over limit: "see you at 5" is 12 characters of a 160
		// limit.
		assertEquals("12/160", text(chat, R.id.tex_charct));
		chat.findViewById(R.id.chat_send_message).performClick();
		waitFor(() -> shown(chat) == 1);
		// On success the input is cleared, the carrier has the text, and the stored row has an
		// empty apiCode.
		assertEquals("", input.getText().toString());
		List<SmsApi.Sms> sent = server.sms.messages(user, ANN);
		assertEquals(1, sent.size());
		assertEquals("see you at 5", sent.get(0).text);
		assertEquals(1, rows("smsmessages", new String[] {"apiCode"}, "ctcNo=? AND apiCode=?", ANN, "").length);
	}

	@Test
	public void sendingKeepsTheLimitsAndReportsAFailure() throws Exception {
		SMSChat chat = openChat(ANN, "Ann", "");
		EditText input = (EditText) chat.findViewById(R.id.edt_input);
		// With é in the text the limit shown drops to 70, and 71 characters turn the counter red.
		input.setText(new String(new char[71]).replace('\0', 'é'));
		assertEquals("71/70", text(chat, R.id.tex_charct));
		assertEquals(Color.RED, ((TextView) chat.findViewById(R.id.tex_charct)).getCurrentTextColor());
		input.setText(new String(new char[161]).replace('\0', 'a'));
		assertEquals("161/160", text(chat, R.id.tex_charct));
		chat.findViewById(R.id.chat_send_message).performClick();
		// No send is expected, so there is nothing to wait for; the sleep and idle only give a
		// wrong send the chance to reach the carrier.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, server.sms.messages(user, ANN).size());

		// an account the carrier does not know: nothing stored, chat_error
		prefs.edit().putString("username", "15unknown").commit();
		input.setText("hello");
		chat.findViewById(R.id.chat_send_message).performClick();
		waitFor(() -> chat.getString(R.string.chat_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("hello", input.getText().toString());
		assertEquals(0, rows("smsmessages", new String[] {"id"}, null).length);
	}

	@Test
	public void broadcastRefreshesAnOpenChat() throws Exception {
		server.sms.receive(user, ANN, "hi");
		// A chat opened on a bare number with no local row still lists the carrier's messages.
		SMSChat chat = openChat(ANN, null, null); // a number alone, not in the local table
		waitFor(() -> shown(chat) == 1);
		server.sms.receive(user, ANN, "are you there?");
		// The i_rcvsms broadcast makes the open chat fetch again, so the second message appears.
		app.sendBroadcast(new Intent("i_rcvsms"));
		waitFor(() -> shown(chat) == 2);
	}

	@Test
	public void deletingMessagesClearsThemHereAndOnTheServer() throws Exception {
		server.sms.receive(user, ANN, "old news");
		SMSChat chat = openChat(ANN, "Ann", "");
		waitFor(() -> shown(chat) == 1);
		// After confirming, both the local rows and the carrier's messages for ANN are gone, and
		// the list is started again.
		chat.findViewById(R.id.img_delsms).performClick();
		confirm();
		waitStarted(chat, SMSContactList.class);
		assertEquals(0, rows("smsmessages", new String[] {"id"}, "ctcNo=?", ANN).length);
		assertEquals(0, server.sms.messages(user, ANN).size());
	}

	@Test
	public void deletingOfflineSaysNoInternet() throws Exception {
		SMSChat chat = openChat(ANN, "Ann", "");
		// With no active network, a confirmed delete only shows the no-internet toast and starts
		// no screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		chat.findViewById(R.id.img_delsms).performClick();
		confirm();
		waitFor(() -> chat.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(startedClass(chat));
	}

	@Test
	public void deletingAContactMarksItDeletedAndReleasesItsDid() throws Exception {
		contact(ANN, "Ann", "000", "0", "1", "0");
		SMSChat plain = openChat(ANN, "Ann", "");
		plain.findViewById(R.id.img_delctc).performClick();
		// The confirmation dialog's message is the contact's name.
		assertEquals("Ann", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// For a contact with an empty did the list is checked without waiting, so it must be
		// started before confirm returns.
		assertEquals(SMSContactList.class.getName(), startedClass(plain));
		assertEquals("1", rows("smscontacts", new String[] {"isDel"}, "ctcNo=?", ANN)[0][0]);

		String bob = "15145550005";
		contact(bob, "Bob", "15005550000", "0", "1", "0");
		// dids maps a contact number to its did on the carrier; deleting Bob must release his
		// entry, leaving the map empty.
		Map<String, String> dids = server.sms.dids(user);
		dids.put(bob, "15005550000");
		SMSChat withDid = openChat(bob, null, null);
		assertEquals("15005550000", text(withDid, R.id.tex_did));
		// A contact with a did shows it and hides the invite button; with an empty did the invite
		// test finds the button visible.
		assertEquals(View.GONE, withDid.findViewById(R.id.bt_invite).getVisibility());
		withDid.findViewById(R.id.img_delctc).performClick();
		confirm();
		waitStarted(withDid, SMSContactList.class);
		assertTrue(dids.isEmpty());
		assertEquals("1", rows("smscontacts", new String[] {"isDel"}, "ctcNo=?", bob)[0][0]);
	}

	@Test
	public void renamingAContactReopensTheChat() {
		contact(ANN, "Ann", "000", "0", "1", "0");
		SMSChat chat = openChat(ANN, "Ann", "");
		chat.findViewById(R.id.img_editctc).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog shows the number as text and lets only the name change.
		assertEquals(ANN, text(edit, R.id.tex_phone));
		((EditText) edit.findViewById(R.id.etx_name)).setText("Annie");
		edit.findViewById(R.id.butsave).performClick();
		assertEquals("Annie", rows("smscontacts", new String[] {"ctcName"}, "ctcNo=?", ANN)[0][0]);
		// Saving updates the row and restarts SMSChat with the new name in ctcname.
		Intent again = shadowOf(chat).getNextStartedActivity();
		assertEquals(SMSChat.class.getName(), again.getComponent().getClassName());
		assertEquals("Annie", again.getStringExtra("ctcname"));
	}

	private Dialog invite(SMSChat chat) {
		chat.findViewById(R.id.bt_invite).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void invitingSendsGreetingMessageAndSignature() throws Exception {
		SMSChat chat = openChat(ANN, "Ann", "");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.bt_invite).getVisibility());
		Dialog dialog = invite(chat);
		// The dialog is prefilled with the contact's name as greeting and the username as
		// signature.
		assertEquals("Ann", text(dialog, R.id.etx_hello));
		assertEquals(user, text(dialog, R.id.etx_signature));
		String msg = text(dialog, R.id.tex_message);
		dialog.findViewById(R.id.butsend).performClick();
		waitStarted(chat, SMSContactList.class);
		Map<String, String> sent = server.sms.invites.get(server.sms.invites.size() - 1);
		assertEquals(ANN, sent.get("to"));
		// The message sent is greeting, fixed text and signature joined with nothing between them.
		assertEquals("Ann" + msg + user, sent.get("message"));
		assertEquals("Ann", sent.get("name"));
	}

	@Test
	public void invitingKeepsTheLengthRuleAndReportsAFailure() throws Exception {
		SMSChat chat = openChat(ANN, "Ann", "");
		int before = server.sms.invites.size();
		Dialog dialog = invite(chat);
		((EditText) dialog.findViewById(R.id.etx_hello)).setText(new String(new char[150]).replace('\0', 'a'));
		dialog.findViewById(R.id.butsend).performClick();
		assertEquals(chat.getString(R.string.plz_do_not_exceed_x, 160), text(dialog, R.id.tex_errormsg));
		assertEquals(before, server.sms.invites.size());

		prefs.edit().putString("username", "15unknown").commit();
		dialog = invite(chat);
		// With an unknown username the send fails with the chat_error toast and no invite is
		// recorded.
		dialog.findViewById(R.id.butsend).performClick();
		waitFor(() -> chat.getString(R.string.chat_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, server.sms.invites.size());
	}

	@Test
	public void callButtonPredialsInMainAndBackReturnsToTheList() {
		SMSChat chat = openChat(ANN, "Ann", "");
		chat.findViewById(R.id.bt_call).performClick();
		Intent main = shadowOf(chat).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// The number reaches Main through the static predialNumber, and the built Main shows it in
		// its display field.
		assertEquals(ANN, Main.predialNumber);
		Main dialPad = Robolectric.buildActivity(Main.class, main).setup().get();
		assertEquals(ANN, text(dialPad, R.id.etx_display));
		chat.onBackPressed();
		// Back from a chat starts the contact list.
		assertEquals(SMSContactList.class.getName(), startedClass(chat));
	}

	@Test
	public void incomingSmsScreenShowsSenderAndGoesHome() {
		// The screen takes the sender and text from the fromno and message extras.
		Intent intent = new Intent(app, NotificationReceiver.class).putExtra("fromno", ANN).putExtra("message", "ping");
		NotificationReceiver screen = Robolectric.buildActivity(NotificationReceiver.class, intent).setup().get();
		assertEquals(ANN, text(screen, R.id.tex_from));
		assertEquals("ping", text(screen, R.id.tex_message));
		screen.findViewById(R.id.but_home).performClick();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// Home starts Main with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
