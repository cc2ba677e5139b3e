/*
 * Saves the logged-in flag under "isLoggedIn" in a private preferences file. The constructor opens
 * one editor that every later call reuses.
 */
package app.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LoginSession{

    // Shared Preferences reference
    public SharedPreferences prefs;
    // Editor reference for Shared preferences
    public SharedPreferences.Editor editor;

    // Context
    public Context context;

    // Shared pref mode
    public int PRIVATE_MODE = 0;


    public LoginSession(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("DallaVelUWALogin", PRIVATE_MODE);
        editor = prefs.edit();
    }

    public void setLoggedIn(boolean isLoggedIn){
        editor.putBoolean("isLoggedIn", isLoggedIn);
        // commit writes synchronously on the calling thread, so the flag is stored before the log
        // line runs.
        editor.commit();
        Log.d("d", "User login session modified!");
    }
}
