/*
 * Reads every phone row of the contacts provider into ContactModel objects, ordered by display
 * name without regard to case, and shows them in an indexed scrolling list. Each change in the
 * search box hands the box's whole text to the adapter's filter. The list and the filter share the
 * one adapter made here.
 */
package com.example.dipali.hdcallerscreen.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dhruvvaishnav.sectionindexrecyclerviewlib.IndicatorScrollRecyclerView;
import com.example.dipali.hdcallerscreen.Adapter.ContactListAdapter;
import com.example.dipali.hdcallerscreen.Model.ContactModel;
import com.example.dipali.hdcallerscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts sorted by name, with a search box that filters them by name.
 */
public class ContactListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        List<ContactModel> contacts = new ArrayList<>();
        // The projection fixes the indexes read below: 0 is the contact id, 1 the name, 2 the
        // number and 3 the thumbnail URI. Phone rows are one per number, so a contact with two
        // numbers gives two models.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI},
                null, null, Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        // A null cursor leaves the list empty rather than stopping the screen.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactModel contact = new ContactModel();
                contact.setId(cursor.getInt(0));
                contact.setName(cursor.getString(1));
                contact.setPhone(cursor.getString(2));
                contact.setThumb(cursor.getString(3));
                contacts.add(contact);
            }
            // Closed once every row is copied, because the models keep plain values and no
            // reference to the cursor.
            cursor.close();
        }
        // The adapter gets the activity itself, because a tap on a contact finishes it.
        final ContactListAdapter adapter = new ContactListAdapter(contacts, this);
        IndicatorScrollRecyclerView list = findViewById(R.id.contact_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change with the full current text, not only the part that changed,
                // so the filter always starts from the whole query.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
