/*
 * Screen shown while the IM login runs. On each resume without an IM interface, it starts and
 * binds the IM service, and each pause unbinds it and drops the interface. A LoginTask is created
 * on the first resume of an instance, and the cancel button gets a CancelClickListener. The task,
 * the click listener and the LoginServiceConnection each receive this activity and can reach its
 * package-private fields.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.toolbox.Logger;

public class IMLoginAttempt extends Activity {
  /**
   * Static intent for the IM service component, set in the static initializer and used for both
   * startService and bindService.
   */
  final static Intent serviceIntent = new Intent();
  TextView statusText;
  Button cancelButton;
  ImServiceApi imService;
  /**
   * Created only while null, so pause and resume cycles keep the same task object.
   */
  AsyncTask loginTask;
  private final ServiceConnection imConnection =
    new LoginServiceConnection(this);

  protected void onCreate( final Bundle icicle ) {
	Logger.info("IMLoginAttempt", "onCreate()");
    super.onCreate( icicle );
    setContentView(R.layout.im_login);
    // Set background
    LinearLayout ll = (LinearLayout)findViewById(R.id.lin_main);
    ll.setBackgroundResource(AppConfig.blueColorsRes);
	
    statusText = (TextView)findViewById( R.id.loginanim_status_text );
    cancelButton = (Button)findViewById( R.id.loginanim_cancel_button );

    cancelButton.setBackgroundResource(AppConfig.blackButtonRes);
    cancelButton.setOnClickListener(new CancelClickListener(this));
    
    
  }

  protected void onPause() {
	Logger.info("IMLoginAttempt", "onPause()");
    super.onPause();
    // Bound in each onResume, connected or not yet; imService is cleared here after unbinding.
    unbindService( imConnection );
    imService = null;
  }

  protected void onResume() {
	Logger.info("IMLoginAttempt", "onResume()");
    boolean status;

    super.onResume();
    if ( loginTask == null ) {
	  Logger.debug("IMLoginAttempt", "new LoginTask()");
      loginTask = new LoginTask(this);
    }
    // onPause always sets imService to null, so every resume, the first included, reaches this
    // branch and binds again.
    if ( imService == null ) {
      Logger.debug("IMLoginAttempt", "bindService");
      // started as well as bound, so the login outlives this screen's binding
      startService( serviceIntent );
      // The result is only logged; a false result leaves the screen waiting, with nothing further
      // done.
      status = bindService( serviceIntent, imConnection, BIND_AUTO_CREATE );
	  Logger.debug("IMLoginAttempt", "bindService result: " + Boolean.toString(status));
    }
  }

  static {
    // Same IM service component that ContactList targets.
    serviceIntent.setComponent( new ComponentName(
                                  "com.selvoza",
                                  "com.selvoza.TribMService"
                                )
                              );
  }
}
