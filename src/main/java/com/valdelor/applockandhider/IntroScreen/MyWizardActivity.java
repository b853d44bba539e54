/*
 * Builds the intro wizard: onCreate creates five step fragments and passes each to the wizard base
 * activity. It also holds a nested step that shows a centred welcome text.
 */
package com.valdelor.applockandhider.IntroScreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdelor.applockandhider.IntroScreen.fragments.CoverScreenFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.EmailFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.FakeLockFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.HideIconFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.PhotoCaptureFragment;
import com.valdelor.applockandhider.R;

/**
 * It's really easy to
 * use WizardFragment and WizardActivity. You just need to extends
 * WizardFragment and add this fragment to WizardActivity.
 */
public class MyWizardActivity extends WizardActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each step is a fresh instance from its factory, and addTo is called in the order hide
        // icon, cover screen, fake lock, photo capture, email.
        HideIconFragment.newInstance().addTo(this);
        CoverScreenFragment.newInstance().addTo(this);
        FakeLockFragment.newInstance().addTo(this);
        PhotoCaptureFragment.newInstance().addTo(this);
        EmailFragment.newInstance().addTo(this);


    }




    /**
     * This step builds its view in code instead of inflating a layout: one TextView, centred, with
     * text size 20, under the app name as title.
     */
    public static class WelcomeFragment extends WizardFragment {
        @Override
        protected View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setTitle(R.string.app_name);
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(20);

            text.setText("Welcome to my awesome app!");
            return text;
        }
    }


}
