/*
 * Password-reset screen: the user types an email, and a tap on the reset button posts it to the
 * reset endpoint in a background AsyncTask, then shows a toast built from the reply. Views are
 * looked up in onCreateView and wired in onActivityCreated, and the fragment lifecycle runs those
 * two in that order, so the fields are set by the time they are used. The click handler and the
 * task share public fields: the email read from the input, the form map and the last reply. Every
 * lifecycle hook here casts the host to MainActivity, so the fragment only works inside that
 * activity.
 */
package com.dallavel.akanduuncoreuwa.ui.auth;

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

public class ForgotFragment extends Fragment {

    public String resetUrl = "https://www.chat-backend.example/mobileapp/chat/reset.php";
    public String resultMessage;
    public String email;

    /**
     * Boxed flag that only readInputs sets. It stays null until the first tap, and the click
     * handler always calls readInputs before reading it.
     */
    public Boolean fieldsFilled;
    public EditText emailInput;
    public Button resetButton;
    public ProgressBar progressBar;
    public AdView adView;

    /**
     * The same map is reused for every request from this fragment. Each task puts the email key
     * again before posting, so a later request overwrites the earlier value.
     */
    public HashMap<String, String> formData = new HashMap<>();
    public HttpPoster httpClient = new HttpPoster();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This uses resetButton, which onCreateView assigns; the lifecycle runs onCreateView
        // before this method.
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                readInputs();

                // Only emptiness is checked, so a single space passes and is posted as typed.
                if (fieldsFilled)
                    requestReset(email);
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

        // Hides the host's chat button again each time this screen returns to the foreground,
        // because another screen, such as the profile screen, may have shown it.
        getActivity();
        ((MainActivity)getActivity()).hideChatButton();
    }

    public void readInputs(){

        email = emailInput.getText().toString();
        // TextUtils.isEmpty treats null and zero-length text alike: "" gives false and "a@b" gives
        // true.
        fieldsFilled = !TextUtils.isEmpty(email);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot, container, false);
        RelativeLayout relativeLayout = view.findViewById(R.id.fragment_forgot);


        emailInput = view.findViewById(R.id.editTextEmail);
        resetButton = view.findViewById(R.id.buttonReset);
        progressBar = view.findViewById(R.id.spin_kit_login);
        adView = view.findViewById(R.id.adViewForgot);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity();
        ((MainActivity)getActivity()).hideChatButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Reset Password");
        ((MainActivity)getActivity()).hideChatButton();
    }

    /**
     * Each call makes and runs a new task. A second tap while a request is in flight starts
     * another task that shares formData and resultMessage.
     */
    public void requestReset(String value){

        class ResetPasswordTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before the background work, so the spinner
                // appears as soon as the task starts.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... values) {

                //Set up variables for POST
                formData.put("email", values[0]);
                // Runs off the main thread, and the returned text becomes the result handed to
                // onPostExecute.
                resultMessage = httpClient.post(formData, resetUrl);
                return resultMessage;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                // The user has left the screen: no toast or navigation without an activity.
                if (getActivity() == null) return;

                Toast toastMessage;

                // The reply "Data Matched", compared ignoring case, means the email was accepted.
                // Any other reply text is shown to the user unchanged.
                if (result.equalsIgnoreCase("Data Matched")) {

                    toastMessage = Toast.makeText(getActivity(), "Check your email for a reset link",
                            Toast.LENGTH_LONG);
                }
                else
                    toastMessage = Toast.makeText(getActivity(), result, Toast.LENGTH_LONG);

                toastMessage.show();
            }
        }
        ResetPasswordTask task = new ResetPasswordTask();
        task.execute(value);
    }

}
