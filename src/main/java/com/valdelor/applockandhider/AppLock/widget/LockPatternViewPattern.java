package com.valdelor.applockandhider.AppLock.widget;

import java.util.List;

/**
 * Listens to a LockPatternView and hands each finished pattern to its own onPatternListener.
 */
public class LockPatternViewPattern implements LockPatternView.OnPatternListener {

    public interface onPatternListener {
        void onPatternDetected(List<LockPatternView.Cell> pattern);
    }

    private final LockPatternView mLockPatternView;
    private onPatternListener mPatternListener;

    public LockPatternViewPattern(LockPatternView lockPatternView) {
        mLockPatternView = lockPatternView;
    }

    public void setPatternListener(onPatternListener patternListener) {
        mPatternListener = patternListener;
    }

    @Override
    public void onPatternStart() {
        // A new drawing drops the colour of a previous wrong attempt.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (mPatternListener != null) {
            mPatternListener.onPatternDetected(pattern);
        }
    }
}
