/*
 * Shows the welcome layout. Its start button stores the string true under Utils.WELCOME_STATUS in
 * the default preferences, starts SplashActivity and finishes, so back does not return here.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

/**
 * First-run welcome screen. Its button marks the welcome as seen and returns to the splash.
 */
public class SampleWelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the flag synchronously before the splash is started.
                PreferenceManager.getDefaultSharedPreferences(SampleWelcomeActivity.this).edit()
                        .putString(Utils.WELCOME_STATUS, "true").commit();
                startActivity(new Intent(SampleWelcomeActivity.this, SplashActivity.class));
                finish();
            }
        });
    }
}
