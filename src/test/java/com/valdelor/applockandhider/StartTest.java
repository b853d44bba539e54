/*
 * Exercises the start and unlock flows under Robolectric: the first-run wizard, pattern and PIN
 * unlock, fake passwords, main-screen tabs, a random keypad, fingerprint, a forgotten password and
 * picture security. store seeds the password preferences. unlock builds UnlockActivity either for
 * the app itself or for another package. pin and draw feed input the way a user would, by pressing
 * keys by their label and sending touch events across the pattern grid. started pops the next
 * started activity, so each tab or screen switch is read once. Results are read back from
 * preferences, shadow activities and the views.
 */
package com.valdelor.applockandhider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdelor.applockandhider.AppLock.module.SplashActivity;
import com.valdelor.applockandhider.AppLock.module.lock.GestureCreateActivity;
import com.valdelor.applockandhider.AppLock.module.lock.UnlockActivity;
import com.valdelor.applockandhider.AppLock.module.main.SysAppFragment;
import com.valdelor.applockandhider.AppLock.module.utility.CreatePinActivity;
import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.BottomBar.FragmentC;
import com.valdelor.applockandhider.BottomBar.FragmentD;
import com.valdelor.applockandhider.ImageAndVideoHide.DatabaseHandler;
import com.valdelor.applockandhider.ImageAndVideoHide.HiddenData;
import com.valdelor.applockandhider.IntroScreen.MyWizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context that all preference writes and reads in these tests go through.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * OpenByFake is seeded with the opposite of fakeOn, so a later assertion can tell that a
     * successful unlock rewrote it. With fakeOn false it starts true, and a real unlock must leave
     * it false.
     */
    private void store(String type, String real, String fake, boolean fakeOn) {
        SharedPreferenceHelper.setSharedPreferencePasswordType(app, type);
        SharedPreferenceHelper.setSharedPreferenceUserPassword(app, real);
        SharedPreferenceHelper.setSharedPrefFakeUserPassword(app, fake);
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(app, fakeOn);
        SharedPreferenceHelper.setSharedPrefOpenByFake(app, !fakeOn);
    }

    /**
     * With no package extra the screen guards the app itself. With a package it guards that app,
     * where the tests expect the forgot link to be hidden, the fake password to be refused and a
     * right PIN to finish the screen without opening main.
     */
    private UnlockActivity unlock(String pkg) {
        Intent i = new Intent(app, UnlockActivity.class);
        if (pkg != null) i.putExtra("lock_package_name", pkg);
        return Robolectric.buildActivity(UnlockActivity.class, i).setup().get();
    }

    /**
     * Returns the first Button in depth-first child order whose text matches, or null. A missing
     * digit would make pin fail on the null.
     */
    private static Button key(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = key(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Keys are found by their label rather than their position, so the same call still works when
     * the keypad is shuffled.
     */
    private static void pin(Activity a, String pin) {
        View pad = a.findViewById(R.id.pin_lock_view);
        for (char c : pin.toCharArray()) key(pad, String.valueOf(c)).performClick();
        a.findViewById(R.id.unlock_ok).performClick();
    }

    /**
     * Cells 0 to 8 are numbered row by row, and each touch lands at a cell's centre. If the view
     * has no size yet, it is laid out as 900 by 900 so the touches spread across the grid instead
     * of all landing at 0,0. For example, cell 5 gives w = 300 and x = (2 + 0.5) × 300 = 750, y =
     * (1 + 0.5) × 300 = 450. The first event is DOWN, the rest are MOVE, and an UP is sent at the
     * last cell.
     */
    private static void draw(Activity a, int... cells) {
        View v = a.findViewById(R.id.lock_pattern_view);
        if (v.getWidth() == 0) v.layout(0, 0, 900, 900);
        float w = v.getWidth() / 3f, h = v.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x, y, 0));
            if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * Joins the texts of all single-character buttons in view order. Longer labels add nothing, so
     * an unshuffled pad yields "1234567890".
     */
    private static String digits(View v) {
        if (v instanceof Button) return ((Button) v).getText().length() == 1 ? ((Button) v).getText().toString() : "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(digits(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static String message(Activity a) {
        return ((TextView) a.findViewById(R.id.unlock_message)).getText().toString();
    }

    /**
     * Takes the next started intent off the shadow's queue. Each start is reported once, and null
     * means nothing was started.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A new MainActivity is built on each call, so the videos fragment reads the current
     * OpenByFake value.
     */
    private RecyclerView videos() {
        MainActivity m = main();
        tab(m, R.id.tab_videos);
        return (RecyclerView) m.findViewById(R.id.list);
    }

    /**
     * The click is followed by an idle so that the fragment transaction has run before the
     * container is queried.
     */
    private static Object tab(MainActivity m, int id) {
        m.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return m.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    // Job 1: first start: wizard, first pattern, main screen.
    @Test
    public void firstStartWalksWizardAndPatternToMain() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent wizard = shadowOf(s).getNextStartedActivity();
        assertEquals(MyWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // Returning RESULT_OK from the wizard must make the splash move on to creating the first
        // pattern.
        shadowOf(s).receiveResult(wizard, Activity.RESULT_OK, null);
        Intent create = shadowOf(s).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), create.getComponent().getClassName());
        shadowOf(s).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), started(s));
        assertTrue(s.isFinishing());
    }

    // Job 2: later start asks the pattern; wrong/short refused, right opens main.
    @Test
    public void laterStartRightPatternOpensMain() {
        // The stored pattern 0125 is the top row followed by the middle-right cell.
        store(FragmentD.PATTERNTYPE, "0125", null, false);
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(UnlockActivity.class.getName(), started(s));
        UnlockActivity u = unlock(null);
        // Four cells down the left side and into the bottom row give a wrong pattern of valid
        // length.
        draw(u, 0, 3, 6, 7);
        assertNull(started(u));
        assertTrue(message(u).contains("Wrong"));
        draw(u, 0, 1);
        assertTrue(message(u).contains("short"));
        // The clock is advanced by one second so that any delayed reset after the refusal runs
        // before the next pattern is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(u, 0, 1, 2, 5);
        assertEquals(MainActivity.class.getName(), started(u));
        // OpenByFake was seeded true, so false shows that the real pattern cleared fake mode.
        assertFalse(SharedPreferenceHelper.getSharedPrefOpenByFake(app, true));
    }

    // Job 2: PIN; short and wrong refused and cleared, right opens main.
    @Test
    public void pinTooShortAndWrongRefusedRightOpensMain() {
        store(FragmentD.PINTYPE, "1234", null, false);
        UnlockActivity u = unlock(null);
        // Two digits are refused as too short before any comparison, and the entry is cleared so
        // the next PIN starts empty.
        pin(u, "12");
        assertTrue(message(u).contains("short"));
        pin(u, "9999");
        assertTrue(message(u).contains("Wrong"));
        assertNull(started(u));
        pin(u, "1234");
        assertEquals(MainActivity.class.getName(), started(u));
        assertTrue(u.isFinishing());
    }

    // Job 3: fake password opens main in fake mode; videos tab lists nothing.
    @Test
    public void fakePasswordOpensFakeMainWithEmptyVideos() {
        store(FragmentD.PINTYPE, "1234", "5678", true);
        // One hidden video row is stored under the app's video path. Only real mode may list it.
        new DatabaseHandler(app).addContact(new HiddenData(null, "a.mp4", "/sdcard", "a.mp4",
                FragmentC.mMyNewVideoPath + "a.mp4", "Video", "1", "d", null));
        UnlockActivity u = unlock(null);
        pin(u, "5678");
        assertEquals(MainActivity.class.getName(), started(u));
        assertTrue(SharedPreferenceHelper.getSharedPrefOpenByFake(app, false));
        RecyclerView list = videos();
        // In fake mode the list gets no adapter, and the empty view is shown instead.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.empty).getVisibility());
        // After fake mode is cleared, a fresh main screen must list the stored row.
        SharedPreferenceHelper.setSharedPrefOpenByFake(app, false);
        assertEquals(1, videos().getAdapter().getItemCount());
    }

    // Job 3: fake refused when off or for a locked app; real just closes it.
    @Test
    public void fakeRefusedWhenOffOrForLockedApp() {
        store(FragmentD.PINTYPE, "1234", "5678", false);
        UnlockActivity u = unlock(null);
        // With the fake switch off, the fake PIN is treated like any wrong PIN.
        pin(u, "5678");
        assertNull(started(u));
        assertTrue(message(u).contains("Wrong"));
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(app, true);
        // With the switch on, a fake PIN for another package is still wrong and keeps the screen
        // open.
        u = unlock("com.example.locked");
        pin(u, "5678");
        assertTrue(message(u).contains("Wrong"));
        assertFalse(u.isFinishing());
        // The real PIN for another package finishes the screen and opens nothing.
        pin(u, "1234");
        assertNull(started(u));
        assertTrue(u.isFinishing());
    }

    // Job 4: the three tabs open their fragments.
    @Test
    public void tabsOpenTheirFragments() {
        MainActivity m = main();
        assertTrue(tab(m, R.id.tab_videos) instanceof FragmentC);
        assertTrue(tab(m, R.id.tab_settings) instanceof FragmentD);
        assertTrue(tab(m, R.id.tab_apps) instanceof SysAppFragment);
        // Recreating a set-up MainActivity must not throw.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
    }

    // Job 5: leaving the main screen closes it only while CloseApp is true.
    @Test
    public void leavingMainClosesOnlyWhenCloseApp() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // CloseApp is set only after setup, so it affects just the pause that follows.
        MainActivity.CloseApp = false;
        c.pause();
        assertFalse(c.get().isFinishing());
        // A resume between the two pauses keeps the lifecycle valid for the second pause.
        c.resume();
        MainActivity.CloseApp = true;
        c.pause();
        assertTrue(c.get().isFinishing());
    }

    // Random keypad: a new digit order on each opening, the usual one when off; the PIN still opens main.
    @Test
    public void randomKeypadShufflesDigits() {
        store(FragmentD.PINTYPE, "1234", null, false);
        assertEquals("1234567890", digits(unlock(null).findViewById(R.id.pin_lock_view)));
        SharedPreferenceHelper.setSharedPreferenceRandomKeypad(app, true);
        UnlockActivity u = unlock(null);
        char[] d = digits(u.findViewById(R.id.pin_lock_view)).toCharArray();
        // With the random keypad on, the order must differ from the plain one.
        assertNotEquals("1234567890", new String(d));
        assertNotEquals(new String(d), digits(unlock(null).findViewById(R.id.pin_lock_view)));
        pin(u, "1234");
        assertEquals(MainActivity.class.getName(), started(u));
        // Sorting the digits proves the shuffle is a permutation of all ten digits, none lost or
        // repeated.
        Arrays.sort(d);
        assertEquals("0123456789", new String(d));
    }

    // Fingerprint: a rejected finger is said so, a recognized one opens main.
    @Test
    public void fingerprintOpensMain() {
        store(FragmentD.PATTERNTYPE, "0125", null, false);
        // Hardware present and one enrolled finger are set so that the unlock screen can listen
        // for a fingerprint.
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        UnlockActivity u = unlock(null);
        // A failed read must report "not recognized" and leave the screen open, and the later
        // success must open main.
        fm.authenticationFails();
        assertTrue(message(u).contains("not recognized"));
        fm.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), started(u));
    }

    // Forgotten password: offered from the launcher only; a wrong answer is refused, the right one sets a new PIN.
    @Test
    public void forgotPasswordThroughSecurityQuestion() {
        store(FragmentD.PINTYPE, "1234", null, false);
        // With no stored question the forgot link is hidden. It also stays hidden when another
        // package is locked.
        assertEquals(View.GONE, unlock(null).findViewById(R.id.forgot).getVisibility());
        SharedPreferenceHelper.setSharedQUE(app, "Your Primary school name");
        SharedPreferenceHelper.setSharedANS(app, "Hill Top");
        assertEquals(View.GONE, unlock("com.example.locked").findViewById(R.id.forgot).getVisibility());
        UnlockActivity u = unlock(null);
        u.findViewById(R.id.forgot).performClick();
        assertEquals("Your Primary school name", message(u));
        EditText answer = u.findViewById(R.id.forgot_answer);
        answer.setText("valley");
        u.findViewById(R.id.forgot_ok).performClick();
        assertNotNull(answer.getError());
        // Differently cased text with outer spaces is accepted, so the answer check is expected to
        // ignore case and surrounding whitespace.
        answer.setText(" hill top ");
        u.findViewById(R.id.forgot_ok).performClick();
        Intent create = shadowOf(u).getNextStartedActivity();
        assertEquals(CreatePinActivity.class.getName(), create.getComponent().getClassName());
        // Returning RESULT_OK from PIN creation must make the unlock screen open main.
        shadowOf(u).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), started(u));
    }

    // Picture security, limit 2: one wrong pattern does nothing; the second takes a photo, speaks and shows the warning.
    @Test
    public void wrongEntriesAtLimitTakePhotoSpeakAndWarn() {
        store(FragmentD.PATTERNTYPE, "0125", null, false);
        // The camera permission is granted and a front camera is registered so the photo capture
        // can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        UnlockActivity u = unlock(null);
        // A photo taken on a wrong entry is expected in this folder under the public Pictures
        // directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "App Lock and Hider");
        // At limit 2 the first wrong pattern must not create the folder, speak or show the
        // warning.
        draw(u, 0, 3, 6, 7);
        assertFalse(dir.exists());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(View.GONE, u.findViewById(R.id.unlock_warning).getVisibility());
        draw(u, 0, 3, 6, 7);
        // The second wrong pattern must leave exactly one file in the folder.
        assertEquals(1, dir.list().length);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is fired by hand as in the settings tests. The default message is then expected
        // both spoken and shown as the warning text.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(SharedPreferenceHelper.DefaultMSG, shadowOf(tts).getLastSpokenText());
        assertEquals(SharedPreferenceHelper.DefaultMSG, ((TextView) u.findViewById(R.id.unlock_warning)).getText().toString());
    }
}
