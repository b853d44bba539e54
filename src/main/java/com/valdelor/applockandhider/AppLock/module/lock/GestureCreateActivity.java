/*
 * Runs a two-step draw-and-confirm flow on a LockPatternView. While mFirstPattern is null the
 * first drawing is expected; once it is set, the confirmation is expected. The two drawings are
 * compared through LockPatternUtils.patternToString, so the same cells must be drawn in the same
 * order. A match saves through savePattern and finishes with RESULT_OK, which SplashActivity and
 * UnlockActivity wait for. A refusal shows its message, marks the drawing wrong and clears it
 * after 500 ms.
 */
package com.valdelor.applockandhider.AppLock.module.lock;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.valdelor.applockandhider.AppLock.base.BaseActivity;
import com.valdelor.applockandhider.AppLock.utils.LockPatternUtils;
import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.BottomBar.FragmentD;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a new unlock pattern: draw it (4 dots or more), then draw it again to confirm. On a match
 * the pattern is saved, the password type becomes PATTERNTYPE and the fake password is turned off.
 */
public class GestureCreateActivity extends BaseActivity {

    /**
     * For example, a three-dot drawing is refused and a four-dot drawing is accepted.
     */
    private static final int MIN_CELLS = 4;

    private LockPatternView mLockPatternView;
    protected TextView mLockTip;
    /**
     * Created in initData, which BaseActivity calls after initViews and before initAction.
     */
    protected LockPatternUtils mLockPatternUtils;
    /**
     * A copy, so the kept first drawing does not depend on the list object the view passed in.
     */
    private List<LockPatternView.Cell> mFirstPattern;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_create;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLockPatternView = findViewById(R.id.lock_pattern_view);
        mLockTip = findViewById(R.id.lock_tip);
    }

    @Override
    protected void initData() {
        mLockPatternUtils = new LockPatternUtils(this);
        mLockTip.setText("Draw an unlock pattern (at least 4 dots)");
    }

    @Override
    protected void initAction() {
        mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // A new stroke cancels a pending delayed clear, so the new drawing is not wiped
                // halfway through.
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
                mLockPatternView.removeCallbacks(mClearPatternRunnable);
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
        mLockPatternView.setTactileFeedbackEnabled(true);
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (mFirstPattern == null) {
            String refusal = checkFirstPattern(pattern);
            if (refusal != null) {
                refuse(refusal);
                return;
            }
            mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
            mLockTip.setText("Draw the pattern again to confirm");
            // Cleared at once without a wrong mark, ready for the confirming drawing.
            mLockPatternView.clearPattern();
        } else if (LockPatternUtils.patternToString(mFirstPattern)
                .equals(LockPatternUtils.patternToString(pattern))) {
            savePattern(pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            // Back to the first step: a new pattern has to be drawn twice.
            mFirstPattern = null;
            refuse("Patterns did not match, draw a new pattern");
        }
    }

    /**
     * Why a first drawing is refused, or null when it is taken.
     */
    protected String checkFirstPattern(List<LockPatternView.Cell> pattern) {
        return pattern.size() < MIN_CELLS ? "Connect at least 4 dots, try again" : null;
    }

    protected void savePattern(List<LockPatternView.Cell> pattern) {
        mLockPatternUtils.saveLockPattern(pattern);
        // After this, UnlockActivity shows the pattern view, and no fake password opens fake mode
        // until that setting is turned on again.
        SharedPreferenceHelper.setSharedPreferencePasswordType(this, FragmentD.PATTERNTYPE);
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(this, false);
    }

    private void refuse(String message) {
        mLockTip.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // The 500 ms delay lets the wrong mark show before the view is cleared; the listener's
        // removeCallbacks cancels it if the user starts drawing sooner.
        mLockPatternView.postDelayed(mClearPatternRunnable, 500L);
    }

    /**
     * A single shared instance, so removeCallbacks can cancel it by identity.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
}
