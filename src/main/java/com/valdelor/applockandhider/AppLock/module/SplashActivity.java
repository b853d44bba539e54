/*
 * Chooses the launch path from whether a user password is stored. With none, it starts a first-run
 * chain of result-based screens: the wizard, then pattern creation, then MainActivity with fake
 * mode off. With a password stored, it goes straight to the unlock screen. Any step that does not
 * return RESULT_OK ends the splash.
 */
package com.valdelor.applockandhider.AppLock.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valdelor.applockandhider.AppLock.module.lock.GestureCreateActivity;
import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;
import com.valdelor.applockandhider.IntroScreen.MyWizardActivity;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.SharedPreferenceHelper;

/**
 * The launcher entry. The first start walks the intro wizard, then the first pattern, then opens
 * the main screen; later starts ask the password on the unlock screen.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int REQUEST_WIZARD = 1;
    private static final int REQUEST_FIRST_PATTERN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is re-created, the chain is already running, so it is not started
        // again; the pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        if (SharedPreferenceHelper.getSharedPreferenceUserPassword(this, null) == null) {
            startActivityForResult(new Intent(this, MyWizardActivity.class), REQUEST_WIZARD);
        } else {
            startActivity(new Intent(this, UnlockActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the wizard or the pattern screen gives a result other than RESULT_OK,
        // which closes the splash instead of moving on.
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_WIZARD) {
            startActivityForResult(new Intent(this, GestureCreateActivity.class), REQUEST_FIRST_PATTERN);
        } else if (requestCode == REQUEST_FIRST_PATTERN) {
            SharedPreferenceHelper.setSharedPrefOpenByFake(this, false);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
