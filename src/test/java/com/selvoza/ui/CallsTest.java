/*
 * Drives the call-history and favourites tabs with a registered user and the CarrierServer.
 * History rows come from the server's call log, and tapping one redials through the static
 * Main.predialNumber. The history screen must appear before the server replies. Favourites kept in
 * the preferences fav1 and fav2 are dialled, deleted and added, and each change restarts InfoCDR
 * on the cdrfav tab. Each test starts from TestEnv.setUp and MainTest.registered, so the same user
 * exists both locally and on the server.
 */
package com.selvoza.ui;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private Application app;
	private CarrierServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		MainTest.registered(app, MainTest.USER);
		// Mirrors the local registration on the server, whose call log is keyed by this same user.
		server.accounts.add(MainTest.USER);
	}

	/** The first row of the history tab (Robolectric runs no tab content, so the tab's activity is built). */
	private View historyRow() throws Exception {
		assertEquals("cdr", Robolectric.buildActivity(InfoCDR.class).setup().get().getTabHost().getCurrentTabTag());
		CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();
		// The adapter is set once the history has been fetched, so the test polls for it instead
		// of reading it right after setup.
		waitFor(() -> history.getListAdapter() != null);
		return history.getListAdapter().getView(0, null, history.getListView());
	}

	@Test
	public void callHistoryTabShowsTheServersLogAndATapRedials() throws Exception {
		// With an empty log, the single row's destination text ends with the no_call string.
		assertTrue(((TextView) historyRow().findViewById(R.id.dst)).getText().toString()
				.endsWith(app.getString(R.string.no_call)));

		server.callLogs.addCall(MainTest.USER, "442071234567", "2026-12-01 14:30", 2, "0.15");
		View row = historyRow();
		// The destination is expected with two leading spaces, and the cost 0.15 is shown to three
		// decimals after a duration of 2 min.
		assertEquals("  442071234567", ((TextView) row.findViewById(R.id.dst)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.details)).getText().toString().endsWith(" - 2 min - $0.150"));
		// Tapping the row hands the number to Main through the static predialNumber and starts
		// Main.
		row.performClick();
		assertEquals("442071234567", Main.predialNumber);
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callHistoryOpensBeforeTheServerAnswers() throws Exception {
		// Keeps the server's normal history handler so the wrapper can delegate to it and the
		// finally block can put it back.
		CarrierServer.Handler history = server.handler("/history.rb");
		CountDownLatch opened = new CountDownLatch(1);
		AtomicBoolean answeredAfterOpening = new AtomicBoolean();
		server.handle("/history.rb", (q, body) -> {
			// The reply waits up to 5 seconds for the latch. If building the activity blocked on
			// this reply, the latch would only be counted down after the timeout, await would
			// return false and the assertion would fail.
			answeredAfterOpening.set(opened.await(5, TimeUnit.SECONDS));
			return history.answer(q, body);
		});
		try {
			CallHistory screen = Robolectric.buildActivity(CallHistory.class).setup().get();
			opened.countDown();
			waitFor(() -> screen.getListAdapter() != null);
			assertTrue(answeredAfterOpening.get());
		} finally {
			// Restores the original handler even when an assertion throws, so later requests get
			// the normal answer.
			server.handle("/history.rb", history);
		}
	}

	@Test
	public void favouritesAreDialledDeletedAndAdded() {
		// fav1 holds a number with a dash; dialling it is expected to give 442071234567, so the
		// dash is dropped.
		prefs.edit().putString("fav1", "44-2071234567").putString("fav2", "33145678901").commit();
		InfoCDR cdr = Robolectric.buildActivity(InfoCDR.class, new Intent().putExtra("tabtag", "cdrfav")).setup().get();
		assertEquals("cdrfav", cdr.getTabHost().getCurrentTabTag());
		InfoCDRfav fav = Robolectric.buildActivity(InfoCDRfav.class).setup().get();
		TableLayout table = (TableLayout) fav.findViewById(R.id.tab_fav);
		assertEquals(6, table.getChildCount()); // number, name and divider rows for each
		TableRow first = (TableRow) table.getChildAt(0);
		first.getChildAt(0).performClick();
		assertEquals("442071234567", Main.predialNumber);
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The second cell of the first row asks for confirmation. Accepting it empties fav1 and
		// restarts InfoCDR on the cdrfav tab.
		first.getChildAt(1).performClick();
		MainTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("", prefs.getString("fav1", "x"));
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(InfoCDR.class.getName(), again.getComponent().getClassName());
		assertEquals("cdrfav", again.getStringExtra("tabtag"));

		// the add button asks for a number, stored in the first free slot
		fav.findViewById(R.id.but_addctc).performClick();
		Dialog question = ShadowDialog.getLatestDialog();
		assertTrue(question instanceof QuestionDialog);
		((EditText) question.findViewById(R.id.etx_question)).setText("4930123456");
		question.findViewById(R.id.but_question_ok).performClick();
		// The new number goes into fav1, the slot just emptied, and fav2 is left unchanged.
		assertEquals("4930123456", prefs.getString("fav1", ""));
		assertEquals("33145678901", prefs.getString("fav2", ""));
		assertEquals(InfoCDR.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
