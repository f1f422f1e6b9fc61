package com.soldevo.soldevo_privace_z_space.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import soldevo.PrefKeys;
import soldevo.PrefsHelper;

/**
 * The launcher: a first run goes to the guide, a later run to the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstRun = PrefsHelper.getBooleanValue(this, PrefKeys.GuideKeys.firstOpenKey, PrefKeys.GuideKeys.isFirstKey, true);
        startActivity(new Intent(this, firstRun ? GuideActivity.class : MainActivity.class));
        finish();
    }
}
