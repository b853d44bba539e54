/*
 * Lets the user pick one of a fixed list of security questions and type its answer, both kept
 * through SharedPreferenceHelper. On creation the spinner is set to the stored question and the
 * answer field to the stored answer; the update button writes both back when valid and closes the
 * screen.
 */
package com.valdelor.applockandhider.AppLock.module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.valdelor.applockandhider.R;
import com.valdelor.applockandhider.SharedPreferenceHelper;

public class SecurityQueActivity extends AppCompatActivity {

    Spinner dropdown;
    Button btn_update;
    EditText answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_security_que);

        dropdown = findViewById(R.id.spinner1);
        answer = findViewById(R.id.answer);
        btn_update = findViewById(R.id.btn_update);
        // Index 0 is a placeholder; the save rule below rejects position 0, so only the eight real
        // questions can ever be stored.
        String[] items = new String[]{"Select Security Question",
                "Your Primary school name",
                "What is the name of your favorite childhood friend?",
                "What is your favorite team?",
                "What is your favorite movie?",
                "What is your favorite Word?",
                "What was your favorite food as a child?",
                "In what year was your father born?",
                "In what town was your first job?"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        dropdown.setAdapter(adapter);
        // Matches the stored question text to a list entry, e.g. "What is your favorite team?"
        // selects index 3. With no match the spinner stays on its first entry, the placeholder.
        // Matching is by exact text, so rewording an entry would stop an already saved question
        // from being found.
        for (int i = 0; i < items.length; i++) {

            if(items[i].equals(SharedPreferenceHelper.getSharedQUE(this,"Select Security Question"))) {
                dropdown.setSelection(i);
            }

        }

        ImageView back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        answer.setText(SharedPreferenceHelper.getSharedANS(this,""));
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Saves a chosen question with its answer; the placeholder or an empty answer
                    // leaves the stored pair as it was.
                    String que = dropdown.getSelectedItem().toString();
                    String finalAns = answer.getText().toString();
                if (dropdown.getSelectedItemPosition() > 0 && finalAns.length() > 0) {
                    SharedPreferenceHelper.setSharedANS(SecurityQueActivity.this,finalAns);
                    SharedPreferenceHelper.setSharedQUE(SecurityQueActivity.this,que);
                }
                // The screen closes whether or not anything was saved, with no message when the
                // input was rejected.
                finish();
            }
        });




    }
}
