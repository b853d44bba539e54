package com.valdelor.applockandhider.IntroScreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One step of a WizardActivity. Subclasses give the step's view in setup; onNext moves the
 * wizard on (override it to save something first, then call super.onNext()).
 */
public abstract class WizardFragment extends Fragment {

    private WizardActivity wizardActivity;
    private int titleRes = 0;

    protected abstract View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setup(inflater, container, savedInstanceState);
    }

    /**
     * Appends this step to the wizard.
     */
    public void addTo(WizardActivity activity) {
        wizardActivity = activity;
        activity.addStep(this);
    }

    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
        if (getActivity() != null) {
            getActivity().setTitle(titleRes);
        }
    }

    public int getTitle() {
        return titleRes;
    }

    public void onNext() {
        WizardActivity activity = getActivity() instanceof WizardActivity
                ? (WizardActivity) getActivity() : wizardActivity;
        if (activity != null) {
            activity.nextStep();
        }
    }
}
