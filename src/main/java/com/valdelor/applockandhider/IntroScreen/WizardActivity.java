package com.valdelor.applockandhider.IntroScreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.valdelor.applockandhider.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the steps added with WizardFragment.addTo one at a time. Next hands over to the current
 * step's onNext; after the last step the wizard finishes with RESULT_OK.
 */
public class WizardActivity extends AppCompatActivity {

    private static final String KEY_CURRENT = "wizard_current";

    private final List<WizardFragment> steps = new ArrayList<>();
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt(KEY_CURRENT, 0);
        }

        Button next = findViewById(R.id.wizard_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current < steps.size()) {
                    steps.get(current).onNext();
                }
            }
        });
    }

    /**
     * Called by WizardFragment.addTo. The step that is due (the first one, or the one shown
     * before a restart) is put on screen as soon as it is added.
     */
    void addStep(WizardFragment step) {
        steps.add(step);
        if (steps.size() - 1 == current) {
            showStep(current);
        }
    }

    /**
     * Advances to the next step, or ends the wizard after the last one.
     */
    public void nextStep() {
        if (current < steps.size() - 1) {
            current++;
            showStep(current);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showStep(int index) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wizard_container, steps.get(index))
                .commitNow();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT, current);
    }
}
