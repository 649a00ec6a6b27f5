// Stand-in for the phone's own data stores, which Robolectric does not have: the telephony provider
// (content://sms, content://mms), the call log (content://call_log/calls) and the contacts provider
// (content://com.android.contacts/data/phones). Rows go in with ContentResolver.insert and stay in an
// in-memory SQLite table per URI, created with the columns the rows bring; query applies the caller's
// selection and order. A URI nothing was inserted under answers null, like a store the device lacks.
// install() registers one instance for these authorities.
package com.priralio.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashSet;
import java.util.Set;

public class DeviceStoreProvider extends ContentProvider {

    private SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    public static DeviceStoreProvider install() {
        DeviceStoreProvider provider = Robolectric.setupContentProvider(DeviceStoreProvider.class, "sms");
        for (String authority : new String[] {"mms", "call_log", "com.android.contacts"}) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** content://call_log/calls is kept in table call_log_calls. */
    private static String table(Uri uri) {
        return (uri.getAuthority() + uri.getPath()).replaceAll("[^A-Za-z0-9]", "_");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
        for (String column : values.keySet()) {
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
            } catch (SQLException alreadyThere) {
            }
        }
        tables.add(table);
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (!tables.contains(table)) {
            return null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
