/*
 * Covers SettingActivity: its three switches, the rows and popup menus that open other screens, ad
 * and drop-shadow visibility by connectivity, and the permission and write-settings prompts. Each
 * switch is tied to a SharedPreference key and a component. All three are expected on at first,
 * each click must flip both the stored flag and the component's enabled state, and the choice must
 * be read back on relaunch. pick opens a popup from an icon and fires a menu item through the
 * shadow's listener. The last test leaves two permissions missing and write-settings access
 * errored, then steps past the permission requests to the settings screen.
 */
package com.example.dipali.hdcallerscreen;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.PopupMenu;

import com.example.dipali.hdcallerscreen.Activity.AboutUsActivity;
import com.example.dipali.hdcallerscreen.Activity.BlockerActivity;
import com.example.dipali.hdcallerscreen.Activity.ContactListActivity;
import com.example.dipali.hdcallerscreen.Activity.SetRingtoneActivity;
import com.example.dipali.hdcallerscreen.Activity.SettingActivity;
import com.example.dipali.hdcallerscreen.Helper.SharedPreference;
import com.example.dipali.hdcallerscreen.Receiver.IncomingBroadcastReceiver;
import com.example.dipali.hdcallerscreen.Receiver.OutgoingBroadcastReceiver;
import com.example.dipali.hdcallerscreen.Service.FlashBlinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchesAreSeededOnAndEachTurnsItsComponentOffAndOn() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The three arrays are parallel, so index i pairs a switch with its preference key and its
        // component.
        int[] switches = {R.id.incomingswitch, R.id.outgoingswitch, R.id.flashswitch};
        String[] keys = {SharedPreference.KEY_INCOMING_ENABLED, SharedPreference.KEY_OUTGOING_ENABLED, SharedPreference.KEY_FLASH_ENABLED};
        Class<?>[] components = {IncomingBroadcastReceiver.class, OutgoingBroadcastReceiver.class, FlashBlinkService.class};
        PackageManager packageManager = app.getPackageManager();
        for (int i = 0; i < 3; i++) {
            SwitchCompat toggle = activity.findViewById(switches[i]);
            ComponentName component = new ComponentName(app, components[i]);
            assertTrue(toggle.isChecked());
            // The fallback is false, so a true result proves that true is actually stored.
            assertTrue(SharedPreference.getBooleanValue(app, keys[i], false));

            toggle.performClick();
            // The fallback is true here, so a false result proves that false was written.
            assertFalse(SharedPreference.getBooleanValue(app, keys[i], true));
            // Turning a switch off disables its receiver or service through the package manager.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(component));

            toggle.performClick();
            assertTrue(SharedPreference.getBooleanValue(app, keys[i], false));
            // Turning it back on sets the explicit ENABLED state, not DEFAULT.
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(component));
        }

        ((SwitchCompat) activity.findViewById(R.id.incomingswitch)).performClick();
        // After one more click turns incoming off, a new instance must read that flag back while
        // outgoing stays on.
        SettingActivity relaunched = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) relaunched.findViewById(R.id.incomingswitch)).isChecked());
        assertTrue(((SwitchCompat) relaunched.findViewById(R.id.outgoingswitch)).isChecked());
    }

    @Test
    public void rowsAndMenusOpenTheirScreens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.contact_layout, R.id.ringtone_layout, R.id.block_layout};
        Class<?>[] screens = {ContactListActivity.class, SetRingtoneActivity.class, BlockerActivity.class};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes each entry, so every pass reads the screen its own
            // row started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Rate opens the store's details page for this package.
        assertEquals("market://details?id=com.example.dipali.hdcallerscreen", pick(activity, R.id.menu_rate_us, R.id.rate).getDataString());
        Intent more = pick(activity, R.id.menu_rate_us, R.id.more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More opens a store search web page; only the start of the Uri is checked.
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/search?q="));
        assertEquals(AboutUsActivity.class.getName(), pick(activity, R.id.menu_feedback, R.id.about_us).getComponent().getClassName());
    }

    private static Intent pick(SettingActivity activity, int icon, int item) {
        activity.findViewById(icon).performClick();
        // The latest popup is the one the icon click just showed.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly and must return true to mark the item as handled.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item)));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineHidesTheAdAndShowsTheDropShadowWhileOnlineLeavesThemAsLaidOut() {
        // Robolectric reports an active network by default, so the ad is shown and the drop shadow
        // stays gone.
        SettingActivity online = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, online.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.dropShadow).getVisibility());

        // A null active network means offline. A new instance is built because the check happens
        // while the activity is set up.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SettingActivity offline = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.dropShadow).getVisibility());
    }

    @Test
    public void resumeAsksForMissingPermissionsAndTheWriteSettingsDialogShows() {
        // Every listed permission is granted; CAMERA and PROCESS_OUTGOING_CALLS are left out.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        // MODE_ERRORED for WRITE_SETTINGS denies the app that access, which leads to the dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // CAMERA and PROCESS_OUTGOING_CALLS are missing; the last request names the last of them.
        assertArrayEquals(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The latest dialog is cast to the support library's AlertDialog, the type the screen is
        // expected to show.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the positive button's handler runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Each pass consumes one activity started for result, until the write-settings screen
        // comes up.
        do {
            // The permission requests come first; the settings screen must follow them.
            started = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(started.getAction()));
        // The package: data Uri opens the write-settings screen for this app.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
