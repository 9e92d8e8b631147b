/*
 * Screen for the user's own presence. It loads the last busy flag and mood into its widgets and
 * binds to the IM service. On OK it stores both values and sends them as a PresenceAdapter before
 * closing. The stored values are kept even when the service is not bound, so the next visit shows
 * them again. The activity is its own ServiceConnection, which keeps imService in step with the
 * binding.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selvoza.R;
import com.selvoza.im.service.PresenceAdapter;
import com.selvoza.im.service.chat.ImServiceApiStub;
import com.selvoza.im.service.chat.ImServiceApi;
import com.selvoza.toolbox.Logger;

/**
 * Own status (available or busy) and mood: kept in im_last_status (0 available, 1 busy) and
 * im_last_mood, and sent as presence.
 */
public class ChangeStatus extends Activity implements View.OnClickListener, ServiceConnection {
  /**
   * Null until onServiceConnected and again after a disconnect; onClick sends nothing while it is
   * null.
   */
  private ImServiceApi imService;
  private SharedPreferences prefs;
  private CheckBox busyBox;
  private EditText moodText;

  protected void onCreate( final Bundle icicle ) {
    Logger.info("ChangeStatus", "onCreate()");
    super.onCreate( icicle );
    setContentView(R.layout.changestatus);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    busyBox = (CheckBox)findViewById( R.id.changestatus_busy );
    // A missing stored status counts as 0, so the box starts unchecked.
    busyBox.setChecked( prefs.getInt("im_last_status", 0) != 0 );
    moodText = (EditText)findViewById( R.id.changestatus_mood );
    moodText.setText( prefs.getString("im_last_mood", "") );
    findViewById( R.id.changestatus_ok ).setOnClickListener(this);
    bindService( new Intent().setComponent(new ComponentName("com.selvoza", "com.selvoza.TribMService")), this, Context.BIND_AUTO_CREATE );
  }

  protected void onDestroy() {
    super.onDestroy();
    unbindService( this );
  }

  public final void onClick( View v ) {
    int status = busyBox.isChecked() ? 1 : 0;
    String mood = moodText.getText().toString();
    // Saved before the presence is sent, so a failed or skipped send still keeps the choice;
    // commit writes synchronously.
    prefs.edit().putInt("im_last_status", status).putString("im_last_mood", mood).commit();
    try {
      // Status 0 is sent as 500 and status 1 as 400, together with the mood text.
      if ( imService != null )
        imService.setPresence( new PresenceAdapter(status == 0 ? 500 : 400, mood) );
    } catch ( RemoteException e ) {
      Logger.error("ChangeStatus", "can't set presence");
    }
    finish();
  }

  public final void onServiceConnected( ComponentName name, IBinder service ) {
    imService = ImServiceApiStub.asInterface( service );
  }

  public final void onServiceDisconnected( ComponentName name ) {
    imService = null;
  }
}
