/*
 * Shows the list of call rates. It reads a cached tab-separated "rates" file into RateEntry items,
 * shows them through RatesAdapter, and starts RatesDownloadTask when the last download is over a
 * week old. onCreateDialog supplies a progress dialog for id 0.
 */
package com.selvoza.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvoza.AppConfig;
import com.selvoza.R;
import com.selvoza.toolbox.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

public class TabRates extends Activity {
    /**
     * Appended to AppConfig.apiUrl to form the download address.
     */
    public static final String URL = "/rat15.lst";
    RatesAdapter ratesAdapter;
    Context context = this;
    /**
     * RateEntry items in file order, shared with RatesAdapter as its backing list.
     */
    ArrayList rates = new ArrayList();
    String currencies;
    ListView countryList;
    ProgressDialog progressDialog;
    
    @Override    
    public void onCreate (Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.rates_list);
        TextView tv = (TextView) findViewById(R.id.my_title);
        tv.setText(R.string.menu_rates);
        ImageView iv = (ImageView)findViewById(R.id.my_icon);
        iv.setImageResource(R.drawable.icon_menu_rates);
        Long lastUpdate;
        
        SharedPreferences customSharedPreference = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        // The currency rates of the last download, for the visits in between.
        currencies = customSharedPreference.getString("currencies", null);
        
        boolean loadNow = true;
        String line = "";
        String oldline = "";
        // Any exception while reading (a missing file or a line with fewer than four
        // tab-separated fields) is only logged; the download check below still runs.
        try {
            // openFileInput throws when no download has been saved yet, so the list starts empty
            // and the download check below still runs.
            InputStream is = this.openFileInput("rates");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);            
                    
           while ((line = reader.readLine()) != null) 
           {
               String tempArray[] = line.split("\\t");
               /* don't bother adding duplicates */                       
               
               if (!oldline.equals(tempArray[0]))
               {
                   // Field 0 is the key and field 3 the value. A line with fewer than four fields
                   // throws here, which stops reading, but the entries already added stay in the
                   // list.
                   rates.add(new RateEntry(tempArray[0],tempArray[3]));
               }
               // oldline changes on every line, so only runs of consecutive lines with the same
               // first field collapse to their first line; A, A, B, A yields A, B, A.
               oldline = tempArray[0];               
           }
            is.close();
            
        } catch (Exception e) {
            Logger.error("Rates", "err reading rates: ");
        }
        

        if (loadNow)
        {
            ratesAdapter = new RatesAdapter(this, rates);
            
            countryList = (ListView) findViewById(R.id.ctrylist);
            
            countryList.setAdapter(ratesAdapter);
            
            lastUpdate = customSharedPreference.getLong("lastrateupdate", 0);
            
            /* download if older than one week */
            Date current = new Date();
            // 1000*60*60*24*7 is 604,800,000 ms and fits in an int. An unset lastrateupdate of 0
            // gives a time that is always before now, so the first visit always downloads.
            Date newdate = new Date((lastUpdate + (1000 * 60 * 60 * 24 * 7)));
            
            if(newdate.before(current))
            {
                loadNow = true;                
            }
            else
            {
                loadNow = false;
            }
        }        
        
        if (loadNow)
        {
            try {
                // The task runs in the background with this activity as its owner, so the
                // downloaded data comes back to this screen.
                new RatesDownloadTask(this).execute(new String[]{AppConfig.apiUrl + URL});
            } catch (Exception e) {
                // A failure to start the download is only logged, and the cached list stays on
                // screen.
                Logger.error("Rates", "err downloading rates: ");
            }        
        }
      
    }
 
    
    @Override
    public void onResume() {
        super.onResume();

    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 0:
                // A non-cancelable horizontal progress dialog for the download, kept in
                // progressDialog so other code can update or dismiss it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                progressDialog.show();
                break;
            default:
                // Any id other than 0 yields no dialog.
                dialog = null;
        }
        return dialog;
    }
        
}
