/*
 * Settings screen for an unlock-attempt limit, a spoken message and three on/off preferences, all
 * read and written through SharedPreferenceHelper. onCreate restores each checkbox from storage
 * before attaching its listener, so restoring never writes back or shows a toast, while each later
 * toggle writes its preference at once. The limit row opens a single-choice dialog and the message
 * row an edit dialog. The play icon speaks the saved message through a Speakerbox, switching
 * between play and pause icons from its start and done callbacks. A banner ad is loaded and, when
 * online, an interstitial is scheduled three seconds in.
 */
package com.valdelor.applockandhider.AppLock.module.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valdelor.applockandhider.AppLock.module.camera.db.Speakerbox;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

public class CamSettingActivity extends AppCompatActivity {



    RelativeLayout cap_time;
    private TextView lock_time;

    LinearLayout main_msg;
    private TextView msg;
    CheckBox photo_switch,msg_onoff,warning_onoff;

    Speakerbox speakerbox;
    ImageView playmsg;

    private AdView mAdView;
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;
    /**
     * Created on the main thread; onDestroy removes anything still posted to it.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_setting);

        cap_time = findViewById(R.id.cap_time);
        lock_time = findViewById(R.id.lock_time);

        main_msg = findViewById(R.id.main_msg);
        playmsg = findViewById(R.id.playmsg);

        speakerbox = new Speakerbox(getApplication());
        speakerbox.setActivity(this);
        // TextToSpeech.QUEUE_FLUSH is the mode in which a new utterance replaces anything still
        // queued or speaking, so repeated taps do not pile up.
        speakerbox.setQueueMode(TextToSpeech.QUEUE_FLUSH);
        speakerbox.requestAudioFocus();

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only the stored values 1, 3, 5, 7 and 10 are matched; every other stored number,
        // including 2 itself, shows as "2 try", e.g. a stored 4 displays 2. The preference is read
        // again in each branch until one matches.
        if(SharedPreferenceHelper.getSharedPreferenceUnlockLimit(this,2) == 1)
        {
            SetTry(1);
        } else if(SharedPreferenceHelper.getSharedPreferenceUnlockLimit(this,2) == 3)
        {
            SetTry(3);
        }else if(SharedPreferenceHelper.getSharedPreferenceUnlockLimit(this,2) == 5)
        {
            SetTry(5);
        }else if(SharedPreferenceHelper.getSharedPreferenceUnlockLimit(this,2) == 7)
        {
            SetTry(7);
        }else if(SharedPreferenceHelper.getSharedPreferenceUnlockLimit(this,2) == 10)
        {
            SetTry(10);
        }else{
            SetTry(2);
        }

        photo_switch = findViewById(R.id.photo_switch);
        msg_onoff = findViewById(R.id.msg_onoff);
        warning_onoff = findViewById(R.id.warning_onoff);

        msg = findViewById(R.id.msg);
        String myMsg = SharedPreferenceHelper.getSharedPrefSavedMsg(this,SharedPreferenceHelper.DefaultMSG);
        msg.setText(myMsg);



        if(SharedPreferenceHelper.getSharedPreferenceImageSwitchONOFF(this,true))
        {
            photo_switch.setChecked(true);
        }else{
            photo_switch.setChecked(false);
        }
        // Each toggle writes its preference immediately; there is no save step, so leaving the
        // screen keeps whatever was last toggled.
        photo_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SharedPreferenceHelper.setSharedPreferenceImageSwitchONOFF(CamSettingActivity.this, true);
                   Toast.makeText(CamSettingActivity.this,"On",Toast.LENGTH_SHORT).show();

                } else {
                    SharedPreferenceHelper.setSharedPreferenceImageSwitchONOFF(CamSettingActivity.this, false);
                    Toast.makeText(CamSettingActivity.this,"Off",Toast.LENGTH_SHORT).show();

                }

            }
        });




        cap_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowChangeUnlockLimit();
            }
        });

        main_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogForEditMsg();
            }
        });


        playmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play icon marks the idle state: a tap while it shows starts speech, and any
                // other icon means speech is running, so a tap stops it. The icon changes in the
                // start and done callbacks, not here, so it flips only once Speakerbox reports the
                // start.
                if (playmsg.getDrawable().getConstantState() == getResources().
                        getDrawable(R.drawable.btn_play_icon).getConstantState())
                {
                    // onStart and onDone keep the icon in step with the speech, which the icon
                    // test above depends on; onError only logs.
                    final Runnable onStart = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ALERTACTION", "RUNNING");
                            playmsg.setImageResource(R.drawable.btn_pause_icon);
                        }
                    };
                    final Runnable onDone = new Runnable() {
                        @Override
                        public void run() {
                            playmsg.setImageResource(R.drawable.btn_play_icon);
                            Log.e("ALERTACTION", "DONE");
                        }
                    };
                    final Runnable onError = new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ALERTACTION", "ERROR");
                        }
                    };
                    // Speaks the stored message rather than the text on screen; the two match
                    // after any OK in the edit dialog, which writes both.
                    String myMsg = SharedPreferenceHelper.getSharedPrefSavedMsg(CamSettingActivity.this,SharedPreferenceHelper.DefaultMSG);
                    speakerbox.play(myMsg, onStart, onDone, onError);
                }else{
                    // Stopping resets the icon here directly instead of waiting for the done
                    // callback.
                    speakerbox.stop();
                    playmsg.setImageResource(R.drawable.btn_play_icon);
                }
            }
        });

        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Connectivity decides only the banner's visibility and whether the interstitial is
        // scheduled; the banner request above is sent either way.
        if (MainActivity.isInternetAvailable(CamSettingActivity.this)) {
            mAdView.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                public void run() {
                    mInterstitialAd = new InterstitialAd(CamSettingActivity.this);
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

        if(SharedPreferenceHelper.getSharedPreferenceMYMSGONOFF(this,true))
        {
            msg_onoff.setChecked(true);
        }else{
            msg_onoff.setChecked(false);
        }
        msg_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SharedPreferenceHelper.setSharedPreferenceMYMSGONOFF(CamSettingActivity.this, true);
                    Toast.makeText(CamSettingActivity.this,"On",Toast.LENGTH_SHORT).show();

                } else {
                    SharedPreferenceHelper.setSharedPreferenceMYMSGONOFF(CamSettingActivity.this, false);
                    Toast.makeText(CamSettingActivity.this,"Off",Toast.LENGTH_SHORT).show();

                }

            }
        });



        if(SharedPreferenceHelper.getSharedPreferenceWARNINGONOFF(this,true))
        {
            warning_onoff.setChecked(true);
        }else{
            warning_onoff.setChecked(false);
        }
        warning_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SharedPreferenceHelper.setSharedPreferenceWARNINGONOFF(CamSettingActivity.this, true);
                    Toast.makeText(CamSettingActivity.this,"On",Toast.LENGTH_SHORT).show();

                } else {
                    SharedPreferenceHelper.setSharedPreferenceWARNINGONOFF(CamSettingActivity.this, false);
                    Toast.makeText(CamSettingActivity.this,"Off",Toast.LENGTH_SHORT).show();

                }

            }
        });

    }


    /**
     * Offers 1, 2, 3, 5, 7 and 10 attempts. The switch below maps the tapped row's position to its
     * value, so it must stay in the same order as the adapter entries. Nothing is preselected, and
     * choosing a row stores the value, updates the label and closes the dialog.
     */
    private void ShowChangeUnlockLimit() {



        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Select Unlocking Limit");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("1");
        arrayAdapter.add("2");
        arrayAdapter.add("3");
        arrayAdapter.add("5");
        arrayAdapter.add("7");
        arrayAdapter.add("10");

        builderSingle.setAdapter(arrayAdapter, new   DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping the fourth row gives which = 3, which stores 5 and shows "5
                // try".
                switch (which)
                {
                    case 0:
                        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(CamSettingActivity.this,1);
                        SetTry(1);

                        break;
                    case 1:
                        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(CamSettingActivity.this,2);
                        SetTry(2);
                        break;
                    case 2:
                        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(CamSettingActivity.this,3);
                        SetTry(3);
                        break;
                    case 3:
                        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(CamSettingActivity.this,5);
                        SetTry(5);
                        break;
                    case 4:
                        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(CamSettingActivity.this,7);
                        SetTry(7);
                        break;
                    case 5:
                        SharedPreferenceHelper.setSharedPreferenceUnlockLimit(CamSettingActivity.this,10);
                        SetTry(10);
                        break;

                }
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    /**
     * Formats the label as the number followed by " try", e.g. 10 becomes "10 try"; it only
     * changes the text and stores nothing.
     */
    public void SetTry(int limit)
    {
        lock_time.setText(limit+" try");
    }




    /**
     * Opens a non-cancelable dialog, so only OK or Cancel closes it, with the text field filled
     * from the saved message. OK stores the text as typed, including empty text, and updates the
     * label; Cancel discards the edit.
     */
    public  void DialogForEditMsg() {

        LayoutInflater li = LayoutInflater.from(this);
        // Inflated without a parent because the dialog supplies the container once setView is
        // applied.
        View promptsView = li.inflate(R.layout.msgdialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);
        String myMsg = SharedPreferenceHelper.getSharedPrefSavedMsg(CamSettingActivity.this,SharedPreferenceHelper.DefaultMSG);
        userInput.setText(myMsg);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                SharedPreferenceHelper.setSharedPrefSavedMsg(CamSettingActivity.this,String.valueOf(userInput.getText()));
                                msg.setText(String.valueOf(userInput.getText()));

                            }

                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }







    /**
     * Removes the pending interstitial runnable so it cannot create or show an ad after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
