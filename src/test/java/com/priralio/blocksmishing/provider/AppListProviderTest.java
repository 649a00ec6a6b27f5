/*
 * Exercises the app's list content provider through the application's ContentResolver. Before each
 * test, the static AppListDatabaseHelper instance is cleared so the provider opens the database
 * through a new helper. The tests check four things: the seeded spamcop rows, with package and app
 * names stored hex-AES encrypted; insert, update, query and delete on seven list tables; a rebuild
 * after an unrecognised schema version; and null or 0 results for unknown paths.
 */
package com.priralio.blocksmishing.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.check.AppListManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppListProviderTest {

    /**
     * Plain table paths such as "spamcop" address rows. The "_search" paths answer with a count.
     */
    private static final String BASE = "content://com.priralio.blocksmishing.provider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void freshInstall() {
        ReflectionHelpers.setStaticField(AppListDatabaseHelper.class, "instance", null);
    }

    /**
     * The "_search" query returns one row whose first column is the count, so the cursor must be
     * moved to it before getInt(0).
     */
    private int count(String path, String selection) {
        try (Cursor c = resolver.query(Uri.parse(BASE + path), null, selection, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void freshInstallHasTheSeededSpamcopRowsWithReadableNames() {
        assertEquals(252, count("spamcop_search", "type=4"));
        // The selection compares against the encrypted form of the name because that is what is
        // stored. The app_name column decrypts back to readable text.
        String where = "package_name='" + HexAesCipher.encrypt("com.priralio.vpa") + "'";
        try (Cursor c = resolver.query(AppListField.AppList.SPAMCOP_CONTENT_URI, null, where, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("U스푼", HexAesCipher.decrypt(c.getString(c.getColumnIndexOrThrow("app_name"))));
        }
        // The encrypt and decrypt round trip keeps the trailing space, and null encrypts to null.
        assertEquals("작업관리자 ", HexAesCipher.decrypt(HexAesCipher.encrypt("작업관리자 ")));
        assertNull(HexAesCipher.encrypt(null));
    }

    @Test
    public void everyListTableTakesInsertQueryUpdateAndDelete() {
        // Each pair is a table path and the column it is keyed by: five tables use package_name,
        // the two oem tables use callback.
        String[][] lists = {
                {"spamcop", "package_name"}, {"applist", "package_name"}, {"pushlist", "package_name"},
                {"blacklist", "package_name"}, {"infectionlist", "package_name"},
                {"oem_msglist", "callback"}, {"oem_callloglist", "callback"}};
        for (String[] list : lists) {
            Uri uri = Uri.parse(BASE + list[0]);
            ContentValues values = new ContentValues();
            values.put(list[1], "one");
            Uri row = resolver.insert(uri, values);
            assertNotNull(list[0], row);
            values.put(list[1], "two");
            // The update targets the inserted row by the id taken from the last segment of the
            // returned row URI.
            assertEquals(list[0], 1, resolver.update(uri, values, "_id=" + row.getLastPathSegment(), null));
            try (Cursor c = resolver.query(uri, null, list[1] + "='two'", null, null)) {
                assertEquals(list[0], 1, c.getCount());
            }
            assertEquals(list[0], 1, resolver.delete(uri, list[1] + "='two'", null));
        }
        ContentValues app = new ContentValues();
        app.put("package_name", "three");
        Uri appRow = resolver.insert(AppListField.AppList.APPLIST_CONTENT_URI, app);
        app.put("package_name", "four");
        Uri otherRow = resolver.insert(AppListField.AppList.APPLIST_CONTENT_URI, app);
        // A row URI deletes its own row only, whatever the caller's selection.
        assertEquals(1, resolver.delete(otherRow, "package_name='three' OR package_name='four'", null));
        // Only "three" is left after the row-URI delete.
        assertEquals(1, count("applist_search", null));
        assertEquals(1, resolver.delete(appRow, null, null));
        assertEquals(0, count("applist_search", null));
        // The infectionlist row inserted in the loop was deleted there too.
        assertEquals(0, count("infectionlist_search", null));

        // The scan stores the package name encrypted; deleting by the plain name finds that row.
        app.put("package_name", HexAesCipher.encrypt("com.scanned"));
        resolver.insert(AppListField.AppList.APPLIST_CONTENT_URI, app);
        AppListManager.deleteAppListEntry(resolver, "com.scanned");
        assertEquals(0, count("applist_search", null));
    }

    @Test
    public void upgradeFromAnUnknownVersionRebuildsTheTablesBeforeTheFirstQuery() {
        assertEquals(252, count("spamcop_search", "type=4"));
        // The helper is closed so the file can be opened directly. The instance made by the first
        // query is returned, so the null context is never used.
        AppListDatabaseHelper.getInstance(null).close();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("applist.db").getPath();
        try (SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            // Version 50 is one the helper does not recognise. The next query must still find all
            // 252 seeded rows, so the tables are rebuilt and seeded again.
            old.setVersion(50);
        }
        assertEquals(252, count("spamcop_search", "type=4"));
    }

    @Test
    public void unknownUriGivesNothing() {
        // An unknown path gives null from query and insert and 0 from delete. Inserting on a
        // "_search" path is also refused with null.
        Uri unknown = Uri.parse(BASE + "nothing");
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, new ContentValues()));
        assertEquals(0, resolver.delete(unknown, null, null));
        assertNull(resolver.insert(Uri.parse(BASE + "spamcop_search"), new ContentValues()));
    }
}
