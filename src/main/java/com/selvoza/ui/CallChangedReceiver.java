/*
 * Listens for the CALL_CHANGED broadcast and closes the in-call media controller once the SIP
 * service reports no call outside states 0 and 6. It reads the controller's sipService field,
 * which SipServiceConnection fills in, so a broadcast that arrives before that connection does
 * nothing.
 */
package com.selvoza.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.selvoza.api.SipCallService;
import com.selvoza.api.SipCallSession;
import com.selvoza.toolbox.Logger;

final class CallChangedReceiver extends BroadcastReceiver
{
    CallChangedReceiver(InCallMediaController incallmediacontroller)
    {
        mediaCtrl = incallmediacontroller;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Other actions delivered to this receiver are ignored.
        if(action.equals("com.selvoza.service.CALL_CHANGED"))
        {
            SipCallService sipservice = mediaCtrl.sipService;
            // With no bound SIP service the broadcast is dropped and the controller stays open.
            if(sipservice != null)
                try
                {
                    SipCallSession activeCall = null;
                    SipCallSession calls[] = mediaCtrl.sipService.getCalls();
                    if(calls != null)
                    {
                        int i = 0;
                        // Stops at the first call in any other state. A null or empty array leaves
                        // activeCall null.
                        while(i < calls.length) 
                        {
                            switch(calls[i].getCallState()){
                            // Calls in state 0 or 6 leave activeCall null, so the loop moves on to
                            // the next call.
                            case 0:
                            case 6:
                                break;
                            default:
                            	activeCall = calls[i];
                            	break;
                            }    
                            if(activeCall != null)
                                break;
                            i++;
                        }
                    }
                    // The controller finishes only when no call in another state was found,
                    // including when getCalls returns null.
                    if(activeCall == null)
                        mediaCtrl.finish();
                }
                catch(RemoteException remoteexception)
                {
                    // A failed remote call is only logged, so the controller stays open until a
                    // later broadcast or other path closes it.
                    Logger.error("inCallMediaCtrl", "Not able to retrieve calls");
                }
        }
    }

    final InCallMediaController mediaCtrl;
}
