package com.valdelor.applockandhider.AppLock.utils;

import android.content.Context;

import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.List;

/**
 * Saves and checks the unlock pattern. The pattern is kept as a string in the same user-password
 * setting as the PIN; the password-type setting says which of the two it is.
 */
public class LockPatternUtils {

    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    /** One digit per cell, row * 3 + column, e.g. "0124". */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        SharedPreferenceHelper.setSharedPreferenceUserPassword(mContext, patternToString(pattern));
    }

    /** True when the pattern equals the stored user password. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = SharedPreferenceHelper.getSharedPreferenceUserPassword(mContext, null);
        return stored != null && stored.equals(patternToString(pattern));
    }
}
