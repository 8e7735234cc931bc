/*
 * Runs FlashBlinkService while an incoming call rings from a number that is not blacklisted, and
 * stops it when the call is answered or the line goes idle. The blacklist comes from
 * BlockListFragment's static list when that is set; otherwise it is read from the database on each
 * ring.
 */
package com.example.dipali.hdcallerscreen.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.dipali.hdcallerscreen.Fragment.BlockListFragment;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.Service.FlashBlinkService;

/**
 * Each broadcast registers a new call-state listener in place of the last one, and that listener,
 * not this method, starts and stops FlashBlinkService.
 */
public class FlashBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static so the next broadcast, handled by a possibly new receiver object, can still reach and
     * unregister the listener added before it.
     */
    private static PhoneStateListener listener;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("======>", "Flash broadcast receiver");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (listener != null) {
            // LISTEN_NONE removes the old registration so only one listener reacts to each call.
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        // Registering for LISTEN_CALL_STATE also delivers the current state at once, so an idle
        // line stops the service right away.
        telephony.listen(listener = new PhoneStateListener() {
                             @Override
                             public void onCallStateChanged(int state, String incomingNumber) {
                                 switch (state) {
                                     case TelephonyManager.CALL_STATE_IDLE:
                                         Log.d("state", "CALL_STATE_IDLE");
                                         context.stopService(new Intent(context, FlashBlinkService.class));
                                         break;
                                     case TelephonyManager.CALL_STATE_OFFHOOK:
                                         context.stopService(new Intent(context, FlashBlinkService.class));
                                         break;
                                     case TelephonyManager.CALL_STATE_RINGING:
                                         Log.d("state", "CALL_STATE_RINGING");
                                         // contains uses Blacklist.equals, so the incoming number
                                         // matches a stored one only when the two strings are
                                         // equal ignoring case; a blocked caller gets no flash.
                                         if (!(BlockListFragment.blockList != null ? BlockListFragment.blockList : new BlacklistDAO(context).getAllBlacklist()).contains(new Blacklist(incomingNumber))) {
                                             context.startService(new Intent(context, FlashBlinkService.class));

                                         }
                                         break;
                                     default:
                                         break;
                                 }

                             }
                         },
                PhoneStateListener.LISTEN_CALL_STATE);
    }

}
