package com.valdelor.applockandhider.AppLock.module.lock.fake;

import com.valdelor.applockandhider.AppLock.module.lock.GestureCreateActivity;
import com.valdelor.applockandhider.AppLock.utils.LockPatternUtils;
import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.BottomBar.FragmentD;
import com.valdelor.applockandhider.HintCustomDialog;
import com.valdelor.applockandhider.SharedPreferenceHelper;

import java.util.List;

/**
 * Sets the fake pattern: it must differ from the real pattern, have 4 dots or more and be drawn
 * twice. On a match it is stored as the fake password and the fake password is turned on.
 */
public class FakeGestureActivity extends GestureCreateActivity {

    @Override
    protected void initData() {
        super.initData();
        mLockTip.setText("Draw a fake pattern (at least 4 dots)");

        // The hint cannot be dismissed by pressing back or touching outside it.
        HintCustomDialog dialogHint = new HintCustomDialog(FakeGestureActivity.this, "FakeLockScreen");
        dialogHint.setCancelable(false);
        dialogHint.setCanceledOnTouchOutside(false);
        dialogHint.show();
    }

    @Override
    protected String checkFirstPattern(List<LockPatternView.Cell> pattern) {
        if (mLockPatternUtils.checkPattern(pattern)) {
            return "Select different from Admin password";
        }
        return super.checkFirstPattern(pattern);
    }

    @Override
    protected void savePattern(List<LockPatternView.Cell> pattern) {
        SharedPreferenceHelper.setSharedPrefFakeUserPassword(this, LockPatternUtils.patternToString(pattern));
        SharedPreferenceHelper.setSharedPreferencePasswordType(this, FragmentD.PATTERNTYPE);
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(this, true);
    }
}
