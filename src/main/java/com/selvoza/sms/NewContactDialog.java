/*
 * Builds the new-contact form from R.layout.sms_addctc and wires its save and cancel buttons; the
 * listeners read and write the context and dbHelper fields directly. The two content URIs are
 * shared with NewContactSaveListener for its queries.
 */
package com.selvoza.sms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.DatabaseHelper;

/**
 * An untitled dialog for entering a contact name and number. NewContactSaveListener does the
 * checking and storing.
 */
public final class NewContactDialog extends Dialog {

    /**
     * Kept for content-resolver queries and for starting SMSContactList after a save.
     */
    Context context;
    /**
     * Null until the save listener creates it on a click.
     */
    DatabaseHelper dbHelper;
    static final String smsContactsUri = "content://" + AppConfig.providerAuthority + "/smscontacts";
    /**
     * Area-code table that correctNumber reads, sorted by completeAreaCode.
     */
    static final String countryAreaCodeUri = "content://" + AppConfig.providerAuthority + "/countryareacode";

    public NewContactDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must run before setContentView, which happens later in onCreate.
        // Calling it after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_addctc);
        Button saveBtn = (Button) findViewById(R.id.butsave);
        NewContactSaveListener addContact = new NewContactSaveListener(this);
        saveBtn.setOnClickListener(addContact);
        Button cancelBtn = (Button) findViewById(R.id.butcancel);

        // The message line stays hidden until a save attempt reports a problem.
        NewContactCancelListener cancelDialog = new NewContactCancelListener(this);
        cancelBtn.setOnClickListener(cancelDialog);
        findViewById(R.id.tex_msg).setVisibility(View.GONE);
    }
}
