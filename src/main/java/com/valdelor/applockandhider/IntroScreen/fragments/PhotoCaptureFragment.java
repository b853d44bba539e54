/*
 * Intro step that only shows the photo capture layout, inflated without a parent view; navigation
 * and the rest of the step behaviour come from WizardFragment.
 */
package com.valdelor.applockandhider.IntroScreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdelor.applockandhider.IntroScreen.WizardFragment;
import com.valdelor.applockandhider.R;

public class PhotoCaptureFragment extends WizardFragment {

    public static PhotoCaptureFragment newInstance() {
        return new PhotoCaptureFragment();
    }



    @Override
    protected View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_photocaplock, null);
    }
}
