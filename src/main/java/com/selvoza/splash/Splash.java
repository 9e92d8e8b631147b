/*
 * Entry screen that gates on connectivity: onResume reads the mobile and wifi states from
 * ConnectivityManager and finishes with a toast when neither is usable, otherwise loads the launch
 * count and starts NetworkWarmupThread. That thread fills networkOk and posts navigateTask to
 * handler, and SplashNavigator then reads networkOk, launchCount and statusText to pick the next
 * screen. onCreate must have run first so statusText is set when the navigator shows an error.
 */
package com.selvoza.splash;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;
import com.selvoza.utils.Defaults;

/**
 * Splash activity does following:
 * - Checks that a usable mobile data or wifi connection is available
 * - Creates default values on first launch
 * - Opens the main activity if the user is registered, else the register activity
 */
public class Splash extends Activity {
	
	private final String logTag = "SplashActivity";
	TextView statusText;
	
	Defaults defaults;
	
	/**
	 * Starts true and is set to false only by NetworkWarmupThread when the host lookup fails;
	 * SplashNavigator reads it afterwards.
	 */
	Boolean networkOk = true;
	int launchCount = 0;
	
	/**
	 * Created with the activity on the main thread, so tasks posted to it from the warmup thread
	 * run on that thread.
	 */
	final Handler handler = new Handler();
	final Runnable navigateTask = new SplashNavigator(Splash.this);

	private static final AppConfig config = new AppConfig();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.verbose(logTag , "onCreate()");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		statusText = (TextView) findViewById(R.id.tex_netinit);

		ImageView splashImage = (ImageView) findViewById(R.id.splashimage);
		splashImage.setImageDrawable(getResources().getDrawable(AppConfig.largeIconRes));

		Logger.verbose(logTag , "onCreate() ends");
	}
	
	@Override
	protected void onResume() {
		Logger.verbose(logTag, "onResume()");
		super.onResume();
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		
		// Both states stay null when the matching NetworkInfo is null, which the checks below
		// treat as not connected.
		NetworkInfo.State mobileState = null, wifiState = null;
		
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			mobileState = mobileInfo.getState();
		}
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			wifiState = wifiInfo.getState();
		}
		
		if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
			if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				int networkType = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype();
				
				// Slow mobile data is refused unless wifi is connected: EDGE with wifi
				// disconnected finishes the activity, while EDGE with wifi connected continues to
				// the launch count.
				if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS||
						networkType == TelephonyManager.NETWORK_TYPE_EDGE) && wifiState != NetworkInfo.State.CONNECTED) {
					Logger.error(logTag, "not good");
					Toast.makeText(Splash.this, R.string.no3gnowifi, Toast.LENGTH_LONG).show();
					Splash.this.finish();
					return;
				}
			}
		}
		else if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			Logger.debug(logTag, "good");
		}
		else {
			Logger.error(logTag, "no wifi no data");
			Toast.makeText(Splash.this, R.string.no3gnowifi, Toast.LENGTH_LONG).show();
			Splash.this.finish();
			return;
		}
				
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 0 when the key is absent, which both the warmup thread and the navigator
		// treat as a first launch.
		launchCount = prefs.getInt("tribapp_nb_launches", 0);
		Logger.verbose(logTag, "nbl: " + launchCount);
		
		defaults = new Defaults(Splash.this);
		
		new NetworkWarmupThread(Splash.this).start();
	}
	
}
