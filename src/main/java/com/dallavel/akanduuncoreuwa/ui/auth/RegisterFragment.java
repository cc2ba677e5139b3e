/*
 * Registration screen: a tap on the register button reads eight fields, checks that the required
 * ones are non-empty and posts all eight in a background AsyncTask. The reply "Registration
 * Successful. Proceed to Login" shows a toast and navigates to the login screen; any other reply
 * is shown as a toast and the user stays here. Values flow from the inputs into public string
 * fields in readInputs, then into register as arguments, then into the task as a varargs array
 * whose order decides which form key each value goes under. Every lifecycle hook casts the host to
 * MainActivity.
 */
package com.dallavel.akanduuncoreuwa.ui.auth;

import androidx.navigation.Navigation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.viewer.HttpPoster;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class RegisterFragment extends Fragment {

    public String registerUrl = "https://www.chat-backend.example/mobileapp/chat/register.php";
    public String response;
    /**
     * Filled by readInputs on each tap, holding the text as typed and untrimmed.
     */
    public String firstName, lastName, username, email, mobileNo1, mobileNo2, password, rePassword;

    public Boolean fieldsFilled;
    public EditText firstNameInput, lastNameInput, usernameInput, emailInput, mobileNo1Input, mobileNo2Input, passwordInput, rePasswordInput;
    public Button registerButton;
    public ProgressBar progressBar;
    public AdView adView;

    /**
     * The same map is reused by every request. Each task puts all eight keys before posting, so no
     * value from an earlier attempt survives into the next one.
     */
    public HashMap<String, String> formData = new HashMap<>();
    public HttpPoster httpClient = new HttpPoster();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // readInputs must run before the check, because it is what sets fieldsFilled.
                readInputs();
                if(fieldsFilled)
                    register(firstName, lastName, username, email, mobileNo1, mobileNo2, password, rePassword);
                else
                    Toast.makeText(getActivity(), "Please fill all form fields",
                            Toast.LENGTH_LONG).show();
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
        ((MainActivity)getActivity()).hideChatButton();
    }

    public void readInputs(){

        firstName = firstNameInput.getText().toString();
        lastName = lastNameInput.getText().toString();
        username = usernameInput.getText().toString();
        email = emailInput.getText().toString();
        mobileNo1 = mobileNo1Input.getText().toString();
        mobileNo2 = mobileNo2Input.getText().toString();
        password = passwordInput.getText().toString();
        rePassword = rePasswordInput.getText().toString();

        // Seven fields are required and the second mobile number may be empty. For example, if
        // every field is filled except mobileNo2, this gives true and an empty mobileno2 is
        // posted; an empty last name gives false and only the toast appears. Only emptiness is
        // checked, so password and rePassword are posted as typed even when they differ.
        fieldsFilled = !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(email) &&
                !TextUtils.isEmpty(mobileNo1) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(rePassword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every input is looked up here, before onActivityCreated uses registerButton and the
        // click handler reads the inputs.
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        RelativeLayout relativeLayout = view.findViewById(R.id.fragment_register);

        firstNameInput = view.findViewById(R.id.editTextFirstname);
        lastNameInput = view.findViewById(R.id.editTextLastname);
        usernameInput = view.findViewById(R.id.editTextUsername);
        emailInput = view.findViewById(R.id.editTextEmail);
        emailInput = view.findViewById(R.id.editTextEmail);
        mobileNo1Input = view.findViewById(R.id.editTextMobileNo1);
        mobileNo2Input = view.findViewById(R.id.editTextMobileNo2);
        passwordInput = view.findViewById(R.id.editTextPassword);
        rePasswordInput = view.findViewById(R.id.editTextRePassword);
        registerButton = view.findViewById(R.id.buttonRegister);
        progressBar = view.findViewById(R.id.spin_kit_login);
        adView = view.findViewById(R.id.adViewRegister);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity();
        ((MainActivity)getActivity()).hideChatButton();
    }

    // Register function
    public void register(String firstname, String lastname, String username, String email,
                  String mobile1, String mobile2, String password, String repassword){

        // Each call makes and runs a new task. A second tap while a request is running starts
        // another task that shares formData and response.
        class RegisterTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... credentials) {

                //Set up variables for POST
                formData.put("firstname", credentials[0]);
                // Each index follows the order of the arguments passed to execute below. Changing
                // one order without the other sends values under the wrong keys.
                formData.put("lastname", credentials[1]);
                formData.put("username", credentials[2]);
                formData.put("email", credentials[3]);
                formData.put("mobileno1", credentials[4]);
                formData.put("mobileno2", credentials[5]);
                formData.put("password", credentials[6]);
                formData.put("repassword", credentials[7]);
                // Runs off the main thread, and the returned text becomes the result handed to
                // onPostExecute.
                response = httpClient.post(formData, registerUrl);
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                // The user has left the screen: no toast or navigation without an activity.
                if (getActivity() == null) return;

                // Success is only this exact reply, compared ignoring case.
                if (result.equalsIgnoreCase("Registration Successful. Proceed to Login")) {
                    Toast.makeText(getActivity(), "Registration Successful. Proceed to Login",
                            Toast.LENGTH_LONG).show();

                    Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_login, null);
                } else
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }
        // Call register method
        RegisterTask task = new RegisterTask();
        // Passes the eight values in the order the background step indexes them: credentials[0] is
        // the first name and credentials[7] is the repeated password.
        task.execute(firstname, lastname, username, email, mobile1, mobile2, password, repassword);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Register");
        ((MainActivity)getActivity()).hideChatButton();

    }
}
