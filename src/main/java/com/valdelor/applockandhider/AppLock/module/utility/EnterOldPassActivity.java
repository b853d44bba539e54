/*
 * Reuses the create-PIN layout with the finish button hidden and a new title. The listener keeps
 * TypingValue equal to the digits typed so far, and the next button compares that value with the
 * stored user password. On a match it opens CreatePinActivity and closes this screen. On a miss it
 * shows a toast and empties both the view and TypingValue, so the next attempt starts from
 * nothing.
 */
package com.valdelor.applockandhider.AppLock.module.utility;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

/**
 * Asks for the current PIN before a new one can be set. The right PIN opens CreatePinActivity;
 * a wrong one is refused and cleared.
 */
public class EnterOldPassActivity extends AppCompatActivity {

    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    private ImageView nextbutton, finishbutton;
    private TextView profile_name;
    /**
     * Holds the digits typed so far, or null when none; this is the only input the next button
     * reads.
     */
    private String TypingValue;

    /**
     * onPinChange runs on every key press, so TypingValue follows the dots even when fewer than
     * the full length has been typed.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            TypingValue = pin;
        }

        @Override
        public void onEmpty() {
            TypingValue = null;
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            TypingValue = intermediatePin;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        nextbutton = findViewById(R.id.nextbutton);
        finishbutton = findViewById(R.id.finishbutton);
        profile_name = findViewById(R.id.profile_name);

        profile_name.setText("Enter Old Password");
        finishbutton.setVisibility(View.GONE);

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // onComplete fires only when all 10 digits are in, so shorter PINs are checked through the
        // value onPinChange keeps.
        mPinLockView.setPinLength(10);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null default means that with no stored password, equals below is false and
                // every entry is refused.
                String oldPass = SharedPreferenceHelper.getSharedPreferenceUserPassword(EnterOldPassActivity.this, null);
                // The null and length checks keep an empty entry from going on, even if the stored
                // value were empty.
                if (TypingValue != null && TypingValue.length() > 0 && TypingValue.equals(oldPass)) {
                    Intent intent = new Intent(EnterOldPassActivity.this, CreatePinActivity.class);
                    startActivity(intent);
                    // Finishing here takes this screen off the back stack, so back from
                    // CreatePinActivity does not return to it.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(EnterOldPassActivity.this, "Wrong password", Toast.LENGTH_SHORT).show();
                    // resetPinLockView does not call the listener, so the typed value is dropped here.
                    mPinLockView.resetPinLockView();
                    TypingValue = null;
                }
            }
        });
    }
}
