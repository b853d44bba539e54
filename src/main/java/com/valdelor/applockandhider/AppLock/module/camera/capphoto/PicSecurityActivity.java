/*
 * Binds a checkbox to the capture on/off preference, which defaults to on, and opens
 * CamSettingActivity from the settings row. Whenever the switch is on, either when the screen
 * opens or right after the user turns it on, the camera permission is requested if it has not been
 * granted. UnlockActivity reads the same preference to decide whether any reaction runs when the
 * unlock limit is reached.
 */
package com.valdelor.applockandhider.AppLock.module.camera.capphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdelor.applockandhider.AppLock.module.camera.CamSettingActivity;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

/**
 * Turns the photo capture on a wrong unlock on or off and leads to its detailed settings. While it
 * is on, the camera permission is asked for until it is granted.
 */
public class PicSecurityActivity extends AppCompatActivity {

    CheckBox capture_switch;
    RelativeLayout cam_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_security);

        capture_switch = findViewById(R.id.capture_switch);
        cam_setting = findViewById(R.id.cam_setting);

        // Restored before the listener is attached, so opening the screen writes nothing back.
        capture_switch.setChecked(SharedPreferenceHelper.getSharedPreferenceCaptureONOFF(this, true));
        // Asking at open as well covers the default-on case, where the switch was never toggled
        // but the permission may still be missing.
        if (capture_switch.isChecked()) {
            askCameraPermission();
        }
        capture_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saved on every toggle, so the setting takes effect without leaving the screen.
                SharedPreferenceHelper.setSharedPreferenceCaptureONOFF(PicSecurityActivity.this, isChecked);
                if (isChecked) {
                    askCameraPermission();
                }
            }
        });

        cam_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PicSecurityActivity.this, CamSettingActivity.class));
            }
        });

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks only when the permission is not granted, so repeated calls after it is granted show
     * nothing.
     */
    private void askCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }
}
