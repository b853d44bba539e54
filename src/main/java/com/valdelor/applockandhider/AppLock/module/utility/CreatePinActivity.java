/*
 * Runs a two-step PIN setup. The PIN view reports each digit to a listener that keeps the current
 * entry in TypingValue. Next accepts an entry of 4 to 10 digits, keeps it as the first entry, and
 * clears the view for confirmation. Finish compares the second entry with the first and, on a
 * match, saves it as the user password with the PIN type, turns the fake-password setting off, and
 * returns RESULT_OK.
 */
package com.valdelor.applockandhider.AppLock.module.utility;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.valdelor.applockandhider.BottomBar.FragmentD;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

public class CreatePinActivity extends AppCompatActivity {
    public static final String TAG = "PinLockView";
    ImageView finishbutton,nextbutton;
    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    TextView profile_name;
    /**
     * These fields are static, so every instance shares them. onCreate clears TypingValue but not
     * EnteredPassword1.
     */
    private static String TypingValue, EnteredPassword1;


    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");
            TypingValue=pin;
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
            // Updating on every change lets PINs shorter than the full length count. After
            // "1","2","3","4", TypingValue holds "1234" and Next will accept it.
            TypingValue=intermediatePin;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypingValue = null;
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_create_pin);

        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        nextbutton = findViewById(R.id.nextbutton);
        profile_name = findViewById(R.id.profile_name);
        finishbutton = findViewById(R.id.finishbutton);

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);

        // Sets the maximum to 10 digits, so onComplete fires only at 10 digits, while Next
        // enforces the minimum of 4.
        mPinLockView.setPinLength(10);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL);

        nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length 0 or null shows the hint, lengths 1 to 3 fall through to the same hint,
                // and 4 to 10 move on to the confirmation step.
                if(TypingValue == null || TypingValue.length()==0){
                    Toast.makeText(CreatePinActivity.this, "Enter Password between 4 - 10", Toast.LENGTH_SHORT).show();
                }else if(TypingValue.length()>=4) {
                    // Ask for the same PIN again to confirm it
                    mPinLockView.resetPinLockView();
                    profile_name.setText("Confirm Password");
                    EnteredPassword1 = TypingValue;
                    // TypingValue is cleared so that the confirmation compares only what is typed
                    // after the reset.
                    TypingValue = null;
                    finishbutton.setVisibility(View.VISIBLE);
                    nextbutton.setVisibility(View.INVISIBLE);
                }else {
                    Toast.makeText(CreatePinActivity.this, "Enter Password between 4 - 10", Toast.LENGTH_SHORT).show();
                }

            }
        });

        finishbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only shows a notice; it does not stop the save below.
                if (SharedPreferenceHelper.getSharedPrefFakePassOnOFF(CreatePinActivity.this, false)) {
                    Toast.makeText(CreatePinActivity.this, "Fake vault is disable - reset it", Toast.LENGTH_SHORT).show();

                }

                // If nothing was typed after the reset, TypingValue is null, equals returns false,
                // and the mismatch message is shown.
                if (EnteredPassword1.equals(TypingValue)) {
                    SharedPreferenceHelper.setSharedPreferenceUserPassword(CreatePinActivity.this, EnteredPassword1);
                    SharedPreferenceHelper.setSharedPreferencePasswordType(CreatePinActivity.this, FragmentD.PINTYPE);
                    SharedPreferenceHelper.setSharedPrefFakePassOnOFF(CreatePinActivity.this, false);
                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(CreatePinActivity.this, "Password does not match", Toast.LENGTH_SHORT).show();
                }

                // Clears the digits after every attempt so that a failed confirmation can be typed
                // again.
                mPinLockView.resetPinLockView();
            }
        });

    }
}
