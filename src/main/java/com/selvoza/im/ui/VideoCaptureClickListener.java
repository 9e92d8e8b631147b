/*
 * Launches the device's video recorder under request code 3, after a long toast with recording
 * guidance, and passes the media store's external video URI as a string output extra. Any
 * exception from starting it, such as no app handling the action, is logged instead of raised.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

final class VideoCaptureClickListener implements View.OnClickListener {
	
	final Chat chat;

	VideoCaptureClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (6)");				
		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		Toast.makeText(
				chat, 
				R.string.record_up_to_sixty_min_video, 
				Toast.LENGTH_LONG)
				.show();
		i.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
				
		try {
			chat.startActivityForResult(i, 3);
		} catch (Exception e) {
			Logger.error("Chat", e.toString());
		}				
	}

}
