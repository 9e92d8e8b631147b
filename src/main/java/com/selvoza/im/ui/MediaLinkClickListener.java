/*
 * Opens the link a chat row shows by sending an ACTION_VIEW intent for its URL, so whichever
 * installed app handles that URL displays the media.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MediaLinkClickListener implements View.OnClickListener {
	
	private final String url;
	final ChatMessageAdapter adapter;

	MediaLinkClickListener(
			ChatMessageAdapter adapter, 
			String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {		
		adapter.chat.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
