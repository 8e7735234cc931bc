package com.example.dipali.hdcallerscreen.Helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Shared by the receivers, the call screens and the block list screens.
 */
public class CommonMethods {

    /**
     * Extra key of the phone number handed to the incoming and outgoing call screens.
     */
    public static final String INCOMING_NUMBER = "incoming_number";

    /**
     * Returns the display name of the contact with this number, or null when no contact has it.
     */
    public static String getContactName(String number, Context context) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String name = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return name;
    }

    /**
     * The name that the block log shows for a number: the contact's, or null for a stranger.
     */
    public static String getLogName(String number, Context context) {
        return getContactName(number, context);
    }
}
