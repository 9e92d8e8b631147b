package com.selvoza.sms;

import android.content.Intent;
import android.view.View;

import com.selvoza.ui.Main;

final class MainFromChatClickListener implements View.OnClickListener {

    final SMSChat chat;

    MainFromChatClickListener(SMSChat chat) {
        this.chat = chat;
    }

    @Override
    public final void onClick(View view) {
        try {
            // This acts only when a contact number is set. The number travels through the static
            // Main.predialNumber, which is assigned before Main starts.
            if (!SMSChat.contactNumber.equals("")) {
                Intent intent = new Intent(this.chat, Main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Main.predialNumber = SMSChat.contactNumber;
                this.chat.startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }
}
