/*
 * Keeps a saved username and password in a one-table SQLite database at version 1. getSavedUser
 * returns the first row as a map. An upgrade drops the table and rebuilds it, so any saved row is
 * lost.
 */
package app.viewer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class UserDatabase extends SQLiteOpenHelper {
    public static final String TAG = UserDatabase.class.getSimpleName();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating tables
        String CREATE_USER_TABLE = "CREATE TABLE user(" +
                "id INTEGER PRIMARY KEY," +
                "Username TEXT UNIQUE," +
                "Password TEXT," +
                " TEXT)";
        db.execSQL(CREATE_USER_TABLE);

        Log.d(TAG, "Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS user");

        // Create tables again
        onCreate(db);
    }
    public UserDatabase(Context context) {
        super(context, "akanduuncoreuwa", null, 1);
    }

    // Get user data from database
    public HashMap<String, String> getSavedUser() {
        HashMap<String, String> user = new HashMap<>();
        String selectQuery = "SELECT  * FROM user";
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Values are read by column position: 1 is Username and 2 is Password, following the
        // column order in onCreate.
        cursor.moveToFirst();
        // With no rows the map stays empty, and the log line below prints null for the username.
        if (cursor.getCount() > 0) {
            user.put("Username", cursor.getString(1));
            user.put("Password", cursor.getString(2));
        }
        cursor.close();
        database.close();
        Log.d(TAG, "Fetching user from Sqlite: " + user.get("Username"));

        return user;
    }
}
