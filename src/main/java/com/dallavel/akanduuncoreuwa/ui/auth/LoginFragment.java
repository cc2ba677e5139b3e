/*
 * Login screen: a tap on the login button checks that the username and password are both non-empty
 * and posts them in a background AsyncTask. On a "Data Matched" reply it saves the credentials in
 * the local user table, marks the session as logged in and navigates to the chat screen. The
 * forgot-password and register links navigate straight to their screens without any request.
 * onCreate builds the session and database helpers that the task's success path needs later, and
 * views bound in onCreateView are wired in onActivityCreated. Every lifecycle hook casts the host
 * to MainActivity.
 */
package com.dallavel.akanduuncoreuwa.ui.auth;

import androidx.navigation.Navigation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.viewer.HttpPoster;
import app.viewer.LoginSession;
import app.viewer.UserDatabase;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class LoginFragment extends Fragment {

    /**
     * Created in onCreate from the application context. The success path of the login task sets
     * the logged-in flag through it.
     */
    public LoginSession sessionManager;
    public UserDatabase dbHelper;

    public String loginUrl = "https://www.chat-backend.example/mobileapp/chat/login.php";
    public String response;
    public String username, password;

    public Boolean fieldsFilled;
    public EditText usernameInput, passwordInput;
    public TextView forgotPasswordLink, registerLink;
    public Button loginButton;
    public ProgressBar progressBar;
    public AdView adView;

    public HashMap<String, String> formData = new HashMap<>();
    public HttpPoster httpClient = new HttpPoster();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // createNavigateOnClickListener builds a listener that navigates to the given destination
        // with no arguments.
        forgotPasswordLink.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_forgot,null));

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                // Both fields must be non-empty. For example, username "bob" with an empty
                // password shows the toast and sends nothing.
                fieldsFilled = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);

                if (fieldsFilled)
                    login(username, password);
                else
                    Toast.makeText(getActivity(), "Please fill all form fields",
                            Toast.LENGTH_LONG).show();
            }
        });

        registerLink.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_register,null));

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
        ((MainActivity)getActivity()).hideChatButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        RelativeLayout relativeLayout = view.findViewById(R.id.fragment_login);

        usernameInput = view.findViewById(R.id.editTextUsername);
        passwordInput = view.findViewById(R.id.editTextPassword);
        forgotPasswordLink = view.findViewById(R.id.textViewForgotPassword);
        loginButton = view.findViewById(R.id.buttonLogin);
        registerLink = view.findViewById(R.id.textViewRegister);
        progressBar = view.findViewById(R.id.spin_kit_login);
        adView = view.findViewById(R.id.adViewLogin);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity();
        ((MainActivity)getActivity()).hideChatButton();
    }

    // Login function
    public final void login(String user, String pass){

        // Declared inside login so it can reach the fragment's views and fields. Each call to
        // login makes and runs a new task.
        class LoginTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... credentials) {

                //Set up variables for POST
                formData.put("username", credentials[0]);
                formData.put("password", credentials[1]);
                // Runs off the main thread using the shared form map. The returned text is handed
                // to onPostExecute.
                response = httpClient.post(formData, loginUrl);
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                // The user has left the screen: no toast or navigation without an activity.
                if (getActivity() == null) return;

                // Only the reply "Data Matched", compared ignoring case, counts as success. Any
                // other reply text is shown as a toast and the user stays on this screen.
                if (result.equalsIgnoreCase("Data Matched")) {
                    Toast.makeText(getActivity(), "Successful Login",
                            Toast.LENGTH_LONG).show();

                    // The values are read again from the inputs and trimmed, so what is stored can
                    // differ from what was posted: a username typed as " bob " is posted with its
                    // spaces but saved as "bob".
                    String u = usernameInput.getText().toString().trim();
                    String p = passwordInput.getText().toString().trim();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("Username", u);
                    values.put("Password", p);

                    // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed;
                    // here the id is only logged.
                    long newRowId = db.insert("user", null, values);
                    db.close();
                    Log.d(UserDatabase.TAG,"New user inserted into sqlite: " + newRowId);

                    // The flag is updated before navigating away from this screen.
                    sessionManager.setLoggedIn(true);

                    Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_chat, null);

                } else
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }

        LoginTask task = new LoginTask();
        task.execute(user, pass);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Login");
        ((MainActivity)getActivity()).hideChatButton();
        
        // Both helpers are built here, before the view exists, and the task uses them only after a
        // successful login.
        sessionManager = new LoginSession(getActivity().getApplicationContext());
        dbHelper = new UserDatabase(getActivity().getApplicationContext());
    }
}
