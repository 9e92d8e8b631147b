/*
 * Logs onCreate under the class's simple name and shows the weird_wc layout; the activity does
 * nothing else.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.os.Bundle;

import com.selvoza.R;
import com.selvoza.toolbox.Logger;

public class WeirdWC extends Activity {

    private static String TAG = WeirdWC.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.info(TAG, "onCreate()");
        setContentView(R.layout.weird_wc);
    }
}
