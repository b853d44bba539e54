/*
 * Settings screen that hides or shows the SplashActivity component and edits a stored hide code. A
 * checkbox mirrors the stored hide flag, and each change goes through GetPermission. If CALL_PHONE
 * is already granted, the listener switches the component's enabled state and stores the flag at
 * once. Otherwise the answer to the system prompt arrives in onRequestPermissionsResult, which
 * applies the checkbox state then. An edit/done icon toggles the code field between locked and
 * editable and saves on done, while onCreate also shows a non-cancelable hint dialog and loads a
 * banner and, when online, a delayed interstitial.
 */
package com.valdelor.applockandhider.AppLock.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valdelor.applockandhider.HintCustomDialog;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

public class HideAppActivity extends AppCompatActivity {

    CheckBox icon_hide;
    ImageView update_icon;
    EditText entercode;
    RelativeLayout hint;

    private AdView mAdView;
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread;
     * onDestroy clears its queue.
     */
    Handler handler = new Handler();
    /**
     * Shown once per onCreate and dismissed in onDestroy.
     */
    HintCustomDialog DialogHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hide_app);

        icon_hide = findViewById(R.id.icon_hide);
        update_icon = findViewById(R.id.update_icon);
        entercode = findViewById(R.id.entercode);
        hint = findViewById(R.id.hint);


        // The box is set from the stored flag before its listener is attached near the end of
        // onCreate, so restoring the state here never triggers a permission request or a component
        // change; the hint overlay is visible only while the icon is not hidden.
        if (SharedPreferenceHelper.getSharedPrefStartHideIcon(this, false)) {
            icon_hide.setChecked(true);
            hint.setVisibility(View.GONE);
        }else{
            icon_hide.setChecked(false);
            hint.setVisibility(View.VISIBLE);
        }

        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallows taps on the hint overlay
            }
        });

        entercode.setText(SharedPreferenceHelper.getSharedPrefHideCode(this,"1234"));

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        update_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  // The current drawable is the mode, so no separate flag is kept: the edit icon
                  // means the field is locked, and the done icon means it is being edited.
                  // Comparing constant states tells the two apart, so changing either drawable
                  // resource changes this test.
                  if (update_icon.getDrawable().getConstantState() == getResources().
                        getDrawable(R.drawable.editcode_icon).getConstantState())
                    {
                        //do update
                        update_icon.setImageResource(R.drawable.donecode_icon);
                        // First tap: swap to the done icon and unlock the field for typing.
                        entercode.setEnabled(true);
                    }
                        else
                    {
                        //Check and save and back

                        if (entercode.getText().toString().length() >= 4) {
                            // Done tap: a code of at least four characters, e.g. "1234", is saved
                            // and the field locked again. A shorter one such as "12" only shows a
                            // toast and leaves the field editable with the done icon. Only the
                            // character count is checked here.
                            update_icon.setImageResource(R.drawable.editcode_icon);
                            entercode.setEnabled(false);
                            SharedPreferenceHelper.setSharedPrefHideCode(HideAppActivity.this,entercode.getText().toString());
                            Toast.makeText(HideAppActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HideAppActivity.this, "Must enter minimum 4 Digit", Toast.LENGTH_SHORT).show();
                        }

                    }
            }
        });

        // Back presses and outside taps are disabled, so the hint closes only from within itself;
        // a new one appears each time the activity is created, including after a rotation.
        DialogHint = new HintCustomDialog(HideAppActivity.this,"HideScreen");
        DialogHint.setCancelable(false);
        DialogHint.setCanceledOnTouchOutside(false);
        DialogHint.show();


        // The banner request is always sent; connectivity only decides whether the banner is
        // visible and whether the interstitial is scheduled.
        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (MainActivity.isInternetAvailable(HideAppActivity.this)) {
            mAdView.setVisibility(View.VISIBLE);
            // The interstitial is created three seconds later and shown as soon as it finishes
            // loading; if the activity is destroyed first, onDestroy removes this pending
            // runnable.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mInterstitialAd = new InterstitialAd(HideAppActivity.this);
                    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                    mInterstitialAd.loadAd(adRequest);
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    });
                }
            }, 3000);
        } else {
            mAdView.setVisibility(View.GONE);
        }




        icon_hide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // When CALL_PHONE is not yet granted, GetPermission starts a request and returns
                // false, so nothing is applied now. The box keeps its new state for
                // onRequestPermissionsResult to apply after a grant.
                if(GetPermission())
                {
                if (isChecked) {
                    hint.setVisibility(View.GONE);
                    PackageManager pkg = getPackageManager();
                    // DONT_KILL_APP keeps this process alive while the component is disabled; the
                    // flag is stored afterwards so the next onCreate restores the box as ticked.
                    pkg.setComponentEnabledSetting(new ComponentName(HideAppActivity.this, SplashActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    Toast.makeText(HideAppActivity.this, "Hide, Working...Wait 5 to 10 sec", Toast.LENGTH_SHORT).show();
                    SharedPreferenceHelper.setSharedPrefStartHideIcon(HideAppActivity.this,true);
                } else {
                    hint.setVisibility(View.VISIBLE);
                    PackageManager p = getPackageManager();
                    ComponentName componentName = new ComponentName(HideAppActivity.this, SplashActivity.class);
                    // Re-enabling the component reverses the hide; the stored flag goes back to
                    // false so the hint overlay shows on the next visit.
                    p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Toast.makeText(HideAppActivity.this, "Show, Working...Wait 5 to 10 sec", Toast.LENGTH_SHORT).show();
                    SharedPreferenceHelper.setSharedPrefStartHideIcon(HideAppActivity.this,false);

                }
                }



            }
        });






    }



    private static final int PERMISSION_ACCESS_CALL_PHONE = 7;

    /**
     * Returns true only if CALL_PHONE is granted at the time of the call. Otherwise it starts an
     * asynchronous request with code 1, either directly or from the yes button of an explanation
     * dialog when a rationale should be shown, and returns false. The answer is delivered later to
     * onRequestPermissionsResult.
     */
    public boolean GetPermission() {
        boolean isPermissionGranted = false;
        if (ContextCompat.checkSelfPermission(HideAppActivity.this,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(HideAppActivity.this,
                    Manifest.permission.CALL_PHONE)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                // Dismissing the explanation without pressing yes sends no request, so the
                // checkbox change stays unapplied.
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("This permission is require for hide icon");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(16)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(HideAppActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);

                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                // Show an explanation to the user; the permission is
                // requested again once the user accepts the dialog.

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(HideAppActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        1
                );
            }
        } else {
            isPermissionGranted = true;
        }

        return isPermissionGranted;
    }

    /**
     * Handles only request code 1; any other code is ignored. A grant applies the current checkbox
     * state, so the hide or show the user asked for before the prompt takes effect now.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                     // A grant applies what the checkbox asks: the flag is stored from it before
                     // it is read below.
                     SharedPreferenceHelper.setSharedPrefStartHideIcon(HideAppActivity.this,icon_hide.isChecked());
                      boolean hideIcon = SharedPreferenceHelper.getSharedPrefStartHideIcon(this, true);
                        // Example: the box was ticked when the grant came, so true was stored and
                        // read back; the component is disabled and the overlay hidden.
                        if(hideIcon) {
                        PackageManager pkg = getPackageManager();
                        pkg.setComponentEnabledSetting(new ComponentName(this, SplashActivity.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        Toast.makeText(this, "Hide, Working...Wait 5 to 10 sec", Toast.LENGTH_SHORT).show();
                        hint.setVisibility(View.GONE);
                        SharedPreferenceHelper.setSharedPrefStartHideIcon(HideAppActivity.this,true);
                    }else {
                            PackageManager p = getPackageManager();
                            ComponentName componentName = new ComponentName(this, SplashActivity.class);
                            p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            Toast.makeText(this, "Show, Working...Wait 5 to 10 sec", Toast.LENGTH_SHORT).show();
                            SharedPreferenceHelper.setSharedPrefStartHideIcon(HideAppActivity.this,false);

                    }

                } else {
                    // On denial GetPermission runs again to show the rationale, unless the user
                    // chose not to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        GetPermission();
                    }
                    Toast.makeText(HideAppActivity.this, "Permission denied ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the static CloseApp flag on MainActivity every time this screen is paused,
        // including when the permission prompt or an ad covers it.
        MainActivity.CloseApp = true;
    }

    @Override
    protected void onDestroy() {
        // Removes the pending interstitial runnable, if any, before teardown, then dismisses the
        // hint dialog so it is not left on a destroyed window.
        handler.removeCallbacksAndMessages(null);
        DialogHint.dismiss();
        super.onDestroy();
    }
}
