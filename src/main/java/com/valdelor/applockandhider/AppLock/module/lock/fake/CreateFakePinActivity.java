/*
 * Collects a fake PIN in two rounds on a keypad capped at 10 digits. The first entry must have at
 * least 4 digits and differ from the stored user password. The second entry must match the first;
 * then the fake PIN is saved, the password type is set to the PIN type, the fake-pass flag is
 * turned on and RESULT_OK is returned. The keypad listener copies each change into TypingValue,
 * which both the Next and Finish handlers read. A non-cancelable hint dialog opens with the screen
 * and is dismissed in onDestroy.
 */
package com.valdelor.applockandhider.AppLock.module.lock.fake;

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
import com.valdelor.applockandhider.HintCustomDialog;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

public class CreateFakePinActivity extends AppCompatActivity
{

    public static final String TAG = "PinLockView";

    ImageView nextbutton;

    TextView profile_name;
    ImageView finishbutton;


    private PinLockView mPinLockView;
    private IndicatorDots mIndicatorDots;
    private HintCustomDialog dialogHint;

    /**
     * These are static, so they outlive any single instance of this activity. TypingValue holds
     * whatever the listener last reported since the screen opened or the keypad was reset for the
     * confirmation.
     */
    private static String EnteredPassword1;
    private static String TypingValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any digits a previous instance left in the static field, so Next cannot accept a
        // PIN typed on an earlier visit.
        TypingValue = null;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_pin);
        mPinLockView = findViewById(R.id.pin_lock_view);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        nextbutton = findViewById(R.id.nextbutton);
        profile_name = findViewById(R.id.profile_name);
        finishbutton = findViewById(R.id.finishbutton);
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // Only the 10-digit upper bound comes from the keypad; the 4-digit lower bound is checked
        // by the Next handler.
        mPinLockView.setPinLength(10);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        mIndicatorDots.setIndicatorType(IndicatorDots.IndicatorType.FILL);
        dialogHint = new HintCustomDialog(CreateFakePinActivity.this, "FakeLockScreen");
        dialogHint.setCancelable(false);
        dialogHint.setCanceledOnTouchOutside(false);
        dialogHint.show();



        nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TypingValue is null before any key press, and empty when every typed digit has
                // been deleted again.
                if (TypingValue == null || TypingValue.length() == 0)
                {

                    Toast.makeText(CreateFakePinActivity.this, "Enter Password between 4 - 10", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // A fake PIN equal to the stored user password is refused and the keypad is
                    // cleared, so the two passwords stay distinct.
                    String OLDPass = SharedPreferenceHelper.getSharedPreferenceUserPassword(CreateFakePinActivity.this,"NotSet");
                    if (TypingValue.equals(OLDPass))
                    {
                        Toast.makeText(CreateFakePinActivity.this, "Select different from Admin password", Toast.LENGTH_SHORT).show();
                        mPinLockView.resetPinLockView();
                    }
                    else if (TypingValue.length() >= 4)
                    {
                        // Switches to the confirm step: the first entry is kept in
                        // EnteredPassword1 and TypingValue is nulled, so Finish compares only
                        // digits typed after this reset. For example, 1234 then Next, then 1234
                        // then Finish saves it, while 123 then Next only shows the length toast.
                        mPinLockView.resetPinLockView();
                        profile_name.setText("Confirm Password");
                        EnteredPassword1 = TypingValue;
                        TypingValue = null;
                        finishbutton.setVisibility(View.VISIBLE);
                        nextbutton.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        Toast.makeText(CreateFakePinActivity.this, "Enter Password between 4 - 10", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        finishbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null TypingValue (nothing typed since Next) makes equals return false and
                // lands in the mismatch branch.
                if (EnteredPassword1.equals(TypingValue)) {
                    SharedPreferenceHelper.setSharedPrefFakeUserPassword(CreateFakePinActivity.this, EnteredPassword1);
                    SharedPreferenceHelper.setSharedPreferencePasswordType(CreateFakePinActivity.this, FragmentD.PINTYPE);
                    SharedPreferenceHelper.setSharedPrefFakePassOnOFF(CreateFakePinActivity.this, true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CreateFakePinActivity.this, "Password does not match", Toast.LENGTH_SHORT).show();
                }
                // Runs on both branches; after a mismatch EnteredPassword1 is kept, so only the
                // confirmation has to be retyped.
                mPinLockView.resetPinLockView();

            }
        });

    }

    /**
     * Both onComplete and onPinChange write TypingValue, so it tracks the current digits whether
     * or not all 10 have been entered.
     */
    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");
            TypingValue = pin;

        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
            TypingValue = intermediatePin;

        }
    };

    @Override
    protected void onDestroy() {
        // The dialog created in onCreate is dismissed here so its window does not outlive the
        // activity.
        dialogHint.dismiss();
        super.onDestroy();
    }
}
