/*
 * Tests the password creation and change flows under Robolectric. Patterns are drawn with
 * synthetic touch events on a LockPatternView laid out at 900 by 900, and PIN digits are entered
 * by clicking keypad buttons found by their text. Results are read from the latest toast, the
 * started intents, result codes and the values SharedPreferenceHelper returns. Before each test
 * two static fields of both PIN-creation activities are nulled by reflection, because static
 * values would otherwise carry typed digits from one test into the next.
 */
package com.valdelor.applockandhider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdelor.applockandhider.AppLock.module.lock.GestureCreateActivity;
import com.valdelor.applockandhider.AppLock.module.lock.fake.CreateFakePinActivity;
import com.valdelor.applockandhider.AppLock.module.lock.fake.FakeGestureActivity;
import com.valdelor.applockandhider.AppLock.module.utility.CreatePinActivity;
import com.valdelor.applockandhider.AppLock.module.utility.EnterOldPassActivity;
import com.valdelor.applockandhider.AppLock.module.utility.OldPatternActivity;
import com.valdelor.applockandhider.AppLock.widget.LockPatternView;
import com.valdelor.applockandhider.BottomBar.FragmentD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * getDeclaredField throws if a field is renamed, and set with a null target works only on
     * static fields, so both names must stay static in both classes.
     */
    @Before
    public void resetStatics() throws Exception {
        for (Class<?> c : new Class<?>[]{CreatePinActivity.class, CreateFakePinActivity.class}) {
            for (String f : new String[]{"TypingValue", "EnteredPassword1"}) {
                Field field = c.getDeclaredField(f);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Unlike the other test class, no idle follows setup; the activity is resumed and visible when
     * returned.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Cell c sits in column c % 3 and row c / 3 and is touched at its centre, so on 900 by 900
     * each cell is 300 px and cell 5 is hit at (750, 450).
     */
    private static void draw(Activity a, int... cells) {
        LockPatternView v = (LockPatternView) a.findViewById(R.id.lock_pattern_view);
        // The view is measured and laid out only if it has no size yet, so a drawn pattern always
        // lands on the same grid.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 900, 900);
        }
        // The loop runs one step past the last cell: DOWN on the first cell, MOVE for each
        // following one, then UP repeating the last cell. For 0, 1, 2 this gives DOWN at 0, MOVE
        // at 1, MOVE at 2, UP at 2; an empty array makes the index -1 and throws.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(v, action, (c % 3 + 0.5f) * v.getWidth() / 3, (c / 3 + 0.5f) * v.getHeight() / 3);
        }
    }

    /**
     * Down time and event time are both 0 and no meta state is set; the event is not recycled
     * after dispatch.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Each character must match a button's text exactly inside the keypad; a missing key makes
     * find return null and the click throws.
     */
    private static void type(Activity a, String keys) {
        for (char k : keys.toCharArray()) {
            find(a.findViewById(R.id.pin_lock_view), String.valueOf(k)).performClick();
        }
    }

    /**
     * Searches depth first and returns the first Button whose text matches, checking a view before
     * its children.
     */
    private static View find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * is not found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the next started intent off the shadow's queue and gives its class name, or null when
     * nothing was started.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The null and false defaults let a test tell a missing value from a stored one.
     */
    private String password() {
        return SharedPreferenceHelper.getSharedPreferenceUserPassword(app, null);
    }

    private String type() {
        return SharedPreferenceHelper.getSharedPreferencePasswordType(app, null);
    }

    private boolean fakeOn() {
        return SharedPreferenceHelper.getSharedPrefFakePassOnOFF(app, false);
    }

    // Job 1: create a pattern (too short, mismatch, match saved; a revisited cell counts once).
    @Test
    public void createPattern() {
        // PIN type and fake-on are preset so the test can show that creating a pattern replaces
        // the type and switches fake off.
        SharedPreferenceHelper.setSharedPreferencePasswordType(app, FragmentD.PINTYPE);
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(app, true);
        GestureCreateActivity a = start(GestureCreateActivity.class);
        // Three cells are below the four-dot minimum: the toast shows and nothing is saved.
        draw(a, 0, 1, 2);
        assertEquals("Connect at least 4 dots, try again", toast());
        // A first pattern followed by a different one gives the mismatch toast and starts over
        // from a fresh first pattern.
        draw(a, 0, 1, 2, 4);
        draw(a, 0, 1, 2, 5);
        assertEquals("Patterns did not match, draw a new pattern", toast());
        draw(a, 0, 1, 2, 4);
        assertFalse(a.isFinishing());
        assertNull(password());
        // Cells 0 and 1 are revisited; each counts once, so the confirmation is 0, 1, 2, 4 and
        // matches the first drawing.
        draw(a, 0, 1, 0, 2, 1, 4);
        assertTrue(a.isFinishing());
        // The pattern is stored as its cell digits in drawing order, "0124".
        assertEquals("0124", password());
        assertEquals(FragmentD.PATTERNTYPE, type());
        assertFalse(fakeOn());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // Job 2: change the pattern after the old one (wrong one shown Wrong, cleared after 500 ms).
    @Test
    public void changePatternChecksOldPattern() throws Exception {
        // The stored pattern is cells 0, 1, 2, 4; drawing 0, 3, 6, 7 is wrong.
        SharedPreferenceHelper.setSharedPreferenceUserPassword(app, "0124");
        OldPatternActivity a = start(OldPatternActivity.class);
        LockPatternView v = (LockPatternView) a.findViewById(R.id.lock_pattern_view);
        draw(a, 0, 3, 6, 7);
        // Right after a wrong drawing, the view keeps all four cells and shows them in Wrong mode.
        assertEquals(LockPatternView.DisplayMode.Wrong, field(v, "mPatternDisplayMode"));
        assertEquals(4, ((List<?>) field(v, "mPattern")).size());
        // After 500 ms the view is cleared and back to Correct mode, without starting anything or
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(((List<?>) field(v, "mPattern")).isEmpty());
        assertEquals(LockPatternView.DisplayMode.Correct, field(v, "mPatternDisplayMode"));
        assertNull(started(a));
        assertFalse(a.isFinishing());
        // The right pattern opens pattern creation and closes this screen.
        draw(a, 0, 1, 2, 4);
        assertEquals(GestureCreateActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    // Job 3: change the PIN (old PIN checked, new PIN of 4+ digits confirmed and saved).
    @Test
    public void changePin() {
        SharedPreferenceHelper.setSharedPreferenceUserPassword(app, "1234");
        SharedPreferenceHelper.setSharedPreferencePasswordType(app, FragmentD.PINTYPE);
        EnterOldPassActivity e = start(EnterOldPassActivity.class);
        // A wrong old PIN only shows a toast and starts nothing.
        type(e, "1235");
        click(e, R.id.nextbutton);
        assertEquals("Wrong password", toast());
        assertNull(started(e));
        type(e, "1234");
        click(e, R.id.nextbutton);
        assertEquals(CreatePinActivity.class.getName(), started(e));
        assertTrue(e.isFinishing());

        // Pattern type and fake-on are set first so that saving a PIN can be seen to replace both.
        SharedPreferenceHelper.setSharedPreferencePasswordType(app, FragmentD.PATTERNTYPE);
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(app, true);
        CreatePinActivity c = start(CreatePinActivity.class);
        // Three digits are rejected with the range toast, and the finish button stays hidden.
        type(c, "567");
        click(c, R.id.nextbutton);
        assertEquals("Enter Password between 4 - 10", toast());
        assertTrue(c.findViewById(R.id.finishbutton).getVisibility() != View.VISIBLE);
        // One more digit makes the entry 5678, so the digits typed before the rejection were kept.
        type(c, "8");
        click(c, R.id.nextbutton);
        // Next switches the same screen to its confirm step, shown in the title.
        assertEquals("Confirm Password", ((TextView) c.findViewById(R.id.profile_name)).getText().toString());
        type(c, "5679");
        click(c, R.id.finishbutton);
        // A confirmation that differs gives the mismatch toast and keeps the screen open.
        assertEquals("Password does not match", toast());
        assertFalse(c.isFinishing());
        type(c, "5678");
        click(c, R.id.finishbutton);
        assertTrue(c.isFinishing());
        // On a match the PIN and its type are saved, fake is switched off and the result is
        // RESULT_OK.
        assertEquals("5678", password());
        assertEquals(FragmentD.PINTYPE, type());
        assertFalse(fakeOn());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    // Job 4: the settings tab switches the password type through its list dialog.
    @Test
    public void settingsSwitchPasswordType() {
        MainActivity m = start(MainActivity.class);
        click(m, R.id.tab_settings);
        shadowOf(Looper.getMainLooper()).idle();
        // The settings tab shows the pattern type by default.
        assertEquals(FragmentD.PATTERNTYPE, ((TextView) m.findViewById(R.id.selextedpasstype)).getText().toString());
        click(m, R.id.password_type);
        // Choosing item 0, the pattern type already in use, only shows a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Already Pattern Type Selected", toast());
        assertNull(started(m));
        click(m, R.id.password_type);
        // Choosing item 1 opens PIN creation to set the new password.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(CreatePinActivity.class.getName(), started(m));
    }

    // Job 5: a fake PIN and a fake pattern must differ from the real one and are saved with fake on.
    @Test
    public void setFakePinAndPattern() {
        SharedPreferenceHelper.setSharedPreferenceUserPassword(app, "1234");
        SharedPreferenceHelper.setSharedPreferencePasswordType(app, FragmentD.PINTYPE);
        CreateFakePinActivity f = start(CreateFakePinActivity.class);
        // A fake PIN equal to the real PIN is refused at Next, and the finish button stays hidden.
        type(f, "1234");
        click(f, R.id.nextbutton);
        assertEquals("Select different from Admin password", toast());
        assertTrue(f.findViewById(R.id.finishbutton).getVisibility() != View.VISIBLE);
        // 4321 entered and confirmed is saved as the fake password, with fake switched on.
        type(f, "4321");
        click(f, R.id.nextbutton);
        type(f, "4321");
        click(f, R.id.finishbutton);
        assertTrue(f.isFinishing());
        assertEquals("4321", SharedPreferenceHelper.getSharedPrefFakeUserPassword(app, null));
        assertTrue(fakeOn());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

        // The real password becomes the pattern 0124 with fake off, to test the fake pattern the
        // same way.
        SharedPreferenceHelper.setSharedPreferenceUserPassword(app, "0124");
        SharedPreferenceHelper.setSharedPrefFakePassOnOFF(app, false);
        FakeGestureActivity g = start(FakeGestureActivity.class);
        // The fake pattern may not equal the real one, so drawing 0124 is refused.
        draw(g, 0, 1, 2, 4);
        assertEquals("Select different from Admin password", toast());
        // 0367 drawn twice is saved as the fake pattern, leaving the real pattern untouched.
        draw(g, 0, 3, 6, 7);
        draw(g, 0, 3, 6, 7);
        assertTrue(g.isFinishing());
        assertEquals("0367", SharedPreferenceHelper.getSharedPrefFakeUserPassword(app, null));
        assertEquals("0124", password());
        assertTrue(fakeOn());
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
    }

    // Pattern view: a touch between cells adds nothing; a drag starting there picks up the cells it reaches.
    @Test
    public void patternStartsOnlyOnCells() {
        GestureCreateActivity a = start(GestureCreateActivity.class);
        LockPatternView v = (LockPatternView) a.findViewById(R.id.lock_pattern_view);
        TextView tip = (TextView) a.findViewById(R.id.lock_tip);
        String first = tip.getText().toString();
        // (1, 1) lies in a corner outside every cell, so a tap there neither changes the tip nor
        // shows a toast.
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(first, tip.getText().toString());
        assertNull(toast());
        // A drag starting in that corner picks up cells 0, 1, 2 and 5 as it reaches them, and ends
        // on the centre of cell 5.
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        float w = v.getWidth() / 3f;
        float h = v.getHeight() / 3f;
        for (int c : new int[]{0, 1, 2, 5}) {
            touch(v, MotionEvent.ACTION_MOVE, (c % 3 + 0.5f) * w, (c / 3 + 0.5f) * h);
        }
        touch(v, MotionEvent.ACTION_UP, 2.5f * w, 1.5f * h);
        // Four cells were recorded, so the first pattern is accepted and the tip asks for
        // confirmation.
        assertEquals("Draw the pattern again to confirm", tip.getText().toString());
    }
}
