/*
 * Robolectric tests of the setup wizard, MyWizardActivity. They drive it only through its Next
 * button and inspect the fragment placed in wizard_container. toEmailStep clicks Next four times
 * to reach the fifth and last step, which holds the security question. The tests cover step order
 * and the final result code, stored question and answer through SharedPreferenceHelper, the
 * hide-icon animation timed on the paused main looper, and keeping the step across activity
 * recreation.
 */
package com.valdelor.applockandhider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.valdelor.applockandhider.IntroScreen.MyWizardActivity;
import com.valdelor.applockandhider.IntroScreen.fragments.CoverScreenFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.EmailFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.FakeLockFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.HideIconFragment;
import com.valdelor.applockandhider.IntroScreen.fragments.PhotoCaptureFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    private static void next(MyWizardActivity a) {
        a.findViewById(R.id.wizard_next).performClick();
    }

    private static Fragment shown(MyWizardActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.wizard_container);
    }

    private static MyWizardActivity toEmailStep() {
        MyWizardActivity a = Robolectric.buildActivity(MyWizardActivity.class).setup().get();
        // Starting on the first step, four clicks land on the fifth: HideIcon, CoverScreen,
        // FakeLock, PhotoCapture, then Email.
        for (int i = 0; i < 4; i++) {
            next(a);
        }
        assertTrue(shown(a) instanceof EmailFragment);
        return a;
    }

    // Job 1: Next walks the five steps in order; the last Next finishes with RESULT_OK.
    @Test
    public void nextWalksStepsAndFinishes() {
        MyWizardActivity a = Robolectric.buildActivity(MyWizardActivity.class).setup().get();
        Class<?>[] order = {HideIconFragment.class, CoverScreenFragment.class, FakeLockFragment.class,
                PhotoCaptureFragment.class, EmailFragment.class};
        for (Class<?> c : order) {
            assertEquals(c, shown(a).getClass());
            assertFalse(a.isFinishing());
            next(a);
        }
        // Only the fifth Next, pressed on the Email step, finishes the wizard.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // Job 2: the security step stores the chosen question and typed answer; the prompt stores nothing.
    @Test
    public void emailStepStoresQuestionAndAnswer() {
        MyWizardActivity a = toEmailStep();
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(3);
        ((EditText) a.findViewById(R.id.answer)).setText("Lions");
        next(a);
        assertEquals("What is your favorite team?", SharedPreferenceHelper.getSharedQUE(a, null));
        assertEquals("Lions", SharedPreferenceHelper.getSharedANS(a, null));

        // A second wizard shares the same application preferences. Pressing Next without choosing
        // or typing must leave the first answer in place, which shows the prompt entry stores
        // nothing.
        MyWizardActivity b = toEmailStep();
        next(b);
        assertEquals("What is your favorite team?", SharedPreferenceHelper.getSharedQUE(b, null));
        assertEquals("Lions", SharedPreferenceHelper.getSharedANS(b, null));
        assertTrue(b.isFinishing());
    }

    // Job 3: the hide-icon animation shows hide_1 after 400 ms, then hide_2, and stops when the step is left.
    @Test
    public void hideIconAnimationAdvances() {
        MyWizardActivity a = Robolectric.buildActivity(MyWizardActivity.class).setup().get();
        ImageView image = (ImageView) a.findViewById(R.id.change_image);
        // idleFor advances the paused looper's clock by 400 ms, running every callback due by
        // then; each tick should change the frame once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // getCreatedFromResId identifies which drawable resource the ImageView now holds.
        assertEquals(R.drawable.hide_1, shadowOf(image.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.drawable.hide_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The ImageView reference outlives the step. If the animation were still scheduled after
        // leaving, the next 400 ms would change its drawable.
        next(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.drawable.hide_2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // A restart keeps the wizard on the step it showed, and Next goes on from there.
    @Test
    public void recreateKeepsCurrentStep() {
        ActivityController<MyWizardActivity> c = Robolectric.buildActivity(MyWizardActivity.class).setup();
        next(c.get());
        // recreate takes the activity through save and restore, so the shown step must come back
        // from saved state rather than restart at step one.
        c.recreate();
        assertEquals(CoverScreenFragment.class, shown(c.get()).getClass());
        next(c.get());
        assertEquals(FakeLockFragment.class, shown(c.get()).getClass());
    }
}
