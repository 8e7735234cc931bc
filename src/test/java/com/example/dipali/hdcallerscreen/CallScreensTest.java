/*
 * These Robolectric tests drive the call screens through phone broadcasts. ring() sets the ringing
 * state, sends the phone-state broadcast, checks that the incoming screen opens exactly 500 ms
 * later, and builds that screen from the started intent. A replacement telecom shadow counts
 * answer and end requests in static counters that are reset before every test. Setup registers Bob
 * as a contact and saves a 90 by 160 PNG as his photo through DBHelper, so the incoming screen can
 * show both his name and his photo.
 */
package com.example.dipali.hdcallerscreen;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Activity.IncomingCallActivity;
import com.example.dipali.hdcallerscreen.Activity.OutgoingCallActivity;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.Helper.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics really encodes and decodes the PNG, so its decoded height can be read back. The
 * Config line puts the counting telecom shadow in place of the default one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CallScreensTest.RecordingTelecomManager.class)
public class CallScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The telephony shadow sets the call state and ringing number that listeners and broadcasts in
     * the tests rely on.
     */
    private ShadowTelephonyManager phone;

    /** Counts what the screens ask of the phone's telecom service. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * Static fields keep their values from one test to the next, so the setup zeroes them.
         */
        static int answered;
        static int ended;

        @Implementation
        @Override
        protected void acceptRingingCall() {
            answered++;
        }

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports success to the caller, since the screens do not use the result.
            return true;
        }
    }

    @Before
    public void bobWithHisSavedPhoto() throws Exception {
        RecordingTelecomManager.answered = 0;
        RecordingTelecomManager.ended = 0;
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        FakeProvider.register(ContactsContract.AUTHORITY, "CREATE TABLE data(display_name TEXT, data1 TEXT)")
                .db.execSQL("INSERT INTO data VALUES ('Bob', '555-0101')");
        // The photo is a file in the app's cache dir, saved as a file: URI that the incoming
        // screen opens through the content resolver.
        File photo = new File(app.getCacheDir(), "bob.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // The height of 160 differs from the width of 90, so a later check on 160 shows this
            // exact file was decoded.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DBHelper contacts = new DBHelper(app);
        contacts.open();
        // Saved under the name Bob, the key the incoming screen looks up once it has resolved
        // 555-0101 to Bob.
        contacts.insertContactPhoto("Bob", "555-0101", Uri.fromFile(photo).toString());
        contacts.close();
    }

    @Test
    public void ringingOpensTheCallerScreenWhichAnswersDeclinesAndClosesWhenIdle() {
        IncomingCallActivity bob = ring("555-0101");
        assertShows(bob, "Bob", "555-0101");
        // The background is the decoded photo, with the height of 160 written in setup.
        assertEquals(160, ((BitmapDrawable) bob.findViewById(R.id.caller_container).getBackground()).getBitmap().getHeight());
        bob.findViewById(R.id.answer).performClick();
        assertEquals(1, RecordingTelecomManager.answered);
        assertTrue(bob.isFinishing());

        IncomingCallActivity stranger = ring("555-0177");
        // With no contact, both lines show the number. No photo is looked up, so the background
        // the test expects is default_contact_bg.
        assertShows(stranger, "555-0177", "555-0177");
        assertEquals(R.drawable.default_contact_bg, shadowOf(stranger.findViewById(R.id.caller_container).getBackground()).getCreatedFromResId());
        stranger.findViewById(R.id.decline).performClick();
        // The decline adds the first end request, and answered stays at 1 from Bob's call.
        assertEquals(1, RecordingTelecomManager.ended);
        assertTrue(stranger.isFinishing());

        IncomingCallActivity hungUp = ring("555-0177");
        // The idle state reaches the screen's call-state listener, which finishes the screen.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(hungUp.isFinishing());

        // An off-hook state change is expected to open no screen, even after three seconds.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringingCallFromABlockedNumberIsEndedWithoutAScreen() {
        new BlacklistDAO(app).create(new Blacklist("555-0199"));
        IncomingCallActivity screen = ring("555-0199");
        assertEquals(1, RecordingTelecomManager.ended);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialledCallOpensTheOutgoingScreenWhoseButtonEndsIt() {
        // The phone is set off hook first, as for a dialled call. The outgoing screen is expected
        // 1000 ms after the new-call broadcast, with 999 ms still showing nothing.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555-0101"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OutgoingCallActivity.class.getName(), opened.getComponent().getClassName());
        // Built from the started intent, so the number arrives under the same extra that the
        // incoming screen reads.
        OutgoingCallActivity screen = Robolectric.buildActivity(OutgoingCallActivity.class, opened).setup().get();
        assertShows(screen, "Bob", "555-0101");
        assertEquals(View.GONE, screen.findViewById(R.id.answer).getVisibility());
        Button end = screen.findViewById(R.id.decline);
        assertEquals("End call", end.getText().toString());
        end.performClick();
        // The outgoing screen never runs the block check, so this single end request comes from
        // the button.
        assertEquals(1, RecordingTelecomManager.ended);
        assertTrue(screen.isFinishing());
    }

    /** The phone rings from the number: the broadcast's screen opens 500 ms later. */
    private IncomingCallActivity ring(String number) {
        // The state and number are set on the shadow before the broadcast, so listeners reading
        // the current state see the ringing call.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // At 499 ms nothing has started. One more millisecond opens exactly the incoming screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(IncomingCallActivity.class, opened).setup().get();
    }

    private static void assertShows(IncomingCallActivity screen, String name, String number) {
        assertEquals(name, ((TextView) screen.findViewById(R.id.caller_name)).getText().toString());
        assertEquals(number, ((TextView) screen.findViewById(R.id.caller_number)).getText().toString());
    }
}
