/*
 * Shows money-transfer instructions. onCreate builds an HTML block of recipient details, a list of
 * transfer conditions, a list of what the sender must report, and a post-transfer message
 * containing the payment email, then styles two buttons and attaches their click listeners. The
 * same recipient HTML and message string are handed to SendToMeClickListener, so changing them
 * here changes what that listener receives.
 */
package com.selvoza.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public class BuyWesternUnion extends Activity{

	static String logTag = "BuyWesternUnion";
	
	/**
	 * True only when an active network is connected; otherwise a warning is logged. It applies the
	 * same test as BuyVisaMastercard.isNetworkAvailable, but is static and takes the activity as a
	 * parameter.
	 */
	static boolean isNetworkAvailable(BuyWesternUnion activity) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()){
			return true;
		}
		Logger.warn(logTag, "No internet connection");
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Logger.info(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_westernunion);

		
		// Each label comes from string resources in a muted colour and is followed by a bold fixed
		// value. Html.fromHtml turns the markup into styled text, and each <br /> puts one field
		// per line.
		String tcUserAddress = "<font color='#827B60'>" +getResources().getString(R.string.name_col)+"</font><b> Sam Sample</b><br />"
				+"<font color='#827B60'>"+getResources().getString(R.string.address)+"</font><b> "
				+"123 rue Exemple</b><br />"
				+"<font color='#827B60'>"+getResources().getString(R.string.city_col)+"</font><b> "
				+"Sampleville</b><br />"
				+"<font color='#827B60'>"+getResources().getString(R.string.prov_state_col)+"</font><b> "
				+"Quebec</b><br />"
				+"<font color='#827B60'>"+getResources().getString(R.string.postal_code_col)+"</font><b> "
				+"A1A 1A1</b><br />"
				+"<font color='#827B60'>"+getResources().getString(R.string.country_col)+"</font><b> "
				+"Canada</b><br />"
				+"<font color='#827B60'>"+getResources().getString(R.string.tel_col)+"</font><b> "
				+"1 (555) 555-0100</b>";
		TextView tcUserAddressT = (TextView) findViewById(R.id.tex_dest);
		tcUserAddressT.setText(Html.fromHtml(tcUserAddress));
		
		// These are plain newline-separated bullets, so the text is set directly without HTML
		// parsing.
		String transferAdvice = 
			"- "+getResources().getString(R.string.funds_must_be_transfered_in_us) +"\n"
			+"- "+getResources().getString(R.string.minimum_amount_is_twenty);
		TextView transferAdviceText = (TextView) findViewById(R.id.tex_west_advise);
		transferAdviceText.setText(transferAdvice);

		String toPerformTransferSt = "- "+ getResources().getString(R.string.pref_username) +"\n"
				+"- "+ getResources().getString(R.string.first_and_last_name_sender) +"\n"
				+"- "+ getResources().getString(R.string.city_and_country_origin) +"\n"
				+"- "+getResources().getString(R.string.amount)+"\n"
				+"- "+ getResources().getString(R.string.money_transf_ctrl_number);
		TextView toPerformTransferT = (TextView) findViewById(R.id.tex_west_sender_info);
		toPerformTransferT.setText(toPerformTransferSt);

		String emailHtml = "<b><u>"+ AppConfig.paymentEmail+"</u></b>";
		// The bold, underlined email is substituted into the format resource before HTML parsing,
		// so the resource's placeholder receives markup rather than plain text.
		String postTransferTransfSt = getResources().getString(R.string.once_transfer_done_email_us, emailHtml);
		TextView postTransferTransferT = (TextView) findViewById(R.id.tex_west_post_transf);
		postTransferTransferT.setText(Html.fromHtml(postTransferTransfSt));

		Button btnFindNearest =  (Button) findViewById(R.id.but_find_nearest);
		btnFindNearest.setBackgroundResource(AppConfig.blackButtonRes);
		// Both buttons use the shared black style, and each listener receives its own button along
		// with the activity.
		btnFindNearest.setOnClickListener(new FindNearestClickListener(this, btnFindNearest));

		Button btnSentToMe = (Button) findViewById(R.id.but_send_to_me);
		btnSentToMe.setBackgroundResource(AppConfig.blackButtonRes);
		btnSentToMe.setOnClickListener(new SendToMeClickListener(this, btnSentToMe, tcUserAddress, postTransferTransfSt));

	}
	
}
