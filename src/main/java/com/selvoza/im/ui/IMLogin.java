/*
 * Entry screen for IM login. When IMLoginAttempt returns RESULT_OK, it opens ContactList and
 * finishes. On RESULT_CANCELED with a result intent, it shows that intent's "message" extra as a
 * toast and in the status line, and the screen stays open. A cancel without an intent leaves the
 * screen as it was.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.TribApplication;
import com.selvoza.toolbox.Logger;

/**
 * IM login screen. It goes straight to ContactList when the application already reports a
 * connection. Otherwise it starts IMLoginAttempt once, when it is created.
 */
public class IMLogin extends Activity {
  private TribApplication app;
  private TextView statusText;
  	
  protected void onCreate( final Bundle icicle ) {
    Logger.info("IMLogin", "onCreate()");
    super.onCreate( icicle );
    	
    Application application = getApplication();
    // Only a TribApplication can report an existing connection; any other application object goes
    // straight on to the login flow.
    if ( application instanceof TribApplication ) {
      app = (TribApplication)application;
      Logger.info("IMLogin", "is app");
      if ( app.isConnected() ) {
        Logger.info("IMLogin", "connected");
        Intent intent = new Intent( this, ContactList.class );
        startActivity( intent );
        // finish() does not end onCreate, so the layout below is still set; the isFinishing check
        // keeps the login attempt from starting.
        finish();
      }
    }
    setContentView(R.layout.login);

    // Set background
    LinearLayout ll = (LinearLayout)findViewById(R.id.lin_main);
    ll.setBackgroundResource(AppConfig.blueColorsRes);

    statusText = (TextView)findViewById(R.id.log_as_msg);
    // Started once, here: onStart runs again before each result arrives.
    if ( !isFinishing() ) {
      Intent intent = new Intent( this, IMLoginAttempt.class );
      startActivityForResult(intent, 1);
    }
  }

  protected void onStart() {
    Logger.info("IMLogin", "onStart()");
    super.onStart();
    // The status line is cleared each time the screen becomes visible. A failure message set in
    // onActivityResult arrives after this call, so it stays until the next restart.
    statusText.setText("");
  }

  protected void onActivityResult( int requestCode,
                                          int resultCode,
                                          Intent intent ) {
    Logger.info("IMLogin", "onActivityResult(): " + Integer.toString(requestCode) + Integer.toString(resultCode));
    // Code 1 matches the startActivityForResult in onCreate; results with other request codes are
    // ignored.
    if ( requestCode == 1 ) {
      Logger.info("IMLogin", "login ans");
      if ( resultCode == RESULT_OK ) {
        Logger.info("IMLogin", "login ans OK");
        Intent go = new Intent( this, ContactList.class );
        startActivity(go);
        finish();
      } else if ( resultCode == RESULT_CANCELED ) {
        Logger.info("IMLogin", "login ans KO");
        if (intent != null){
        	Bundle extras = intent.getExtras();
        	// The result's "message" extra is shown as given.
        	String message = extras.getString("message");
        	Logger.info("IMLogin", "login ans: "+message);
        	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        	statusText.setText(message);
        }
      }
    }
  }
}
