/*
 * These Robolectric tests cover the call blocker. Before each test, fake contacts and call-log
 * providers backed by SQLite tables are registered, with Bob as the one contact. Each test stores
 * numbers through BlacklistDAO, opens BlockerActivity and compares the texts its rows render.
 * Together they cover picking a call from the log, both before and after the screen is recreated,
 * the Block list's names and confirmed removal, the picker closing its cursor, and the Block log's
 * date filter. Helpers open the picker, find a tab's list by fragment type, wait for background
 * loading by idling the main looper, and join each row's texts.
 */
package com.example.dipali.hdcallerscreen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Activity.BlockerActivity;
import com.example.dipali.hdcallerscreen.Adapter.PickCallLogAdapter;
import com.example.dipali.hdcallerscreen.Fragment.BlockListFragment;
import com.example.dipali.hdcallerscreen.Fragment.BlockLogFragment;
import com.example.dipali.hdcallerscreen.Helper.Blacklist;
import com.example.dipali.hdcallerscreen.Helper.BlacklistDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockerTest {
    /**
     * One day in milliseconds is 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlacklistDAO blacklist = new BlacklistDAO(app);
    /**
     * This provider's db is where call() inserts rows, and its cursors list records each cursor it
     * handed out.
     */
    private FakeProvider callLog;

    @Before
    public void bobAndACallLog() {
        FakeProvider.register(ContactsContract.AUTHORITY, "CREATE TABLE data(display_name TEXT, data1 TEXT)")
                .db.execSQL("INSERT INTO data VALUES ('Bob', '555-0101')");
        callLog = FakeProvider.register(CallLog.AUTHORITY,
                "CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
    }

    /**
     * Every call gets zero duration. The date is in epoch milliseconds, the same scale as
     * System.currentTimeMillis().
     */
    private void call(String number, String name, int type, long date) {
        callLog.db.execSQL("INSERT INTO calls(number, name, type, date, duration) VALUES (?, ?, ?, ?, 0)",
                new Object[]{number, name, type, date});
    }

    @Test
    public void pickingACallFromTheLogBlocksItsNumber() {
        long now = System.currentTimeMillis();
        // The calls are three, two and one seconds old, so newest first the picker lists the
        // missed 555-0199, the outgoing 555-0102, then Bob's incoming 555-0101.
        call("555-0101", "Bob", CallLog.Calls.INCOMING_TYPE, now - 3000);
        call("555-0102", null, CallLog.Calls.OUTGOING_TYPE, now - 2000);
        call("555-0199", null, CallLog.Calls.MISSED_TYPE, now - 1000);
        // Granted before the screen opens, because the picker reads the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        ActivityController<BlockerActivity> controller = Robolectric.buildActivity(BlockerActivity.class).setup();
        BlockerActivity screen = controller.get();

        ListView calls = openPicker(screen);
        // Each row shows its name then its number. A call with no name reads Unknown, and Bob's
        // call carries his name.
        assertEquals(Arrays.asList("555-0199 Unknown", "555-0102 Unknown", "Bob 555-0101"), shown(calls, R.id.phone_name, R.id.phone_number));
        // The expected icons follow the call types in row order: missed, then made for outgoing,
        // then received for incoming.
        int[] icons = {R.drawable.ic_call_missed_black_24dp, R.drawable.ic_call_made_black_24dp, R.drawable.ic_call_received_black_24dp};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) calls.getChildAt(i).findViewById(R.id.phone_type)).getDrawable()).getCreatedFromResId());
        }
        // The date column is month/day plus the short weekday of the call's own timestamp.
        assertEquals(new SimpleDateFormat("MM/dd, E").format(new Date(now - 1000)),
                ((TextView) calls.getChildAt(0).findViewById(R.id.phone_date)).getText().toString());
        // Row 0 is 555-0199. Idling the main looper runs the dialog's click listener that stores
        // it.
        calls.performItemClick(calls.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The blocked date comes from the column default in DatabaseHelper, so it is today's date.
        assertEquals("555-0199", blacklist.getAllBlacklist().get(0).phoneNumber);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                new SimpleDateFormat("yyyy-MM-dd").format(blacklist.getDate(new Blacklist("555-0199"))));
        // The Block list tab shows the new number without the screen being reopened.
        assertEquals(Arrays.asList("555-0199"), shown(tab(screen, BlockListFragment.class), R.id.number));

        // Turned: the screen is recreated, and the pager shows the Block list it restored.
        screen = controller.recreate().get();
        // After recreation, the number must appear in the Block list that the fragment manager
        // restored and that the pager shows.
        calls = openPicker(screen);
        // Row 2 is Bob's call, so 555-0101 is stored and listed under his name.
        calls.performItemClick(calls.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries, because the block made before recreation stayed in the database.
        assertEquals(2, blacklist.getAllBlacklist().size());
        assertEquals(Arrays.asList("555-0199", "Bob"), shown(tab(screen, BlockListFragment.class), R.id.number));
    }

    @Test
    public void blockListShowsNamesAndALongPressAsksBeforeRemoving() {
        // Stored in this order, and the list keeps it. Bob replaces 555-0101 because he is a
        // contact, while strangers show their numbers.
        for (String number : new String[]{"555-0101", "555-0199", "555-0102"}) {
            blacklist.create(new Blacklist(number));
        }
        BlockerActivity screen = Robolectric.buildActivity(BlockerActivity.class).setup().get();
        RecyclerView rows = tab(screen, BlockListFragment.class);
        assertEquals(Arrays.asList("Bob", "555-0199", "555-0102"), shown(rows, R.id.number));

        // A long press on row 1, 555-0199, opens a confirmation. The negative button leaves both
        // the rows and the database as they were.
        rows.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("Bob", "555-0199", "555-0102"), shown(rows, R.id.number));

        rows.getChildAt(1).performLongClick();
        // The positive button removes the row from the screen and the entry from the database.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Bob", "555-0102"), shown(rows, R.id.number));
        assertEquals(2, blacklist.getAllBlacklist().size());
        assertFalse(blacklist.getAllBlacklist().contains(new Blacklist("555-0199")));

        // The pager detaches the tab and attaches it again: its new view shows the stored list.
        blacklist.create(new Blacklist("555-0177"));
        FragmentManager fragments = screen.getSupportFragmentManager();
        // Page 0 of the pager, the Block list, is the first fragment the manager holds.
        Fragment blockList = fragments.getFragments().get(0);
        // Detaching and attaching again rebuilds the fragment's view. The rebuilt list then
        // includes 555-0177, which went straight into the database through the DAO.
        fragments.beginTransaction().detach(blockList).commitNow();
        fragments.beginTransaction().attach(blockList).commitNow();
        assertEquals(Arrays.asList("Bob", "555-0102", "555-0177"), shown(tab(screen, BlockListFragment.class), R.id.number));
    }

    @Test
    public void thePickerClosesTheCallLogOnceItIsRead() {
        call("555-0101", "Bob", CallLog.Calls.INCOMING_TYPE, 1000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Making the adapter is enough to start its call-log query, with no screen or dialog.
        new PickCallLogAdapter(app);
        waitFor(() -> !callLog.cursors.isEmpty() && callLog.cursors.get(0).isClosed());
        // waitFor returns quietly when time runs out, so this check is what reports a cursor left
        // open.
        assertTrue(callLog.cursors.get(0).isClosed());
    }

    @Test
    public void blockLogListsOnlyCallsFromBlockedNumbersMadeAfterTheyWereBlocked() {
        blacklist.create(new Blacklist("555-0199"));
        long now = System.currentTimeMillis();
        // Two days either side of the blocking: the database's local time and Java's may differ.
        call("555-0199", null, CallLog.Calls.REJECTED_TYPE, now + 2 * DAY);
        call("555-0199", null, CallLog.Calls.REJECTED_TYPE, now - 2 * DAY);
        call("555-0177", null, CallLog.Calls.REJECTED_TYPE, now + 2 * DAY);
        BlockerActivity screen = Robolectric.buildActivity(BlockerActivity.class).setup().get();
        RecyclerView log = tab(screen, BlockLogFragment.class);
        // The log fills in off the main thread. Waiting for a first row keeps the checks below
        // from reading an empty list.
        waitFor(() -> log.getAdapter().getItemCount() > 0);
        // Only the 555-0199 call dated after its blocking is listed. The earlier call and the
        // never-blocked 555-0177 are left out.
        assertEquals(Arrays.asList("555-0199 Unknown"), shown(log, R.id.phone_name, R.id.phone_number));
        // A rejected call is expected with the missed-call icon.
        assertEquals(R.drawable.ic_call_missed_black_24dp,
                shadowOf(((ImageView) log.getChildAt(0).findViewById(R.id.phone_type)).getDrawable()).getCreatedFromResId());
        // The time column shows the call's own timestamp on a 12-hour clock with AM or PM.
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(now + 2 * DAY)),
                ((TextView) log.getChildAt(0).findViewById(R.id.phone_time)).getText().toString());
    }

    private static ListView openPicker(BlockerActivity screen) {
        // This taps the add button to open the Block a number dialog. It then waits until all
        // three logged calls have loaded, so only tests that log exactly three calls can use it.
        screen.findViewById(R.id.add).performClick();
        ListView calls = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        waitFor(() -> calls.getAdapter().getCount() == 3);
        return calls;
    }

    private static RecyclerView tab(BlockerActivity screen, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of the given type. If the manager holds no such
        // fragment it throws an AssertionError naming the type.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the call log load off the main thread and reach the screen. */
    private static void waitFor(BooleanSupplier loaded) {
        // Makes at most 250 passes with a 20 ms sleep each, about five seconds in all. Each pass
        // runs the main looper's queued work, so results posted from a background thread reach the
        // views.
        for (int i = 0; i < 250 && !loaded.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each shown row's texts of the given views, joined by spaces. */
    private static List<String> shown(android.view.ViewGroup list, int... texts) {
        // Idling first lets pending adapter updates and layout run, so the children show the
        // latest data.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // Only laid-out children are read, so a long list gives just its visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : texts) {
                // A space goes in only once the row has text, so phone_name Bob and phone_number
                // 555-0101 give Bob 555-0101. An empty first text also drops the space.
                row.append(row.length() == 0 ? "" : " ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            shown.add(row.toString());
        }
        return shown;
    }
}
