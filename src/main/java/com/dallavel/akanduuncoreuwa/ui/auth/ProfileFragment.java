/*
 * Profile screen for a logged-in user: it shows the username saved in the local user table and
 * offers a logout button that clears the session flag and that table, then navigates to login. In
 * onCreate it reads the "isLoggedIn" preference, and if that is false it clears the local data and
 * goes to the login screen right away. Unlike the other auth screens, it shows the host's chat
 * button instead of hiding it.
 */
package com.dallavel.akanduuncoreuwa.ui.auth;

import androidx.navigation.Navigation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.viewer.LoginSession;
import app.viewer.UserDatabase;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ProfileFragment extends Fragment {

    public LoginSession sessionManager;
    public UserDatabase dbHelper;

    public Button logoutButton;
    public TextView usernameView;
    public AdView adView;

    /**
     * Clears the logged-in flag first, then empties the user table; passing a null where clause
     * makes SQLiteDatabase.delete remove every row.
     */
    public final void clearUserData(){

        sessionManager.setLoggedIn(false);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("user",null,null);
        db.close();
        Log.d(UserDatabase.TAG,"Deleted all user info from sqlite");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the username from the stored user through the helper built in onCreate, which runs
        // before this method.
        String u = dbHelper.getSavedUser().get("Username");
        usernameView.setText(u);

        logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the data before navigating, so the login screen opens with no saved user
                // row.
                ProfileFragment.logout(ProfileFragment.this);
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_login, null);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity();
        ((MainActivity)getActivity()).showChatButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        usernameView = view.findViewById(R.id.textViewUsername);
        logoutButton = view.findViewById(R.id.buttonLogout);
        adView = view.findViewById(R.id.adViewProfile);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity();
        ((MainActivity)getActivity()).showChatButton();
    }

    /**
     * Static entry point that clears the given fragment's user data. It does not navigate; the
     * caller does that.
     */
    public static void logout(ProfileFragment activity) {
        activity.clearUserData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity)getActivity()).showChatButton();

        sessionManager = new LoginSession(getActivity().getApplicationContext());
        dbHelper = new UserDatabase(getActivity().getApplicationContext());

        // Reads the flag straight from the session's preferences, with false as the default, so a
        // missing key counts as logged out.
        if(!sessionManager.prefs.getBoolean("isLoggedIn", false)){
            clearUserData();
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_login, null,null);
        }else {
            // When the flag is already true, the session is marked as logged in again.
            sessionManager.setLoggedIn(true);
        }
    }
}
