/*
 * Upload progress screen. Its cancel button is wired to UploadCancelClickListener, and onCreate
 * publishes this activity in the static field FileUploader.anim.
 */
package com.selvoza.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.selvoza.R;
import com.selvoza.im.util.FileUploader;
import com.selvoza.toolbox.Logger;

public class UploadAnim extends Activity {
  private Button cancelButton;

  protected void onCreate( Bundle icicle ) {
  	Logger.info("UploadAnim", "onCreate");
    super.onCreate( icicle );
    
    setContentView(R.layout.upload_anim);
    
    cancelButton = (Button)findViewById( R.id.but_upload_cancel );
    cancelButton.setOnClickListener(new UploadCancelClickListener(this));
    FileUploader.anim = this;
  }
}
