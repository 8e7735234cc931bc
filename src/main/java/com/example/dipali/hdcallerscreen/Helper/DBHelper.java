/*
 * Keeps a local SQLite Contact table of name, number and photo, with each name and number pair
 * unique. Writes go through the db field, so open must run before insertContactPhoto, update or
 * addContact, and close after; the lookups and getAllContacts fetch their own readable handle
 * instead. The photo column gets a URI string from insertContactPhoto or raw image bytes from
 * addContact.
 */
package com.example.dipali.hdcallerscreen.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.example.dipali.hdcallerscreen.Model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Set by open and used by every write method; it stays null until open runs, so close also
     * needs open to have run first.
     */
    private SQLiteDatabase db;
    private SQLiteDatabase sql;


    private static final String ID = "id";
    private static final String database_NAME = "MediaDB";

    //Table Contact
    private static final String table_contact = "Contact";
    private static final String CONTACTNAME = "name";
    private static final String CONTACTNUMBER = "number";
    private static final String CONTACTPHOTO = "photo";

    public DBHelper(Context context) {
        // Schema version 1, so onCreate runs only when the database file does not exist yet.
        super(context, database_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The unique constraint makes insert return -1 instead of adding a second row with the
        // same name and number.
        String query = "CREATE TABLE if not exists Contact(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CONTACTNAME + " TEXT, " + CONTACTNUMBER + " TEXT, "
                + CONTACTPHOTO + " TEXT," + "unique (name,number))";

        db.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void open() {
        db = this.getWritableDatabase();
        sql = this.getReadableDatabase();
    }

    @Override
    public void close() {
        db.close();
        sql.close();
    }


    //************************************************** Contact *********************************************************

    public void insertContactPhoto(String name, String number, String image_uri) throws SQLiteException {
        ContentValues cv = new ContentValues();
        cv.put(CONTACTNAME, name);
        cv.put(CONTACTNUMBER, number);
        cv.put(CONTACTPHOTO, image_uri);
        // Stores the URI as text in the photo column; a duplicate name and number pair leaves the
        // table unchanged.
        db.insert(table_contact, null, cv);

    }


    /**
     * Sets the photo on every row with this number, whatever its name.
     */
    public void update(String phonenumber, String imageuri) {
        ContentValues values = new ContentValues();
        values.put(CONTACTPHOTO, imageuri);
        // updating row
        db.update(table_contact, values, CONTACTNUMBER + "=?", new String[]{phonenumber});
    }

    /**
     * Names are not unique on their own, so with several rows for one name only the first row's
     * photo comes back; null when none matches.
     */
    public String getContactPhotoUri(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        String uri = null;

        Cursor c = db.query(table_contact, new String[]{CONTACTPHOTO}, CONTACTNAME + "=?", new String[]{name}, null, null, null, null);
        if (c.moveToFirst()) {
            uri = c.getString(c.getColumnIndex(CONTACTPHOTO));
        }
        c.close();
        return uri;
    }

    public String getName(String number) {
        SQLiteDatabase db = this.getReadableDatabase();

        String name = null;

        // Returns the name from the first row with this number, or null when the number is not
        // stored.
        Cursor c = db.query(table_contact, new String[]{CONTACTNAME}, CONTACTNUMBER + "=?", new String[]{number}, null, null, null, null);
        if (c.moveToFirst()) {
            name = c.getString(c.getColumnIndex(CONTACTNAME));
        }
        c.close();
        return name;
    }


    /**
     * Returns an empty list for an empty table. Only name and phone are set on each model, and a
     * row may have no photo.
     */
    public List<ContactModel> getAllContacts() {

        List<ContactModel> contactList = new ArrayList<ContactModel>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + table_contact;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            Log.d("======>", "sdggsd");
            do {

                ContactModel contact = new ContactModel();
                contact.setName(cursor.getString(cursor.getColumnIndex(CONTACTNAME)));
                contact.setPhone(cursor.getString(cursor.getColumnIndex(CONTACTNUMBER)));

                byte[] outImage = cursor.getBlob(cursor.getColumnIndex(CONTACTPHOTO));
                if (outImage != null) {
                    BitmapFactory.decodeByteArray(outImage, 0,
                            outImage.length);
                }
                contactList.add(contact);
            } while (cursor.moveToNext());


        }
        cursor.close();
        // return contact list
        return contactList;
    }


    public void addContact(String name, String number, byte[] image) {
        ContentValues values = new ContentValues();
        values.put(CONTACTNAME, name);
        values.put(CONTACTNUMBER, number);
        // Putting a byte array stores a BLOB, and SQLite keeps BLOB values as they are even in a
        // TEXT column.
        values.put(CONTACTPHOTO, image);

        // Inserting Row
        db.insert(table_contact, null, values);
    }
}
