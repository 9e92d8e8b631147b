/*
 * Launches the system sound recorder under request code 1. If starting it throws, for example
 * because no app handles the action, the error is only logged.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.selvoza.toolbox.Logger;

final class VoiceRecordClickListener implements View.OnClickListener {
	
	final Chat chat;
	
	VoiceRecordClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (4)");			
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		try {
			chat.startActivityForResult(intent, 1);
		} catch (Exception e) {
			Logger.error("Chat", e.toString());
		}				
	}

}
