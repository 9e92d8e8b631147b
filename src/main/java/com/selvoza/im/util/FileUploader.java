/*
 * Uploads one file to the carrier's upload endpoint on its own thread while UploadAnim shows
 * progress. upload runs on the UI thread: it records the file and the static current, opens
 * UploadAnim and starts the thread. run posts the file, logs the start of the answer, and finishes
 * UploadAnim unless the thread was interrupted.
 */
package com.selvoza.im.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvoza.AppConfig;
import com.selvoza.im.ui.UploadAnim;
import com.selvoza.toolbox.Logger;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Uploads one media file to the carrier, which then serves it under AppConfig.apiUrl + "/u/"
 * c0/c1/c2/name. UploadAnim is shown meanwhile; its Cancel interrupts the upload.
 */
public final class FileUploader extends Thread {
	/** The upload in progress, if any; UploadAnim's Cancel interrupts it. */
	public static FileUploader current;
	/** The progress screen of the upload, set by UploadAnim and closed when the upload ends. */
	public static UploadAnim anim;
	private final Context context;
	private final String user;
	private final String dstName;
	private File file;

	public FileUploader(Context context, String user, String dstName) {
		this.context = context;
		this.user = user;
		this.dstName = dstName;
	}

	/**
	 * Called on the UI thread; the request runs on this thread.
	 */
	public final void upload(File file) {
		Logger.info("FileUploader", "upload(): " + this.dstName);
		// Set before start, so run sees it, because start makes earlier writes visible to the new
		// thread.
		this.file = file;
		current = this;
		this.context.startActivity(new Intent(this.context, UploadAnim.class));
		this.start();
	}

	@Override
	public final void run() {
		// For example, user "a b" and name "x.jpg" give ...?username=a%20b&filename=x.jpg.
		String url = AppConfig.apiUrl + "/upload.rb?username=" + Uri.encode(this.user) + "&filename=" + Uri.encode(this.dstName);
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		request.setEntity(new FileEntity(this.file, "application/octet-stream"));
		try {
			HttpResponse response = httpclient.execute(request);
			InputStream instream = response.getEntity().getContent();
			byte[] answer = new byte[64];
			// Only the first 64 bytes are read, for the log. read returns -1 on an empty answer,
			// which logs nothing after the colon.
			int n = instream.read(answer);
			instream.close();
			Logger.info("FileUploader", "upload answer: " + (n > 0 ? new String(answer, 0, n) : ""));
		} catch (Exception e) {
			Logger.error("FileUploader", "upload failed: " + e.getMessage());
		}
		// A Cancel has already closed the screen and left the thread interrupted, so the screen is
		// finished here only after an upload that was not canceled.
		if (anim != null && !this.isInterrupted())
			anim.finish();
	}
}
