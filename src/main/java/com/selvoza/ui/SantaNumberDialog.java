/*
 * A title-less dialog for editing the saved Santa number. It inflates its layout, prefills the
 * number field with the "santano" preference and hides the message text. It also wires the save
 * button to SantaNumberVerifyClickListener and the cancel button to DialogDismissListener.
 */
package com.selvoza.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;

/**
 * Dialog used to edit the saved Santa number
 */
public final class SantaNumberDialog extends Dialog {
    
    /**
     * Context reference
     */
    Context context;
    
    /**
     * Countries uri reference extracted from appconfig
     */
    static final String countryUri = "content://" + AppConfig.providerAuthority
            + "/country";
    
    /**
     * Country and area codes uri reference extracted from appconfig
     */
    static final String countryAreaCodeUri = "content://"
            + AppConfig.providerAuthority + "/countryareacode";
    
    /**
     * Local reference to the database helper used to make query database
     */
    DatabaseHelper database;
    
    /**
     * Dialog used to edit the Santa number
     * @param context    activity
     */
    public SantaNumberDialog(Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    /**
     * Inflate the dialog layout.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views looked up below come from this layout, so it must be set before any
        // findViewById call.
        setContentView(R.layout.add_santa_no);

        /*
         * Clicking on the save button calls the click listener 
         */
        ((Button) findViewById(R.id.butsave))
                .setOnClickListener(new SantaNumberVerifyClickListener(this));

        /*
         * Clicking on the cancel button calls the click listener 
         */
        ((Button) findViewById(R.id.butcancel))
                .setOnClickListener(new DialogDismissListener(this));
        TextView mSantaMsg = (TextView) findViewById(R.id.tex_msg);
        // INVISIBLE keeps the message's space in the layout while hiding it.
        mSantaMsg.setVisibility(TextView.INVISIBLE);

        //get tribapp info
        SharedPreferences tribInfo = PreferenceManager
                .getDefaultSharedPreferences(context);
        // An empty default leaves the field blank when no number has been saved.
        String santano = tribInfo.getString("santano", "");
        EditText mSantaNo = (EditText) findViewById(R.id.etx_santano);
        mSantaNo.setText(santano);
    }
}
