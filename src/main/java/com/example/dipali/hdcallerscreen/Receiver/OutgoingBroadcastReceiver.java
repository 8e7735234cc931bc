/*
 * For each outgoing-call broadcast, waits one second and opens OutgoingCallActivity in a cleared
 * new task, passing the dialed number under the same CommonMethods.INCOMING_NUMBER key the
 * incoming screen uses.
 */
package com.example.dipali.hdcallerscreen.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.example.dipali.hdcallerscreen.Activity.OutgoingCallActivity;
import com.example.dipali.hdcallerscreen.Helper.CommonMethods;

public class OutgoingBroadcastReceiver extends BroadcastReceiver {

    String number;


    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("======>", "OutgoingBroadcastReceiver");

        // Carries the dialed number.
        number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);


        // The Runnable reads the number field when it fires, 1000 ms later, not the value at
        // posting time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(context, OutgoingCallActivity.class);
                i.putExtra(CommonMethods.INCOMING_NUMBER, number);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(i);
            }
        }, 1000);
    }
}
