/*
 * Caches a contact row's name view, phone view and new-message icon.
 */
package com.selvoza.sms;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {

    TextView name;
    TextView phone;
    ImageView newMsgIcon;
}
