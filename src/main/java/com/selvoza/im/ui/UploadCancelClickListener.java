/*
 * Interrupts FileUploader.current when there is one and closes the upload screen. While the
 * interrupt flag is set, the upload thread skips its own finish of that screen.
 */
package com.selvoza.im.ui;

import android.view.View;

import com.selvoza.im.util.FileUploader;

/**
 * Cancel of the upload screen: stops the upload and closes the screen.
 */
final class UploadCancelClickListener implements View.OnClickListener {
	final UploadAnim uploadAnim;
	UploadCancelClickListener(final UploadAnim uploadAnim) {
      this.uploadAnim = uploadAnim;
    }
	@Override
	public final void onClick(View v) {
		if (FileUploader.current != null)
			FileUploader.current.interrupt();
		uploadAnim.finish();
	}

}
