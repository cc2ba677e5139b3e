/*
 * Builds a list screen with eleven buttons and a banner ad view, keeps references to them in
 * fields, then wires each button to a navigation destination and requests a banner ad. The
 * inflating method a(LayoutInflater, ViewGroup, Bundle) must run before a(Bundle), because
 * a(Bundle) reads every field the inflating method fills. Buttons six to eleven are made visible
 * only once the current clock is past a fixed date parsed for each one. The other methods cast g()
 * to MainActivity and show its chat button and action bar, which the viewer fragments in this
 * package hide.
 */
package com.dallavel.akanduuncoreuwa.ui.calamist;

import com.google.android.gms.ads.MobileAds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallavel.akanduuncoreuwa.ui.Fragment;

import androidx.navigation.Navigation;

import com.google.android.gms.ads.AdRequest;

import com.dallavel.akanduuncoreuwa.MainActivity;
import com.dallavel.akanduuncoreuwa.R;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalamistTheRebirthFragment extends Fragment {

    /**
     * Filled by the inflating method and read by a(Bundle); a field is null if its id is not found
     * in the inflated layout.
     */
    public Button issueOneButton, issueTwoButton, issueThreeButton, issueFourButton, issueFiveButton, issueSixButton,
            issueSevenButton, issueEightButton, issueNineButton, issueTenButton, issueElevenButton;

    public AdView adView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calamist_the_rebirth, container, false);
        LinearLayout calamistTheRebirthView = root.findViewById(R.id.calamistrebirthview);

        issueOneButton = root.findViewById(R.id.calamisttherebirthone);
        issueTwoButton = root.findViewById(R.id.calamisttherebirthtwo);
        issueThreeButton = root.findViewById(R.id.calamisttherebirththree);
        issueFourButton = root.findViewById(R.id.calamisttherebirthfour);
        issueFiveButton = root.findViewById(R.id.calamisttherebirthfive);
        issueSixButton = root.findViewById(R.id.calamisttherebirthsix);
        issueSevenButton = root.findViewById(R.id.calamisttherebirthseven);
        issueEightButton = root.findViewById(R.id.calamisttherebirtheight);
        issueNineButton = root.findViewById(R.id.calamisttherebirthnine);
        issueTenButton = root.findViewById(R.id.calamisttherebirthten);
        issueElevenButton = root.findViewById(R.id.calamisttherebirtheleven);

        adView = root.findViewById(R.id.adViewCalamistTheRebirth);

        return root;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        F = true;

        // The day/month/year pattern still parses a one-digit month, and each parsed result is
        // midnight in the default time zone at the start of that day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // Declared before the try so the values stay in scope for the comparisons that follow it.
        java.util.Date lock6 = null, lock7 = null, lock8 = null, lock9 = null, lock10 = null, lock11 = null;

        // Later issues are unlocked once their release date has passed
        try {
            lock6 = dateFormat.parse("26/6/2020");
            lock7 = dateFormat.parse("24/7/2020");
            lock8 = dateFormat.parse("21/8/2020");
            lock9 = dateFormat.parse("18/9/2020");
            lock10 = dateFormat.parse("16/10/2020");
            lock11 = dateFormat.parse("13/11/2020");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // after() is strict, so a button appears from the first millisecond past its midnight; for
        // example, at 09:00 on that day "now" is nine hours later than the parsed value, so the
        // check is true.
        Date currentTime6 = new Date();
        if (currentTime6.after(lock6)) {
            // Buttons are only ever shown here and never hidden, and the check runs once per call
            // of a(Bundle), so a screen left open across the release moment changes only on the
            // next call.
            issueSixButton.setVisibility(View.VISIBLE);
        }

        Date currentTime7 = new Date();
        if (currentTime7.after(lock7)) {
            issueSevenButton.setVisibility(View.VISIBLE);
        }

        Date currentTime8 = new Date();
        if (currentTime8.after(lock8)) {
            issueEightButton.setVisibility(View.VISIBLE);
        }

        Date currentTime9 = new Date();
        if (currentTime9.after(lock9)) {
            issueNineButton.setVisibility(View.VISIBLE);
        }

        Date currentTime10 = new Date();
        if (currentTime10.after(lock10)) {
            issueTenButton.setVisibility(View.VISIBLE);
        }

        Date currentTime11 = new Date();
        if (currentTime11.after(lock11)) {
            issueElevenButton.setVisibility(View.VISIBLE);
        }

        // Each listener navigates to its destination id with a null argument Bundle, and every
        // button gets one whether shown or not, so a button works as soon as it becomes visible.
        issueOneButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_one, null));
        issueTwoButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_two, null));
        issueThreeButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_three, null));
        issueFourButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_four, null));
        issueFiveButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_five, null));
        issueSixButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_six, null));
        issueSevenButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_seven, null));
        issueEightButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_eight, null));
        issueNineButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_nine, null));
        issueTenButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_ten, null));
        issueElevenButton.setOnClickListener(Navigation.createNavigateOnClickListener(R.id.nav_calamist_the_rebirth_eleven, null));

        // Builds a default request with no extra targeting; adView comes from the inflating
        // method, so this load depends on that method having run first.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    public void b0() {
        // Brings back the chat button and action bar that the viewer fragments hide in their own
        // b(Bundle) and l0().
        F = true;
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
    }

    @Override
    public void l0() {
        F = true;
        g();
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
    }

    @Override
    public void a(Context context) {
        // super.a(context) runs first, then the same two restore calls as b0().
        super.a(context);
        g();
        ((MainActivity) g()).showChatButton();
        ((MainActivity) g()).getSupportActionBar().show();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Passes the application context rather than the activity returned by g().
        MobileAds.initialize(g().getApplicationContext(), "YOUR_ADMOB_APP_ID");
    }

}
