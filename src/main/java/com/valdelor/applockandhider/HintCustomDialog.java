/*
 * A titleless dialog whose text is chosen by the screen key given at construction; its single
 * button dismisses it.
 */
package com.valdelor.applockandhider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A short hint about the screen that shows it; its button closes it.
 */
public class HintCustomDialog extends Dialog {

    private final String screen;

    public HintCustomDialog(Context context, String screen) {
        super(context);
        this.screen = screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        TextView hint = findViewById(R.id.hint_text);
        // Keys match exactly and case-sensitively. Comparing from the literal side means a null
        // key matches nothing instead of throwing. An unknown or null key leaves whatever text the
        // layout gives hint_text.
        if ("HideScreen".equals(screen)) {
            hint.setText("Hides the app icon from the launcher. The code below is kept with it.");
        } else if ("FakeLockScreen".equals(screen)) {
            hint.setText("The fake password opens an empty vault, so nobody sees your hidden videos.");
        } else if ("CoverLockScreen".equals(screen)) {
            hint.setText("Checked apps show a cover screen instead of the lock screen.");
        }
        Button ok = findViewById(R.id.hint_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
