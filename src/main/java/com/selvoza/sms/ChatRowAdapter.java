/*
 * Renders each ChatMessage in the list as a chat bubble row. getView inflates sms_msg_row only
 * when no recycled view is given, caches its four TextViews in a ChatRowHolder stored as the
 * view's tag, and then fills them from the message at that position. An empty sender marks the
 * user's own message, shown in the red bubble with the self label on the left. Any other sender
 * gets the blue bubble with its senderName on the right.
 */
package com.selvoza.sms;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvoza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class ChatRowAdapter extends ArrayAdapter {

    int row = R.layout.sms_msg_row;
    ArrayList data = new ArrayList();
    Context context;

    public ChatRowAdapter(Context context, ArrayList d) {
        super(context, R.layout.sms_msg_row, d);
        this.context = context;
        this.data = d;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ChatRowHolder holder;
        if (convertView == null) {

            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity and not some other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(this.row, parent, false);

            holder = new ChatRowHolder();

            holder.leftLabel = (TextView) row.findViewById(R.id.chatrowleft);
            holder.rightLabel = (TextView) row.findViewById(R.id.chatrowright);
            holder.selfMessage = (TextView) row.findViewById(R.id.chatrowmsg_a);
            holder.otherMessage = (TextView) row.findViewById(R.id.chatrowmsg_b);

            row.setTag(holder);

        } else {
            // A recycled row already carries its holder in the tag, so findViewById runs only when
            // a row is first inflated.
            holder = (ChatRowHolder) row.getTag();
        }

        ChatMessage messageRow = (ChatMessage) this.data.get(position);
        String date = "";
        try {
            TimeZone tz = Calendar.getInstance().getTimeZone();
            String offset = tz.getDisplayName(false, TimeZone.SHORT);
            // The timestamp holds whole seconds as text, and trim removes surrounding spaces; for
            // example "60" becomes 60000 ms.
            long seconds = Long.parseLong(messageRow.timestamp.trim());
            long millis = seconds * 1000;

            Date netDate = (new Date(millis));
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM h:mm a");

            SimpleTimeZone UTC = new SimpleTimeZone(0, offset.toUpperCase());
            sdf.setCalendar(Calendar.getInstance(UTC));

            // The pattern gives the day, short month, 12-hour time and AM/PM in the device's
            // default time zone. If parsing fails, date stays empty and the label ends with a bare
            // space.
            date = DateFormat.format("dd MMM h:mm a", netDate).toString();

        } catch (Exception e) {
        }
        // Each branch sets the visibility of both bubbles, because a recycled row may last have
        // shown the other kind of message.
        if (messageRow.sender.equals("")) {
            holder.selfMessage.setVisibility(View.VISIBLE);
            holder.otherMessage.setVisibility(View.GONE);

            holder.selfMessage.setText(messageRow.body);
            holder.leftLabel.setText(this.context.getString(R.string.chat_self) + " " + date);
            holder.rightLabel.setText("");
            holder.selfMessage.setBackgroundResource(R.drawable.btn_lightred);
            holder.selfMessage.setGravity(Gravity.LEFT);
            holder.selfMessage.setSoundEffectsEnabled(true);
        } else {
            holder.otherMessage.setVisibility(View.VISIBLE);
            holder.selfMessage.setVisibility(View.GONE);
            holder.otherMessage.setText(messageRow.body);
            holder.rightLabel.setText(messageRow.senderName + " " + date);
            holder.leftLabel.setText("");
            holder.otherMessage.setBackgroundResource(R.drawable.btn_lightblue);
            holder.otherMessage.setGravity(Gravity.LEFT);
        }

        return row;
    }
}
