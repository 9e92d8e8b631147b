package com.selvoza.im.ui;

import com.selvoza.im.service.Message;
import com.selvoza.toolbox.Logger;

/**
 * Adds an incoming message to the list, merging it into the last row when grouping applies, then
 * refreshes the adapter.
 */
final class IncomingMessageTask implements Runnable {

	final ChatStateHandler handler;
	private final Message message;
	private final String peer;

	IncomingMessageTask(
			ChatStateHandler handler,
			Message message,
			String peer) {
		this.handler = handler;
		this.message = message;
		this.peer = peer;
	}

	@Override
	public final void run() {
		Logger.debug("Chat", "run()");				
		// Type 400 messages are stored as error rows and are never merged.
		if (message.getType() == 400)						
		{
			Logger.debug("Chat", "error msg");
			handler.chat.messages.add(new ChatMessageRow(handler.chat, peer, handler.chat.contact.getName(), message.getBody(), true, message.getTimestamp(), false));
		}
		else
		{
			// A non-error message with no body returns early, leaving the list and the adapter
			// untouched.
			if (message.getBody() == null)
				return;

			Logger.debug("Chat", "not error msg");

			ChatMessageRow lastMessage = null;
			if (handler.chat.messages.size() != 0)
				lastMessage = (ChatMessageRow)handler.chat.messages.get(handler.chat.messages.size() - 1);

			/**
			* messages from the same peer within a minute are grouped into one row
			*/

			boolean sentWithinAMinuteFromLastMessage = false;
			// an error row is never merged into
			if (lastMessage != null && !lastMessage.error)
			{
				if (lastMessage.peer.equals(peer))
				{						
					// Example: the last row is at 12:00:00. A message at 12:00:59 gives d = 59000
					// and is merged; one at 12:01:00 gives 60000 and gets a new row. A negative d
					// also merges.
					long d = message.getTimestamp().getTime() - lastMessage.time.getTime();
					if (d < 60000)
						sentWithinAMinuteFromLastMessage = true;
				}
			}

			if (lastMessage != null && sentWithinAMinuteFromLastMessage && lastMessage.peer.equals(peer))
			{
				// The newline join is what keeps merged rows from showing a media button.
				lastMessage.text = lastMessage.text.concat("\n" + message.getBody());

				/**
				 * change timestamp to the time of the most recent message in the group 
				 */
				lastMessage.time = message.getTimestamp();
				handler.chat.messages.set(handler.chat.messages.size() - 1, lastMessage);
			}
			else
			{
				if (message.getBody() != null)
				{
					handler.chat.messages.add(
							new ChatMessageRow(
									handler.chat,
									peer, 
									handler.chat.contact.getName(), 
									message.getBody(), 
									false, 
									message.getTimestamp(), 
									false));
				}
			}
		}
		//add the new message (s) to the list				
		handler.chat.messagesAdapter.notifyDataSetChanged();				
	}

}
