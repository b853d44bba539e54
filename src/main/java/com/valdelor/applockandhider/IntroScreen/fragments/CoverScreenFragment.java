/*
 * Supplies a wizard step whose view is only the inflated cover-screen layout; it keeps no state
 * and does not override onNext, so Next moves the wizard straight on.
 */
package com.valdelor.applockandhider.IntroScreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdelor.applockandhider.IntroScreen.WizardFragment;
import com.valdelor.applockandhider.R;

/**
 * Static page explaining the cover screen.
 */
public class CoverScreenFragment extends WizardFragment {

    public static CoverScreenFragment newInstance() {
        return new CoverScreenFragment();
    }

    @Override
    protected View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the layout is inflated without a parent, so the root element's layout
        // parameters are not applied by the container.
        return inflater.inflate(R.layout.intro_coverscreen, null);
    }
}
