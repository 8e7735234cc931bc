/*
 * On a phone-state broadcast in the ringing state, reads the caller's number and, after a short
 * delay posted on the receiver's thread, opens IncomingCallActivity in a fresh task with that
 * number under CommonMethods.INCOMING_NUMBER. Any other state is only logged.
 */
package com.example.dipali.hdcallerscreen.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.dipali.hdcallerscreen.Activity.IncomingCallActivity;
import com.example.dipali.hdcallerscreen.Helper.CommonMethods;

public class IncomingBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive and read later by the posted Runnable, so it holds the number from the
     * latest ringing broadcast handled by this receiver object.
     */
    String number;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("======>", "IncomingBroadcastReceiver");

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);


            // The brand check is exact and case-sensitive, so "nokia" takes the 500 ms path and
            // only "Nokia" gets 2000 ms; both branches build the same intent.
            if ("Nokia".equals(Build.BRAND)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(context, IncomingCallActivity.class);
                        i.putExtra(CommonMethods.INCOMING_NUMBER, number);
                        // NEW_TASK is needed to start an activity from a receiver's context, and
                        // with CLEAR_TASK any activities already in that task are removed first.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }
                }, 2000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(context, IncomingCallActivity.class);
                        i.putExtra(CommonMethods.INCOMING_NUMBER, number);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }
                }, 500);
            }
        } else {
            Log.d("====>", state);
        }
    }
}
