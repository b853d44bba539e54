/*
 * Shows three theme radio buttons, checks the one matching the stored theme index, and saves the
 * index of each later choice to shared preferences. UnlockActivity reads the same index to colour
 * its background, and the back arrow closes the screen.
 */
package com.valdelor.applockandhider.AppLock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

/**
 * Picks the lock screen theme: 0 Classic, 1 Dark, 2 Blue.
 */
public class LockThemeActivity extends AppCompatActivity {

    /**
     * An array position is the stored theme index, so the order of these ids decides which index
     * each button saves.
     */
    private static final int[] THEME_BUTTONS = {R.id.theme_classic, R.id.theme_dark, R.id.theme_blue};

    RadioGroup theme_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_theme);

        theme_group = (RadioGroup) findViewById(R.id.theme_group);

        // The current theme is checked before the listener is attached, so nothing is written on open.
        int current = SharedPreferenceHelper.getSharedPrefSelectedTheme(this, 0);
        // A stored value out of range, such as 5 or -1, falls back to 0 instead of throwing
        // ArrayIndexOutOfBoundsException on the next line.
        if (current < 0 || current >= THEME_BUTTONS.length) {
            current = 0;
        }
        theme_group.check(THEME_BUTTONS[current]);

        theme_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked view id back to its array index by scanning the array; an id
                // that is not in the array saves nothing.
                for (int i = 0; i < THEME_BUTTONS.length; i++) {
                    if (THEME_BUTTONS[i] == checkedId) {
                        SharedPreferenceHelper.setSharedPrefSelectedTheme(LockThemeActivity.this, i);
                    }
                }
            }
        });

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
