/*
 * Exercises SetRingtoneActivity against three files in the external Music folder and a
 * FakeProvider on the media store authority with empty external and internal tables. The first
 * test expects only the two mp3 files to be listed and searchable. A row tap must start a player
 * view and set the default ringtone, a checkbox tick must move both the check and the ringtone,
 * and the check must survive a relaunch. The second test expects a tick without write access to
 * request it. ringtoneFile maps the default ringtone Uri back to a _data path, and shown idles the
 * main looper before reading names.
 */
package com.example.dipali.hdcallerscreen;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Activity.SetRingtoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void twoSongsOnTheStorage() throws Exception {
        // notes.txt sits beside the two mp3 files so that the list can be seen to leave it out.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        new File(music, "alpha.mp3").createNewFile();
        new File(music, "bravo.mp3").createNewFile();
        new File(music, "notes.txt").createNewFile();
        // Both tables share these columns. The four flag columns have no declared type, which
        // SQLite accepts.
        String columns = "(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _size INTEGER, mime_type TEXT, duration INTEGER, "
                + "is_ringtone, is_notification, is_alarm, is_music)";
        // Because FakeProvider takes the table from the first path segment, both external and
        // internal Uris resolve to a table.
        FakeProvider.register(MediaStore.AUTHORITY, "CREATE TABLE external" + columns, "CREATE TABLE internal" + columns);
    }

    @Test
    public void listsSearchesAndATapPlaysTheSongAndMakesItTheRingtone() {
        // Both storage permissions are granted up front here, while the second test grants none.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetRingtoneActivity screen = Robolectric.buildActivity(SetRingtoneActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.ringtone_list);
        // Only the two mp3 files appear, in this order.
        assertEquals(Arrays.asList("alpha.mp3", "bravo.mp3"), shown(list));
        EditText search = screen.findViewById(R.id.search);
        search.setText("br");
        assertEquals(Arrays.asList("bravo.mp3"), shown(list));

        // After filtering, child 0 is bravo.mp3.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The player gets a content Uri under this authority with the file's storage path, not a
        // file Uri.
        assertEquals("content://com.example.dipali.hdcallerscreen.my.package.name.provider/external/Music/bravo.mp3", play.getDataString());
        String music = new File(Environment.getExternalStorageDirectory(), "Music").getAbsolutePath();
        // The default ringtone now resolves through the media table to bravo.mp3's absolute path.
        assertEquals(music + "/bravo.mp3", ringtoneFile());
        search.setText("");
        assertEquals(Arrays.asList("alpha.mp3", "bravo.mp3"), shown(list));
        // With the full list back, bravo at child 1 is still checked.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());

        // Ticking a box, not the row, moves the selection and the ringtone too.
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        // This call only idles the looper and refreshes the rows; its result is not needed.
        shown(list);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        // Ticking alpha's box also points the default ringtone at alpha.mp3.
        assertEquals(music + "/alpha.mp3", ringtoneFile());

        // A new activity instance shows alpha checked, so the choice is kept outside the activity.
        SetRingtoneActivity again = Robolectric.buildActivity(SetRingtoneActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.ringtone_list);
        shown(rows);
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
    }

    private String ringtoneFile() {
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // FakeProvider ignores the id at the end of the path and queries the whole table. The row
        // is therefore picked by matching _id to the Uri's last segment.
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data"}, "_id = ?", new String[]{ringtone.getLastPathSegment()}, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    @Test
    public void checkingARowWithoutStorageWriteAccessAsksForIt() {
        // Nothing is granted here, so write access to storage is missing.
        SetRingtoneActivity screen = Robolectric.buildActivity(SetRingtoneActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.ringtone_list);
        shown(list);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        // The last request names only WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    private static List<String> shown(ListView list) {
        // The main looper is idled so that posted filter and list updates are applied. Only
        // laid-out rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.songname)).getText().toString());
        }
        return shown;
    }
}
