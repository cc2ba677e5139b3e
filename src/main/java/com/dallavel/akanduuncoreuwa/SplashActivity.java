package com.dallavel.akanduuncoreuwa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the "updates" notification: opens the app's main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
