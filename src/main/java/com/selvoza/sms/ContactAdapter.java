/*
 * Binds ContactEntry items to sms_contact rows that show a name, a phone number and a new-message
 * icon. Views are inflated only when no recycled row is given, and a ContactViewHolder kept in the
 * tag saves repeated lookups. The icon is shown only when newMsgFlag is exactly "1".
 */
package com.selvoza.sms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

import java.util.ArrayList;

public final class ContactAdapter extends ArrayAdapter {

    int row = R.layout.sms_contact;
    ArrayList data = new ArrayList();
    Context context;

    public ContactAdapter(Context context, ArrayList d) {
        super(context, R.layout.sms_contact, d);
        this.context = context;
        this.data = d;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ContactViewHolder holder;
        if (convertView == null) {
            // As in ChatRowAdapter, the context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(this.row, parent, false);
            holder = new ContactViewHolder();
            holder.name = (TextView) row.findViewById(R.id.pseudo);
            holder.phone = (TextView) row.findViewById(R.id.phoneno);
            holder.newMsgIcon = (ImageView) row.findViewById(R.id.img_newmsg);
            row.setTag(holder);

        } else {
            holder = (ContactViewHolder) row.getTag();
        }

        ContactEntry contactEntry = (ContactEntry) this.data.get(position);
        holder.name.setText(contactEntry.name);
        holder.phone.setText(contactEntry.phone);
        // A new listener is attached on every bind, so a recycled icon points at the current entry
        // and not at the one it showed before.
        NewMessageIconClickListener clk = new NewMessageIconClickListener(this, contactEntry);
        holder.newMsgIcon.setOnClickListener(clk);
        // Any value other than "1", including "0" or an empty string, hides the icon.
        if (!contactEntry.newMsgFlag.equals("1")) {
            holder.newMsgIcon.setVisibility(View.GONE);
        } else {
            holder.newMsgIcon.setVisibility(View.VISIBLE);
        }
        return row;
    }
}
