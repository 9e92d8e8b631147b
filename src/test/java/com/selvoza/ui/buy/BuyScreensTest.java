/*
 * Robolectric tests for the buy screens: each builds an activity, fills its form or taps its
 * buttons, then checks what the screen shows and what reached the stubbed carrier server or was
 * started as an intent. setUp stores the username and registration flag before any activity is
 * built, because the screens read them. Card tests note the size of server.payments.requests first
 * and read the new entry at that index. The paid case sets the server's shared paid flag only
 * inside a try whose finally restores it.
 */
package com.selvoza.ui.buy;

import static com.selvoza.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TestEnv;
import com.selvoza.stub.CarrierServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyScreensTest {

	private CarrierServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.setUp();
		Application app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// commit() writes synchronously, so activities built later read "15buyer", which is then
		// expected both in the payment request and in the PayPal URL.
		prefs.edit().putString("username", "15buyer").putString("accregistered", "reg").commit();
	}

	/** A valid form: Canada, Ontario, the preselected 20 USD. */
	private BuyVisaMastercard fill(Class<? extends BuyVisaMastercard> screen, String cardNumber) {
		BuyVisaMastercard buy = Robolectric.buildActivity(screen).setup().get();
		((Spinner) buy.findViewById(R.id.scountry)).setSelection(1);
		// Idling runs the posted selection callbacks, so Canada is handled before the province
		// spinner is touched at index 8.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) buy.findViewById(R.id.sprovince)).setSelection(8);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) buy.findViewById(R.id.cardname)).setText("Sam Sample");
		((EditText) buy.findViewById(R.id.cardnum)).setText(cardNumber);
		((Spinner) buy.findViewById(R.id.syear)).setSelection(2);
		((EditText) buy.findViewById(R.id.email)).setText("sam@example.com");
		((EditText) buy.findViewById(R.id.seccode)).setText("123");
		return buy;
	}

	@Test
	public void cardPaymentIsSentOnceAndTheUnpaidAnswerIsShown() throws Exception {
		// The request list is indexed from this size rather than from zero, so the test does not
		// depend on what the server already holds.
		int before = server.payments.requests.size();
		BuyVisaMastercard buy = fill(BuyVisaMastercard.class, "4111111111111111");
		assertEquals(View.VISIBLE, buy.findViewById(R.id.sprovince).getVisibility());
		// 2.6 is 13% of the preselected 20 USD, giving 22.6, the same figure later expected as the
		// sent amount.
		assertEquals("Taxes: $2.6 USD, Total: $22.6 USD",
				((TextView) buy.findViewById(R.id.taxdetails)).getText().toString());

		buy.findViewById(R.id.pay).performClick();
		// Both conditions are needed: the error text appears and the pay button comes back once
		// the answer has been handled.
		waitFor(() -> buy.findViewById(R.id.payerror).getVisibility() == View.VISIBLE
				&& buy.findViewById(R.id.pay).getVisibility() == View.VISIBLE);
		// With payments.paid left false, the server's answer is the unpaid one, shown as
		// payment_refused.
		assertEquals(buy.getString(R.string.payment_refused), ((TextView) buy.findViewById(R.id.payerror)).getText().toString());
		assertEquals(before + 1, server.payments.requests.size());
		Map<String, String> sent = server.payments.requests.get(before);
		assertEquals("22.6", sent.get("amount"));
		assertEquals("4111111111111111", sent.get("cardnum"));
		assertEquals("15buyer", sent.get("username"));
		assertEquals("Ontario", sent.get("province"));
		// After a refusal the progress dialog is closed but the screen stays open, unlike the paid
		// Amex case below, which finishes.
		assertFalse(buy.paymentDialog.isShowing());
		assertFalse(buy.isFinishing());
	}

	@Test
	public void formRulesPromoAndAPaidAnswer() throws Exception {
		int before = server.payments.requests.size();
		// a card number failing the Luhn check and a short name: nothing is sent
		BuyVisaMastercard buy = fill(BuyVisaMastercard.class, "4111111111111112");
		((EditText) buy.findViewById(R.id.cardname)).setText("Sam");
		buy.findViewById(R.id.pay).performClick();
		waitFor(() -> buy.findViewById(R.id.payerror).getVisibility() == View.VISIBLE);
		assertEquals(buy.getString(R.string.pay_error), ((TextView) buy.findViewById(R.id.payerror)).getText().toString());
		// Only the failing fields turn red: the card-number and name labels, while the valid
		// e-mail label stays white.
		assertEquals(Color.RED, ((TextView) buy.findViewById(R.id.cnum)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) buy.findViewById(R.id.flname)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) buy.findViewById(R.id.cemail)).getCurrentTextColor());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.pay).getVisibility());
		// Validation stops the click before any request, so the count is unchanged.
		assertEquals(before, server.payments.requests.size());
		// a number typed with spaces is flagged, not read digit by digit
		((EditText) buy.findViewById(R.id.cardname)).setText("Sam Sample");
		((EditText) buy.findViewById(R.id.cardnum)).setText("4111 1111 1111 1111");
		buy.findViewById(R.id.pay).performClick();
		// No request is made, so the closed dialog is the only sign that the click was handled.
		waitFor(() -> !buy.paymentDialog.isShowing());
		// The spaced number fails even though its digits match the valid one in the first test,
		// while the fixed name clears its red label.
		assertEquals(Color.RED, ((TextView) buy.findViewById(R.id.cnum)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) buy.findViewById(R.id.flname)).getCurrentTextColor());
		assertEquals(before, server.payments.requests.size());

		// a promo code that gives no bonus blocks the payment
		EditText promo = (EditText) buy.findViewById(R.id.ed_promocode);
		promo.setText("XMAS");
		// setText does not move focus, so the listener is called directly with hasFocus false, as
		// leaving the field would do.
		promo.getOnFocusChangeListener().onFocusChange(promo, false);
		waitFor(() -> !buy.promoCleared && !buy.promoDialog.isShowing());
		assertEquals(Color.RED, ((TextView) buy.findViewById(R.id.txt_promocode)).getCurrentTextColor());

		// Amex: the same form; a paid answer keeps the e-mail and closes the screen
		server.payments.paid = true;
		try {
			// BuyAmex is a BuyVisaMastercard, so the same fill and field ids work; only the card
			// type sent differs.
			BuyVisaMastercard amex = fill(BuyAmex.class, "378282246310005");
			assertEquals("Taxes: $2.6 USD, Total: $22.6 USD",
					((TextView) amex.findViewById(R.id.taxdetails)).getText().toString());
			amex.findViewById(R.id.pay).performClick();
			// Finishing is the screen's response to the paid answer, and the typed e-mail is kept
			// in preferences under "email".
			waitFor(() -> amex.isFinishing());
			assertEquals("sam@example.com", prefs.getString("email", ""));
			assertEquals(before + 1, server.payments.requests.size());
			assertEquals("American Express", server.payments.requests.get(before).get("cardtype"));
		} finally {
			server.payments.paid = false;
		}
	}

	@Test
	public void moneyTransferInstructions() {
		// Stored first so the send-to-me mail is addressed to it.
		prefs.edit().putString("email", "sam@example.com").commit();
		BuyWesternUnion wu = Robolectric.buildActivity(BuyWesternUnion.class).setup().get();
		assertTrue(((TextView) wu.findViewById(R.id.tex_west_post_transf)).getText().toString()
				.contains(AppConfig.paymentEmail));
		wu.findViewById(R.id.but_find_nearest).performClick();
		// getNextStartedActivity returns started intents in order, so each click's intent is read
		// right after that click.
		assertEquals(AppConfig.websiteUrl + "/agents.rhtml", shadowOf(wu).getNextStartedActivity().getDataString());
		wu.findViewById(R.id.but_send_to_me).performClick();
		// The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(wu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sam@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Sam Sample"));

		BuyMoneyGram mg = Robolectric.buildActivity(BuyMoneyGram.class).setup().get();
		assertEquals(View.VISIBLE, mg.findViewById(R.id.but_find_nearest).getVisibility());
	}

	@Test
	public void paypalOpensTheOrderPage() {
		BuyPaypalAccount paypal = Robolectric.buildActivity(BuyPaypalAccount.class).setup().get();
		// No click is needed: setup alone opens orderUrl followed by the username and finishes the
		// screen.
		assertEquals(AppConfig.orderUrl + "15buyer", shadowOf(paypal).getNextStartedActivity().getDataString());
		assertTrue(paypal.isFinishing());
	}
}
