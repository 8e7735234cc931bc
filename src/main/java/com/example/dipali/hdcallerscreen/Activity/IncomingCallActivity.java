/*
 * Reads the number from the launching intent and checks it against the stored block list before
 * drawing anything. On a match the call is ended through the telecom service and the screen
 * finishes. Otherwise the screen shows over the lock screen with the contact's name, or the number
 * when there is none, and uses any photo saved under that name as the background. Answer and
 * decline go to the telecom service and close the screen. A call-state listener closes it when the
 * phone goes idle and is removed in onDestroy.
 */
package com.example.dipali.hdcallerscreen.Activity;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.Helper.CommonMethods;
import com.example.dipali.hdcallerscreen.Helper.DBHelper;
import com.example.dipali.hdcallerscreen.R;

import java.io.FileNotFoundException;

/**
 * Full-screen caller display, opened by IncomingBroadcastReceiver with the ringing number under
 * CommonMethods.INCOMING_NUMBER. A call from a number on the block list is ended instead, and the
 * screen closes without showing. The screen also closes when the phone goes idle.
 */
public class IncomingCallActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Protected so that a subclass shows the same number. It is null when the intent carries no
     * number extra.
     */
    protected String number;
    private TelephonyManager telephony;
    /**
     * Kept in a field so that onDestroy unregisters this same listener instance.
     */
    private final PhoneStateListener idleListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = getIntent().getStringExtra(CommonMethods.INCOMING_NUMBER);
        if (endsBlockedCall()) {
            finish();
            return;
        }
        // Lets the screen appear over the keyguard and turn the display on while the phone rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call);
        String name = CommonMethods.getContactName(number, this);
        ((TextView) findViewById(R.id.caller_name)).setText(name == null ? number : name);
        ((TextView) findViewById(R.id.caller_number)).setText(number);
        // The photo is the one saved for this contact name on the contact page.
        String photo = name == null ? null : new DBHelper(this).getContactPhotoUri(name);
        if (photo != null) {
            try {
                findViewById(R.id.caller_container).setBackground(new BitmapDrawable(getResources(),
                        BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(photo)))));
            } catch (FileNotFoundException e) {
                // A photo file that cannot be opened is only logged, and the layout's own
                // background stays.
                e.printStackTrace();
            }
        }
        findViewById(R.id.answer).setOnClickListener(this);
        findViewById(R.id.decline).setOnClickListener(this);
        telephony = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        telephony.listen(idleListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Ends the call when its number is on the block list, and tells whether it did.
     */
    protected boolean endsBlockedCall() {
        // A match depends on Blacklist's equality for an entry built from the number alone. For
        // example, a stored 555-0199 matches an incoming 555-0199.
        if (!new BlacklistDAO(this).getAllBlacklist().contains(new Blacklist(number))) {
            return false;
        }
        ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
        return true;
    }

    @Override
    public void onClick(View v) {
        TelecomManager telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);
        if (v.getId() == R.id.answer) {
            telecom.acceptRingingCall();
        } else {
            telecom.endCall();
        }
        // Finishes after either button, whatever the telecom call did.
        finish();
    }

    @Override
    protected void onDestroy() {
        // This is null when onCreate returned early for a blocked call, since no listener was
        // registered then.
        if (telephony != null) {
            telephony.listen(idleListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
}
