package com.example.dipali.hdcallerscreen.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.dipali.hdcallerscreen.R;

/**
 * The incoming screen's display for the dialled number that OutgoingBroadcastReceiver hands on,
 * with one button that ends the call. A dialled number is never ended for being blocked.
 */
public class OutgoingCallActivity extends IncomingCallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.answer).setVisibility(View.GONE);
        ((Button) findViewById(R.id.decline)).setText("End call");
    }

    @Override
    protected boolean endsBlockedCall() {
        return false;
    }
}
