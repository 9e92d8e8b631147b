/*
 * Builds the payment request URL in the constructor, on the calling thread, from the form's views
 * and the preferences. run then performs the request off that thread and reports through
 * paymentHandler on success or errorHandler on failure, both with message 1.
 */
package com.selvoza.ui.buy;

import android.widget.EditText;
import android.widget.Spinner;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;
import com.selvoza.toolbox.RestClient;

import java.net.URLEncoder;

/**
 * Sends the checked form to the carrier's payment request. An "OK..." answer means paid; anything
 * else, or no answer, is a refused payment.
 */
final class PaymentSubmitThread extends Thread {
	final BuyVisaMastercard activity;
	private final String url;

	PaymentSubmitThread(BuyVisaMastercard activity, EditText name, EditText number, EditText email,
			EditText cvv, EditText promo){
		// The amount comes from the amount spinner's tag. String.valueOf turns a missing tag into
		// the text "null".
		this.activity = activity;
		// read on the UI thread; the card data never goes to the log
		this.url = AppConfig.apiUrl + "/payment.rb?authkey=" + encode(AppConfig.keyString)
				+ "&username=" + encode(activity.prefs.getString("username", ""))
				+ "&amount=" + encode(String.valueOf(activity.findViewById(R.id.samount).getTag()))
				+ "&cardtype=" + encode(selected(R.id.scardtype))
				+ "&name=" + encode(name.getText().toString())
				+ "&cardnum=" + encode(number.getText().toString())
				+ "&month=" + encode(selected(R.id.smonth))
				+ "&year=" + encode(selected(R.id.syear))
				+ "&cvv=" + encode(cvv.getText().toString())
				+ "&email=" + encode(email.getText().toString())
				+ "&promo=" + encode(promo.getText().toString())
				+ "&country=" + encode(selected(R.id.scountry))
				+ "&province=" + encode(selected(R.id.sprovince));
	}

	/**
	 * Returns the spinner's selected item as text, or an empty string when the spinner has no
	 * selection.
	 */
	private String selected(int spinnerId) {
		Object item = ((Spinner) activity.findViewById(spinnerId)).getSelectedItem();
		return item == null ? "" : item.toString();
	}

	/**
	 * Percent-encodes each value as UTF-8 so that spaces, "&" and "=" cannot break the query; for
	 * example, "J Doe" becomes "J+Doe". An encoding failure yields an empty value rather than an
	 * exception.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void run() {
		Logger.debug(BuyVisaMastercard.logTag, "payment.rb");
		// requestResource is treated as a yes or no. True sends 1 to paymentHandler, and false
		// sends 1 to errorHandler, which shows the payment_refused text.
		if (RestClient.requestResource(url)) {
			activity.paymentHandler.sendEmptyMessage(1);
		} else {
			activity.errorHandler.sendEmptyMessage(1);
		}
	}
}
