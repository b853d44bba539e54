/*
 * Intro step that cycles an image through twelve drawables on a Handler loop, with longer pauses
 * at set frames, and stops the loop when its view is torn down.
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

public class ChangeIconFragment extends WizardFragment {

    public static ChangeIconFragment newInstance() {
        return new ChangeIconFragment();
    }

    /**
     * Index of the next frame to show. As a field it belongs to the fragment instance and is not
     * reset when setup runs again.
     */
    int i=0;

    final Handler handler = new Handler();

    @Override
    protected View setup(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intro_changeicon, null);

        final ImageView change_image = v.findViewById(R.id.change_image);


        final int imageArray[] = {R.drawable.change_icon_1, R.drawable.change_icon_2,R.drawable.change_icon_3,
        R.drawable.change_icon_4,R.drawable.change_icon_5,R.drawable.change_icon_6,
        R.drawable.change_icon_7,R.drawable.change_icon_8,R.drawable.change_icon_9,
        R.drawable.change_icon_10,R.drawable.change_icon_11,R.drawable.change_icon_12,};


        Runnable runnable = new Runnable() {
            public void run() {




                change_image.setImageResource(imageArray[i]);
                i++;
                if(i > imageArray.length-1)
                {
                    i=0;
                }
                // Pause longer on every fourth frame
                if((i == 4 || i == 8) || (i == 0)) {
                    // After the 4th, 8th and 12th frames the wait is 900 ms, else 400 ms, so one
                    // full cycle takes 9 × 400 + 3 × 900 = 6300 ms.
                    handler.postDelayed(this, 900);
                }else {
                    handler.postDelayed(this, 400);
                }
            }
        };

        handler.postDelayed(runnable, 400);







        return v;
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending post, which ends the self-reposting loop before the
        // view goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
