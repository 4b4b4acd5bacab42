// Stand-in for the device's contacts provider, which only a device has: it answers the two
// ContactsContract queries that AddNumbersActivity makes (the contacts, then the numbers of one
// contact) from the contacts added to it. Register it under ContactsContract.AUTHORITY.
package com.talvifen.dawatnama.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class DeviceContactsProvider extends ContentProvider {
    private final List<String> names = new ArrayList<>();
    private final List<String[]> numbers = new ArrayList<>();

    public void add(String name, String... phoneNumbers) {
        names.add(name);
        numbers.add(phoneNumbers);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (int i = 0; i < names.size(); i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), names.get(i), numbers.get(i).length > 0 ? "1" : "0"});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
        for (String number : numbers.get(Integer.parseInt(selectionArgs[0]) - 1)) {
            cursor.addRow(new Object[]{number});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
