/*
 * Checks the incoming-call flash against Robolectric's telephony and camera shadows. Before each
 * test, BlockListFragment.blockList is cleared and a camera "0" reporting a flash unit is added.
 * ring sets the ringing state and sends the phone-state broadcast, then idles the main looper so
 * receivers run. One test expects the receiver to start FlashBlinkService, the service to toggle
 * the torch on a timer, and an off-hook state to stop it once. The other expects a number stored
 * through BlacklistDAO to start nothing, even with the blocker list unloaded.
 */
package com.example.dipali.hdcallerscreen;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.example.dipali.hdcallerscreen.Fragment.BlockListFragment;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;
import com.example.dipali.hdcallerscreen.Service.FlashBlinkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone;

    @Before
    public void newProcessWithAFlash() {
        // A new process: the blocker screen has not been opened, so its list is not loaded.
        BlockListFragment.blockList = null;
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // The camera's FLASH_INFO_AVAILABLE is true, so the service finds a flash unit to drive.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", camera);
    }

    @Test
    public void ringingStartsTheFlashWhichBlinksUntilTheCallIsAnswered() {
        ring("555-0101");
        // Ringing twice sends two broadcasts, yet the off-hook step must still record exactly one
        // stop.
        ring("555-0101");
        // Only the first started service is read and checked here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlashBlinkService.class.getName(), started.getComponent().getClassName());

        final List<Boolean> torch = new ArrayList<>();
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // The callback records every torch change in order. With a null handler it runs on the
        // calling thread's looper.
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);
        // The system's call, made directly, so the first blink is seen before any later one runs.
        FlashBlinkService flash = Robolectric.buildService(FlashBlinkService.class, started).get();
        // onCreate turns the torch on at once, before any timer runs.
        flash.onCreate();
        assertEquals(List.of(true), torch);
        // Within 100 ms of simulated clock, the torch goes off and then on again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(true, false, true), torch);

        // Only the listener of the last broadcast stops the flash.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Telephony listeners see the off-hook state, and FlashBlinkService must be stopped once.
        assertEquals(FlashBlinkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStoppedService());
        // A recorded stop does not destroy a service built by hand, so the test calls onDestroy
        // itself.
        flash.onDestroy();
        // After onDestroy, no blink step is left queued on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertFalse(((ShadowCameraManager) shadowOf(cameras)).getTorchMode("0"));
    }

    @Test
    public void ringingFromABlockedNumberLeavesTheFlashOffBeforeTheBlockerScreenIsOpened() {
        // The number is stored through the DAO while BlockListFragment.blockList is still null.
        new BlacklistDAO(app).create(new Blacklist("555-0199"));
        ring("555-0199");
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void ring(String number) {
        // The shadow state and the broadcast extras carry the same number, so listeners and
        // receivers both see it.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
