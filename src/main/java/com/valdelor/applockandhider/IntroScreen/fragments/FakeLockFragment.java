/*
 * Intro step with no logic of its own: it shows the fake lock layout, inflated without a parent
 * view, and keeps the base WizardFragment behaviour for everything else.
 */
package com.valdelor.applockandhider.IntroScreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdelor.applockandhider.IntroScreen.WizardFragment;
import com.valdelor.applockandhider.R;

public class FakeLockFragment extends WizardFragment {

    public static FakeLockFragment newInstance() {
        return new FakeLockFragment();
    }

    @Override
    protected View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_fakelock, null);
    }
}
