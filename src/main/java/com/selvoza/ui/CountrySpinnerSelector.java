/*
 * Runs on the handler's thread once CountryCodesLoader has fetched the rates. It loads the balance
 * for the activity and then selects the entry matching name in the currency spinner, or the first
 * entry when name is empty.
 */
package com.selvoza.ui;

import android.widget.ArrayAdapter;

final class CountrySpinnerSelector implements Runnable{
    final CountryCodesLoader parent;
    
    private final ArrayAdapter adapter;
    
    private final String name;
    
    CountrySpinnerSelector(CountryCodesLoader parent, String name, ArrayAdapter adapter) {
        this.parent = parent;
        this.name = name;
        this.adapter = adapter;
    }
    public final void run() {
        try{
            // A failure inside loadBalance also lands in the catch, which still selects the first
            // entry.
            InfoPayAsYouGo.loadBalance(parent.activity);
            if (!name.equals("")) {
                //select country
                parent.activity.currencySpinner.setSelection(adapter.getPosition(name));
            } else {
                //by default choose the first one in the list
                parent.activity.currencySpinner.setSelection(0);
            }
        }catch(Exception e){
            //name probably not found in list
            parent.activity.currencySpinner.setSelection(0);
        }
    }
}
