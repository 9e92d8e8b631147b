/*
 * Starts the camera app to take a photo into a new, randomly named .jpg file at the root of
 * external storage. The name is kept in chat.pictureFileName so it outlives this click, and
 * request code 2 tags the result when it returns to the activity.
 */
package com.selvoza.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.selvoza.toolbox.Logger;

import java.io.File;

final class PhotoCaptureClickListener implements View.OnClickListener {
	
	final Chat chat;

	PhotoCaptureClickListener(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		Logger.debug("Chat", "onClick() (5)");
		chat.pictureFileName = Chat.getRandomFilename() + ".jpg";
		String startFile = Environment.getExternalStorageDirectory() 
				+ File.separator 
				+ chat.pictureFileName;								
		Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);  
		Uri u = Uri.fromFile(new File(startFile));
		i.putExtra(MediaStore.EXTRA_OUTPUT, u);			
		chat.startActivityForResult(i, 2);
	}

}
