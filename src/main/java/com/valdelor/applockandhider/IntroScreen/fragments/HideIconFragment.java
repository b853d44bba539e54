/*
 * Intro step that loops an image through four drawables, switching every 400 ms on a Handler, and
 * cancels the loop when its view is destroyed.
 */
package com.valdelor.applockandhider.IntroScreen.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdelor.applockandhider.IntroScreen.WizardFragment;
import com.valdelor.applockandhider.R;

public class HideIconFragment extends WizardFragment {

    public static HideIconFragment newInstance() {
        return new HideIconFragment();
    }

    final Handler handler = new Handler();

    @Override
    protected View setup(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intro_hideicon, null);

        final ImageView change_image = v.findViewById(R.id.change_image);

        final int imageArray[] = { R.drawable.hide_1, R.drawable.hide_2,R.drawable.hide_3,
                R.drawable.hide_4};

        final Runnable runnable = new Runnable() {

            // The frame index lives in the runnable, so each setup call starts again from the
            // first frame.
            int i = 0;
            public void run() {
                change_image.setImageResource(imageArray[i]);
                i++;
                if(i > imageArray.length-1)
                {
                    i=0;
                }
                // Each run reposts itself, so with four frames at 400 ms a full cycle takes 1600
                // ms.
                handler.postDelayed(this, 400);
            }
        };

        handler.postDelayed(runnable, 400);







        return v;
    }

    @Override
    public void onDestroyView() {
        // Drops every pending callback so the self-reposting runnable stops updating the old view.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
