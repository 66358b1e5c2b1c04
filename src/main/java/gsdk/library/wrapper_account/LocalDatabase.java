/*
 * Keeps text records in a single-table SQLite database behind a lazily made singleton. insert
 * appends a row, and queryAndDelete removes and returns the row with the lowest id, so rows come
 * back in the order they were inserted. Both methods lock the instance, so one caller's read and
 * delete can't interleave with another caller's.
 */
package gsdk.library.wrapper_account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The verification's records (event batches the page did not take), kept until it takes them, oldest first. */
public class LocalDatabase extends SQLiteOpenHelper {
    private static LocalDatabase instance;

    private LocalDatabase() {
        // The context comes from AccountSdk's config, so that config must be set before the first
        // getInstance call.
        super(AccountSdk.getInstance().getConfig().getContext(), "turing.db", null, 1);
    }

    public static synchronized LocalDatabase getInstance() {
        if (instance == null) {
            instance = new LocalDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE turing_event (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(String table, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        getWritableDatabase().insert(table, null, values);
    }

    /** Takes the oldest record of table out; null when there is none. */
    public synchronized String queryAndDelete(String table) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(table, new String[]{"id", "data"}, null, null, null, null, "id", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The row is deleted before its data is read, but the cursor already holds the row, so
            // the string is still returned.
            db.delete(table, "id = ?", new String[]{String.valueOf(cursor.getLong(0))});
            return cursor.getString(1);
        }
    }
}
