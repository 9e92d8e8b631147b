/*
 * Screen that binds to the IM service when created and reads a login name. On OK it adds that user
 * of the configured IM server to the roster, then closes. The binding is released when the screen
 * is destroyed.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.toolbox.Logger;

/**
 * Adds the entered user of the IM server to the roster.
 */
public class AddContact extends Activity implements View.OnClickListener {
  ImServiceApi chatService;
  private final ServiceConnection connection = new AddContactConnection(this);
  private EditText loginText;

  protected void onCreate( final Bundle icicle ) {
    Logger.info("AddContact", "onCreate()");
    super.onCreate( icicle );
    setContentView(R.layout.addcontact);
    loginText = (EditText)findViewById( R.id.addcontact_login );
    findViewById( R.id.addcontact_ok ).setOnClickListener(this);
    // BIND_AUTO_CREATE starts the service if needed; the connection object receives it once bound.
    bindService( new Intent().setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService")), connection, BIND_AUTO_CREATE );
  }

  protected void onDestroy() {
    super.onDestroy();
    unbindService( connection );
  }

  public final void onClick( View v ) {
    String login = loginText.getText().toString();
    try {
      if ( chatService != null && login.length() > 0 )
        chatService.getRoster().addContact( login + "@" + AppConfig.imServer, login, null );
    } catch ( RemoteException e ) {
      Logger.error("AddContact", "can't add " + login);
    }
    // Closes in every case, including a failed or skipped add.
    finish();
  }
}
