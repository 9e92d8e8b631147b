/*
 * Shows the bundled legal.html asset in a WebView with JavaScript enabled, inside a title-less
 * window set to the full parent width, with its own title text and icon.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.R;

public class InfoLegal extends Activity {
	
	 private WebView webView;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			// Must come before setContentView; Android rejects window features requested after
			// content is set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.legal_information);
	        WindowManager.LayoutParams params = getWindow().getAttributes();
	        // The window width is set after the content, so the window spans the full available
	        // width.
	        params.width = ViewGroup.LayoutParams.FILL_PARENT;
	        getWindow().setAttributes(params);
			((TextView) findViewById(R.id.my_title)).setText(R.string.legal_information);
			((ImageView) findViewById(R.id.my_icon)).setImageResource(android.R.drawable.ic_menu_gallery);
			webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("file:///android_asset/legal.html");
		}

}
