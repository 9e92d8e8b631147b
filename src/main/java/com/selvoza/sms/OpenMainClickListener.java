/*
 * Returns to the Main screen from NotificationReceiver with CLEAR_TOP set. The receiver must be a
 * Context, because it both builds the Intent and starts the activity.
 */
package com.selvoza.sms;

import android.content.Intent;
import android.view.View;

import com.selvoza.ui.Main;

final class OpenMainClickListener implements View.OnClickListener {

    final NotificationReceiver receiver;

    OpenMainClickListener(NotificationReceiver context) {
        this.receiver = context;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.receiver, Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.receiver.startActivity(intent);
    }
}
