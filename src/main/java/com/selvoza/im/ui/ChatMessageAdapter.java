/*
 * Feeds the chat's message list to a list view, one row per entry. getView fills a reused or newly
 * inflated row from the entry at that position. It shows the text in one of two views, chosen by
 * whether the entry is an error, local or remote. A text that is a single media link on the app's
 * server also gets an icon that opens the link.
 */
package com.selvoza.im.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

import java.text.DateFormat;

final class ChatMessageAdapter extends BaseAdapter {

	final Chat chat;

	ChatMessageAdapter(Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final int getCount() {
		Logger.debug("Chat", "addChatCreationListener()");
		return chat.messages.size();
	}

	@Override
	public final Object getItem(int position) {
		Logger.debug("Chat", "addChatCreationListener()");
		return chat.messages.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// An id is just the position, so it follows the slot in the list, not the message.
		Logger.debug("Chat", "addChatCreationListener()");
		return position;
	}

	@Override
	public final View getView(
			int position, 
			View convertView, 
			ViewGroup parent) {
		Logger.debug("Chat", "getView()");

		TextView chatrowleft = null;		
		TextView chatrowright = null;		
		TextView chatrowmsg_a = null;
		TextView chatrowmsg_b = null;
		ImageView buttonLink = null;
		LinearLayout ll = null;

		// A recycled view keeps what its last row set, so each field below is set again on every
		// call, not only after inflation.
		if (convertView == null)
		{
			Logger.debug("Chat", "null convertview");
			LayoutInflater inflater = chat.getLayoutInflater();
			convertView = inflater.inflate(R.layout.chat_msg_row, null);		
		}

		ChatMessageRow row = (ChatMessageRow) chat.messages.get(position);

		chatrowleft = (TextView)convertView.findViewById(R.id.chatrowleft);
		chatrowright = (TextView)convertView.findViewById(R.id.chatrowright);		
		chatrowmsg_a = (TextView)convertView.findViewById(R.id.chatrowmsg_a);
		chatrowmsg_b = (TextView)convertView.findViewById(R.id.chatrowmsg_b);
		buttonLink = (ImageView)convertView.findViewById(R.id.chatrowimg);
		ll = (LinearLayout)convertView.findViewById(R.id.chatrow);

		String text = row.text;				
		buttonLink.setVisibility(View.GONE);

		// clear an error indicator left over from a reused row
		chatrowleft.setError(null);

		String time = DateFormat.getDateTimeInstance(							
				DateFormat.SHORT,
				DateFormat.SHORT).format(row.time);

		// Error rows show the error string in red, with an error marker, on the left and show no
		// time.
		if (row.error)
		{				
			chatrowmsg_a.setVisibility(View.VISIBLE);
			chatrowmsg_b.setVisibility(View.GONE);
			chatrowmsg_a.setText(text);					

			String errorMsg = chat.getString(R.string.chat_error);
			chatrowleft.setText(errorMsg);
			chatrowleft.setTextColor(Color.RED);
			chatrowleft.setError(errorMsg);						
			chatrowright.setText("");
		}
		else
		{
			// Copies the right label's colors back so that a reused row that was red from an error
			// is no longer red.
			chatrowleft.setTextColor(chatrowright.getTextColors());
			// Local messages go in the first text view with sender and time on the left; remote
			// ones go in the second text view with sender and time on the right.
			if (row.local)
			{				
				chatrowmsg_a.setVisibility(View.VISIBLE);
				chatrowmsg_b.setVisibility(View.GONE);
				chatrowmsg_a.setText(text);
				chatrowleft.setText(row.sender+" "+time);
				chatrowright.setText("");
				chatrowmsg_a.setBackgroundResource(R.drawable.btn_lightred);
				chatrowmsg_a.setGravity(Gravity.LEFT);						
				chatrowmsg_a.setSoundEffectsEnabled(true);
				ll.setBackgroundColor(Color.BLACK);
			}
			else
			{
				String sender = row.sender;
				try
				{
					if (sender != null)
					{
						// A leading "990" is cut from the shown remote sender name; a null sender
						// skips the check.
						if (sender.startsWith("990"))					
							sender = sender.substring(3);						
					}
				}
				catch (Exception e)
				{					
				}

				chatrowmsg_b.setVisibility(View.VISIBLE);
				chatrowmsg_a.setVisibility(View.GONE);
				chatrowmsg_b.setText(text);
				chatrowright.setText(sender+" "+time);						
				chatrowleft.setText("");							
				chatrowmsg_b.setBackgroundResource(R.drawable.btn_lightblue);
				chatrowmsg_b.setGravity(Gravity.LEFT);						
				ll.setBackgroundColor(Color.BLACK);
			}
		}

		// A link must contain the server's "/u/" path and end in .jpg, .mp4 or .3gp; that suffix
		// picks the picture, video or recording icon.
		if (text.contains(AppConfig.apiUrl + "/u/") && 
				(text.endsWith(".jpg") || text.endsWith(".mp4") || text.endsWith(".3gp")))
		{
			// Merged rows join messages with newlines, so such a row gets no icon even when one of
			// its lines is a link.
			if (text.contains("\n") == false)
			{
				if (text.endsWith(".jpg"))
					buttonLink.setImageResource(R.drawable.but_pix_blue);
				else if (text.endsWith(".mp4"))
					buttonLink.setImageResource(R.drawable.but_video_blue);
				else if (text.endsWith(".3gp"))
					buttonLink.setImageResource(R.drawable.but_rec_blue);

				buttonLink.setVisibility(View.VISIBLE);
				buttonLink.setOnClickListener(new MediaLinkClickListener(this, text));
			}
		}							
		return convertView;
	}

}
