/*
 * Drives the contact screens through Robolectric against a FakeProvider that serves the contacts
 * authority with three rows seeded before each test. The list test checks A-to-Z order with letter
 * headers, search filtering, the call button and opening a contact's page. The other tests go from
 * that page through the edit button into the cropper, hand a picked image back, and check what is
 * shown and stored. The helpers build on each other: openBob taps the second row, pick runs the
 * edit-to-cropper-to-result round trip, crop writes a PNG and runs pick, and shown reads the rows
 * after idling the main looper.
 */
package com.example.dipali.hdcallerscreen;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dipali.hdcallerscreen.Activity.ContactListActivity;
import com.example.dipali.hdcallerscreen.Activity.ShowContactActivity;
import com.example.dipali.hdcallerscreen.Helper.DBHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode gives real bitmap encoding and decoding. The PNG written in crop and the
 * 180 x 320 size checks depend on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    @Before
    public void addContacts() {
        // FakeProvider picks its table from the Uri's first path segment and reroutes phone_lookup
        // to data. Contact queries are therefore answered only from this single data table.
        FakeProvider contacts = FakeProvider.register(ContactsContract.AUTHORITY,
                "CREATE TABLE data(contact_id INTEGER, display_name TEXT, data1 TEXT, photo_thumb_uri TEXT)");
        // Rows are inserted out of order, and anna is lowercase. A case-sensitive sort would put
        // anna after Carl, so the expected order anna, Bob, Carl shows that the list sorts without
        // regard to case. No row has a photo Uri.
        contacts.db.execSQL("INSERT INTO data VALUES (1, 'Bob', '555-0101', NULL), (2, 'anna', '555-0100', NULL), (3, 'Carl', '555-0102', NULL)");
    }

    @Test
    public void listShowsContactsAToZFiltersCallsAndOpensTheContactPage() {
        // setup() runs create, start and resume, so the adapter is filled before the rows are
        // read.
        ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.contact_list);
        // Each entry is the header letter plus the name. Every row shows a header here because the
        // three names start with different letters.
        assertEquals(Arrays.asList("A anna", "B Bob", "C Carl"), shown(rows));
        // The first row's picture still has a drawable although its photo_thumb_uri is NULL.
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.pic)).getDrawable());

        EditText search = list.findViewById(R.id.search);
        // Only Carl contains "ar"; anna and Bob do not.
        search.setText("ar");
        assertEquals(Arrays.asList("C Carl"), shown(rows));
        // Clearing the search brings back the full sorted list, headers included.
        search.setText("");
        assertEquals(Arrays.asList("A anna", "B Bob", "C Carl"), shown(rows));

        // CALL_PHONE is granted before the tap, and the test then expects an ACTION_CALL to be
        // started straight away.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Child 1 is Bob in sorted order, so the call Uri carries 555-0101.
        rows.getChildAt(1).findViewById(R.id.callbtn).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0101", call.getDataString());

        // Besides returning the page intent, opening a contact is expected to finish the list
        // activity.
        Intent page = openBob(list);
        assertTrue(list.isFinishing());
        // The list's intent is replayed to build the contact screen, so the screen shows whatever
        // the list put in it for Bob.
        ShowContactActivity show = Robolectric.buildActivity(ShowContactActivity.class, page).setup().get();
        assertEquals("Bob", ((TextView) show.findViewById(R.id.conatctName)).getText().toString());
        assertEquals("555-0101", ((TextView) show.findViewById(R.id.contactNumber)).getText().toString());
        // With no stored photo, the picture container's background is the default_contact_bg
        // resource.
        assertEquals(R.drawable.default_contact_bg, shadowOf(show.findViewById(R.id.cPicture_container).getBackground()).getCreatedFromResId());
        // Saved with no picture: the stored row has no photo.
        show.findViewById(R.id.savebtn).performClick();
        // Index 0 assumes Bob is the only or first stored contact after this save.
        assertEquals("Bob", new DBHelper(show).getAllContacts().get(0).getName());
    }

    @Test
    public void editCropsAPickedImageTo9By16AndSaveStoresItWhileBackDoesNot() throws Exception {
        Intent page = openBob(Robolectric.buildActivity(ContactListActivity.class).setup().get());
        ShowContactActivity show = Robolectric.buildActivity(ShowContactActivity.class, page).setup().get();
        // crop leaves the screen showing the 180 x 320 crop, and the save then stores that crop's
        // Uri for Bob.
        String cropped = crop(show);
        show.findViewById(R.id.savebtn).performClick();
        assertEquals(cropped, new DBHelper(show).getContactPhotoUri("Bob"));
        // Saving returns to the contact list and finishes this screen.
        assertEquals(ContactListActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertTrue(show.isFinishing());

        // The same page intent builds a fresh screen, which must show the saved crop at its 9:16
        // size.
        ShowContactActivity again = Robolectric.buildActivity(ShowContactActivity.class, page).setup().get();
        assertNinthBySixteenth(again);
        // A second crop is made but not saved. Pressing back returns to the list, and the stored
        // Uri must still be the first crop's.
        crop(again);
        again.onBackPressed();
        assertEquals(ContactListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(cropped, new DBHelper(again).getContactPhotoUri("Bob"));
    }

    @Test
    public void anImageThatCannotBeReadComesBackAsACroppingFailure() {
        Intent page = openBob(Robolectric.buildActivity(ContactListActivity.class).setup().get());
        ShowContactActivity show = Robolectric.buildActivity(ShowContactActivity.class, page).setup().get();
        // The file Uri points into the files directory, but nothing is ever written there, so the
        // cropper cannot open it.
        pick(show, Uri.fromFile(new File(show.getFilesDir(), "missing.png")));
        // The cropper's failure result reaches the contact screen, which shows a toast starting
        // with the exception text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: java.io.FileNotFoundException"));
        // After the failure, the background stays the default resource.
        assertEquals(R.drawable.default_contact_bg, shadowOf(show.findViewById(R.id.cPicture_container).getBackground()).getCreatedFromResId());
    }

    /** Edit, pick a 400 x 320 image, and check the 9:16 crop shown; returns the cropped Uri. */
    private static String crop(ShowContactActivity show) throws Exception {
        // The image is written to the app's files directory so that the cropper can open it
        // through a file Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            // The source is 400 wide by 320 tall. A 9:16 crop using the full height is 320 * 9 /
            // 16 = 180 wide, the size assertNinthBySixteenth expects.
            Bitmap.createBitmap(400, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent result = pick(show, Uri.fromFile(picked));
        assertNinthBySixteenth(show);
        // The cropped image's Uri is read from the result intent that pick handed back to the
        // screen.
        return CropImage.getActivityResult(result).getUri().toString();
    }

    /** Edit, pick the image in the cropper, and hand the cropper's result back; returns its data. */
    private static Intent pick(ShowContactActivity show, Uri picked) {
        // Edit starts the cropper for a result. The request code is checked because the result is
        // later delivered under that same request.
        show.findViewById(R.id.editbtn).performClick();
        ShadowActivity.IntentForResult toCropper = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, toCropper.requestCode);
        // The cropper is built from the exact intent the screen sent, so the crop options the
        // screen set in it apply.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, toCropper.intent).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toPicker.intent.getAction());
        assertEquals("image/*", toPicker.intent.getType());
        // Answering the picker with the file Uri makes the cropper crop and finish, as the next
        // assert requires.
        shadowOf(cropper).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(cropper.isFinishing());
        Intent result = shadowOf(cropper).getResultIntent();
        // The cropper's result code and intent go to the contact screen as the answer to the
        // request it started.
        shadowOf(show).receiveResult(toCropper.intent, shadowOf(cropper).getResultCode(), result);
        // The main looper is idled so that work the screen posts after the result runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static void assertNinthBySixteenth(ShowContactActivity show) {
        // The cast fails unless the picture container's background is a BitmapDrawable.
        Bitmap picture = ((BitmapDrawable) show.findViewById(R.id.cPicture_container).getBackground()).getBitmap();
        assertEquals(180, picture.getWidth());
        assertEquals(320, picture.getHeight());
    }

    private static Intent openBob(ContactListActivity list) {
        RecyclerView rows = list.findViewById(R.id.contact_list);
        // Child 1 is Bob once the rows are sorted.
        rows.getChildAt(1).findViewById(R.id.item_layout).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowContactActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    /** Each shown row as its header letter, if any, and name. */
    private static List<String> shown(RecyclerView rows) {
        // The main looper is idled so that pending adapter and filter updates are laid out first.
        // getChildCount counts only rows that are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The header letter is included only when the row's separator is visible.
            String header = row.findViewById(R.id.seperator).getVisibility() == View.VISIBLE
                    ? ((TextView) row.findViewById(R.id.seperatortext)).getText() + " " : "";
            shown.add(header + ((TextView) row.findViewById(R.id.name)).getText());
        }
        return shown;
    }
}
