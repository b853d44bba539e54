/*
 * Builds one of two input modes from the stored password type, a PIN panel or a pattern view, and
 * sends each entry through checkPassword; a fingerprint recognized from onResume goes straight to
 * unlocked. Who opened the screen decides what success does. Without lock_package_name it starts
 * MainActivity in real or fake mode; with one, it hands the package to LockService and closes.
 * Wrong entries feed a counter in wrongEntry. The cover notice and the security question are
 * separate panels of one layout, shown by hiding the others.
 */
package com.valdelor.applockandhider.AppLock.module.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.valdelor.applockandhider.AppLock.module.camera.CameraCapture;
import com.valdelor.applockandhider.AppLock.module.camera.db.Speakerbox;
import com.valdelor.applockandhider.AppLock.module.utility.CreatePinActivity;
import com.valdelor.applockandhider.AppLock.service.LockService;
import com.valdelor.applockandhider.AppLock.utils.LockPatternUtils;
import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.AppLock.widget.LockPatternViewPattern;
import com.valdelor.applockandhider.BottomBar.FragmentD;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.List;

/**
 * Asks the stored password in its stored type. Opened from the launcher, the real password opens
 * the main screen and the fake one (while it is on) opens it in fake mode. Opened by LockService
 * for a locked app (extra lock_package_name), the real password just closes it; an app checked in
 * the cover-screen list gets a notice that it has stopped, and a long press on it shows the
 * password panel. It also takes a recognized fingerprint while the fingerprint setting is on, and,
 * opened from the launcher with a security question stored, lets the right answer set a new
 * password. At the unlock limit of wrong entries in a row, picture security takes a photo, speaks
 * the saved message and shows it as a warning, as its settings say.
 */
public class UnlockActivity extends AppCompatActivity {

    /** Background colours of the lock-screen themes that LockThemeActivity stores. */
    private static final int[] THEME_COLORS = {Color.parseColor("#00695C"), Color.parseColor("#212121"),
            Color.parseColor("#1565C0")};

    /**
     * Null when opened from the launcher and set when a locked app triggered the screen; many
     * branches below test it.
     */
    private String mPackageName;
    private LockPatternView mLockPatternView;
    private PinLockView mPinLockView;
    private TextView mMessage;
    /**
     * The digits typed so far, kept current by the PinLockListener and cleared before each check.
     */
    private String mTypedPin = "";
    /**
     * Read once in onCreate; askSecurityQuestion uses it to choose which create screen sets the
     * new password.
     */
    private String mType;
    /**
     * Non-null only while a fingerprint listen started in onResume is running; onPause cancels it
     * and sets it back to null.
     */
    private CancellationSignal mFingerCancel;
    /**
     * Counts consecutive wrong entries for this screen instance and is reset to 0 when the limit
     * is reached.
     */
    private int mWrongCount;
    /**
     * Created on the first spoken warning and reused for later ones.
     */
    private Speakerbox mSpeakerbox;

    /**
     * onActivityResult acts only on this code together with RESULT_OK.
     */
    private static final int REQUEST_NEW_PASSWORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        mPackageName = getIntent().getStringExtra("lock_package_name");
        mMessage = findViewById(R.id.unlock_message);
        mLockPatternView = findViewById(R.id.lock_pattern_view);
        mPinLockView = findViewById(R.id.pin_lock_view);
        View pinPanel = findViewById(R.id.pin_panel);

        int theme = SharedPreferenceHelper.getSharedPrefSelectedTheme(this, 0);
        // Applies the same range guard as LockThemeActivity; a stored 7 uses index 0, the first
        // colour.
        findViewById(R.id.unlock_root).setBackgroundColor(THEME_COLORS[theme >= 0 && theme < THEME_COLORS.length ? theme : 0]);

        // Any stored type other than PINTYPE, including an unknown value, gets the pattern view.
        mType = SharedPreferenceHelper.getSharedPreferencePasswordType(this, FragmentD.PATTERNTYPE);
        if (mType.equals(FragmentD.PINTYPE)) {
            mLockPatternView.setVisibility(View.GONE);
            mMessage.setText("Enter your PIN");
            if (SharedPreferenceHelper.getSharedPreferenceRandomKeypad(this, false)) {
                mPinLockView.shuffleDigitKeys();
            }
            mPinLockView.attachIndicatorDots((IndicatorDots) findViewById(R.id.indicator_dots));
            // Up to 10 digits can be typed; checkPassword refuses fewer than 4, so "123" shows
            // "Too short".
            mPinLockView.setPinLength(10);
            mPinLockView.setPinLockListener(new PinLockListener() {
                @Override
                public void onComplete(String pin) {
                    mTypedPin = pin;
                }

                @Override
                public void onEmpty() {
                    mTypedPin = "";
                }

                @Override
                public void onPinChange(int pinLength, String intermediatePin) {
                    // PinLockView calls onComplete only at the set length, so tracking every
                    // change here lets OK submit a PIN of any length.
                    mTypedPin = intermediatePin;
                }
            });
            findViewById(R.id.unlock_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pin = mTypedPin;
                    // Cleared and the view reset before the check, so a wrong PIN starts from
                    // empty input; a correct one finishes the activity anyway.
                    mTypedPin = "";
                    mPinLockView.resetPinLockView();
                    checkPassword(pin);
                }
            });
        } else {
            pinPanel.setVisibility(View.GONE);
            mMessage.setText("Draw your pattern");
            // Forwards finished drawings from mLockPatternView to the listener set below.
            LockPatternViewPattern patternViewPattern = new LockPatternViewPattern(mLockPatternView);
            patternViewPattern.setPatternListener(new LockPatternViewPattern.onPatternListener() {
                @Override
                public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                    // The drawing is checked as the string that LockPatternUtils.patternToString
                    // produces.
                    if (!checkPassword(LockPatternUtils.patternToString(pattern))) {
                        // Only a wrong drawing is marked and cleared after 500 ms; a correct one
                        // has already finished the activity.
                        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        mLockPatternView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLockPatternView.clearPattern();
                            }
                        }, 500L);
                    }
                }
            });
            mLockPatternView.setOnPatternListener(patternViewPattern);
            mLockPatternView.setTactileFeedbackEnabled(true);
        }
        // MainAdapter stores locked apps with the suffix "-false", so the cover appears only for a
        // package whose entry carries "-true", and only when a locked app opened the screen.
        if (mPackageName != null && SharedPreferenceHelper.getSharedPrefAPPARRAY(this).contains(mPackageName + "-true")) {
            showCover();
        }
        final String question = SharedPreferenceHelper.getSharedQUE(this, null);
        // The forgot link appears only when opened from the launcher with a real question stored;
        // "Select Security Question" counts as no question chosen.
        if (mPackageName == null && question != null && !question.equals("Select Security Question")) {
            final View forgot = findViewById(R.id.forgot);
            forgot.setVisibility(View.VISIBLE);
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    askSecurityQuestion(question);
                }
            });
        }
    }

    /** Shows the stored question; the right answer, in any case, leads to a new password. */
    private void askSecurityQuestion(String question) {
        findViewById(R.id.forgot).setVisibility(View.GONE);
        mLockPatternView.setVisibility(View.GONE);
        findViewById(R.id.pin_panel).setVisibility(View.GONE);
        findViewById(R.id.forgot_panel).setVisibility(View.VISIBLE);
        mMessage.setText(question);
        final EditText answer = findViewById(R.id.forgot_answer);
        findViewById(R.id.forgot_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String given = answer.getText().toString().trim();
                // Both sides are trimmed and compared ignoring case, so " Rex " matches a stored
                // "rex"; an empty answer is refused even if the stored answer is empty.
                if (given.isEmpty() || !given.equalsIgnoreCase(SharedPreferenceHelper.getSharedANS(UnlockActivity.this, "").trim())) {
                    answer.setError("Wrong answer");
                    return;
                }
                // The new password keeps the current type: PINTYPE leads to CreatePinActivity, and
                // any other type leads to the pattern screen.
                Class<?> create = mType.equals(FragmentD.PINTYPE) ? CreatePinActivity.class : GestureCreateActivity.class;
                startActivityForResult(new Intent(UnlockActivity.this, create), REQUEST_NEW_PASSWORD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a new password is set, the main screen opens in real mode without asking for it
        // again; a cancelled create screen leaves the question panel showing.
        if (requestCode == REQUEST_NEW_PASSWORD && resultCode == RESULT_OK) {
            openMain(false);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FingerprintManager needs API level 23 (M) or later; the fingerprint setting defaults to
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !SharedPreferenceHelper.getSharedPrefFingerEnable(this, true)) {
            return;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // With no sensor or no enrolled finger, only typed entry is left.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()
                || !fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }
        // A fresh signal on each resume; onPause uses it to stop listening.
        mFingerCancel = new CancellationSignal();
        fingerprintManager.authenticate(null, mFingerCancel, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // A recognized finger bypasses checkPassword and the wrong-entry counter.
                unlocked();
            }

            @Override
            public void onAuthenticationFailed() {
                // Unrecognized fingers only change the message and do not count toward the unlock
                // limit.
                mMessage.setText("Fingerprint not recognized, try again");
            }
        }, null);
    }

    @Override
    protected void onPause() {
        if (mFingerCancel != null) {
            // Stops the sensor while the screen is not in front; the next onResume starts a new
            // listen.
            mFingerCancel.cancel();
            mFingerCancel = null;
        }
        super.onPause();
    }

    private void showCover() {
        final View panel = findViewById(R.id.password_panel);
        final View cover = findViewById(R.id.cover);
        panel.setVisibility(View.GONE);
        cover.setVisibility(View.VISIBLE);
        // The package name itself is shown if the label lookup fails.
        CharSequence label = mPackageName;
        try {
            PackageManager pm = getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(mPackageName, 0));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TextView notice = findViewById(R.id.cover_message);
        notice.setText("Unfortunately, " + label + " has stopped.");
        notice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                cover.setVisibility(View.GONE);
                panel.setVisibility(View.VISIBLE);
                return true;
            }
        });
        findViewById(R.id.cover_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK on the notice goes to the home screen and closes the lock without unlocking
                // the app.
                goHome();
                finish();
            }
        });
    }

    /**
     * Opens what the password opens; returns false, says so and counts a wrong entry when it is
     * wrong or too short.
     */
    private boolean checkPassword(String password) {
        String real = SharedPreferenceHelper.getSharedPreferenceUserPassword(this, null);
        boolean fakeOn = SharedPreferenceHelper.getSharedPrefFakePassOnOFF(this, false);
        String fake = SharedPreferenceHelper.getSharedPrefFakeUserPassword(this, null);
        // Any entry shorter than 4 characters is refused before comparing and still counts as a
        // wrong entry.
        if (password.length() < 4) {
            mMessage.setText("Too short, try again");
        } else if (password.equals(real)) {
            unlocked();
            return true;
        } else if (mPackageName == null && fakeOn && password.equals(fake)) {
            openMain(true);
            finish();
            return true;
        } else {
            mMessage.setText("Wrong password, try again");
        }
        wrongEntry();
        return false;
    }

    private void wrongEntry() {
        // With the default limit of 2, the first wrong entry returns here and the second reaches
        // the reactions and resets the count; a limit of 1 or less reacts on every wrong entry.
        if (++mWrongCount < SharedPreferenceHelper.getSharedPreferenceUnlockLimit(this, 2)) {
            return;
        }
        mWrongCount = 0;
        // When capture is off, reaching the limit only resets the counter.
        if (!SharedPreferenceHelper.getSharedPreferenceCaptureONOFF(this, true)) {
            return;
        }
        if (SharedPreferenceHelper.getSharedPreferenceImageSwitchONOFF(this, true)) {
            // CameraCapture logs its own failures, and the unlock screen carries on either way.
            new CameraCapture(this).takePhoto();
        }
        String msg = SharedPreferenceHelper.getSharedPrefSavedMsg(this, SharedPreferenceHelper.DefaultMSG);
        if (SharedPreferenceHelper.getSharedPreferenceMYMSGONOFF(this, true)) {
            if (mSpeakerbox == null) {
                mSpeakerbox = new Speakerbox(getApplication());
                mSpeakerbox.setActivity(this);
                // Focus is asked once here; Speakerbox asks again before each later play.
                mSpeakerbox.requestAudioFocus();
            }
            // Passes no callbacks; the first play may wait until the speech engine is ready.
            mSpeakerbox.play(msg, null, null, null);
        }
        if (SharedPreferenceHelper.getSharedPreferenceWARNINGONOFF(this, true)) {
            TextView warning = findViewById(R.id.unlock_warning);
            // Shows the same message that is spoken, and the warning stays visible afterwards.
            warning.setText(msg);
            warning.setVisibility(View.VISIBLE);
        }
    }

    /** What the real password (or a recognized finger) opens. */
    private void unlocked() {
        if (mPackageName != null) {
            // Hands the package to LockService instead of opening the main screen.
            LockService.setUnlockedPackage(mPackageName);
        } else {
            openMain(false);
        }
        finish();
    }

    private void openMain(boolean byFake) {
        // Stores whether this open came from the fake password before MainActivity starts.
        SharedPreferenceHelper.setSharedPrefOpenByFake(this, byFake);
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onBackPressed() {
        if (mPackageName != null) {
            // Back leaves to the home screen, not to the locked app.
            goHome();
        }
        // super still runs, so the activity finishes in both cases.
        super.onBackPressed();
    }

    private void goHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Starts the launcher as a task of its own.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }
}
