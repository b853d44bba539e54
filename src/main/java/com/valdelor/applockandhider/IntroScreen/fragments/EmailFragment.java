/*
 * Intro step that asks for a security question and answer. setup fills a spinner with a fixed list
 * whose first entry is a prompt. onNext saves the chosen question and the typed answer through
 * SharedPreferenceHelper, then lets the base class advance.
 */
package com.valdelor.applockandhider.IntroScreen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valdelor.applockandhider.IntroScreen.WizardFragment;
import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

public class EmailFragment extends WizardFragment {
    Spinner dropdown;
    EditText answer;
    public static EmailFragment newInstance() {
        return new EmailFragment();
    }

    @Override
    protected View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.email_get, null);
        dropdown = v.findViewById(R.id.spinner1);
        answer = v.findViewById(R.id.answer);
        // Index 0 is the prompt, not a real question, and onNext treats position 0 as no choice.
        String[] items = new String[]{"Select Security Question","Your Primary school name", "What is the name of your favorite childhood friend?",
                "What is your favorite team?","What is your favorite movie?","What is your favorite Word?",
                "What was your favorite food as a child?","In what year was your father born?",
                "In what town was your first job?"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);


        return v;
    }

    @Override
    public void onNext() {

        // A chosen question is stored as shown, with the answer exactly as typed; the prompt
        // entry or an empty answer stores nothing.
        String que = dropdown.getSelectedItem().toString();
        String finalAns = answer.getText().toString();
        // Example: choosing "What is your favorite movie?" (position 4) with a non-empty answer
        // saves both values. Position 0 or an empty answer saves neither and leaves any earlier
        // values untouched.
        if (dropdown.getSelectedItemPosition() > 0 && finalAns.length() > 0) {
            SharedPreferenceHelper.setSharedANS(getActivity(), finalAns);
            SharedPreferenceHelper.setSharedQUE(getActivity(), que);
        }

        // Any values are saved before the base step advances.
        super.onNext();
    }

}
