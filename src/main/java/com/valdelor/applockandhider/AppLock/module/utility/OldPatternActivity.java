/*
 * Asks for the current lock pattern before a new one can be set. A correct pattern opens
 * GestureCreateActivity and closes this screen. A wrong one marks the pattern as wrong and counts
 * the failure if it used at least 4 cells. While fewer than 5 failures are counted, the pattern is
 * cleared after half a second. initData needs initViews to have found mLockPatternView first,
 * because initLockPatternView attaches its listener to that view.
 */
package com.valdelor.applockandhider.AppLock.module.utility;

import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.valdelor.applockandhider.AppLock.base.BaseActivity;
import com.valdelor.applockandhider.AppLock.db.CommLockInfoManager;
import com.valdelor.applockandhider.AppLock.module.lock.GestureCreateActivity;
import com.valdelor.applockandhider.AppLock.utils.LockPatternUtils;
import com.valdelor.applockandhider.AppLock.utils.SpUtil;
import com.valdelor.applockandhider.AppLock.utils.SystemBarHelper;
import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.AppLock.widget.LockPatternViewPattern;
import com.valdelor.applockandhider.R;

import java.util.List;

public class OldPatternActivity extends BaseActivity {

    private LockPatternViewPattern mPatternViewPattern;
    private LockPatternView mLockPatternView;
    private LockPatternUtils mLockPatternUtils;
    private RelativeLayout mTopLayout;

    private CommLockInfoManager mLockInfoManager;
    /**
     * Counts wrong patterns of 4 or more cells. Nothing in this class resets it.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;
    private CommLockInfoManager mManager;
    private TextureView mTextureView;

    private String actionFrom, pkgName;
    private static final String KEY_NAME = "FingerPrintScanner";

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_pattern;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLockPatternView = findViewById(R.id.lock_pattern_view);
        mTextureView = findViewById(R.id.texture_view);
        mTopLayout = findViewById(R.id.top_layout);
        // Pushes the top layout down by the status bar height so it does not sit under the bar.
        mTopLayout.setPadding(0, SystemBarHelper.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initData() {
        mManager = new CommLockInfoManager(this);


        pkgName = getIntent().getStringExtra("lock_package_name");
        actionFrom = getIntent().getStringExtra("lock_from");
        mLockInfoManager = new CommLockInfoManager(this);

        initLockPatternView();
    }


    private void initLockPatternView() {
        mLockPatternUtils = new LockPatternUtils(this);
        // LockPatternViewPattern wraps the view, and it is registered as the view's listener below
        // so that finished patterns reach onPatternDetected.
        mPatternViewPattern = new LockPatternViewPattern(mLockPatternView);
        mPatternViewPattern.setPatternListener(new LockPatternViewPattern.onPatternListener() {
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {

                // The old pattern must match before a new one can be created
                if (mLockPatternUtils.checkPattern(pattern)) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

                    Intent intent = new Intent(OldPatternActivity.this, GestureCreateActivity.class);
                    startActivity(intent);
                    finish();
                    // Called right after finish to give the switch to the create screen a fade
                    // animation.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than 4 cells are still marked wrong and cleared, but they
                    // do not raise the count. A 3-cell attempt leaves it unchanged.
                    if (pattern.size() >= 4) {
                        mFailedPatternAttemptsSinceLastTimeout++;
                    }
                    if (mFailedPatternAttemptsSinceLastTimeout >= 3) {
                        if (SpUtil.getInstance().getBoolean("AutoRecordPic", false)) {
                        }
                    }
                    // From the fifth counted failure onward, no clear is scheduled, so the wrong
                    // pattern stays on screen.
                    if (mFailedPatternAttemptsSinceLastTimeout >= 5) {

                    } else {
                        mLockPatternView.postDelayed(mClearPatternRunnable, 500L);
                    }
                }
            }
        });
        mLockPatternView.setOnPatternListener(mPatternViewPattern);
        mLockPatternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initAction() {

    }

    /**
     * Posted through the view, so it runs on the UI thread 500 ms after a wrong attempt.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
}
