/*
 * Lists the stored app entries, each a package name ending in "-true" or "-false", in a grid whose
 * rows are built by StopScreenAdapter. A check-all box flips the flag on every entry and writes
 * the whole list back to shared preferences. An empty label appears when no entries are stored. A
 * banner ad is always requested, but it is only shown when internet is available; in that case an
 * interstitial is created after 3 seconds and shown as soon as it loads. A non-cancelable hint
 * dialog opens with the screen.
 */
package com.valdelor.applockandhider.AppLock.module.lock.stopactivity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valdelor.applockandhider.HintCustomDialog;
import com.valdelor.applockandhider.MainActivity;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.ArrayList;

public class StopLockActivity extends AppCompatActivity {

    private AdView mAdView;
    AdRequest adRequest;
    CheckBox item_checkall;
    ArrayList<String> mAppList;

    GridView grid;

    TextView empty;
    InterstitialAd mInterstitialAd;
    /**
     * Holds the delayed interstitial runnable; onDestroy clears it so the runnable cannot fire
     * after the activity is gone.
     */
    Handler handler = new Handler();
    HintCustomDialog dialogHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stop_lock);

        // The adapter loads its own copy from preferences.
        mAppList = SharedPreferenceHelper.getSharedPrefAPPARRAY(StopLockActivity.this);
        StopScreenAdapter adapter = new StopScreenAdapter(StopLockActivity.this);
        grid = findViewById(R.id.grid);
        item_checkall = findViewById(R.id.item_checkall);
        grid.setAdapter(adapter);
        empty = findViewById(R.id.empty);

        // Checked once at creation, so the empty label does not change if the stored list changes
        // later.
        if(mAppList.size() == 0)
        {
            empty.setVisibility(View.VISIBLE);
        }
        else
        {
            empty.setVisibility(View.GONE);
        }

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });





        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        // The banner is loaded regardless of connectivity; only its visibility depends on the
        // internet check below. The same adRequest is reused for the interstitial.
        mAdView.loadAd(adRequest);

        if (MainActivity.isInternetAvailable(StopLockActivity.this)) {

            mAdView.setVisibility(View.VISIBLE);

            // If the activity is destroyed within these 3000 ms, removeCallbacksAndMessages in
            // onDestroy drops the runnable before the ad is created.
            handler.postDelayed(new Runnable() {
                public void run() {
                    mInterstitialAd = new InterstitialAd(StopLockActivity.this);
                    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                    mInterstitialAd.loadAd(adRequest);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // The listener is attached right after loadAd and shows the
                            // interstitial once loading finishes.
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

        // Visits every adapter position, not just visible rows. Indexes match because the adapter
        // and this list are read from the same stored list. Checking a visible checkbox also fires
        // that row's adapter listener, which stores its own entry; the full write after the loop
        // then stores the complete list.
        item_checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if(isChecked)
                {
                    int count=grid.getAdapter().getCount();
                    for(int i=0;i<count;i++)
                    {
                        RelativeLayout itemLayout = (RelativeLayout)grid.getChildAt(i);

                        // Only items currently on screen have a child view
                        if (itemLayout != null) {
                            final CheckBox checkbox = itemLayout.findViewById(R.id.item_check);
                            checkbox.setChecked(true);
                            // The tag gets the entry string as read before its flag is swapped
                            // below.
                            checkbox.setTag(mAppList.get(i));
                        }
                        // Only the flag at the end is swapped, e.g. "com.a-false" becomes
                        // "com.a-true".
                        mAppList.set(i, mAppList.get(i).replaceAll("-false$", "-true"));
                        Log.e("CheckedData",mAppList.get(i));
                    }

                    // One write stores every flipped entry; the adapter re-reads the stored list
                    // in getView, so rows scrolled into view later show the new flags.
                    SharedPreferenceHelper.setSharedPrefAppARRAY(StopLockActivity.this,mAppList);

                }
                else
                {
                    int count=grid.getAdapter().getCount();
                    for(int i=0;i<count;i++)
                    {
                        RelativeLayout itemLayout = (RelativeLayout)grid.getChildAt(i);

                        // Only items currently on screen have a child view
                        if (itemLayout != null) {
                            final CheckBox checkbox = itemLayout.findViewById(R.id.item_check);
                            checkbox.setChecked(false);
                            checkbox.setTag(null);
                        }
                        // Anchored at the end, so "com.a-true" becomes "com.a-false" and "-true"
                        // elsewhere in the name is left alone.
                        mAppList.set(i, mAppList.get(i).replaceAll("-true$", "-false"));
                        Log.e("CheckedData",mAppList.get(i));
                    }
                    SharedPreferenceHelper.setSharedPrefAppARRAY(StopLockActivity.this,mAppList);
                }

            }
        });

        dialogHint = new HintCustomDialog(StopLockActivity.this, "CoverLockScreen");
        dialogHint.setCancelable(false);
        dialogHint.setCanceledOnTouchOutside(false);
        dialogHint.show();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set on every pause, whether the screen is finishing or another window is covering it.
        MainActivity.CloseApp = true;
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, cancelling the interstitial
        // runnable if the 3 seconds have not yet passed.
        handler.removeCallbacksAndMessages(null);
        dialogHint.dismiss();
        super.onDestroy();
    }
}
